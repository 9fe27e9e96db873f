/*
 * Turns x-axis positions of a chart into one of five week labels taken from string resources,
 * wrapping the position so any number of bars cycles through the same five names. For example, 7.0
 * becomes 7 % 5 = 2, which is the third label.
 */
package com.dorvovan.tiantian.ui.home.data;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.youji.TianTianTeacher.R;

public class DayValueFormatter implements IAxisValueFormatter {
    /**
     * The labels are read once per instance from the application context, so they follow the
     * locale in force when the formatter is built.
     */
    protected String[] mDays = new String[] {
            BaseApplication.getContext().getResources().getString(R.string.home_achievementtab_week1),
            BaseApplication.getContext().getResources().getString(R.string.home_achievementtab_week2),
            BaseApplication.getContext().getResources().getString(R.string.home_achievementtab_week3),
            BaseApplication.getContext().getResources().getString(R.string.home_achievementtab_week4),
            BaseApplication.getContext().getResources().getString(R.string.home_achievementtab_week5)};
    private BarLineChartBase<?> chart;

    public DayValueFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mDays[(int)value % mDays.length];
    }
}
