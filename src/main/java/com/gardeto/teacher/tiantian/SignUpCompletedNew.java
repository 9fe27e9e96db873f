/*
 * Confirmation screen after a new sign-up whose only button behaves like the back key, closing
 * this activity and returning to the screen that launched it.
 */
package com.gardeto.teacher.tiantian;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

public class SignUpCompletedNew extends androidx.appcompat.app.AppCompatActivity {

    Button mainButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_completed_new);

        // centered custom title (16 = show custom view)
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.signup);
        TextView titleText = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        titleText.setText(R.string.new_signup);

        mainButton = findViewById(R.id.successmainbutton);
        mainButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // The default back handling finishes this activity; no extras or result are passed
                // back.
                onBackPressed();

            }
        });

    }
}
