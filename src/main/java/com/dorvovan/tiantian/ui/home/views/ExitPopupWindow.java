/*
 * An exit dialog anchored to the bottom of the screen. It uses a translucent theme with no title
 * bar, spans the screen width, dims what lies behind it and shows the popupwindow_exit layout.
 * Cancel dismisses it; confirm runs the caller's listener.
 */
package com.dorvovan.tiantian.ui.home.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

/**
 * 退出弹窗
 */
public class ExitPopupWindow extends Dialog {

    private View mMenuView;
    private TextView btn_confirm, btn_cancel;

    public ExitPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//背景变暗
        wl.dimAmount = 0.5f;//背景遮罩程度，0~1逐渐变深
        getWindow().setAttributes(wl);
        // Full width and wrap-content height, so the layout sits as a sheet across the bottom
        // edge.
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.popupwindow_exit);

        btn_confirm = findViewById(R.id.tv_exit_confirm);
        btn_cancel = (TextView) findViewById(R.id.tv_exit_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The caller's listener receives the click as it is; the dialog stays open unless that
        // listener dismisses it.
        btn_confirm.setOnClickListener(itemsOnClick);
    }

}
