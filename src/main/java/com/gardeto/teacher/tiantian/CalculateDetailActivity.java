/*
 * Shows one month's settlement broken down by day, followed by a total row, for the month at the
 * "position" passed from CalculateActivity. initMonthlyData regroups the records already stored in
 * the default Realm into six months of per-day lists, newest month first and newest day first.
 * This matches CalculateActivity's month order, so the same position picks the same month.
 * onCreate sums the chosen month, appends a detached copy carrying that total, and binds the list.
 * Tapping a day row opens CalculateDetailDayActivity, and the month button opens
 * ReservationListActivity for that year and month.
 */
package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.widget.ImageView;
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

public class CalculateDetailActivity extends AppCompatActivity {
    Fragment bottomFragment;
    FragmentTransaction transaction;
    FragmentManager fragmentManager;
    ListView monthList;
    /**
     * The outer index is the month, with 0 as the current month. The middle index is a day that
     * has records, and the inner list holds that day's records, newest first. onCreate appends a
     * total row to the selected month.
     */
    ArrayList<ArrayList<io.realm.RealmList<realmCalculateDate>>> monthlyData;
    int position;
    TextView monthTitle;
    ImageView leftButton;
    boolean fromReservation = false;
    ImageView moveMonthButton;
    Realm realm;


    //做月份資料，假放六個月
    private void initMonthlyData() {
        final Calendar endCal = Calendar.getInstance();
        endCal.add(Calendar.MONTH, -4);
        endCal.set(Calendar.DAY_OF_MONTH, 1);
        endCal.set(Calendar.HOUR_OF_DAY, 0);
        endCal.set(Calendar.MINUTE, 0);
        endCal.set(Calendar.SECOND, 0);
        endCal.set(Calendar.MILLISECOND, 0);

        // startCal is the first instant of the month five months back, the same first month
        // CalculateActivity groups. It advances one month per pass over six passes.
        final Calendar startCal = Calendar.getInstance();
        startCal.add(Calendar.MONTH, -5);
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 6; i++) {
            // param1 and param2 bound a one-day window that starts on the month's first day, for
            // example 1 March 00:00 up to 2 March 00:00. Both move forward one day per inner pass.
            final Calendar param1 = Calendar.getInstance();
            final Calendar param2 = Calendar.getInstance();

            long temp = startCal.getTimeInMillis();
            Log.d("Testdate", temp + "");
            param1.setTimeInMillis(temp);
            param2.setTimeInMillis(temp);
            param2.add(Calendar.DAY_OF_MONTH, 1);
            // getActualMaximum gives the real length of the month, for example 28 for a non-leap
            // February, so the inner loop visits each day of the month once.
            int monthDays = startCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            ArrayList<io.realm.RealmList<realmCalculateDate>> items = new ArrayList<>();
            for (int j = 0; j < monthDays; j++) {
                // The chained queries keep records whose reservation start time is at or after
                // param1 and before param2, sorted by that start time in descending order.
                io.realm.RealmResults<realmCalculateDate> tempArray = realm.where(realmCalculateDate.class).lessThan("reservation.start_time_ts", param2.getTimeInMillis()).findAll().where().greaterThanOrEqualTo("reservation.start_time_ts", param1.getTimeInMillis()).findAll().sort("reservation.start_time_ts", Sort.DESCENDING);
                Log.d("timeInMillis",param2.getTimeInMillis() +" : "+ param1.getTimeInMillis());
                io.realm.RealmList<realmCalculateDate> uclasses = new io.realm.RealmList<>();
                uclasses.addAll(tempArray.subList(0, tempArray.size()));
                // Days without records are skipped, so a middle index does not match a day number.
                if (uclasses.size() > 0) {
                    items.add(uclasses);
                }
                param1.add(Calendar.DAY_OF_MONTH, 1);
                param2.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Days were collected from the 1st upward, so reversing puts the latest day first.
            Collections.reverse(items);
            monthlyData.add(items);
            startCal.add(Calendar.MONTH, 1);
            endCal.add(Calendar.MONTH, 1);
        }
        // Reversing puts the current month at index 0, the same order as CalculateActivity's list.
        Collections.reverse(monthlyData);
    }

    /**
     * Adds up the parsed pay price of every record on every day of the given month, so each pay
     * price must parse as a float. For example, one day with 50 and another with 30 and 20 give
     * 100.0.
     */
    public float sumPrice(ArrayList<ArrayList<io.realm.RealmList<realmCalculateDate>>> items, int position){
        float price = 0;
        for(int i=0; i<items.get(position).size(); i++){
            for (int j=0; j<items.get(position).get(i).size(); j++){
                Log.d("price",items.get(position).get(i).get(j).getPay_price());
                price += Float.parseFloat(items.get(position).get(i).get(j).getPay_price());
            }
        }
        return price;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate_detail);

        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.app_name);
        TextView mytitle = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        mytitle.setText(R.string.monthly_detail);

        monthTitle = findViewById(R.id.textView35);
        monthList = findViewById(R.id.calculatemonthlist);
        monthlyData = new ArrayList<>();
        leftButton = findViewById(R.id.leftSelectbutton);
        moveMonthButton = findViewById(R.id.move_month_button);

        realm = Realm.getDefaultInstance();

        fragmentManager = getFragmentManager();
        bottomFragment = new BottomFragment2();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.calculatedetailbottombar, bottomFragment);
        transaction.commit();
        Intent intent = getIntent();
        // Defaults to 0, the current month, when the extra is missing.
        position = intent.getIntExtra("position", 0);
        fromReservation = intent.getBooleanExtra("reservationpage", false);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
        Log.d("position", position + "");
        initMonthlyData();
        monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                // The last row is the appended total row, so taps on it are ignored. Other taps
                // pass the month and day indices, which the day screen has to resolve against the
                // same grouping.
                if (monthlyData.get(position).size() != position2 + 1) {
                    Log.d("test", "" + monthlyData.get(position).size());
                    Log.d("test", "" + position2);
                    Intent intent = new Intent(CalculateDetailActivity.this, CalculateDetailDayActivity.class);
                    intent.putExtra("position1", position);
                    intent.putExtra("position2", position2);
                    startActivity(intent);
                }
            }
        });

        moveMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar=Calendar.getInstance();
                // The month is taken from the first record of the latest day. Calendar.MONTH is
                // zero-based, hence the + 1, so a June record sends 6.
                calendar.setTimeInMillis(monthlyData.get(position).get(0).get(0).getReservation().getStartTime());
                Intent intent = new Intent(CalculateDetailActivity.this, ReservationListActivity.class);
                intent.putExtra("listcheck", "All");
                intent.putExtra("year",calendar.get(Calendar.YEAR));
                intent.putExtra("month",calendar.get(Calendar.MONTH)+1);
                startActivity(intent);
            }
        });

        // The selected month must contain at least one day with records, because its first day's
        // list is read below for both the copy and the title.
        float totalPrice = sumPrice(monthlyData, position);
        io.realm.RealmList<realmCalculateDate> uArray = new io.realm.RealmList<>();
        // copyFromRealm returns detached copies, so setting the pay price to the month total
        // changes neither the stored record nor the day row it came from. The copied list is
        // appended as the last row, which the adapter shows as the total.
        uArray.addAll(realm.copyFromRealm(monthlyData.get(position).get(0)));
        uArray.get(0).setPay_price(totalPrice+"");
        monthlyData.get(position).add(uArray);
        DetailAdapter calculateAdapter = new DetailAdapter(getApplicationContext(), monthlyData.get(position));

        monthTitle.setText(sdf.format(monthlyData.get(position).get(0).get(0).getReservation().getStartTime()));
        monthList.setAdapter(calculateAdapter);
    }

    /**
     * Binds one day per row with its MM.dd date, record count and summed pay price. The last row
     * is treated as the total row.
     */
    class DetailAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<io.realm.RealmList<realmCalculateDate>> items;

        public DetailAdapter(Context context, ArrayList<io.realm.RealmList<realmCalculateDate>> items) {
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
            DecimalFormat df = new DecimalFormat("0.00");
            SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
            int black = Color.parseColor("#1b1b1b");
            int orange = Color.parseColor("#ff5c2f");
            Log.d("count", "" + position + ":" + getCount());
            float totalPrice = 0;
            // Sums the day's parsed pay prices. For example, 45 and 55.5 give 100.50 once
            // formatted to two decimals.
            for (int i = 0; i < items.get(position).size(); i++) {
                totalPrice += Float.parseFloat(items.get(position).get(i).getPay_price());
            }
            Log.d("calculate", totalPrice + "");
            // The total row ignores that sum. It shows its first entry's pay price, which onCreate
            // set to the month total, with the R.string.total label and an empty count.
            if (position == getCount() - 1) {
                price.setText("￥" + df.format(Float.parseFloat(items.get(position).get(0).getPay_price())));
                date.setText(getString(R.string.total));
                counts.setText("");
            } else {
                price.setText("￥" + df.format(totalPrice));
                date.setText(sdf.format(items.get(position).get(0).getReservation().getStartTime()));
                counts.setText("" + items.get(position).size());
            }
            price.setTextColor(orange);
            date.setTextColor(black);
            date.setTextSize(22f);
            counts.setTextSize(22f);
            price.setTextSize(22f);
            return convertView;
        }
    }
}
