/*
 * Confirms that a student's practice evaluation was saved, then returns to one of two screens. The
 * "management" boolean extra decides which: true leads to ManagementListActivity, while false or
 * missing leads to ReservationActivity. The main button calls onBackPressed, so both exits follow
 * the same rule.
 */
package com.gardeto.teacher.tiantian;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

public class EvaluationConfirmActivity extends androidx.appcompat.app.AppCompatActivity {
    TextView exerciseInfo;
    Button mainButton;

    @Override
    public void onBackPressed () {
        Intent intent = getIntent();

        // Read from the launching intent on each press; a missing extra counts as false.
        Boolean isManagement = intent.getBooleanExtra("management", false);
        if (isManagement) {
            Intent management = new Intent(EvaluationConfirmActivity.this, ManagementListActivity.class);
            startActivity(management);
            finish();


        } else {
            Intent recommend = new Intent(EvaluationConfirmActivity.this, ReservationActivity.class);
            startActivity(recommend);
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_confirm);

        // custom action bar sttings
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.app_name);

        TextView titletext = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        titletext.setText(R.string.evaluation_done);

        exerciseInfo = findViewById(R.id.exerciseinfo);
        // The two strings are joined with a single space.
        exerciseInfo.setText(getString(R.string.done_evaluate_student_practice) + " " + getString(R.string.well_done));

        mainButton = findViewById(R.id.mainInfo);

        mainButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the back logic, so the button honours the "management" extra too.
                onBackPressed();
            }
        });

    }

}
