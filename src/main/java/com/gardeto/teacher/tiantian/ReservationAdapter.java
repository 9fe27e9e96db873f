package com.gardeto.teacher.tiantian;

import android.content.Context;

import io.realm.RealmList;

/**
 * The reservations of a day or a month, shown from the last one to the first: row i is item
 * size - 1 - i, the order in which ReservationListActivity opens them.
 */
public class ReservationAdapter extends ReservationRowAdapter {
    public ReservationAdapter(Context context, RealmList<Reservation2> reservations) {
        super(reservations);
    }

    @Override
    public Reservation2 getItem(int position) {
        return items.get(items.size() - position - 1);
    }
}
