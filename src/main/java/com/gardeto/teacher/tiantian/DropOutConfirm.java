/*
 * Final screen after the account is deleted. It shows a three-line closing message, and its done
 * button opens LoginActivity and finishes this screen.
 */
package com.gardeto.teacher.tiantian;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

public class DropOutConfirm extends androidx.appcompat.app.AppCompatActivity {
    TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_out_confirm);

        // custom action bar sttings
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.unregister);

        TextView titletext = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        titletext.setText(R.string.done);

        messageText = findViewById(R.id.dropoutText);
        // Three separate strings are joined with line breaks into one message.
        messageText.setText(getString(R.string.unregister_done) + "\n" +
                getString(R.string.we_do_best_for_good_service) + "\n" +
                getString(R.string.thank_you_for_using));

        Button doneButton = findViewById(R.id.button21);

        doneButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here keeps this message screen out of the back stack behind
                // LoginActivity.
                Intent doneIntent = new Intent(DropOutConfirm.this, LoginActivity.class);
                startActivity(doneIntent);
                finish();
            }
        });

    }


}
