/*
 * Adds nothing to ReservationRowAdapter: rows keep the full date-time format and the list's own
 * order.
 */
package com.gardeto.teacher.tiantian;

import android.content.Context;

import io.realm.RealmList;

/**
 * The latest reservations of one student.
 */
public class StudentListAdapter extends ReservationRowAdapter {
    public StudentListAdapter(Context context, RealmList<Reservation2> reservations) {
        super(reservations);
    }
}
