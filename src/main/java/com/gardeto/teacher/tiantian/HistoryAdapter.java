package com.gardeto.teacher.tiantian;

import android.content.Context;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import io.realm.RealmList;

/**
 * The practice history, newest first, each row saying whether the lesson is evaluated.
 */
public class HistoryAdapter extends ReservationRowAdapter {
    public HistoryAdapter(Context context, RealmList<Reservation2> reservations) {
        super(reservations);
    }

    @Override
    String state(Reservation2 reservation, TextView view) {
        return view.getContext().getString(reservation.getEvaluation() == null ? R.string.go_evaluate : R.string.finish_evaluation);
    }
}
