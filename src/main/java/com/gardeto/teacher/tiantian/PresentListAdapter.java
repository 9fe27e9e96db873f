/*
 * Lists presents in two lines. The first line shows product and price; the second shows the date
 * and the other user, chosen by direction.
 */
package com.gardeto.teacher.tiantian;

import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The presents sent and received: product and price, then the date and the other user.
 */
public class PresentListAdapter extends TwoLineAdapter<PresentItem> {
    public PresentListAdapter(ArrayList<PresentItem> presents) {
        super(presents);
    }

    @Override
    void bind(PresentItem present, int position, TextView title, TextView detail) {
        title.setText(present.getProductName() + "  $" + present.getPrice());
        String date = new SimpleDateFormat("yyyy.MM.dd").format(present.getDate());
        // Only "from" counts as sent and shows the recipient. Any other direction, null included,
        // is treated as received and shows the sender.
        if ("from".equals(present.getDirection())) {
            detail.setText(date + "  " + detail.getContext().getString(R.string.legacy_present_sent, present.getToUsername()));
        } else {
            detail.setText(date + "  " + detail.getContext().getString(R.string.legacy_present_received, present.getFromUsername()));
        }
    }
}
