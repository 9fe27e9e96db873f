/*
 * Lists notices with their titles and each date in year.month.day form.
 */
package com.gardeto.teacher.tiantian;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The notice list: title and date.
 */
public class NoticeAdapter extends TwoLineAdapter<Notice> {
    public NoticeAdapter(ArrayList<Notice> notices) {
        super(notices);
    }

    @Override
    void bind(Notice notice, int position, TextView title, TextView detail) {
        title.setText(notice.getTitle());
        // getDate is epoch milliseconds, which SimpleDateFormat.format accepts as a Number.
        detail.setText(new SimpleDateFormat("yyyy.MM.dd").format(notice.getDate()));
    }
}
