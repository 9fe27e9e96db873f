/*
 * Full-width, centered chooser over a half-dimmed background that offers a single schedule, a
 * multiple schedule, or cancel. Both choices start ScheduleActivity with the tsType extra set to
 * "SINGLE" or "MULTI" and then dismiss; cancel only dismisses.
 */
package com.dorvovan.tiantian.ui.home.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvovan.tiantian.ui.schedule.activities.ScheduleActivity;
import com.youji.TianTianTeacher.R;

public class ScheduleDialog extends Dialog{

    private TextView tvOne , tvMore , tvCancel;

    public ScheduleDialog(Context context) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        // This final copy lets the click listeners below start activities from the context the
        // dialog was built with.
        final Context c = context;
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        // The dialog spans the screen width, and its height follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_schedule);

        tvOne = findViewById(R.id.tv_one);
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        tvOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(c , ScheduleActivity.class);
                // tsType tells ScheduleActivity which form to open: "SINGLE" here, "MULTI" from
                // the other option.
                intent.putExtra("tsType", "SINGLE");
                c.startActivity(intent);
                dismiss();
            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(c , ScheduleActivity.class);
                intent.putExtra("tsType" , "MULTI");
                c.startActivity(intent);
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


}
