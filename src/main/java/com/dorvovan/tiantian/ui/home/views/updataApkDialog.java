/*
 * Centered update prompt over a half-dimmed background that back presses and outside touches
 * cannot dismiss. tvBtn1 runs the caller's listener, which must close the dialog itself if needed,
 * because nothing here dismisses on that click. tvBtn2 only dismisses.
 */
package com.dorvovan.tiantian.ui.home.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.youji.TianTianTeacher.R;

public class updataApkDialog extends Dialog{

    public updataApkDialog(Context context, final View.OnClickListener clickListener) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_apk_updata);
        // Together with setCancelable(false), this leaves the two buttons as the only ways to act
        // on the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.tvBtn1).setOnClickListener(clickListener);
        findViewById(R.id.tvBtn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
