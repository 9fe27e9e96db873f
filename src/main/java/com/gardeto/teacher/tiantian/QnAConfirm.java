/*
 * Confirmation screen shown after a question is posted; its done button and Back both open
 * QnaAnswerActivity and finish this screen, so the finished form is never shown again.
 */
package com.gardeto.teacher.tiantian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

public class QnAConfirm extends androidx.appcompat.app.AppCompatActivity {
    Button doneButton;

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, QnaAnswerActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qn_aconfirm);

        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.signup);
        TextView textView = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        // The visible title comes from the custom view's text view, set here to the one-to-one
        // question label.
        textView.setText(R.string.one_to_one_question);

        doneButton = findViewById(R.id.qnadone);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QnAConfirm.this, QnaAnswerActivity.class));
                finish();
            }
        });
    }
}
