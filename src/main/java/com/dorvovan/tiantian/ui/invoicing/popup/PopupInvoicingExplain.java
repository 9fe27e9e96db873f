/*
 * Centered, wrap-content dialog on a translucent, title-less theme that dims the content behind it
 * by half, shows the dialog_settlement_exp layout, and closes when iv_finish is tapped.
 */
package com.dorvovan.tiantian.ui.invoicing.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.youji.TianTianTeacher.R;

public class PopupInvoicingExplain extends Dialog {
    public PopupInvoicingExplain(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // These new params replace the window's attributes, and setLayout and setGravity then
        // adjust that same window.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.dialog_settlement_exp);
        // The content view has to be set first; before that, findViewById would not find iv_finish
        // to attach the close handler.
        findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
