package com.dorvovan.tiantian.ui.login.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.youji.TianTianTeacher.R;

/**
 * First-launch consent to the user agreement and privacy policy. Only agree (tv_agr) and refuse
 * (tv_ref) leave it, both through the caller's listener, so back and outside taps do nothing.
 */
public class ProtocolDialog extends Dialog {

    public ProtocolDialog(Context context, View.OnClickListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.popup_protocol);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.tv_agr).setOnClickListener(listener);
        findViewById(R.id.tv_ref).setOnClickListener(listener);
    }
}
