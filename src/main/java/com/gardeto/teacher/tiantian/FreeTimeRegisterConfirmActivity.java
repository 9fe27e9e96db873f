/*
 * Confirms a new free-time registration. It formats the start date and the start–end times from
 * the millisecond extras. When repeatCheck is true, it appends the weekdays flagged by seven
 * boolean extras. Both the list button and back open the free-time list and finish this screen.
 */
package com.gardeto.teacher.tiantian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;

public class FreeTimeRegisterConfirmActivity extends androidx.appcompat.app.AppCompatActivity {
    TextView detailText;
    Button listButton;

    @Override
    public void onBackPressed() {

        // Goes to the list rather than back to the registration form.
        startActivity(new Intent(FreeTimeRegisterConfirmActivity.this, FreeTimeListActivity.class));
        finish();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_confirm);

        detailText=findViewById(R.id.textView77);

        /*set up title part*/
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.my_info);
        TextView textview = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        textview.setText(R.string.registration_done);

        Intent starintent=getIntent();
        // Missing extras default to 0, which formats as the epoch in the device's time zone.
        long starttime=starintent.getLongExtra("starttime",0);
        long endtimedate=starintent.getLongExtra("endtimedate",0);

        boolean mon=starintent.getBooleanExtra("mon",false);
        boolean tue=starintent.getBooleanExtra("tue",false);
        boolean wed=starintent.getBooleanExtra("wed",false);
        boolean thu=starintent.getBooleanExtra("thu",false);
        boolean fri=starintent.getBooleanExtra("fri",false);
        boolean sat=starintent.getBooleanExtra("sat",false);
        boolean sun=starintent.getBooleanExtra("sun",false);

        // When false, all weekday flags are ignored in the text below.
        boolean repeatCheck=starintent.getBooleanExtra("repeatCheck",false);
        listButton=findViewById(R.id.freetimelist);
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FreeTimeRegisterConfirmActivity.this,FreeTimeListActivity.class));
                finish();
            }
        });

        // Names are appended in a fixed Monday-to-Sunday order, each prefixed by a space. For
        // example, mon and fri set give " Monday Friday" in the localized strings.
        String week="";
        if(mon==true){
            week+=" "+getString(R.string.monday);
        }
        if(tue==true){
            week+=" "+getString(R.string.tuesday);
        }
        if(wed==true){
            week+=" "+getString(R.string.wednesday);
        }
        if(thu==true){
            week+=" "+getString(R.string.thursday);
        }
        if(fri==true){
            week+=" "+getString(R.string.friday);
        }
        if(sat==true){
            week+=" "+getString(R.string.saturday);
        }
        if(sun==true){
            week+=" "+getString(R.string.sunday);
        }


        // Both formatters use the device's default time zone and locale.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat sdf2=new SimpleDateFormat("HH:mm");

        String str=getString(R.string.date)+": ";
        str+=sdf.format(starttime)+"\n";
        str+=getString(R.string.start_end_time)+": ";
        // Only the start's date is shown; the end contributes its time of day alone.
        str+=sdf2.format(starttime)+"~ "+sdf2.format(endtimedate);
        // If repeatCheck is set but no weekday flag is true, the repetition label is followed by
        // nothing.
        if(repeatCheck==true){
            str+="\n"+getString(R.string.set_repetition)+": "+week;
        }
        detailText.setText(str);

    }
}
