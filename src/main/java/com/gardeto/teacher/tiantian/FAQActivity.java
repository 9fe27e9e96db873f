/*
 * Loads the FAQ list from the API one page at a time and shows it, opening FaQDetailActivity for
 * the entry that is tapped. onCreate sets the custom action bar title, builds the API service,
 * hides the spinner and search widgets, places BottomFragment2 in the bottom container, and starts
 * loading at page 1. loadFaqPage calls itself for each next page and collects every result in the
 * shared faqItems list. Once a short page arrives or a request fails, the collected items go into
 * a FaqAdapter, or the empty layout is shown instead. Back starts MyinfoActivity and closes this
 * screen.
 */
package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FAQActivity extends androidx.appcompat.app.AppCompatActivity {
    ApiService api;

    ListView faqList;
    EditText searchEdit;
    /**
     * All pages are appended here in arrival order, and both the adapter and the item click
     * handler index into this same list, so a list position always maps to the entry it shows.
     */
    ArrayList<FaqItem> faqItems;

    Fragment bottomFragment;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    LinearLayout spinnerLayout;
    LinearLayout searchLayout;
    LinearLayout emptyLayout;

    @Override
    public void onBackPressed() {
        // Back launches MyinfoActivity explicitly and then finishes, so this screen is not left on
        // the back stack.
        Intent intent = new Intent(this, MyinfoActivity.class);
        startActivity(intent);
        finish();
    }

    final String tag = "FAQActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        //ActionBar에 커스텀 뷰를 붙인다.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.faq);
        View abView = getSupportActionBar().getCustomView();//커스텀뷰를 얻는다.
        TextView mytext = abView.findViewById(R.id.mytext);
        mytext.setText(R.string.faq);

        // create service factory
        ServiceFactory factory = new ServiceFactory(this);
        factory.init();

        emptyLayout = findViewById(R.id.empty);

        api = factory.getApiService();

        spinnerLayout = findViewById(R.id.faqspinner);
        searchLayout = findViewById(R.id.faqSerchLayout);

        // The spinner and search bar are hidden, and the search field is INVISIBLE so it keeps its
        // space in the layout while it can't be seen.
        spinnerLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);

        faqList = findViewById(R.id.faqlist);
        searchEdit = findViewById(R.id.FaQSerch);
        searchEdit.setVisibility(View.INVISIBLE);
        faqItems = new ArrayList<FaqItem>();

        // 바텀
        fragmentManager = getFragmentManager();

        bottomFragment = new BottomFragment2();

        // commit() throws IllegalStateException once the activity state has been saved; catching
        // it lets the FAQ load go ahead without the bottom bar.
        try {
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.faqbottom,bottomFragment);
            transaction.commit();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }

        // Starts the chain at page 1 with 100 items per page; category 0 and type 1 are passed
        // unchanged to every later page request.
        loadFaqPage(1, 100, 0, 1);

        faqList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry's title, content and image URL travel as extras, and this screen
                // finishes; FaQDetailActivity's back button creates a new FAQActivity, which
                // reloads from page 1.
                Intent intent=new Intent(FAQActivity. this, FaQDetailActivity.class);
                intent.putExtra("title", faqItems.get(position).getTitle());
                intent.putExtra("content",faqItems.get(position).getContent());
                intent.putExtra("imageUrl", faqItems.get(position).getImageUrl());
                startActivity(intent);
                finish();
            }
        });
    }

    // 한 페이지가 가득 차면 다음 페이지를 이어서 불러온다
    public void loadFaqPage(final int page, final int pageSize, final int category, final int type) {
        // Each page's items are appended to faqItems. A page holding exactly pageSize items
        // triggers a request for the next page, and the adapter is set once a shorter page
        // arrives or a request fails. With pageSize 100, pages of 100, 100 and 37 give 237 items after three
        // requests. A full last page is followed by one more request whose empty result ends the
        // chain.
        api.getFaqList(page, pageSize, category, type).enqueue(new retrofit2.Callback<List<FaqItem>>() {
            @Override
            public void onResponse(retrofit2.Call<List<FaqItem>> call, retrofit2.Response<List<FaqItem>> response) {
                Log.d(tag, "" + response.code());
                if (response.isSuccessful()) {
                    // The subList covers the whole body, from 0 to size, so every item on the page
                    // is appended.
                    faqItems.addAll(response.body().subList(0, response.body().size()));
                    if (response.body().size() == pageSize) {
                        loadFaqPage(page + 1, pageSize, category, type);
                    } else if (faqItems.isEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        faqList.setVisibility(View.GONE);
                    } else {
                        FaqAdapter faqAdapter = new FaqAdapter(faqItems);
                        faqList.setAdapter(faqAdapter);
                        faqList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                } else {
                    // A non-2xx reply ends the chain: the error body is logged and whatever
                    // earlier pages collected is still shown.
                    try {
                        Log.d(tag, "error" + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    showLoadedItems();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<FaqItem>> call, Throwable t) {
                Log.d(tag, "failure", t);
                showLoadedItems();
            }
        });
    }

    /**
     * Shared by the error and failure paths, and it matches the final branch of onResponse. If
     * page 1 returned 100 items and page 2 failed, the list shows those 100; if page 1 itself
     * failed, the empty layout appears.
     */
    private void showLoadedItems() {
        if (faqItems.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            faqList.setVisibility(View.GONE);
        } else {
            faqList.setAdapter(new FaqAdapter(faqItems));
            faqList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
