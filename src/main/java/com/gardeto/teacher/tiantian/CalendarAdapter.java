/*
 * Builds the month grid adapter. The full constructor runs through every reservation for every
 * non-null day, so the cost is days times reservations. Each day keeps the reservations whose
 * start falls on that year, month and day number. getView then draws the day number, a weekday
 * colour, a count mark and the check image that the isSelected hook decides. CalendarAdapter2
 * overrides isSelected to mark the picked day.
 */
package com.gardeto.teacher.tiantian;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The month grid of the home screen. null cells pad the weeks. The constructor fills each day's
 * reservations list with the reservations starting on that day; a day with reservations shows
 * their number.
 */
public class CalendarAdapter extends BaseAdapter {
    ArrayList<CalendarDay> days;

    /**
     * month is 1-based while Calendar.MONTH is 0-based, hence the "+ 1". For example, a
     * reservation starting in March has Calendar.MONTH 2 and matches month 3.
     */
    public CalendarAdapter(Context context, ArrayList<CalendarDay> days, int year, int month, RealmList<Reservation2> reservations, Thread watchThread) {
        this(days);
        Calendar start = Calendar.getInstance();
        for (CalendarDay day : days) {
            if (day == null) {
                continue;
            }
            // Clearing first keeps the counts right when the same CalendarDay list is passed to a
            // new adapter; without it each rebuild would add the reservations again.
            day.reservations.clear();
            for (Reservation2 reservation : reservations) {
                start.setTimeInMillis(reservation.getStartTime());
                if (start.get(Calendar.YEAR) == year && start.get(Calendar.MONTH) + 1 == month && start.get(Calendar.DATE) == day.getDay()) {
                    day.reservations.add(reservation);
                }
            }
        }
    }

    CalendarAdapter(ArrayList<CalendarDay> days) {
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.legacy_calendar_cell, parent, false);
        }
        CalendarDay day = days.get(position);
        TextView dayText = convertView.findViewById(R.id.calendarDay);
        TextView markText = convertView.findViewById(R.id.calendarMark);
        // null padding cells get empty text and no mark.
        dayText.setText(day == null ? "" : "" + day.getDay());
        // Sunday is red, Saturday blue, other days black.
        dayText.setTextColor(day == null || day.dayOfWeek == Calendar.SUNDAY ? Color.RED : day.dayOfWeek == Calendar.SATURDAY ? Color.BLUE : Color.BLACK);
        // A day with three reservations shows "●3"; an empty day shows nothing.
        markText.setText(day == null || day.reservations.isEmpty() ? "" : "●" + day.reservations.size());
        ((ImageView) convertView.findViewById(R.id.imageView13)).setImageResource(isSelected(day) ? R.drawable.day_check : 0);
        return convertView;
    }

    /**
     * The base grid marks no day; resource 0 in getView leaves the check image empty.
     */
    boolean isSelected(CalendarDay day) {
        return false;
    }
}
