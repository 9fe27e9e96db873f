/*
 * Shows a centred, dimmed-background lesson confirmation dialog with an avatar, name, date, a
 * confirm button, a close button and a countdown line. Both buttons run listeners supplied by the
 * caller. The caller calls setOverTime with the seconds left; each call rewrites the countdown
 * text and paints the number red. Once fewer than 2 seconds remain, the dialog presses confirm by
 * itself.
 */
package com.dorvovan.tiantian.ui.lesson.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.youji.TianTianTeacher.R;

public class PopupLessonConfirm extends Dialog {
    private Context context;

    private String url;
    private String name;
    private String date;
    private TextView tv_class_over;
    private View.OnClickListener listener;
    private View.OnClickListener closeListener;
    private View tvConfirm;

    public PopupLessonConfirm(Context context, String url, String name, String date, View.OnClickListener listener, View.OnClickListener closeListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.url = url;
        this.name = name;
        this.date = date;
        this.listener = listener;
        this.closeListener = closeListener;
        // The views are built in the constructor, so tv_class_over and tvConfirm are already set
        // before any setOverTime call.
        initComponent();
    }

    private void initComponent() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window attributes are replaced with a fresh LayoutParams whose only flag is dimming,
        // at half strength behind the dialog.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.popup_lesson_confirm);

        // The back key and outside touches cannot close the dialog, so it only goes away through
        // the confirm or close listeners.
        setCancelable(false);
        ImageView ivUser = findViewById(R.id.ivUser);

        ImageLoaderMgr.getInstance(context).DisplayImageRound(url, ivUser, R.drawable.avatar1);

        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(name);
        TextView tvDate = findViewById(R.id.tvDate);
        tvDate.setText(date);

        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(listener);

        View ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(closeListener);

        tv_class_over = findViewById(R.id.tv_class_over);
    }
    @SuppressLint("StringFormatInvalid")
    public void setOverTime(int second) {
        // 倒数数字的起始位置
        int start = 4;
        // 倒数数字的结束位置
        int endWidth;
        // The red span starts at index 4 of the formatted title, so the number must sit there in
        // the string resource. For second = 9 the span covers indices 4 to 5; for second = 15 it
        // covers 4 to 6.
        if (second < 10) {
            endWidth = 6;
        } else {
            endWidth = 7;
        }
        // The seconds are passed as a String so they fill the first format argument of the
        // resource title.
        tv_class_over.setText(String.format(context.getString(R.string.call_lesson_confirm_title), "" + second));
        SpannableString span = new SpannableString(tv_class_over.getText());
        // 设置倒数读秒的颜色
        span.setSpan(new ForegroundColorSpan(Color.RED), start, endWidth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_class_over.setText(span);
        // 倒数小于2秒时 默认直接为确定
        if(second<2){
            tvConfirm.performClick();
        }
    }
}
