/*
 * Shows a settlement summary for the last six calendar months, one row per month with its record
 * count and total pay price. loadData pages through the API results from the start of the month
 * six months back. It stores each record in the default Realm, and once a short page arrives it
 * groups the stored records by month into monthlyData, newest month first. Tapping a month that
 * has records opens CalculateDetailActivity with the row position. That screen regroups the same
 * Realm data in the same order, so the position picks the same month. Back returns to
 * ReservationActivity or MyinfoActivity, depending on the "reservationpage" extra.
 */
package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import io.realm.Realm;

public class CalculateActivity extends AppCompatActivity {
    ListView listView;
    ApiService apiService;
    Fragment bottomFragment;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    /**
     * One RealmList per month, with index 0 being the current month after the final reverse. A
     * month with no records holds a single placeholder entry, so get(0) can be read for every row
     * loadData builds.
     */
    ArrayList<io.realm.RealmList<realmCalculateDate>> monthlyData;
    /**
     * Set from the "reservationpage" extra. It picks the back destination and is forwarded to the
     * detail screen.
     */
    boolean fromReservation = false;
    Realm realm;
    ProgressDialog progressDialog;

    /**
     * Requests one page of 100 records, bounded by endCal and the current time, and calls itself
     * with page + 1 while a page comes back full. The month grouping therefore runs once, after
     * the last page. Each call recomputes its calendars. The grouping reads every record stored in
     * Realm within the range, including any saved before this screen opened.
     */
    public void loadData(final int page) {
        Calendar calendar = Calendar.getInstance();
        final Calendar endCal = Calendar.getInstance();
        // endCal, the first instant of the month six months back, only bounds the request.
        // Grouping starts one month later at startCal, and tempCal, one month after that, is the
        // exclusive upper bound. Example: in June, endCal is 1 December, startCal is 1 January and
        // tempCal is 1 February.
        endCal.add(Calendar.MONTH, -6);
        endCal.set(Calendar.DAY_OF_MONTH, 1);
        endCal.set(Calendar.HOUR_OF_DAY, 0);
        endCal.set(Calendar.MINUTE, 0);
        endCal.set(Calendar.SECOND, 0);
        endCal.set(Calendar.MILLISECOND, 0);

        final Calendar startCal = Calendar.getInstance();
        startCal.add(Calendar.MONTH, -5);
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);

        final Calendar tempCal = Calendar.getInstance();
        tempCal.add(Calendar.MONTH, -4);
        tempCal.set(Calendar.DAY_OF_MONTH, 1);
        tempCal.set(Calendar.HOUR_OF_DAY, 0);
        tempCal.set(Calendar.MINUTE, 0);
        tempCal.set(Calendar.SECOND, 0);
        tempCal.set(Calendar.MILLISECOND, 0);
        apiService.getCalculateDates(page, 100, endCal.getTimeInMillis(), calendar.getTimeInMillis()).enqueue(new retrofit2.Callback<ArrayList<realmCalculateDate>>() {
            @Override
            public void onFailure(retrofit2.Call<ArrayList<realmCalculateDate>> call, Throwable t) {
                progressDialog.dismiss();
                try {
                    Log.d("calculate", "error" + t.getMessage().toString());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(retrofit2.Call<ArrayList<realmCalculateDate>> call, retrofit2.Response<ArrayList<realmCalculateDate>> response) {
                // onDestroy closes this Realm, so a response that arrives after the activity is
                // gone is dropped instead of touching a closed instance.
                if (realm.isClosed()) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<realmCalculateDate> data = response.body();
                    for (int i = 0; i < data.size(); i++) {
                        // Each record gets its own transaction. copyToRealmOrUpdate overwrites a
                        // stored object with the same primary key, so fetching the same range
                        // again updates records rather than duplicating them.
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(data.get(i));
                        realm.commitTransaction();
                    }
                    //判断是否已到底部，没有到底就接着请求
                    if(data.size() == 100){
                        // A page of exactly 100 always triggers one more request, even when it was
                        // the last full page; a following shorter or empty page then ends the
                        // paging.
                        loadData(page + 1);
                    }else {
                        // Six passes, each over the window [startCal, tempCal), which is one
                        // calendar month. With June as the current month, the windows run from
                        // January through June, and both bounds move forward one month per pass.
                        for (int i = 0; i < 6; i++) {
                            Log.d("calculate", "timeinmillon:" + tempCal.getTimeInMillis() + " startCal:" + startCal.getTimeInMillis());
                            // The second where() narrows the first result set, leaving records
                            // whose reservation start time is at or after startCal and before
                            // tempCal.
                            io.realm.RealmResults<realmCalculateDate> tempArray = realm.where(realmCalculateDate.class).lessThan("reservation.start_time_ts", tempCal.getTimeInMillis()).findAll().where().greaterThanOrEqualTo("reservation.start_time_ts", startCal.getTimeInMillis()).findAll();
                            io.realm.RealmList<realmCalculateDate> month = new io.realm.RealmList<>();
                            month.addAll(tempArray.subList(0, tempArray.size()));
                            // An empty month gets one unsaved placeholder whose reservation starts
                            // on the month's first day with status "empty". The adapter can still
                            // print that month's label from it. The adapter and the click listener
                            // check the first entry's pay price before treating a month as having
                            // records.
                            if (tempArray.size() == 0) {
                                Reservation tempR = new Reservation();
                                tempR.setStartTime(startCal.getTimeInMillis());
                                tempR.setStatus("empty");
                                realmCalculateDate tempC = new realmCalculateDate();
                                tempC.setReservation(tempR);
                                //保留一个空的日期
                                month.add(tempC);
                            }
                            monthlyData.add(month);
                            for (int j = 0; j < month.size(); j++) {
                                Log.d("calculate", "AgetStartTime:" + month.get(j).getReservation().getStartTime() + "startCal.getTimeInMillis:" + startCal.getTimeInMillis());
                            }
                            startCal.add(Calendar.MONTH, 1);
                            tempCal.add(Calendar.MONTH, 1);
                        }
                        DateComparator cleanupComparator = new DateComparator();
                        // Months were added oldest first, so reversing puts the current month at
                        // row 0. CalculateDetailActivity builds its list in the same order, so the
                        // row position it receives selects the same month.
                        Collections.reverse(monthlyData);
                        CalculateAdapter calculateAdapter = new CalculateAdapter(getApplicationContext(), monthlyData);
                        // The adapter is set only here, after the last page, and the spinner shown
                        // in onCreate is dismissed at the same time.
                        listView.setAdapter(calculateAdapter);
                        progressDialog.dismiss();
                    }
                } else {
                    try {
                        progressDialog.dismiss();
                        Log.d("calculate", "error" + response.errorBody().string());
                    } catch (IOException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //用起始時間排序code
    private class DateComparator implements Comparator {
        /**
         * Orders two month groups by the start time of their first records, comparing c2's value
         * against c1's, so a later month sorts before an earlier one. An
         * ArrayIndexOutOfBoundsException leaves the result at 0.
         */
        public int compareByStartTime(io.realm.RealmResults<realmCalculateDate> c1, io.realm.RealmResults<realmCalculateDate> c2) {
            int temp = 0;
            try {
                temp = Long.valueOf(c2.get(0).getReservation().getStartTime()).compareTo(Long.valueOf(c1.get(0).getReservation().getStartTime()));
            } catch (ArrayIndexOutOfBoundsException e) {

            }
            return temp;

        }

        /**
         * Both arguments must be io.realm.RealmResults groups, or the cast throws ClassCastException.
         */
        @Override
        public int compare(Object o1, Object o2) {
            //reverse data
            return compareByStartTime((io.realm.RealmResults<realmCalculateDate>) o1, (io.realm.RealmResults<realmCalculateDate>) o2);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the screen recorded by fromReservation and finishes this one, rather than relying
        // on the back stack.
        if (fromReservation) {
            startActivity(new Intent(CalculateActivity.this, ReservationActivity.class));
            finish();
        } else {
            startActivity(new Intent(CalculateActivity.this, MyinfoActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);

        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.app_name);
        TextView mytitle = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        mytitle.setText(R.string.adjustment_detail);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置进度条的形式为圆形转动的进度条，默认转动形式
        progressDialog.setCanceledOnTouchOutside(false);
        //设置是否点击进度条非进度条区域取消
        progressDialog.show();


        listView = findViewById(R.id.calculatelist);
        monthlyData = new ArrayList<>();
        Intent intent = getIntent();
        fromReservation = intent.getBooleanExtra("reservationpage", false);
        fragmentManager = getFragmentManager();
        bottomFragment = new BottomFragment2();
        // BottomFragment2 is placed in the bottom bar container, and the transaction is committed
        // right away in onCreate.
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.calculatebottombar, bottomFragment);
        transaction.commit();

        ServiceFactory serviceFactory = new ServiceFactory(this);
        serviceFactory.init();
        apiService = serviceFactory.getApiService();
        // The Realm opened here is shared by loadData's callbacks and closed in onDestroy, so
        // loadData has to be called after this line.
        realm = Realm.getDefaultInstance();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CalculateActivity.this, CalculateDetailActivity.class);
                // Only rows whose first entry has a non-null pay price open the detail screen. The
                // row index is passed as "position", with 0 being the current month.
                if (monthlyData.get(position).get(0).getPay_price() != null) {
                    intent.putExtra("position", position);
                    intent.putExtra("reservationpage", fromReservation);
                    startActivity(intent);
                }
            }
        });

        loadData(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * Binds one month per row from monthlyData, showing its yyyy.MM label, its record count and
     * its summed pay price.
     */
    class CalculateAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<io.realm.RealmList<realmCalculateDate>> items;

        public CalculateAdapter(Context context, ArrayList<io.realm.RealmList<realmCalculateDate>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.calcuate_listview_item, parent, false);
            }
            TextView date = convertView.findViewById(R.id.textView54);
            TextView counts = convertView.findViewById(R.id.textView53);
            TextView price = convertView.findViewById(R.id.textView55);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
            float totalPrice = 0;
            DecimalFormat df = new DecimalFormat("0.00");
            int black = Color.parseColor("#1b1b1b");
            int orange = Color.parseColor("#ff5c2f");
            // Sums the pay price of every entry in the month, each parsed as a float. For example,
            // entries "120.5" and "80" give 200.50 once formatted to two decimals. If the first
            // entry has no pay price, the total stays 0.00 and the count shows 0.
            if (items.get(position).get(0).getPay_price() != null) {
                for (int i = 0; i < items.get(position).size(); i++) {
                    totalPrice += Float.parseFloat(items.get(position).get(i).getPay_price());
                    Log.d("calculate", totalPrice + "");
                }
            }
            price.setText("￥" + df.format(totalPrice));
            price.setTextColor(orange);
            // The month label comes from the first entry's reservation start time, which the
            // placeholder for an empty month also carries.
            date.setText(sdf.format(items.get(position).get(0).getReservation().getStartTime()));
            date.setTextColor(black);
            date.setTextSize(22f);
            if (items.get(position).get(0).getPay_price() != null) {
                counts.setText("" + items.get(position).size());
            } else {
                counts.setText("0");
            }
            counts.setTextSize(22f);
            price.setTextSize(22f);
            return convertView;
        }
    }
}
