package com.gardeto.teacher.tiantian;

import android.widget.TextView;

import java.util.ArrayList;

/**
 * The FAQ list: title and the start of the answer.
 */
public class FaqAdapter extends TwoLineAdapter<FaqItem> {
    public FaqAdapter(ArrayList<FaqItem> items) {
        super(items);
    }

    @Override
    void bind(FaqItem item, int position, TextView title, TextView detail) {
        title.setText(item.getTitle());
        detail.setText(item.getContent());
        detail.setSingleLine(true);
    }
}
