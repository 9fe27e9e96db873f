/*
 * Displays a summary of a finished payment from the launching intent's extras (time, product name,
 * amount, receiver and payment type), and on confirm opens ReservationActivity and closes itself.
 */
package com.gardeto.teacher.tiantian;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;

public class PaymentConfirm extends AppCompatActivity {
    TextView infoText;
    Button confirmButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirm);
        infoText=findViewById(R.id.textView77);
        confirmButton=findViewById(R.id.payconfirm);
        ActionBar myActionBar = getSupportActionBar();
        myActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        myActionBar.setCustomView(R.layout.title_center);
        myActionBar.setTitle(R.string.my_info);
        View actionView=myActionBar.getCustomView();
        TextView mytext = actionView.findViewById(R.id.mytext);
        mytext.setText(R.string.registration_done);
        Intent i=getIntent();
        // A missing "time" defaults to 0, which formats as the epoch start in the device's time
        // zone. SimpleDateFormat.format accepts the boxed long as milliseconds since the epoch.
        long time=i.getLongExtra("time",0);
        String paymentName=i.getStringExtra("name");
        // price, username and paymentType are read as strings; a missing or differently typed
        // extra shows as "null" in the text below.
        String price=i.getStringExtra("price");
        String username=i.getStringExtra("username");
        String paymentType=i.getStringExtra("paymentType");
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        infoText.setText(getString(R.string.done_payment_datetime)+" : "+sf.format(time)+"\n"
        +getString(R.string.product_name)+" : "+paymentName+"\n"
        +getString(R.string.payment_amount)+" : "+price+"\n"
        +getString(R.string.receiver)+" : "+username+"\n"
        +getString(R.string.payment_type)+":"+paymentType);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(PaymentConfirm.this,ReservationActivity.class);
                startActivity(i);
                // Finishing here keeps the confirmation screen off the back stack once the user
                // moves on.
                finish();
            }
        });

    }
}
