/*
 * Summarises a finished practice session from the intent extras and asks the server for the
 * reservation's status before letting the user move on. The finished flag, set only by that
 * response, gates both buttons. A "done" status unlocks them. An "ok" status marks the local
 * Reservation2 as "error", greys the buttons and shows a red notice. Any other status or a failed
 * call keeps them locked. The evaluation button passes the session details to EvaluationActivity,
 * and the home button returns to ReservationActivity.
 */
package com.gardeto.teacher.tiantian;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;

import io.realm.Realm;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExerciseConfirmActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Session details copied from the launching intent, shown in the summary and forwarded
     * unchanged to EvaluationActivity.
     */
    public long startTime;
    public long endTime;
    public String studentName;
    public String scoreName;
    public int exerciseCount;
    public String productName;
    int reservationId;
    int studentId;
    String studentUserName;
    TextView statusText;
    TextView infoText;
    Button homeButton;
    Button evaluationButton;
    ApiService service;
    Realm realm;
    /**
     * Starts false, so both buttons ignore taps until a status response arrives. It stays false on
     * failure, which is told in a toast, or on an unsuccessful response.
     */
    boolean finished = false;
    /**
     * onCreate calls this once and no retry is made here, so a failed call leaves both buttons
     * locked while this screen stays open.
     */
    public void checkReservationStatus (int id) {
        Call<Reservation2> callReservation = service.getReservation(id);

        callReservation.enqueue(new Callback<Reservation2>() {
            @Override
            public void onResponse(Call<Reservation2> call, Response<Reservation2> response) {
                // The response can arrive after onDestroy has closed realm; returning then avoids
                // touching the closed Realm and the finished screen.
                if (realm.isClosed()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // a reservation still "ok" here ended abnormally
                    if (response.body().getStatus().equals("ok")) {
                        finished = false;
                        // The local reservation must exist, because setStatus is called on it
                        // directly. The write is a short transaction on the main thread.
                        Reservation2 reservation = realm.where(Reservation2.class).equalTo("id", reservationId).findFirst();
                        realm.beginTransaction();
                        reservation.setStatus("error");
                        realm.commitTransaction();
                        evaluationButton.setBackgroundResource(R.drawable.button_gray_9patch);
                        homeButton.setBackgroundResource(R.drawable.button_gray_9patch);
                        statusText.setTextColor(Color.RED);
                        statusText.setText(getString(R.string.abnormal_finished_practice));
                    } else if (response.body().getStatus().equals("done")) {
                        // Only this status unlocks the buttons.
                        finished = true;
                    } else {
                        finished = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<Reservation2> call, Throwable t) {
                // Every failure is reported as no network connection, and finished stays false.
                Toast.makeText(ExerciseConfirmActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any response that arrives after this point sees isClosed and returns early.
        realm.close();
    }
    @Override
    public void onBackPressed () {
            // Always returns to ReservationActivity and finishes, whatever screen came before.
            Intent recommend = new Intent(ExerciseConfirmActivity.this, ReservationActivity.class);
            startActivity(recommend);
            finish();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_confirm);

        // custom action bar sttings
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.recommend);

        TextView titletext = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        titletext.setText(R.string.finish_practice);

        infoText = findViewById(R.id.exerciseinfo);

        Intent intent = getIntent();
        evaluationButton = findViewById(R.id.evaluation);

        statusText = findViewById(R.id.textView106);
        // Missing extras default to 0 or null; a 0 time prints as the epoch in the device time
        // zone.
        startTime = intent.getLongExtra("Time", 0);
        endTime = intent.getLongExtra("endTime", 0);
        productName = intent.getStringExtra("productName");
        exerciseCount = intent.getIntExtra("exerciseCount", 0);
        scoreName = intent.getStringExtra("reservationScoreName");
        studentName = intent.getStringExtra("studentname");
        reservationId = intent.getIntExtra("reservationId", 0);
        studentId = intent.getIntExtra("studentId", 0);
        studentUserName = intent.getStringExtra("studentUserName");

        // Formats times as year.month.day hour:minute in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");

        ServiceFactory serviceFactory = new ServiceFactory(this);
        serviceFactory.init();
        service = serviceFactory.getApiService();

        realm = Realm.getDefaultInstance();


        // Retrofit delivers the response on the main thread after onCreate returns, so homeButton,
        // looked up below, is assigned by the time the callback uses it.
        checkReservationStatus(reservationId);

        homeButton = findViewById(R.id.homeButton);

        infoText.setText(getString(R.string.practice_datetime) + ":" + formatter.format(startTime)+ "\n" +
                getString(R.string.student_id) + studentName + "(" + studentUserName + ")" + "\n" +
                getString(R.string.textbook) + ":" + scoreName + "\n" + getString(R.string.practice_product) + ":" + productName + "\n" +
                getString(R.string.finish_practice) + ":" + formatter.format(endTime));


        evaluationButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until the status check has returned "done".
                if (finished) {
                    Intent evaluation = new Intent(ExerciseConfirmActivity.this, EvaluationActivity.class);
                    evaluation.putExtra("reservationId", reservationId);
                    evaluation.putExtra("Time", startTime);
                    evaluation.putExtra("endTime", endTime);
                    evaluation.putExtra("productName", productName);
                    evaluation.putExtra("exerciseCount", exerciseCount);
                    evaluation.putExtra("reservationScoreName", scoreName);
                    evaluation.putExtra("studentname", studentName);
                    evaluation.putExtra("reservationId", reservationId);
                    evaluation.putExtra("studentId", studentId);
                    evaluation.putExtra("studentUserName", studentUserName);
                    startActivity(evaluation);
                    // Finishing keeps this summary out of the back stack once the evaluation
                    // screen opens.
                    finish();
                }
            }
        });
        homeButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Same gate as the evaluation button; once unlocked, this follows onBackPressed to
              // ReservationActivity.
              if (finished)  onBackPressed();
            }
        });
    }
}
