/*
 * Shows the same centered, dimmed popup_confirm layout as a single-button dialog, but the confirm
 * button gets only the caller's listener, with no fallback. initComponent runs at the end of the
 * constructor and reads the stored title, body and listener, so those fields must be set before
 * it.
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

public class PopupConfirmClickListener extends Dialog {
    private Context context;
    private String title;
    private String body;
    private View.OnClickListener clickListener;

    public PopupConfirmClickListener(Context context, String title, String body, View.OnClickListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.title = title;
        this.body = body;
        this.clickListener = listener;
        initComponent();
    }

    private void initComponent() {
        // background setup
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;

        getWindow().setAttributes(lpWindow);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.popup_confirm);

        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvInfo)).setText(body);
        // No dismiss is added here; the dialog stays open after the tap unless the listener closes
        // it.
        findViewById(R.id.tvConfirm).setOnClickListener(clickListener);
    }

}
