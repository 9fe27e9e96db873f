/*
 * Confirms that a cancellation went through, showing the message passed in the "info" extra. Both
 * the back key and the done button go to ReservationActivity.
 */
package com.gardeto.teacher.tiantian;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

public class CancelComplectActivity extends androidx.appcompat.app.AppCompatActivity {
    Button doneButton;
    TextView infoText;

    /**
     * Back does not return to the previous screen: it opens ReservationActivity and finishes this
     * one, just like the done button.
     */
    @Override
    public void onBackPressed () {
        Intent reservation = new Intent(CancelComplectActivity.this, ReservationActivity.class);
        startActivity(reservation);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_complect);


        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.app_name);

        TextView titletext = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        titletext.setText(R.string.done_cancel);
        doneButton = findViewById(R.id.listdone21);
        infoText = findViewById(R.id.textView3421);

        Intent intent = getIntent();
        String info = intent.getStringExtra("info");
        // A missing "info" extra gives null, which the TextView shows as empty text.
        infoText.setText(info);
        doneButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent done = new Intent(CancelComplectActivity.this, ReservationActivity.class);
                startActivity(done);
                finish();
            }
        });
    }

    }
