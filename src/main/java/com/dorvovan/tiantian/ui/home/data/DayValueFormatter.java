package com.dorvovan.tiantian.ui.home.data;

import com.a.a.a.b.b_2;
import com.a.a.a.c.a_2;
import com.a.a.a.e.c_2;
import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.youji.TianTianTeacher.R;

public class DayValueFormatter implements c_2 {
    /**
     * Labels are read from the application context once per formatter, when it is built.
     */
    protected String[] mDays = new String[] {
            BaseApplication.getContext().getResources().getString(R.string.home_achievementtab_week1),
            BaseApplication.getContext().getResources().getString(R.string.home_achievementtab_week2),
            BaseApplication.getContext().getResources().getString(R.string.home_achievementtab_week3),
            BaseApplication.getContext().getResources().getString(R.string.home_achievementtab_week4),
            BaseApplication.getContext().getResources().getString(R.string.home_achievementtab_week5)};
    private b_2<?> chart;

    public DayValueFormatter(b_2<?> chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, a_2 axis) {
        // The value is cut to an int and wrapped by the label count, so 6.7 gives 6 % 5 = 1, the
        // second label.
        return mDays[(int)value % mDays.length];
    }
}
