/*
 * Shows one student's reservations in a list. onCreate reads the student id from the launching
 * intent, builds the ApiService and calls loadStudentInfo, whose callback wraps the returned list
 * in a StudentListAdapter. Error responses and failures are only logged, so no adapter is set and
 * the list stays blank.
 */
package com.gardeto.teacher.tiantian;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.io.IOException;

public class StudentInfoActivity extends AppCompatActivity {

    ListView recentListView;

    io.realm.RealmList<Reservation2> students;

    ApiService apiService;

    int studentId;


    public void loadStudentInfo(int id){
        // Only the id varies between calls, and the other query arguments are fixed. Retrofit runs
        // the callbacks on the main thread, so the adapter can be set directly in onResponse.
        apiService.getReservations(1, 10, 2, id, "desc")
                .enqueue(new retrofit2.Callback<io.realm.RealmList<Reservation2>>() {
                    @Override
                    public void onResponse(retrofit2.Call<io.realm.RealmList<Reservation2>> call, retrofit2.Response<io.realm.RealmList<Reservation2>> response) {
                        Log.d("studentinfo code", response.code() + "");
                        if (response.isSuccessful()) {
                            Log.d("studentinfo", response.code()+"");
                            students = response.body();
                            // A successful response with no body becomes an empty list, so the
                            // adapter always receives a non-null list.
                            if (students == null) {
                                students = new io.realm.RealmList<Reservation2>();
                            }
                            // Guards get(0), which would throw on an empty list.
                            if (!students.isEmpty()) {
                                Log.d("student", students.get(0).getStudent()+"");
                            }
                            StudentListAdapter adapter = new StudentListAdapter(getApplicationContext(), students);
                            recentListView.setAdapter(adapter);

                        } else {

                            try {
                                Log.d("studentinfo error", response.errorBody().string()+"");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }


                    }

                    @Override
                    public void onFailure(retrofit2.Call<io.realm.RealmList<Reservation2>> call, Throwable t) {

                        Log.d("studentinfo fail", t.getMessage()+ "");



                    }
                });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info);




        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);

        getSupportActionBar().setTitle(R.string.app_name);


        TextView titleTextView = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        titleTextView.setText(R.string.practice_info);



        recentListView = findViewById(R.id.recentlylistview);




        // Defaults to 0 when the intent has no "studentId" extra, and the request is still sent
        // with id 0.
        studentId = getIntent().getIntExtra("studentId", 0);

        Log.d("studentinfo id", studentId+"");




        ServiceFactory serviceFactory = new ServiceFactory(this);
        serviceFactory.init();
        apiService = serviceFactory.getService();



        // Called after recentListView and apiService are set, since the request and its callback
        // use both.
        loadStudentInfo(studentId);

    }
}
