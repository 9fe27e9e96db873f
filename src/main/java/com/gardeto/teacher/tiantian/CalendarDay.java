package com.gardeto.teacher.tiantian;

import java.util.ArrayList;

/**
 * One day cell of a month grid. The calendar adapter fills reservations with that day's ones.
 */
public class CalendarDay {
    int day;
    int dayOfWeek;
    public ArrayList<Reservation2> reservations = new ArrayList<>();

    public CalendarDay(int day, int dayOfWeek) {
        this.day = day;
        this.dayOfWeek = dayOfWeek;
    }

    public int getDay() { return day; }
}
