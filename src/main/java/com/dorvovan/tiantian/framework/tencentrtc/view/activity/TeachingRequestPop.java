/*
 * A centered dialog that shows the request text over a lightly dimmed background and closes when
 * touched outside. Its image icon opens a PopupScorePreView for the given score list. The icon is
 * hidden when the list is null or empty, so the preview can only be opened when there is at least
 * one entry.
 */
package com.dorvovan.tiantian.framework.tencentrtc.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.protocols.GetScorePreviewRes;
import com.dorvovan.tiantian.ui.schedule.popup.PopupScorePreView;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class TeachingRequestPop extends Dialog {
    private TextView tv_content;
    private ImageView iv_pop;

    public TeachingRequestPop(final Context context, String content , final ArrayList<GetScorePreviewRes.list> list) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.2f;
        getWindow().setAttributes(lp);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        getWindow().setGravity(Gravity.CENTER);
        super.setContentView(R.layout.pop_teaching_request);
        setCanceledOnTouchOutside(true);
        tv_content = findViewById(R.id.tv_content);
        iv_pop = findViewById(R.id.iv_pop);

        tv_content.setText(content);

        // Hiding the icon also blocks its click listener, because a GONE view receives no touches.
        if(list == null || list.isEmpty()){
            iv_pop.setVisibility(View.GONE);
        }
        iv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the context and list are passed on; the other arguments are empty strings
                // or null.
                PopupScorePreView pop = new PopupScorePreView(context, "",list, null,"",null);
                pop.show();
            }
        });


    }
}
