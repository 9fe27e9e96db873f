/*
 * Collects a free-text reason and cancels the reservation identified by rIdx. The constructor
 * stores the context and id, then builds the window in initComponent. initComponent reuses the
 * shared booking-edit layout and swaps in a cancel-specific title and hint. The close icon only
 * dismisses. The done button reads the typed text, starts a WorkGetReservationCancel with it and
 * dismisses without waiting for the outcome.
 */
package com.dorvovan.tiantian.ui.myreservation.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.works.reservation.WorkGetReservationCancel;
import com.youji.TianTianTeacher.R;

public class PopupCancel extends Dialog {
    private Context context;
    private String rIdx;
    public PopupCancel(Context context, String rIdx) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.rIdx = rIdx;
        // initComponent reads both context and rIdx, so the two fields must be assigned before
        // this call.
        initComponent();
    }

    private void initComponent(){
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);

        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.popup_booking_edit);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText( context.getString( R.string.my_reservationdetail_cancle_title ));
        EditText etBody = findViewById(R.id.etBody);
        etBody.setHint( context.getString( R.string.my_reservationdetail_cancle_hint ));

        // close 버튼시 dismiss 처리되도록
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed exactly as typed, so an empty field sends an empty string;
                // nothing here checks the input before the request starts.
                EditText etBody = findViewById(R.id.etBody);
                WorkGetReservationCancel work = new WorkGetReservationCancel(rIdx,etBody.getText().toString());
                work.start();
                // 완료 버튼 클릭시 dismiss 처리되도록
                dismiss();
            }
        });
    }
}
