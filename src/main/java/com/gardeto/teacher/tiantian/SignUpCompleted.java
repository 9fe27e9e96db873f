package com.gardeto.teacher.tiantian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

/**
 * Final signup screen, whose button moves on to ReservationActivity.
 */
public class SignUpCompleted extends android.support.v7.app.d {
    // Button
    Button finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_completed);

        // centered custom title (16 = show custom view)
        getSupportActionBar().c(16);
        getSupportActionBar().a(R.layout.title_center);
        getSupportActionBar().b(R.string.signup);
        TextView titleText = (TextView) getSupportActionBar().a().findViewById(R.id.mytext);
        titleText.setText(R.string.finish_signup);

        finishButton = (Button) findViewById(R.id.signupfinish);
        finishButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(SignUpCompleted.this, ReservationActivity.class);
                startActivity(intent);
                // finish() removes this screen, so Back from ReservationActivity does not return
                // here.
                finish();

            }
        });


    }
}
