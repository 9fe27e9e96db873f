/*
 * Shows one reserved practice from Intent extras and, below it, the student's latest practice
 * fetched in two chained requests. onCreate fills the number and description, hides the cancel
 * button when the reservation has ended or is marked as cancel info, and wires the score and
 * cancel buttons to ScoreViewActivity and ReservationCancelActivity. loadStudentInfo fetches the
 * student to get the practice count and, only on success, calls loadRecentPractice, which formats
 * the last reservation received into recentInfoText. A failure at either step is only logged and
 * leaves recentInfoText unchanged.
 */
package com.gardeto.teacher.tiantian;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ReservationDetailView extends androidx.appcompat.app.AppCompatActivity {

    TextView numberText, infoText, recentInfoText;
    Button cancelButton, scoreButton;

    ApiService apiService;
    int reservationId;
    /**
     * Replaced in onCreate by the urls extra, which is null if the launcher did not pass one.
     */
    ArrayList<String> urls = new ArrayList<>();
    boolean cancelInfo = false;

    /**
     * First step of the chain. The practice count is only known from this response, so
     * loadRecentPractice is started inside the callback rather than in parallel. The body's
     * student field must be set for the chain to continue.
     */
    public void loadStudentInfo(final int studentId){

        retrofit2.Call<Userdata> call = apiService.getStudentInfo(studentId);
        call.enqueue(new retrofit2.Callback<Userdata>() {

            @Override//요청이 실패할 때 호출됩니다.
            public void onFailure(retrofit2.Call<Userdata> call, Throwable t) {

                Log.d("studentinfo fail", t.getMessage()+"");
            }

            @Override//요청이 성공하면 호출됩니다.
            public void onResponse(retrofit2.Call<Userdata> call, retrofit2.Response<Userdata> response) {

                Log.d("studentinfo code", response.code()+"");
                if(response.isSuccessful()){

                    Log.d("studentinfo", response.code()+"");
                    Userdata userdata = response.body();

                    loadRecentPractice(studentId, userdata.student.getPracticeCount());


                }else{
                    try {
                        Log.d("studentinfo error", response.errorBody().string()+"");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Called only with a count from loadStudentInfo. The chosen reservation must carry a student
     * and a textbook for the message to be built; an empty list shows the no-history message
     * instead.
     */
    public void loadRecentPractice(int id, final int practiceCount){

        retrofit2.Call<io.realm.RealmList<Reservation2>> call = apiService.getStudentReservations(1, 1, 2, id, "desc");
        call.enqueue(new retrofit2.Callback<io.realm.RealmList<Reservation2>>() {

            @Override//요청이 실패할 때 호출됩니다.
            public void onFailure(retrofit2.Call<io.realm.RealmList<Reservation2>> call, Throwable t) {

                Log.d("studentinfo fail", t.getMessage()+"");
            }

            @Override//요청이 성공하면 호출됩니다.
            public void onResponse(retrofit2.Call<io.realm.RealmList<Reservation2>> call, retrofit2.Response<io.realm.RealmList<Reservation2>> response) {

                Log.d("studentinfo code", response.code()+"");

                if(response.isSuccessful()){

                    Log.d("studentinfo", response.code()+"");
                    io.realm.RealmList<Reservation2> recentPractices = response.body();

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");

                    // The last element of the returned list is the one shown. Example: three
                    // results give tail 2, one result gives tail 0, and an empty list gives -1,
                    // which falls through to the no-history branch.
                    int tail = recentPractices.size()-1;

                    if(tail >= 0) {
                        String message = getString(R.string.practice_datetime) + " : " + sdf.format(recentPractices.get(tail).getStartTime()) + "\n" +
                                getString(R.string.student_id) + " : " + recentPractices.get(tail).getStudent().getUsername() + "(" + recentPractices.get(tail).getStudent().getName() + ")\n" +
                                getString(R.string.text_book) + " : " + recentPractices.get(tail).getTextbook().getName() + "\n" +
                                getString(R.string.practice_count) + " : " + practiceCount;

                        recentInfoText.setText(message);
                    }else{
                        recentInfoText.setText(getString(R.string.no_recent_practice_history));
                    }

                }else{
                    try {
                        Log.d("studentinfo error", response.errorBody().string()+"");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_detail_view);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // 16: show the custom title view
        ab.setDisplayOptions(16);
        ab.setCustomView(R.layout.title_center);
        ab.setTitle(R.string.app_name);
        View v = getSupportActionBar().getCustomView();
        TextView title = v.findViewById(R.id.mytext);
        title.setText(R.string.reserved_practice_schedule);

        scoreButton = (Button) findViewById(R.id.scoreView);
        cancelButton = findViewById(R.id.cancel);
        numberText = findViewById(R.id.number);
        infoText = (TextView) findViewById(R.id.infotext);
        recentInfoText = (TextView) findViewById(R.id.recentelyInfo);

        // Captured once, so the end-time test below compares against the moment the screen was
        // created.
        final Calendar nowCalendar = Calendar.getInstance();
        final Intent incoming = getIntent();
        final String info = incoming.getStringExtra("info");
        final int studentId = incoming.getIntExtra("studentid",0);
        reservationId = incoming.getIntExtra("reservationid",0);
        cancelInfo = incoming.getBooleanExtra("cancelInfo", false);
        urls = incoming.getStringArrayListExtra("urls");

        // The key is spelled "numnerDelete", so senders must use that exact spelling for the
        // number to be hidden.
        boolean numberDelete = incoming.getBooleanExtra("numnerDelete", false);
        if(numberDelete){
            numberText.setVisibility(View.GONE);
        }

        infoText.setText(info);

        ServiceFactory factory = new ServiceFactory(this);
        factory.init();
        apiService = factory.getApiService();

        // A missing endTime defaults to 0, which is before any current time, so the button is
        // hidden unless the launcher supplies a future end time. Example: an end time one hour
        // ahead keeps the button; one a minute ago removes it.
        if(incoming.getLongExtra("endTime", 0) <= nowCalendar.getTimeInMillis()){
            cancelButton.setEnabled(false);
            cancelButton.setVisibility(View.GONE);
        }

        if(cancelInfo){
            cancelButton.setEnabled(false);
            cancelButton.setVisibility(View.GONE);
        }

        // The number extra is zero-based: 0 displays as 1 and 4 as 5.
        numberText.setText(""+(incoming.getIntExtra("number", 0)+1));
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReservationDetailView.this, ScoreViewActivity.class);
                intent.putExtra("scoreid", incoming.getIntExtra("scoreid", 0));
                intent.putExtra("reservationid", reservationId);
                startActivity(intent);
            }
        });

        // Passes the two extras ReservationCancelActivity reads: info for its description and
        // reservationid for the server call.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReservationDetailView.this, ReservationCancelActivity.class);
                intent.putExtra("info", info);
                intent.putExtra("reservationid", reservationId);
                startActivity(intent);
            }
        });

        Log.d("studentId", ""+studentId);
        // Runs last, so apiService and recentInfoText are already set when any callback uses them.
        loadStudentInfo(studentId);
    }

}
