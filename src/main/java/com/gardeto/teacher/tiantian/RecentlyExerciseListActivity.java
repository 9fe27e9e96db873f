/*
 * Lets the user pick one of their reservations and hands it back to the caller as an activity
 * result. onCreate prepares the action bar, shows a cancelable spinner, builds the API service and
 * opens a Realm instance. loadExercises then fetches reservations in descending order and either
 * shows the empty layout or binds RecentlyExerciseAdapter to the list. Tapping a row returns its
 * start time, its id and question_type 2 through setResult and finishes; onDestroy closes the
 * Realm instance opened in onCreate.
 */
package com.gardeto.teacher.tiantian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RecentlyExerciseListActivity extends androidx.appcompat.app.AppCompatActivity {

    final String logTag = "RecentlyExerciseList";
    public int page = 1;
    /**
     * Backs both the adapter and the click handler, so a list position indexes the same
     * reservation in each.
     */
    ArrayList<Reservation2> exercises;
    ListView exerciseList;
    ProgressDialog progressDialog;
    ApiService apiService;
    LinearLayout emptyLayout;
    io.realm.Realm realm;

    /**
     * Needs apiService, exercises, progressDialog and the views to be set, so it must run after
     * onCreate's setup. Every callback path dismisses the spinner. HTTP errors and network
     * failures leave the list blank without showing the empty layout.
     */
    public void loadExercises(){

        retrofit2.Call<io.realm.RealmList<Reservation2>> call = apiService.getReservations(1, 100, null, null,null, null, null, null, "desc");
        call.enqueue(new retrofit2.Callback<io.realm.RealmList<Reservation2>>() {
            @Override
            public void onResponse(retrofit2.Call<io.realm.RealmList<Reservation2>> call, final retrofit2.Response<io.realm.RealmList<Reservation2>> response) {

                if(response.isSuccessful()) {

                    // Results are appended to what is already in the list, not used to replace it.
                    // subList(0, size) spans the whole body, so every returned reservation is
                    // added.
                    exercises.addAll(response.body().subList(0, response.body().size()));

                    if(exercises.isEmpty()){
                        emptyLayout.setVisibility(View.VISIBLE);
                        exerciseList.setVisibility(View.GONE);
                        progressDialog.dismiss();

                    }else {
                        // A new adapter is created for each successful load rather than notifying
                        // an existing one.
                        RecentlyExerciseAdapter adapter = new RecentlyExerciseAdapter(getApplicationContext(), exercises);
                        exerciseList.setAdapter(adapter);

                        progressDialog.dismiss();
                    }


                }else{
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<io.realm.RealmList<Reservation2>> call, Throwable t) {
                progressDialog.dismiss();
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
        setContentView(R.layout.activity_recently_exercise_list);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // 16: show the custom title view
        ab.setDisplayOptions(16);
        ab.setCustomView(R.layout.title_center);
        ab.setTitle(R.string.reserve_practice);
        View v = getSupportActionBar().getCustomView();
        TextView title = v.findViewById(R.id.mytext);
        title.setText(R.string.practice_info);

        emptyLayout = findViewById(R.id.empty);
        exerciseList = findViewById(R.id.recentlyList);

        exercises = new ArrayList<>();

        progressDialog = new ProgressDialog(this);
        // Back press can dismiss the spinner but a tap outside it cannot; either way the request
        // keeps running.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        ServiceFactory factory = new ServiceFactory(this);
        factory.init();
        apiService = factory.getApiService();

        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.MONTH, -6);

        SimpleDateFormat smf = new SimpleDateFormat("yyyy.MM.dd HH:mm");

        Log.d("millis", calendar2.getTimeInMillis() + ":" + calendar.getTimeInMillis());
        Log.d("millis", smf.format(calendar2.getTimeInMillis()) + ":" + smf.format(calendar.getTimeInMillis()));

        realm = io.realm.Realm.getDefaultInstance();

        // The row position doubles as the index into exercises because the adapter was built from
        // that list. The intent names QnAActivity but is only delivered through setResult, so the
        // caller receives these extras in onActivityResult and no new screen opens.
        exerciseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                Intent intent = new Intent(RecentlyExerciseListActivity.this, QnAActivity.class);
                intent.putExtra("time", exercises.get(position).getStartTime());
                intent.putExtra("question_type", 2);
                intent.putExtra("reservationid", exercises.get(position).getId());

                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        });

        loadExercises();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the getDefaultInstance call in onCreate; each instance obtained must be closed
        // once.
        realm.close();
    }
}
