package com.dorvovan.tiantian.ui.login.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

/**
 * Shows a long text (agreement, privacy policy) under a title. The body scrolls, and the confirm
 * button closes the dialog, since callers keep no reference to it.
 */
public class PopupRegistrationTerms extends Dialog {

    public PopupRegistrationTerms(Context context, int titleResId, String body) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // background setup
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;

        getWindow().setAttributes(lpWindow);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.popup_registration_terms);

        ((TextView) findViewById(R.id.tvTitle)).setText(titleResId);
        ((TextView) findViewById(R.id.tvInfo)).setText(body);
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
