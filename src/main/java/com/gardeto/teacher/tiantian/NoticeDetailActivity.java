/*
 * Shows one notice passed in through intent extras: the title with its date appended, the content,
 * and an image that is hidden when no URL is given. Back returns normally only when the
 * reservationAcitiviy extra is true. Otherwise it starts a new NoticeActivity, because the list
 * screen finishes itself when it opens a notice. A BottomFragment2 fills the bottom container.
 */
package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;

public class NoticeDetailActivity extends AppCompatActivity {

    TextView titleText;
    TextView contentText;
    ImageView imageView;
    Fragment fragment;
    FragmentTransaction transaction;
    FragmentManager fragmentManager;

    @Override
    public void onBackPressed() {

        // The extra defaults to false, so launches from the notice list take the else branch.
        if(getIntent().getBooleanExtra("reservationAcitiviy" , false))
        {
            super.onBackPressed();
        }else {
            Intent in = new Intent(this, NoticeActivity.class);
            startActivity(in);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.my_info);
        TextView barTitle = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        barTitle.setText(R.string.notice);

        titleText = findViewById(R.id.noticeTitletext);
        contentText = findViewById(R.id.noticeContent);
        imageView = findViewById(R.id.noticeimage);
        Intent intent = getIntent();
        String content = intent.getStringExtra("content");
        String title = intent.getStringExtra("title");
        String imgUrl = intent.getStringExtra("image");
        // 0 is the default when the extra is missing and means no date line is added; any other
        // value is read as milliseconds and formatted as yyyy.MM.dd on a second title line.
        long date = intent.getLongExtra("date" , 0);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        if(date != 0)
        {
            title += "\n" + sdf.format(date);
        }


        titleText.setText(title);
        contentText.setText(content);

        // A null or empty URL hides the image view; otherwise Glide loads the URL asynchronously.
        if(imgUrl == null || imgUrl.equals(""))
        {
            imageView.setVisibility(View.GONE);
        }else {
            com.bumptech.glide.Glide.with(getApplicationContext())
                    .load(imgUrl)
                    .into(imageView);
        }

        fragmentManager = getFragmentManager();
        fragment = new BottomFragment2();
        try

        {
            // An IllegalStateException from the fragment transaction is only printed.
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.noticedetailbottom, fragment);
            transaction.commit();
        }catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }
}
