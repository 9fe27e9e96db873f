package com.gardeto.teacher.tiantian;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The question list, newest first and numbered from the bottom, with the date and whether it is
 * answered (colours as on the detail screen).
 */
public class QnaListAdapter extends TwoLineAdapter<QnaItem> {
    public QnaListAdapter(Context context, ArrayList<QnaItem> items) {
        super(items);
    }

    @Override
    void bind(QnaItem item, int position, TextView title, TextView detail) {
        title.setText((getCount() - position) + ". " + item.getTitle());
        boolean asked = "asked".equals(item.getStatus());
        detail.setText(new SimpleDateFormat("yyyy.MM.dd").format(item.getTime()) + "  " + detail.getContext().getString(asked ? R.string.reception : R.string.done));
        detail.setTextColor(Color.parseColor(asked ? "#ee5f4f" : "#6cc1ce"));
    }
}
