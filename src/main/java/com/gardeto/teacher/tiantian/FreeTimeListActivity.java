/*
 * Lists the teacher's upcoming free times. It draws cached Realm rows right away, deletes expired
 * rows, and then fetches from the server page by page. Each page is upserted into Realm, and the
 * list is redrawn from Realm once a short page ends the run. The Realm opened in onCreate is
 * closed in onDestroy, and the network callback checks isClosed before using it. The button opens
 * the calendar picker.
 */
package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class FreeTimeListActivity extends androidx.appcompat.app.AppCompatActivity {
    LinearLayout emptyLayout;
    Button reservationButton;
    ListView listView;
    Fragment fragment;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;
    io.realm.Realm realm;
    final String logTag = "ExerciseReservation";
    ApiService apiService;
    /**
     * Holds the local query result at first, then each server page as it arrives.
     */
    List<FreeTime> freeTimeList;//the reservation time to be show

    @Override
    public void onBackPressed(){
        startActivity(new Intent(this,ReservationActivity.class));
        finish();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Any response arriving after this point is dropped by the isClosed check in
        // loadFreeTimes.
        realm.close();
    }

    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freetime_list);
        reservationButton=findViewById(R.id.praticereservation);
        listView = findViewById(R.id.freetimelistview);

        emptyLayout = findViewById(R.id.empty);//如果沒有reservation list時會去找empty


        /*set up title part*/
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.app_name);

        TextView textview = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        textview.setText(R.string.schedule_management);

        ServiceFactory serviceFactory = new ServiceFactory(this);
       serviceFactory.initialize();
        apiService = serviceFactory.getApiService();

        /*set up footer*/
        fragmentManager = getFragmentManager();
        // Puts the shared footer fragment into the R.id.Bottom container.
        fragment = new BottomFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.Bottom, fragment);
        fragmentTransaction.commit();

        realm = io.realm.Realm.getDefaultInstance();//db init
        // One instant is used for the local query, the deletion, and the server request, so all
        // three agree on what counts as expired.
        Calendar c = Calendar.getInstance();
        freeTimeList = realm.where(FreeTime.class).greaterThan("end_time_ts",c.getTimeInMillis()).findAll().sort("start_time_ts");//結束時間大於現在，依開始時間排序

        Log.d("freetimeslist","size:"+freeTimeList.size()+":"+freeTimeList.isEmpty());
        // Shows cached rows immediately, so the list is not blank while the network call runs.
        if (!freeTimeList.isEmpty()) {
            Log.d("freetimeslist","Notempty");
            FreeTimeAdapter adapter = new FreeTimeAdapter(getApplicationContext(),freeTimeList);
            listView.setAdapter(adapter);
            emptyLayout.setVisibility(View.GONE);//不提示沒有在空堂
            listView.setVisibility(View.VISIBLE);
        } else {
            Log.d("freetimeslist","empty");
            emptyLayout.setVisibility(View.VISIBLE);//提示沒有在列表
            listView.setVisibility(View.GONE);
        }



        /**刪除舊的**/
        /**大於現在的不砍**/
        realm.beginTransaction();
        // Deletes rows that ended strictly before now. A row ending exactly at c's instant is
        // neither shown above nor deleted here.
        realm.where(FreeTime.class).lessThan("end_time_ts",c.getTimeInMillis()).findAll().deleteAllFromRealm();;
        realm.commitTransaction();




        // Starts at page 1 with 100 rows per page and passes the current time as a decimal string.
        loadFreeTimes(1,100,""+c.getTimeInMillis()); ;


        reservationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(FreeTimeListActivity.this, FreeTimeCalendarActivity.class));
                finish();
            }


        });
    }
    /**
     * A page holding exactly pageSize rows triggers the next page; a shorter page ends the run.
     * For example, 250 upcoming slots produce pages of 100, 100 and 50 before the list is drawn.
     * With exactly 200, page 3 comes back empty, skips the store loop, and still draws.
     */
    public void loadFreeTimes(final int page, final int pageSize,final String nowtime){
        apiService.getFreeTimes(page, pageSize, null,null,null, nowtime,null).enqueue(new retrofit2.Callback<List<FreeTime>>() {
            @Override
            public void onResponse(retrofit2.Call<List<FreeTime>> call, retrofit2.Response<List<FreeTime>> response) {
                Log.d(logTag,"code"+response.code());
                // The activity has been destroyed and its Realm closed, so nothing is stored or
                // drawn.
                if (realm.isClosed()) {
                    return;
                }
                if(response.isSuccessful()){
                    freeTimeList = response.body();
                    // Only an empty first page takes this path. It hides the list even if cached
                    // rows were shown earlier, and it leaves Realm untouched.
                    if (page == 1 && freeTimeList.isEmpty()) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    else {

                        for (int i = 0; i < freeTimeList.size(); i++) {
                            // Each row gets its own transaction; copyToRealmOrUpdate replaces a
                            // stored row that has the same primary key.
                            realm.beginTransaction();
                            realm.copyToRealmOrUpdate(freeTimeList.get(i));
                            realm.commitTransaction();
                        }
                        if (response.body().size() == pageSize) {

                            loadFreeTimes((page + 1), pageSize,nowtime);

                        } else {

                            // Re-reads from Realm so that earlier cached rows and all fetched
                            // pages appear together, filtered by the same instant and sorted by
                            // start time.
                            List<FreeTime> freetimeDataDB = realm.where(FreeTime.class).greaterThan("end_time_ts", Long.parseLong(nowtime)).findAll().sort("start_time_ts");

                            if (!freetimeDataDB.isEmpty()) {
                                Log.d("freetimeslist","notempty");
                                FreeTimeAdapter adapter=new FreeTimeAdapter(getApplicationContext(),freetimeDataDB);
                                listView.setAdapter(adapter);
                                emptyLayout.setVisibility(View.GONE);//不提示沒有在空堂
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                Log.d("freetimeslist","empty");
                                emptyLayout.setVisibility(View.VISIBLE);//提示沒有在列表
                                listView.setVisibility(View.GONE);
                            }

                        }
                    }
                }
                else{
                    // Reading the error body can throw IOException; either way the result is only
                    // logged.
                    try {
                        Log.d(logTag, "error" + response.errorBody().string());
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<FreeTime>> call, Throwable t) {
                // A network failure is only logged, so whatever list is already shown stays.
                Log.d(logTag, "code" + t.getMessage());
            }
        });
    }
}
