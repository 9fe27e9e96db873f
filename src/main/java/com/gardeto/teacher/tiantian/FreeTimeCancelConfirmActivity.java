/*
 * Shows the cancellation message passed in the "info" extra and offers a single way onward. Both
 * the done button and back start the free-time list and finish this screen.
 */
package com.gardeto.teacher.tiantian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

public class FreeTimeCancelConfirmActivity extends androidx.appcompat.app.AppCompatActivity {
    TextView infoText;
    Button confirmButton;
    @Override
    public void onBackPressed(){
        // Opens the list explicitly instead of returning to whatever screen is below this one.
        startActivity(new Intent(this,FreeTimeListActivity.class));
        finish();
    }
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_time_cancel_confirm);

        infoText=findViewById(R.id.textView3421);
        confirmButton=findViewById(R.id.listdone212);
        /*set up title part*/
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.my_info);

        TextView textview= getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        // The custom title view shows the cancel-schedule text, while setTitle above sets the
        // standard title.
        textview.setText(R.string.cancel_schedule);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FreeTimeCancelConfirmActivity.this,FreeTimeListActivity.class));
                finish();
            }
        });

        // The message text is built entirely by the caller; this screen only displays it.
        String str=getIntent().getStringExtra("info");
        infoText.setText(str);

    }




}
