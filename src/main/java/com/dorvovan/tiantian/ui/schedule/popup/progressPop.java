/*
 * Shows a small centered dialog that holds a RoundProgressBar over a lightly dimmed background,
 * and lets callers update the bar's text and progress value.
 */
package com.dorvovan.tiantian.ui.schedule.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorvovan.tiantian.ui.common.views.RoundProgressBar;
import com.youji.TianTianTeacher.R;

public class progressPop extends Dialog {

    private Context context;
    private RoundProgressBar rpBar;

    public progressPop(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        initComponent();
    }

    private void initComponent() {
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims the content behind the dialog to 20%, and the window wraps its content and sits
        // centered.
        lpWindow.dimAmount = 0.2f;

        getWindow().setAttributes(lpWindow);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.popup_progress);
        rpBar = findViewById(R.id.rp);
    }



    /**
     * Sets the bar's text and progress together, applying both exactly as the caller passes them
     * without checks.
     */
    public void updateProgressBar(int nValue,String now) {
        rpBar.setText(now);
        rpBar.setProgress(nValue);
    }
}
