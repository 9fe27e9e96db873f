/*
 * Shows one FAQ entry from the "title", "content" and "imageUrl" extras set by FAQActivity. The
 * image is loaded with Glide unless the URL is empty. BottomFragment2 is placed in the bottom
 * container, and back opens a fresh FAQActivity before this screen finishes.
 */
package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

public class FaQDetailActivity extends androidx.appcompat.app.AppCompatActivity {

    TextView titleText;
    TextView contentText;
    ImageView imageView;

    Fragment bottomFragment;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;

    // 이전페이지 이동
    @Override
    public void onBackPressed() {
        // A new FAQActivity is started because FAQActivity finished itself when it opened this
        // screen.
        Intent intent = new Intent(this, FAQActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_qdetail);

        //ActionBar에 커스텀 뷰를 붙인다.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.faq);
        View abView = getSupportActionBar().getCustomView();//커스텀뷰를 얻는다.
        TextView mytext = abView.findViewById(R.id.mytext);
        // The action bar title is set to the FAQ string, but the centered custom view shows the
        // detail_content string.
        mytext.setText(R.string.detail_content);

        titleText = findViewById(R.id.faqdetailTitle);
        contentText = findViewById(R.id.faqcontent);
        imageView = findViewById(R.id.faqImage);


        // All three values come from FAQActivity's item click handler.
        Intent intent = getIntent();
        String content = intent.getStringExtra("content");
        String title = intent.getStringExtra("title");
        String imageUrl = intent.getStringExtra("imageUrl");


        titleText.setText(title);
        contentText.setText(content);

        // An empty imageUrl hides the image view entirely; any other value is handed to
        // Glide.
        if(imageUrl.equals("")){
            imageView.setVisibility(View.GONE);
        }else {
            com.bumptech.glide.Glide.with(getApplicationContext()).load(imageUrl).into(imageView);
        }

        fragmentManager = getFragmentManager();
        bottomFragment = new BottomFragment2();

        // Unlike FAQActivity, this commit is not wrapped in a try/catch, so an
        // IllegalStateException here would propagate.
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.faqdetailbottom,bottomFragment);
        transaction.commit();



    }
}
