/*
 * Displays a changed schedule slot from two millisecond extras, "starttime" and "endtimedate", as
 * a date-time line and a start–end time line. The done button goes to the free-time list, while
 * back returns to the calendar; both finish this screen.
 */
package com.gardeto.teacher.tiantian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;

public class FreeTimeChangeConfirm extends androidx.appcompat.app.AppCompatActivity {
    TextView scheduleText;
    Button doneButton;
    @Override
    public void onBackPressed(){
        // Back returns to the date picker, whereas the done button goes to the list.
        startActivity(new Intent(this,FreeTimeCalendarActivity.class));
        finish();
    }
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_time_change_confirm);
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.app_name);

        TextView textview= getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        textview.setText(R.string.change_schedule_reservation);

        scheduleText=findViewById(R.id.textView345);
        doneButton=findViewById(R.id.listdone28);

        Intent starintent=getIntent();
        // A missing extra defaults to 0, which formats as the epoch in the device's time zone.
        long starttime=starintent.getLongExtra("starttime",0);
        long endtimedate=starintent.getLongExtra("endtimedate",0);

        // Both formatters use the device's default time zone and locale.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd HH:mm");
        SimpleDateFormat sdf2=new SimpleDateFormat("HH:mm");

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FreeTimeChangeConfirm.this,FreeTimeListActivity.class));
                finish();
            }
        });

        // The second line shows times only. For example, a start at 14:00 and an end at 15:30 give
        // "start_end_time: 14:00~ 15:30" under the localized label.
        String str=getString(R.string.practice_datetime)+": ";
        str+=sdf.format(starttime)+"~\n";
        str+=getString(R.string.start_end_time)+": ";
        str+=sdf2.format(starttime)+"~ "+sdf2.format(endtimedate)+"\n";
        scheduleText.setText(str);



    }
}
