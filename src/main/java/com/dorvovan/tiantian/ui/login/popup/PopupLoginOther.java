package com.dorvovan.tiantian.ui.login.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.youji.TianTianTeacher.R;

/**
 * Shown when the phone number belongs to several accounts: tvBtn1 leads to the ID login and
 * tvBtn2 to the SMS login. The caller's listeners dismiss the dialog.
 */
public class PopupLoginOther extends Dialog {

    public PopupLoginOther(Context context, View.OnClickListener idListener, View.OnClickListener smsListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // background setup
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;

        getWindow().setAttributes(lpWindow);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.popup_login_other);
        findViewById(R.id.tvBtn1).setOnClickListener(idListener);
        findViewById(R.id.tvBtn2).setOnClickListener(smsListener);
    }
}
