/*
 * Lists a teacher's reservations for one day or one month. It reads them from the local Realm
 * database and falls back to the server when the local range is empty. onCreate reads year, month,
 * day and a "listcheck" mode from the launching intent, queries Realm for the matching
 * start_time_ts range and fills the ListView. When nothing is found it shows a spinner and calls
 * one of the two load methods. These page through the API 100 at a time, upsert each page into
 * Realm, and on the last page re-run the range query and rebind the list. The reservations field
 * is shared by these paths and by the row click handler, which turns the tapped reservation into
 * extras for the detail screen.
 */
package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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

import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReservationListActivity extends androidx.appcompat.app.AppCompatActivity {

    ListView listView;
    LinearLayout emptyView;
    /**
     * Opened in onCreate and closed in onDestroy; the network callbacks check isClosed before
     * touching it because a response can arrive after the activity is gone.
     */
    io.realm.Realm realm;
    /**
     * Holds whatever the last load step put here, first the raw server page while saving and then
     * the local query result; the row click handler indexes into it.
     */
    io.realm.RealmList<Reservation2> reservations;
    /**
     * The first Teacher2 stored in Realm; a row click compares each reservation's teacher id with
     * this one's to decide whether the cancelInfo extra is set.
     */
    Teacher2 teacher;
    /**
     * Created only when onCreate starts a fetch; every load callback path that ends the loading
     * dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned in onCreate before either load method can be called.
     */
    ApiService api;
    //fragment
    FragmentManager fragmentManager;
    Fragment bottomFragment;
    FragmentTransaction fragmentTransaction;

    /**
     * Header showing the formatted day in "Day" mode, or year and month in "All" mode.
     */
    TextView dateText;
    /**
     * Fetches one page of up to 100 reservations for the month and saves it. It then either
     * requests the next page or, once a short page arrives, shows the whole month from Realm.
     * Example: 250 reservations arrive as pages of 100, 100 and 50, so three requests run before
     * the list is rebuilt; with exactly 200 the third page is empty and ends the chain. The
     * spinner stays up across chained pages because only the final branch or an error dismisses
     * it.
     */
    public void loadReservationsForMonth(final int page, final int year, final int month) {
        api.getReservations(page, 100, year, month,null,null,null,null,null).enqueue(new Callback<io.realm.RealmList<Reservation2>>() {
            // Retrofit on Android delivers this callback on the main thread, which is why the
            // views below are updated directly.
            @Override public void onResponse (Call<io.realm.RealmList<Reservation2>> call, Response<io.realm.RealmList<Reservation2>> response) {
                Log.d("ReservationSavecode",""+response.code());
                // Returns without touching the database or the views if onDestroy has already
                // closed the realm.
                if (realm.isClosed()) return;
                if (response.isSuccessful()) {

                    reservations= response.body();
                    Log.d("ReservationSave start",reservations.toString());
                    // Walks the page from its last element to its first, with one transaction per
                    // reservation, so each upsert is committed on its own before the next begins.
                    for (int i = 0; i < reservations.size(); i++) {
                        try {
                            Log.d("realmsizeSave",""+ reservations.get(reservations.size()-i-1).getId());
                                realm.beginTransaction();

                            // Upserts by primary key, so a reservation already stored is
                            // overwritten with the server's copy rather than added twice.
                            realm.copyToRealmOrUpdate(reservations.get(reservations.size()-i-1));

                            // Every stored Reservation2 gets its own practice and class info copied
                            // in again.
                            io.realm.RealmResults<Reservation2> storedReservations = realm.where(Reservation2.class).findAll();
                            // This inner pass covers the whole table for every saved reservation,
                            // so its work grows with both the page size and the number already
                            // stored.
                            for (int j = 0; j < storedReservations.size(); j++) {

                                storedReservations.get(j).setPracticeInfo(realm.copyToRealm(storedReservations.get(j).getPracticeInfo()));
                                storedReservations.get(j).setClassInfo(realm.copyToRealm(storedReservations.get(j).getClassInfo()));

                            }

                            realm.commitTransaction();
                        }

                        catch (RealmPrimaryKeyConstraintException e) {
                            // A primary-key clash is caught here and the transaction begun above
                            // is still committed, so the realm is not left inside an open
                            // transaction when the next iteration calls beginTransaction.
                            realm.commitTransaction();
                        }
                    }
                    // A full page of 100 means more may follow, so the next page is requested and
                    // this callback stops; a shorter page, including an empty one, ends paging.
                    if(response.body().size()==100) {
                        loadReservationsForMonth(page + 1,year,month);
                        return;
                    }
                    else {
                        // The range runs from the first millisecond of the month to its last.
                        // MONTH is zero-based, so month 3 sets 2. The end is the start plus one
                        // month minus 1 ms, which covers months of 28 to 31 days and the
                        // December-to-January rollover.
                        Calendar cal = Calendar.getInstance();
                        Calendar cal2 = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month - 1);
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        cal2.setTimeInMillis(cal.getTimeInMillis());
                        cal2.add(Calendar.MONTH, 1);
                        cal2.add(Calendar.MILLISECOND, -1);
                        // Results are ordered by start_time_ts ascending.
                        io.realm.RealmResults<Reservation2> foundReservations = realm.where(Reservation2.class).between("start_time_ts", cal.getTimeInMillis(), cal2.getTimeInMillis()).findAllSorted("start_time_ts");
                        io.realm.RealmList<Reservation2> adapterReservations = new io.realm.RealmList<Reservation2>();

                        if (foundReservations != null) {
                            // The live results are copied into two plain RealmLists, one for the
                            // adapter and one for the click handler, so both hold the same order.
                            adapterReservations.addAll(foundReservations.subList(0, foundReservations.size()));
                            reservations = new io.realm.RealmList<Reservation2>();
                            reservations.addAll(foundReservations.subList(0, foundReservations.size()));
                            ReservationAdapter adapter = new ReservationAdapter(getApplicationContext(), adapterReservations);
                            listView.setAdapter(adapter);
                        }


                        // Exactly one of the empty view and the list is left visible.
                        if(foundReservations.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        progressDialog.dismiss();
                    }

                } else {
                    // An unsuccessful HTTP status dismisses the spinner and leaves the list as
                    // onCreate set it.
                    progressDialog.dismiss();
                }
                // Logs the server's error text; on a successful response errorBody() is null, and
                // the resulting NullPointerException is caught and printed.
                try {
                    Log.d("reservationerror first", response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
            // A network or conversion failure dismisses the spinner and keeps the empty view that
            // onCreate showed.
            @Override public void onFailure(Call<io.realm.RealmList<Reservation2>> call, Throwable error) {
                try {
                    progressDialog.dismiss();
                    // Log.d throws on a null message and getMessage() can return null; the
                    // NullPointerException catch absorbs that case.
                    Log.d("ReservationFail first", error.getMessage());

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same paging and saving as loadReservationsForMonth, but the request carries only year and
     * month. Every page of that month is therefore downloaded and stored, and the day narrows only
     * the final local query.
     */
    public void loadReservationsForDay(final int page, final int year, final int month, final int day) {
        api.getReservations(page, 100, year, month,null,null,null,null,null).enqueue(new Callback<io.realm.RealmList<Reservation2>>() {
            @Override public void onResponse (Call<io.realm.RealmList<Reservation2>> call, Response<io.realm.RealmList<Reservation2>> response) {
                Log.d("ReservationSavecode",""+response.code());
                if (realm.isClosed()) return;
                if (response.isSuccessful()) {
                    reservations= response.body();
                    Log.d("ReservationSave start",reservations.toString());
                    for (int i = 0; i < reservations.size(); i++) {
                        try {
                            Log.d("realmsizeSave",""+ reservations.get(reservations.size()-i-1).getId());
                            realm.beginTransaction();
                            realm.copyToRealmOrUpdate(reservations.get(reservations.size()-i-1));
                            io.realm.RealmResults<Reservation2> storedReservations = realm.where(Reservation2.class).findAll();
                            for (int j = 0; j < storedReservations.size(); j++) {

                                storedReservations.get(j).setPracticeInfo(realm.copyToRealm(storedReservations.get(j).getPracticeInfo()));
                                storedReservations.get(j).setClassInfo(realm.copyToRealm(storedReservations.get(j).getClassInfo()));
                            }
                            realm.commitTransaction();
                        }
                        catch (RealmPrimaryKeyConstraintException e) {
                            realm.commitTransaction();
                        }
                    }
                    if(response.body().size()==100) {
                        // Passing day along keeps the final query on the same day after all pages
                        // are stored.
                        loadReservationsForDay(page + 1,year,month,day);
                        return;
                    }
                    else {
                        // The day range starts at 00:00:00.000 of the given day. Because Calendar
                        // is lenient by default, DAY_OF_MONTH day+1 rolls over past the month end,
                        // e.g. day 31 of a 31-day month becomes the 1st of the next month.
                        Calendar startTime = Calendar.getInstance();
                        Calendar endTime = Calendar.getInstance();
                        startTime.set(Calendar.YEAR, year);
                        startTime.set(Calendar.MONTH, month - 1);
                        startTime.set(Calendar.DAY_OF_MONTH, day);
                        startTime.set(Calendar.HOUR_OF_DAY, 0);
                        startTime.set(Calendar.MINUTE, 0);
                        startTime.set(Calendar.SECOND, 0);
                        startTime.set(Calendar.MILLISECOND, 0);
                        endTime.set(Calendar.YEAR, year);
                        endTime.set(Calendar.MONTH, month - 1);
                        endTime.set(Calendar.DAY_OF_MONTH, day+1);
                        endTime.set(Calendar.HOUR_OF_DAY, 0);
                        endTime.set(Calendar.MINUTE, 0);
                        // Stepping back one minute from the next midnight puts the end at 23:59 of
                        // the requested day; seconds and milliseconds are never set on endTime, so
                        // they keep the current clock's values.
                        endTime.add(Calendar.MINUTE,-1);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                        // No sort is applied here, unlike the month query.
                        io.realm.RealmResults<Reservation2> foundReservations = realm.where(Reservation2.class).between("start_time_ts", startTime.getTimeInMillis(), endTime.getTimeInMillis()).findAll();
                        Log.d("realmReservationdata", ":" + sdf.format(startTime.getTimeInMillis()) + ":" + sdf.format(endTime.getTimeInMillis()));
                        Log.d("realmReservationdata", "cal:"+year+"."+(month-1)+"."+day);
                        // A single list is built here and shared by the adapter and the click
                        // handler.
                        reservations = new io.realm.RealmList<Reservation2>();
                        reservations.addAll(foundReservations.subList(0, foundReservations.size()));
                        ReservationAdapter adapter = new ReservationAdapter(getApplicationContext(), reservations);
                        listView.setAdapter(adapter);
                        Log.d("realmReservationdata", ":" + foundReservations.size());
                        if(reservations.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                }
                try {
                    Log.d("reservationerror first", response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
            @Override public void onFailure(Call<io.realm.RealmList<Reservation2>> call, Throwable error) {
                try {
                    progressDialog.dismiss();
                    Log.d("ReservationFail first", error.getMessage());

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Delegates straight to the default back behaviour.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    /**
     * The realm is closed after super.onDestroy(); callbacks still pending then see isClosed() and
     * return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_list);

        // centered custom title (16 = show custom view)
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.app_name);
        TextView titleText = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        titleText.setText(R.string.reserved_practice_schedule);

        listView = findViewById(R.id.reservationListview);
        dateText = findViewById(R.id.listdateTime);
        emptyView= findViewById(R.id.empty);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy. MM. dd (E)");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Intent intent = getIntent();
        // Defaults are year 0, month 1 (months are 1 to 12 here) and day 1. listcheck must be
        // present, since getStringExtra returns null for a missing key and the equals calls below
        // would then throw.
        int year = intent.getIntExtra("year", 0);
        int month = intent.getIntExtra("month", 1);
        int day = intent.getIntExtra("day", 1);
        String listCheck = intent.getStringExtra("listcheck");

        realm = io.realm.Realm.getDefaultInstance();
        teacher = realm.where(Teacher2.class).findFirst();
        // cal is midnight of the requested day and cal2 is 23:59 of that day, built as in
        // loadReservationsForDay; this pair drives the "Day" query and the header.
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month-1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal2.set(Calendar.YEAR, year);
        cal2.set(Calendar.MONTH, month-1);
        cal2.set(Calendar.DAY_OF_MONTH, day + 1);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.add(Calendar.MINUTE,-1);
        dateText.setText(sdf.format(cal.getTimeInMillis()));
        // In "All" mode the header is year and month joined by a dot, replacing the formatted day
        // set just before.
        if (listCheck.equals("All")) {
            dateText.setText(year+"."+month);
        }
        // These millisecond strings are used only by the log line below.
        String starttime = ""+cal.getTimeInMillis();
        String endtime = ""+cal2.getTimeInMillis();
        //底部按鈕
        fragmentManager=getFragmentManager();
        // Puts BottomFragment into the resevationlistbottom container; replace swaps out anything
        // already there.
        bottomFragment=new BottomFragment();
        fragmentTransaction=fragmentManager.beginTransaction();
        //設定底部畫面
        fragmentTransaction.replace(R.id.resevationlistbottom,bottomFragment);
        fragmentTransaction.commit();
        Log.d("timest", starttime+":"+endtime+":"+ sdf2.format((cal.getTimeInMillis()))+":"+sdf2.format((cal2.getTimeInMillis())));
        Log.d("listcheck","list "+ listCheck);
        // The factory is initialised before the service is built, and api is assigned here before
        // either load method can be reached below.
        ServiceFactory sf = new ServiceFactory(this);
        sf.init();
        api = sf.createApiService();
        // "Day" mode shows the stored reservations for that day, and asks the server only when
        // none are stored.
        if (listCheck.equals("Day")) {
            //Specific Day
            io.realm.RealmResults<Reservation2> foundReservations = realm.where(Reservation2.class).between("start_time_ts", cal.getTimeInMillis(), cal2.getTimeInMillis()).findAll();
            Log.d("realmReservationdata", ":"+foundReservations.size());
            reservations= new io.realm.RealmList<Reservation2>();
            reservations.addAll(foundReservations.subList(0,foundReservations.size()));
            if(reservations.size()==0){
                // The spinner can be dismissed with the back key but not by touching outside it.
                // The empty view is shown at once, and the callback replaces it once data arrives.
                progressDialog=new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                loadReservationsForDay(1,year,month,day);
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            else {
                // When local data exists no request is made, so stored reservations are shown as
                // they are.
                ReservationAdapter adapter = new ReservationAdapter(getApplicationContext(), reservations);
                listView.setAdapter(adapter);
            }
        }else {
            // A listcheck other than "Day" or "All" sets no adapter and sends no request.
            if (listCheck.equals("All")) {
                //All
                Calendar cal3 = Calendar.getInstance();
                // This range starts on the intent's day rather than the 1st and spans one calendar
                // month from it; with the default day of 1 it matches the range in
                // loadReservationsForMonth.
                cal = Calendar.getInstance();
                cal2 = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month - 1);
                cal.set(Calendar.DAY_OF_MONTH, day);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal2.setTimeInMillis(cal.getTimeInMillis());
                cal2.add(Calendar.MONTH, 1);
                cal2.add(Calendar.MILLISECOND, -1);
                Log.d("realmReservationList", cal.getTimeInMillis()+":"+cal2.getTimeInMillis());
                io.realm.RealmResults<Reservation2> foundReservations = realm.where(Reservation2.class).between("start_time_ts", cal.getTimeInMillis(), cal2.getTimeInMillis()).findAllSorted("start_time_ts");
                Log.d("realmReservationList", ":" + foundReservations.size());
                 io.realm.RealmList<Reservation2> adapterReservations = new io.realm.RealmList<Reservation2>();

                //Reservation check
                if (foundReservations != null) {
                    adapterReservations.addAll(foundReservations.subList(0,foundReservations.size()));
                    reservations = new io.realm.RealmList<Reservation2>();
                    reservations.addAll(foundReservations.subList(0, foundReservations.size()));
                    ReservationAdapter adapter = new ReservationAdapter(getApplicationContext(), adapterReservations);
                    listView.setAdapter(adapter);
                }
                // Nothing stored for the range starts paging from page 1 behind the spinner; when
                // rows were found, the list keeps the visibility the layout gives it.
                if (foundReservations.size() == 0) {
                    progressDialog=new ProgressDialog(this);
                    progressDialog.setCancelable(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    loadReservationsForMonth(1,year,month);
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        }
        // Row position i is read from the end of reservations: with 5 entries, row 0 maps to index
        // 4 and row 4 to index 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent1 = new Intent(ReservationListActivity.this,ReservationDetailView.class);
                intent1.putExtra("number",i);
                // The info text joins practice time, student number and name, textbook and
                // product, separated by newlines.
                String info=getString(R.string.practice_datetime)+":"+ sdf2.format((reservations.get(reservations.size()-i-1).getStartTime()));
                info=info+"\n"+getString(R.string.student_id)+":"+reservations.get(reservations.size()-i-1).getStudent().getNumber()+"("+reservations.get(reservations.size()-i-1).getStudent().getName()+")";
                info=info+"\n"+getString(R.string.textbook)+":"+reservations.get(reservations.size()-i-1).getScore().getTextbookName();
                info=info+"\n"+getString(R.string.practice_product)+":"+reservations.get(reservations.size()-i-1).getProduct().getName();

                intent1.putExtra("studentid",reservations.get(reservations.size()-i-1).getStudent().getId());
                intent1.putExtra("info",info);
                intent1.putExtra("score",reservations.get(reservations.size()-i-1).getScore().getTextbookName());
                intent1.putExtra("product", reservations.get(reservations.size()-i-1).getProduct().getName());
                intent1.putExtra("scoreid", reservations.get(reservations.size()-i-1).getScore().getId());
                intent1.putExtra("reservationid", reservations.get(reservations.size()-i-1).getId());
                intent1.putExtra("endTime",reservations.get(reservations.size()-i-1).getEndTime());
                // cancelInfo is set to true when the reservation has no teacher, has a teacher id
                // other than the stored teacher's, or has status "canceled" or "done"; otherwise
                // the extra is left out.
                if (reservations.get(reservations.size()-i-1).getTeacher() == null || reservations.get(reservations.size()-i-1).getTeacher().getId() != teacher.getId() || reservations.get(reservations.size()-i-1).getStatus().equals("canceled")){
                    intent1.putExtra("cancelInfo", true);
            } else if (reservations.get(reservations.size()-i-1).getStatus().equals("done"))
                    intent1.putExtra("cancelInfo", true);
                startActivity(intent1);

            }
        });



    }
}
