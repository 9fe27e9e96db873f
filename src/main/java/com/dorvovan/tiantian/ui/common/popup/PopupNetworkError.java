/*
 * Shows a centered, dimmed network-error dialog with three actions: a close icon wired to the
 * caller's cancel listener, a button that opens the system Wi-Fi settings and then dismisses, and
 * a second button wired to the caller's confirm listener. Only the Wi-Fi button dismisses on its
 * own; the other two leave closing to the supplied listeners.
 */
package com.dorvovan.tiantian.ui.common.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.youji.TianTianTeacher.R;

public class PopupNetworkError extends Dialog {
    private Context context;
    private View.OnClickListener cancelListener, confirmListener;
    public PopupNetworkError(Context context, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.confirmListener    = confirmListener;
        this.cancelListener = cancelListener;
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

        setContentView(R.layout.popup_network_error);

        // Listeners are attached directly, so passing null for either leaves that control with no
        // click action.
        findViewById(R.id.ivClose).setOnClickListener(this.cancelListener);
        findViewById(R.id.tvBtn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_WIFI_SETTINGS is a platform intent action, so the system settings screen
                // handles it.
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dismiss();
            }
        });
        findViewById(R.id.tvBtn2).setOnClickListener(this.confirmListener);
    }
}
