package com.gardeto.teacher.tiantian;

import android.content.Context;

import io.realm.RealmList;

import java.text.SimpleDateFormat;

/**
 * Today's remaining reservations on the home screen, by start time.
 */
public class TodayAdapter extends ReservationRowAdapter {
    public TodayAdapter(Context context, RealmList<Reservation2> reservations) {
        super(reservations);
        format = new SimpleDateFormat("HH:mm");
    }
}
