/*
 * Final sign-up screen whose single button opens ReservationActivity and then finishes itself.
 * Because of that, pressing back from the reservation screen does not return to this confirmation.
 */
package com.gardeto.teacher.tiantian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

public class SignUpCompleted extends androidx.appcompat.app.AppCompatActivity {
    // Button
    Button finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_completed);

        // centered custom title (16 = show custom view)
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.signup);
        TextView titleText = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        titleText.setText(R.string.finish_signup);

        finishButton = findViewById(R.id.signupfinish);
        finishButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // No extras are passed, so the reservation screen starts from its own defaults.
                Intent intent = new Intent(SignUpCompleted.this, ReservationActivity.class);
                startActivity(intent);
                // Finishing after startActivity takes this screen off the back stack.
                finish();

            }
        });


    }
}
