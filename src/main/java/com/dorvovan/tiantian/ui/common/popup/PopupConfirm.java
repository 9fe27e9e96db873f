/*
 * Builds a centered, dimmed dialog with a title, a body and one confirm button; the button runs
 * the caller's listener or, when none is given, just closes the dialog. Both constructors store
 * their arguments before calling initComponent, which reads them to fill the popup_confirm layout,
 * so that order has to be kept.
 */
package com.dorvovan.tiantian.ui.common.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

public class PopupConfirm extends Dialog {
    private Context context;
    private String title;
    private String body;
    private View.OnClickListener listener;

    public PopupConfirm(Context context, String title, String body) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.title = title;
        this.body = body;
        initComponent();
    }

    /**
     * Passing a listener replaces the default dismissal, so the listener has to call dismiss
     * itself if the dialog should close after the tap.
     */
    public PopupConfirm(Context context, String title, String body, View.OnClickListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.title = title;
        this.body = body;
        this.listener = listener;
        initComponent();
    }

    private void initComponent() {
        // background setup
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // A dim amount of 0.5 darkens whatever is behind the dialog by half, while the translucent
        // theme keeps the rest of the window see-through.
        lpWindow.dimAmount = 0.5f;

        getWindow().setAttributes(lpWindow);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.popup_confirm);

        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvInfo)).setText(body);
        // A null listener gets a fallback that only dismisses, so the confirm button always does
        // something.
        findViewById(R.id.tvConfirm).setOnClickListener((listener == null ?
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                } : listener));
    }

}
