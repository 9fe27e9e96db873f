/*
 * Shows the itemised payments for one day, chosen by month and day index from the Realm store,
 * with a closing total row and a button that opens the reservation list for that day. onCreate
 * reads the two indices from the intent, loadCalculateData fills dayGroups with six months of
 * per-day lists, and sumPayPrice adds up the chosen day. A detached copy of that day's first
 * entry, carrying the sum, is then appended before DayListAdapter shows the list. The adapter
 * relies on that appended total being the last item, so it must be added after every real entry is
 * in place.
 */
package com.gardeto.teacher.tiantian;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import io.realm.Realm;
import io.realm.Sort;

public class CalculateDetailDayActivity extends androidx.appcompat.app.AppCompatActivity {
    ListView listView;
    Button reservationButton;
    Fragment bottomBarFragment;
    FragmentTransaction transaction;
    FragmentManager fragmentManager;
    /**
     * Outer index is the month, 0 being the current month and 5 the month five months back. Inner
     * index counts only days that have at least one entry, newest day first. Each RealmList holds
     * that day's entries, latest start time first.
     */
    ArrayList<ArrayList<io.realm.RealmList<realmCalculateDate>>> dayGroups;
    Realm realm;

    /**
     * Parses each entry's pay_price string as a float and adds them up, so an empty day gives 0.0
     * and a price that is not a number throws NumberFormatException. For example, "12.5" and "30"
     * give 42.5.
     */
    private float sumPayPrice(ArrayList<ArrayList<io.realm.RealmList<realmCalculateDate>>> dayGroups, int position1, int postion2) {
        float payPriceSum = 0.0f;
        for (int j = 0; j < dayGroups.get(position1).get(postion2).size(); j++) {

            Log.d("price", dayGroups.get(position1).get(postion2).get(j).getPay_price());
            payPriceSum = Float.parseFloat(dayGroups.get(position1).get(postion2).get(j).getPay_price()) + payPriceSum;
        }
        return payPriceSum;
    }
            // groups the entries by day for each of the last six months, newest first
            private void loadCalculateData() {
                // startDate begins at midnight on the first day of the month five months back, so
                // the six passes below cover that month through the current one. For example, from
                // any date in June the passes run from January to June.
                Calendar startDate = Calendar.getInstance();
                startDate.add(Calendar.MONTH, -5);
                startDate.set(Calendar.DAY_OF_MONTH, 1);
                startDate.set(Calendar.HOUR_OF_DAY, 0);
                startDate.set(Calendar.MINUTE, 0);
                startDate.set(Calendar.SECOND, 0);
                startDate.set(Calendar.MILLISECOND, 0);
        Calendar nextdate = Calendar.getInstance();
        nextdate.add(Calendar.MONTH, -4);
        nextdate.set(Calendar.DAY_OF_MONTH, 1);
        nextdate.set(Calendar.HOUR_OF_DAY, 0);
        nextdate.set(Calendar.MINUTE, 0);
        nextdate.set(Calendar.SECOND, 0);
        nextdate.set(Calendar.MILLISECOND, 0);
                for (int i = 0; i < 6; i++) {
                    Calendar startDay = Calendar.getInstance();
                    Calendar nextDay = Calendar.getInstance();
                    // startDay and nextDay are separate copies of the month start, one day apart,
                    // so moving them through the month leaves startDate untouched.
                    long dateTime = startDate.getTimeInMillis();

                    startDay.setTimeInMillis(dateTime);
                    nextDay.setTimeInMillis(dateTime);
                    nextDay.add(Calendar.DAY_OF_MONTH, 1);
                    // getActualMaximum gives this month's real length, 28 to 31, so each calendar
                    // day is queried exactly once.
                    int date = startDate.getActualMaximum(Calendar.DAY_OF_MONTH);

                    ArrayList<io.realm.RealmList<realmCalculateDate >> realmCalculateMonthDate = new ArrayList<>();
                    for (int j = 0; j < date; j++) {

                        // Matches entries whose reservation starts at or after startDay and before
                        // nextDay, so an entry at exactly midnight belongs to the later day.
                        // Results are sorted latest first.
                        io.realm.RealmResults<realmCalculateDate> realmCalculateDayDate = realm
                                .where(realmCalculateDate.class)
                                .lessThan("reservation.start_time_ts", nextDay.getTimeInMillis())
                                .findAll()
                                .where()
                                .greaterThanOrEqualTo("reservation.start_time_ts", startDay.getTimeInMillis()).findAll().sort("reservation.start_time_ts", Sort.DESCENDING);

                        // The results are copied into a plain RealmList so the day can later take
                        // the unmanaged total row. Empty days are not added, which is why inner
                        // indices count only days with entries.
                        io.realm.RealmList<realmCalculateDate> dateList = new io.realm.RealmList<>();
                        dateList.addAll(realmCalculateDayDate.subList(0,realmCalculateDayDate.size()));
                        if (dateList.size() > 0) {
                            Log.d("realmCalculateDayDate",""+realmCalculateDayDate.get( 0).getReservation().getStartTime());
                            realmCalculateMonthDate.add(dateList);
                        }


                        startDay.add(Calendar.DAY_OF_MONTH, 1);
                        nextDay.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    // Days were gathered oldest first, so reversing puts the newest day at index
                    // 0.
                    Collections.reverse(realmCalculateMonthDate );
                    dayGroups.add(realmCalculateMonthDate);
                    startDate.add(Calendar.MONTH, 1);
                    nextdate.add(Calendar.MONTH, 1);
                }
                // Months were added oldest first, so reversing makes index 0 the current month.
                Collections.reverse(dayGroups);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate_detail_day);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.app_name);

        listView = findViewById(R.id.calculatelist);
        reservationButton = findViewById(R.id.button5);

        Intent intent = getIntent();
        // position1 picks the month and position2 the day within dayGroups. Both default to 0, the
        // newest day of the current month. An index beyond the loaded lists throws
        // IndexOutOfBoundsException.
        final int position1 = intent.getIntExtra("position1", 0);
        final  int position2 = intent.getIntExtra("position2", 0);


        fragmentManager = getFragmentManager();

        bottomBarFragment = new BottomFragment2();

        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.calculatebottombar, bottomBarFragment);
        transaction.commit();

        dayGroups = new ArrayList<>();

        realm = Realm.getDefaultInstance();

        // Must run after dayGroups and realm are created, because it fills the one from the other.
        loadCalculateData();
        reservationButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar calendarDate = Calendar.getInstance();
                // Entry 0 is the day's latest reservation, because the list is sorted latest first
                // and the total row sits at the end. Its start time therefore names the day to
                // pass on.
                calendarDate.setTimeInMillis(dayGroups.get(position1).get(position2).get(0).getReservation().getStartTimeTs());
                Intent list = new Intent(CalculateDetailDayActivity.this, ReservationListActivity.class);
                list.putExtra("listcheck", "Day");
                list.putExtra("year", calendarDate.get(Calendar.YEAR));
                // Calendar.MONTH counts from 0, so 1 is added; a June time gives 6.
                list.putExtra("month", calendarDate.get(Calendar.MONTH) + 1);
                list.putExtra("day", calendarDate.get(Calendar.DATE));
                startActivity(list);
            }
        });

                // Summed before the total row is appended, so the total is not counted in itself.
                float sumPayPrice =  sumPayPrice(dayGroups, position1, position2);
                // a copy of the first entry carries the day's total
                realmCalculateDate realmCalulatedate = new realmCalculateDate();
                // copyFromRealm returns an object detached from the Realm. Setting its price
                // therefore leaves the stored entry unchanged and needs no write transaction.
                realmCalulatedate = realm.copyFromRealm(dayGroups.get(position1).get(position2).get(0));
                realmCalulatedate.setPay_price(sumPayPrice + "");

                // Appended last, because DayListAdapter treats the final item as the total row.
                dayGroups.get(position1).get(position2).add(realmCalulatedate);


        TextView titletext = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        titletext.setText(getString(R.string.daily_detail_contents));
        CalculateDetailDayActivity.DayListAdapter mAdapter = new CalculateDetailDayActivity.DayListAdapter(getApplicationContext(), dayGroups.get(position1).get(position2));
        listView.setAdapter(mAdapter);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * Lists one day's entries. The final item must be the total row appended in onCreate.
     */
    class DayListAdapter extends BaseAdapter {
        private Context context;
        private io.realm.RealmList<realmCalculateDate> items;


        public DayListAdapter(Context context, io.realm.RealmList<realmCalculateDate> items) {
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
            // A recycled row is reused as it is. Every text, color and size is set again below on
            // each call, so nothing from an earlier row survives.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           convertView = inflater.inflate(R.layout.calcuate_listview_item, parent, false);
             }

            // Prices show with two decimals, so 12.5 appears as 12.50.
            DecimalFormat myformatter = new DecimalFormat("0.00");
            SimpleDateFormat dateFormatter = new SimpleDateFormat("MM月dd日 HH:mm");
             int blackColor = Color.parseColor("#1b1b1b");
            int orangeColor = Color.parseColor("#ff5c2f");

            TextView mNumber = convertView.findViewById(R.id.textView54);
            TextView mDate = convertView.findViewById(R.id.textView53);
            TextView mPrice = convertView.findViewById(R.id.textView55);
            float price = Float.parseFloat(items.get(position).getPay_price());
            Log.d("calculate", price + "");
            // the last row holds the day's total
            if (position == getCount() - 1) {
                mPrice.setText("￥" + myformatter.format(Float.parseFloat(items.get(position).getPay_price())));
                mDate.setText("");
                mNumber.setText(getString(R.string.total));
            } else {
                mPrice.setText("￥" + myformatter.format(price));
                mDate.setText(dateFormatter.format(items.get(position).getReservation().getStartTimeTs()) + " " + items.get(position).getProduct().getName());
                // Rows are numbered downward. With three entries plus the total (count 4),
                // positions 0, 1 and 2 show 3, 2 and 1, so the day's earliest entry gets 1.
                mNumber.setText((getCount() - position - 1) + "");
            }
            mPrice.setTextColor(orangeColor);
            mNumber.setTextColor(blackColor);

            // setTextSize with a single float argument takes scaled pixels.
            mNumber.setTextSize(22);
            mDate.setTextSize(22);
            mPrice.setTextSize(22);


            return convertView;
        }
    }
}
