/*
 * Shows a month grid where the teacher picks one date from today onward and passes it to the
 * free-time registration screen. The previous and next buttons move the shared year and month
 * fields within a window of six months back to twelve months ahead. Each move calls showMonth,
 * which rebuilds dayCells and a fresh CalendarAdapter2. A grid tap on an earlier date shows an
 * error dialog; otherwise it marks the cell and records selectedYear, selectedMonth and
 * selectedDay. The confirm button forwards those only once dateSelected is set, and back returns
 * to the free-time list.
 */
package com.gardeto.teacher.tiantian;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FreeTimeCalendarActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * monthCalendar is scratch space for walking the displayed month's days. displayCalendar
     * supplies the starting month, and after that only its month field is updated in showMonth.
     */
    Calendar monthCalendar,displayCalendar;
    /**
     * month is 1-based (1–12), unlike Calendar.MONTH, so every Calendar call here subtracts 1. The
     * selected fields stay 0 until a valid tap.
     */
    int month,year,selectedYear,selectedMonth,selectedDay;

    TextView yearText,monthText;
    GridView calendarGrid;
    ArrayList<CalendarDay> dayCells;
    ImageButton prevButton,nextButton;
    Button confirmButton;

    CalendarAdapter2 adapter;
    /**
     * Stays false until a valid date is tapped; the confirm button does nothing while it is false.
     */
    boolean dateSelected=false;

    /**
     * Read from the launching intent (default 0) and forwarded unchanged to the registration
     * screen, together with status.
     */
    public int reservationId;

    public boolean status=false;

    @Override
    public void onBackPressed()
    {
        // Starts the list activity explicitly and finishes this one, rather than relying on the
        // back stack.
        startActivity(new Intent(this,FreeTimeListActivity.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freetime_calendar);
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so the custom title_center view set next is what
        // appears in the bar.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.app_name);
        TextView textview= getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        textview.setText(R.string.select_date);

        dayCells = new ArrayList<CalendarDay>();//記錄每一天
        prevButton = findViewById(R.id.prev2);
        nextButton = (ImageButton)findViewById(R.id.next2);

        yearText = findViewById(R.id.maintext2);
        monthText = (TextView)findViewById(R.id.monthText2);
        calendarGrid = findViewById(R.id.calGrid2);
        confirmButton = findViewById(R.id.button11);


        dayCells = new ArrayList<CalendarDay>();//記錄每一天


        displayCalendar = Calendar.getInstance();
        monthCalendar = Calendar.getInstance();

        // Converts the 0-based Calendar month to the 1-based form used by the month field.
        month = displayCalendar.get(Calendar.MONTH)+1;
        year = displayCalendar.get(Calendar.YEAR);

        Intent intent = getIntent();
        reservationId = intent.getIntExtra("reservationId", 0);
        status = intent.getBooleanExtra("status", false);

        //上一個月
        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**不能選擇六個月之前的日期**/
                Calendar sixmonth = Calendar.getInstance();
                // sixmonth is the first day of the displayed month and current2 is the first day
                // of the month six months back, both at the current time of day. Going back is
                // allowed only while the displayed month starts strictly later. For example, in
                // July the button moves from February to January and then stops at January.
                sixmonth.set(year, month - 1,1);
                Calendar current2 = Calendar.getInstance();
                current2.add(Calendar.MONTH,-6);
                current2.set(Calendar.DAY_OF_MONTH,1);
                Log.d("cal",sixmonth.get(Calendar.MONTH)+":"+current2.get(Calendar.MONTH));

                if(sixmonth.getTimeInMillis()> current2.getTimeInMillis()){
                    // Wraps from January to December of the previous year.
                    if(month > 1){
                        month--;
                        showMonth(year, month);
                    }
                    else{
                        year--;
                        month = 12;
                        showMonth(year, month);
                    }
                }
            }


        });

        //下一個月
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**不能選擇12個月之後的日期**/
                Calendar lastmonth = Calendar.getInstance();
                // lastmonth is this month one year ahead. Next is blocked only when the displayed
                // year and month equal it, so in July the latest reachable month is July of the
                // next year.
                lastmonth.add(Calendar.YEAR,1);

                if((year != (lastmonth.get(Calendar.YEAR)))||(month-1 != (lastmonth.get(Calendar.MONTH)))){
                    // Wraps from December to January of the next year.
                    if(month < 12){
                        month++;
                        showMonth(year, month);
                    }
                    else{
                        year++;
                        month = 1;
                        showMonth(year, month);
                    }
                }

            }

        });

        /**將今天的time拿出來比較**/
        final Calendar cal = Calendar.getInstance();

        // cal was captured once in onCreate, and every tap is compared against that instant.
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


                // Null entries are the blank padding cells built in showMonth, and taps on them
                // are ignored.
                if (dayCells.get(position) != null) {

                    // cal3 keeps the current time of day, so today's date compares later than cal
                    // and is accepted, while any earlier day fails.
                    Calendar cal3 = Calendar.getInstance();
                    cal3.set(Calendar.YEAR,year);
                    cal3.set(Calendar.MONTH,month - 1);//月
                    cal3.set(Calendar.DAY_OF_MONTH,dayCells.get(position).getDay());//日



                    String strDateFormat="yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
                    Log.d("dateTest",sdf.format(cal3.getTimeInMillis()));


                    /**比較日期**/
                    if (cal3.getTimeInMillis() < cal.getTimeInMillis()) {

                        showFailDialog(getString(R.string.can_select_date_from_today));//今天之前的日期不能選
                    }
                    else {


                        // Clears the check marker from every child view the grid currently has,
                        // then sets it only on the tapped cell.
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            ImageView im = parent.getChildAt(i).findViewById(R.id.imageView13);
                            im.setImageResource(0);
                        }
                        ImageView imageView = ((ImageView) view.findViewById(R.id.imageView13));
                        imageView.setImageResource(R.drawable.day_check);

                        // Records the month on display at the time of the tap, together with the
                        // tapped day number.
                        selectedYear = year;
                        selectedMonth = month;
                        selectedDay = dayCells.get(position).getDay();
                        dateSelected = true;

                    }
                }
            }
        });

        /**按確定按鈕**/
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The month extra is 1-based, because it is copied from the month field.
                if(dateSelected==true) {
                    Intent intent3 = new Intent(FreeTimeCalendarActivity.this, FreetimeRegisterActivity.class);

                    intent3.putExtra("year", selectedYear);
                    intent3.putExtra("month", selectedMonth);
                    intent3.putExtra("date", selectedDay);
                    intent3.putExtra("reservationId", reservationId);
                    intent3.putExtra("status", status);
                    startActivity(intent3);
                }
            }
        });


        // Zero means no selection. These values reach CalendarAdapter2 through the showMonth call
        // below.
        selectedYear = 0; //初始設為０
        selectedMonth = 0;
        selectedDay = 0;


        showMonth(year, month);
    }

    /**顯示錯誤對話框**/
    public void showFailDialog(String FailString){
        // Builds a new untitled dialog on each call; its button only dismisses it.
        final Dialog failDialog = new Dialog(FreeTimeCalendarActivity.this);

        failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        failDialog.setContentView(R.layout.reservation_fail_dialog);

        failDialog.show();
        TextView tv=failDialog.findViewById(R.id.textView57);
        tv.setText(FailString);
        Button comfirm = failDialog.findViewById(R.id.button13);
        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
            }
        });
    }

    public void showMonth(int year ,int month){
        // Rebuilds the cell list from scratch. It adds a null for each weekday before day 1
        // (DAY_OF_WEEK 1 is Sunday, so rows start on Sunday), then one CalendarDay per date, then
        // trailing nulls up to a multiple of 7. For example, a 30-day month starting on Wednesday
        // (DAY_OF_WEEK 4) gives 3 + 30 = 33 cells, plus (7 − 33 % 7) % 7 = 2 padding cells, for 35
        // in total.
        dayCells = new ArrayList<CalendarDay>();//初始dayCell
        displayCalendar.set(Calendar.MONTH, month - 1);
        yearText.setText(year + "");
        monthText.setText(month + "");
        // Must point at day 1 before DAY_OF_WEEK and getActualMaximum are read for this month.
        monthCalendar.set(year, month - 1, 1);//一日時間
        int firstDay = monthCalendar.get(Calendar.DAY_OF_WEEK);
        if (firstDay != 1) {
            for (int i = 0; i < firstDay - 1; i++) {
                dayCells.add(null);
            }
        }

        for (int i = 0; i < monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            // Moves to each date so that its own weekday can be read.
            monthCalendar.set(year, month - 1, i+ 1);
            dayCells.add(new CalendarDay(i + 1, monthCalendar.get(Calendar.DAY_OF_WEEK)));
        }
        int padding = (7 - dayCells.size() % 7) % 7;
        for (int i = 0; i < padding; i++) {
            dayCells.add(null);
        }
        // Passes the selected date so the adapter can mark it whenever its month is displayed
        // again.
        adapter = new CalendarAdapter2(getApplicationContext(), dayCells, year, month,selectedYear,selectedMonth,selectedDay);
        calendarGrid.setAdapter(adapter);

    }
}
