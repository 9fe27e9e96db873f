/*
 * Shows a centered, full-width confirmation dialog with a light dim behind it. Cancel only closes
 * the dialog. Confirm starts a WorkGetMyScoreRemove for sbmIdx when flag is 0, then closes the
 * dialog in either case. The request is launched through the work's own start(), so the dialog
 * neither waits for nor sees its result.
 */
package com.dorvovan.tiantian.ui.myreservation.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.works.teacher.WorkGetMyScoreRemove;
import com.youji.TianTianTeacher.R;

public class DeletePopup extends Dialog {


    public DeletePopup(Context context, final String sbmIdx, final int flag) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.2f;
        // A dimAmount of 0.2 darkens the background only slightly; setLayout then makes the window
        // span the screen width and only as tall as its content.
        getWindow().setAttributes(lpWindow);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.popupwindow_delete);

        btn_confirm = findViewById(R.id.tv_exit_confirm);
        btn_cancel = findViewById(R.id.tv_exit_cancel);
        TextView tv_detele_title = findViewById(R.id.tv_detele_title);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any flag other than 0, confirm sends nothing and behaves exactly like
                // cancel.
                if (flag == 0){
                    WorkGetMyScoreRemove work = new WorkGetMyScoreRemove(sbmIdx);
                    work.start();
                }
                dismiss();
            }
        });

    }

    private TextView btn_confirm;
    private TextView btn_cancel;
}
