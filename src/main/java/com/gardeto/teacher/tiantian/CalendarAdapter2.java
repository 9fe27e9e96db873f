package com.gardeto.teacher.tiantian;

import android.content.Context;

import java.util.ArrayList;

/**
 * The month grid of the free-time date picker; the selected day carries the check mark
 * (imageView13).
 */
public class CalendarAdapter2 extends CalendarAdapter {
    int year, month, selectedYear, selectedMonth, selectedDay;

    public CalendarAdapter2(Context context, ArrayList<CalendarDay> days, int year, int month, int selectedYear, int selectedMonth, int selectedDay) {
        super(days);
        this.year = year;
        this.month = month;
        this.selectedYear = selectedYear;
        this.selectedMonth = selectedMonth;
        this.selectedDay = selectedDay;
    }

    @Override
    boolean isSelected(CalendarDay day) {
        return day != null && year == selectedYear && month == selectedMonth && day.getDay() == selectedDay;
    }
}
