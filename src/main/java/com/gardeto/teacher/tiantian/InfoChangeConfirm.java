package com.gardeto.teacher.tiantian;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

public class InfoChangeConfirm extends android.support.v7.app.d {
    Button mainButton;

    @Override
    public void onBackPressed(){
       // Unlike the other confirm screens, back uses the default behaviour and just closes this
       // one.
       super.onBackPressed();
    }
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_change_confirm);
        getSupportActionBar().c(16);
        getSupportActionBar().a(R.layout.title_center);
        getSupportActionBar().b(R.string.modify_done);

        TextView textview= (TextView)getSupportActionBar().a().findViewById(R.id.mytext);
        textview.setText(R.string.modify_done);

        mainButton = (Button)findViewById(R.id.changeMain);
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts exactly like back.
                onBackPressed();
            }
        });
    }
}
