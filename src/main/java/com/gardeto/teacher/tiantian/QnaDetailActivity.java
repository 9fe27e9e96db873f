/*
 * Shows one question-and-answer entry built entirely from Intent extras and places a
 * BottomFragment2 in the qnaBottom container. onCreate reads the category key, title, time,
 * number, status, answer, body text, optional image URL and optional serialized reservation, and
 * fills the views from them. Apart from the Glide image load, nothing is fetched from the network
 * or a database here. Pressing back opens QnaAnswerActivity and finishes this screen instead of
 * returning to whatever launched it.
 */
package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;

public class QnaDetailActivity extends androidx.appcompat.app.AppCompatActivity {

    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    Fragment bottomFragment;

    TextView titleText, numberText, contentText, answerText, statusText, practiceInfoText;
    String questionType;
    LinearLayout answerLayout;
    ImageView attachedImage;


    /**
     * Super is not called, so the default back handling never runs. The answer list is started as
     * a new activity and this one is closed.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, QnaAnswerActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna_detail);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // 16: show the custom title view
        ab.setDisplayOptions(16);
        ab.setCustomView(R.layout.title_center);
        ab.setTitle(R.string.reserve_practice);
        View v = getSupportActionBar().getCustomView();
        TextView title = v.findViewById(R.id.mytext);
        title.setText(R.string.detail_content);


        titleText = findViewById(R.id.textView141);
        statusText = (TextView) findViewById(R.id.textView140);
        practiceInfoText = (TextView) findViewById(R.id.textView143);
        numberText = (TextView) findViewById(R.id.textView142);
        contentText = (TextView) findViewById(R.id.textView145);
        answerText = (TextView) findViewById(R.id.textView144);
        answerLayout = findViewById(R.id.answerTextLayout);

        attachedImage = findViewById(R.id.imageView27);

        // This pattern is used only for the question's own date; the reservation uses its own
        // pattern that includes hours and minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        fragmentManager = getFragmentManager();
        bottomFragment = new BottomFragment2();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.qnaBottom, bottomFragment);
        transaction.commit();

        Intent i = getIntent();
        String type = i.getStringExtra("type");
        // The "type" extra must be present, because equals is called on it directly. An
        // unrecognised key leaves questionType null, and the string concatenation below then
        // prints "null" inside the brackets.
        if (type.equals("qna_complain")) {
            questionType = getString(R.string.complainment);

        } else if (type.equals("qna_buy")) {
            questionType = getString(R.string.question_about_purchase_product);

        } else if (type.equals("qna_practice")) {
            questionType = getString(R.string.question_practice);

        } else if (type.equals("qna_usage")) {
            questionType = getString(R.string.question_usage);

        } else if (type.equals("qna_etc")) {
            questionType = getString(R.string.question_etc);

        } else if (type.equals("qna_pay")) {
            questionType = getString(R.string.about_adjustment);

        }

        // The reservation extra is optional; without it, practiceInfoText keeps the text from its
        // layout.
        EvaluationResponse evaluation = (EvaluationResponse) i.getSerializableExtra("reservation");
        if (evaluation != null) {
            SimpleDateFormat practiceDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            practiceInfoText.setText( getString(R.string.practice_info) + " : " + practiceDateFormat.format(evaluation.getStartTime()));
            Log.d("qna", evaluation.getStartTime()+"");
        }

        // A missing "no" extra shows 0. A missing "time" extra is formatted as the date of epoch
        // millisecond 0 in the device time zone.
        numberText.setText(i.getIntExtra("no", 0) + "");
        titleText.setText("[" + questionType + "]\n" + i.getStringExtra("title") + "\n" + sdf.format(i.getLongExtra("time", 0)));
        answerText.setText(i.getStringExtra("answer"));

        // The "status" extra must be non-null. Only the value "asked" counts as unanswered: it
        // shows the reception label and hides the answer area. Any other value shows the done
        // label and leaves the answer visible.
        if (i.getStringExtra("status").equals("asked")) {
            statusText.setText(getString(R.string.reception));
            int color = Color.parseColor("#ee5f4f");
            statusText.setTextColor(color);

            answerLayout.setVisibility(View.GONE);

        } else {
            statusText.setText(getString(R.string.done));
            int color = Color.parseColor("#6cc1ce");
            statusText.setTextColor(color);

        }

        // A null body hides the text view rather than showing it empty.
        String content = i.getStringExtra("content");
        if (content == null) {
            contentText.setVisibility(View.GONE);

        } else {
            contentText.setText(content);
        }

        // The image view is made visible only when a URL is given. Glide is bound to the
        // application context, so the load is not tied to this activity's lifecycle.
        String url = i.getStringExtra("url");
        if (url != null) {
            attachedImage.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(getApplicationContext()).load(url).into(attachedImage);
        }
    }
}
