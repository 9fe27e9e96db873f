/*
 * Fills TwoLineAdapter's two lines per reservation: the title is the formatted start time plus a
 * state label, the detail is student and textbook; subclasses change only the date format or the
 * item order.
 */
package com.gardeto.teacher.tiantian;

import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Base of the reservation lists: start time and state, then student and textbook.
 */
public abstract class ReservationRowAdapter extends TwoLineAdapter<Reservation2> {
    /**
     * One formatter shared by every row; TodayAdapter swaps in HH:mm after this constructor runs.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    ReservationRowAdapter(List<Reservation2> items) {
        super(items);
    }

    @Override
    void bind(Reservation2 reservation, int position, TextView title, TextView detail) {
        title.setText(format.format(reservation.getStartTime()) + "  " + state(reservation, title));
        // A missing student or score becomes an empty string, so the detail still shows the
        // two-space separator.
        String student = reservation.getStudent() == null ? "" : reservation.getStudent().getName() + "(" + reservation.getStudent().getUsername() + ")";
        String textbook = reservation.getScore() == null ? "" : reservation.getScore().getName();
        detail.setText(student + "  " + textbook);
    }

    String state(Reservation2 reservation, TextView view) {
        // Any status other than done or canceled, error and null included, shows the ok label.
        if ("done".equals(reservation.getStatus())) {
            return view.getContext().getString(R.string.legacy_state_done);
        } else if ("canceled".equals(reservation.getStatus())) {
            return view.getContext().getString(R.string.legacy_state_canceled);
        }
        return view.getContext().getString(R.string.legacy_state_ok);
    }
}
