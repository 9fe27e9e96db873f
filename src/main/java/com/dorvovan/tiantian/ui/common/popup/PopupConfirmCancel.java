/*
 * Shows a centered, dimmed dialog with a body, an optional title and confirm and cancel buttons.
 * The constructors store their arguments first, and initComponent then reads them to fill the
 * popup_confirm_cancel layout. Cancel always closes the dialog on its own, while confirm only runs
 * the caller's listener, so that listener decides whether the dialog closes.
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

public class PopupConfirmCancel extends Dialog {
    private Context context;
    private String title;
    private String body;
    private String confirm;
    private String cancel;
    private View.OnClickListener listener;

    /**
     * Leaves confirm and cancel null, so both buttons keep the labels defined in the layout.
     */
    public PopupConfirmCancel(Context context, String title, String body, View.OnClickListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.title = title;
        this.body = body;
        this.listener = listener;
        initComponent();
    }
    public PopupConfirmCancel(Context context, String title, String body
            , String confirm, String cancel, View.OnClickListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.title = title;
        this.body = body;
        this.confirm = confirm;
        this.cancel = cancel;
        this.listener = listener;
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

        setContentView(R.layout.popup_confirm_cancel);
        TextView tvConfirm, tvCancel;

        TextView title = findViewById(R.id.tvTitle);
        // A null title removes the title view from the layout (GONE), so the body moves up instead
        // of leaving an empty line above it.
        if(this.title != null) {
            title.setText(this.title);
        } else {
            title.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tvInfo)).setText(body);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        // Null labels skip setText and keep the layout's default button text; an empty string
        // would instead blank the button.
        if(this.confirm != null)            tvConfirm.setText(this.confirm);
        if(this.cancel != null)             tvCancel.setText(this.cancel);
        // The listener is attached as given, so a null here leaves the confirm button with no
        // click action.
        tvConfirm.setOnClickListener(listener);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupConfirmCancel.this.dismiss();
            }
        });
    }

}
