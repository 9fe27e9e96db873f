package com.gardeto.teacher.tiantian;

import android.content.Context;

import java.util.ArrayList;

/**
 * The recent practices a question can be about.
 */
public class RecentlyExerciseAdapter extends ReservationRowAdapter {
    public RecentlyExerciseAdapter(Context context, ArrayList<Reservation2> reservations) {
        super(reservations);
    }
}
