/*
 * Centered password prompt over a half-dimmed background. Its only button runs the caller's
 * listener, which reads the entry through getPw and decides when to dismiss, because nothing here
 * dismisses on click. Tapping outside cancels it.
 */
package com.dorvovan.tiantian.ui.home.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.youji.TianTianTeacher.R;

public class LivePasswordDialog extends Dialog {

    /**
     * Reads the field's current text on each call, so call it from the button listener after the
     * user has typed.
     */
    public String getPw() {
        return ((EditText)findViewById(R.id.et_pw)).getText().toString();
    }

    public LivePasswordDialog(Context context, android.view.View.OnClickListener clickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.live_password);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.tvBtn1).setOnClickListener(clickListener);
    }

}
