/*
 * Shows a modification-complete screen whose only button runs the default back behaviour, closing
 * it and returning to the screen below.
 */
package com.gardeto.teacher.tiantian;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

public class InfoChangeConfirm extends androidx.appcompat.app.AppCompatActivity {
    Button mainButton;

    @Override
    public void onBackPressed(){
       // Uses the default back handling, unlike the other screens, which start the list
       // explicitly.
       super.onBackPressed();
    }
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_change_confirm);
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        // The same string is used for the standard title and for the custom title view text below.
        getSupportActionBar().setTitle(R.string.modify_done);

        TextView textview= getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        textview.setText(R.string.modify_done);

        mainButton = findViewById(R.id.changeMain);
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the button and the back key always behave the
                // same way.
                onBackPressed();
            }
        });
    }
}
