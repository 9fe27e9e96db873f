/*
 * Shows the screen that follows a successful password reset, with a custom centered action-bar
 * title. Its two exits both start another activity and then finish this one: the back key returns
 * to the reset form, and the confirm button goes to login.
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

public class PasswordFindConfirmActivity extends AppCompatActivity
{

    Button button32; // '확인' 버튼


    @Override
    public void onBackPressed()
    {
        // Back leads to the reset form, not to login, so the user can reset again; finish() keeps
        // this screen off the back stack.
        Intent intent = new Intent(PasswordFindConfirmActivity.this, PasswordFindActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_find_confirm);

        androidx.appcompat.app.ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.title_center);
        mActionBar.setTitle(R.string.app_name);
        // The title text lives in the title_center layout's mytext view, so it must be set there
        // once the custom view is attached.
        View mCustomView = mActionBar.getCustomView();
        TextView textview = mCustomView.findViewById(R.id.mytext);
        textview.setText(R.string.change_done);

        button32 = findViewById(R.id.button32);
        button32.setOnClickListener(new View.OnClickListener() // '확인' 버튼을 눌렀을 때
        {
            @Override
            public void onClick(View view)
            {
                // Finishing after starting login means back from login cannot return here.
                Intent intent = new Intent(PasswordFindConfirmActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();

            }
        });

    }


}
