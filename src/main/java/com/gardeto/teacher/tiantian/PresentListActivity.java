/*
 * Shows one history list built from two server feeds, with items tagged "from" and items tagged
 * "to". onCreate sets up the title bar and the API client, then calls loadFromPresents. Its
 * success callback starts loadToPresents, so the second request runs only after the first one
 * succeeds. The second callback appends both fetched pages to mergedPresents, sorts them newest
 * first and hands the result to the list view. fromPage and toPage advance after each successful
 * page, and the scroll listener keeps atListEnd up to date.
 */
package com.gardeto.teacher.tiantian;

import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PresentListActivity extends androidx.appcompat.app.AppCompatActivity {

    ApiService api;
    ListView presentList;
    PresentListAdapter adapter;
    /**
     * Accumulates every merged page; each completed pair of requests appends its items to what is
     * already here before the whole list is sorted again.
     */
    ArrayList<PresentItem> mergedPresents = new ArrayList<>();

    /**
     * fromPresents and toPresents hold only the latest page from each feed; each successful
     * response replaces the list rather than adding to it.
     */
    List<PresentItem> fromPresents = new ArrayList<>();
    List<PresentItem> toPresents = new ArrayList<>();
    /**
     * Page counters start at 1 and are incremented after each successful response, so toPage is 2
     * right after the first "to" page has been handled.
     */
    int fromPage = 1;
    int toPage = 1;

    /**
     * True while the last row of the list is on screen, as computed in onScroll.
     */
    boolean atListEnd = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_list);
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.app_name);
        TextView textView = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        textView.setText(R.string.present_history);

        presentList = findViewById(R.id.presentlist);
        ServiceFactory factory = new ServiceFactory(this);
        factory.init();
        api = factory.getApi();
        // Starts the request chain; the "to" feed is fetched from this request's success callback,
        // not from here.
        loadFromPresents(fromPage);
        presentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE && atListEnd) {
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 10 and visibleItemCount 5 with totalItemCount 15 gives
                // 15 >= 15, so atListEnd is true; the totalItemCount > 0 test keeps an empty list
                // from counting as scrolled to the end.
                atListEnd = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });

    }

    void loadFromPresents(int page){
        // Asks for the given page with 100 items per page; enqueue runs the call asynchronously
        // and Retrofit delivers the callback on the main thread, where the list can be touched.
        api.getPresentsFrom(page, 100).enqueue(new retrofit2.Callback<List<PresentItem>>() {
            @Override
            public void onFailure(retrofit2.Call<List<PresentItem>> call, Throwable throwable) {
                // On failure only a log line is written; loadToPresents is not called, so nothing
                // is merged or shown.
                Log.d("PresentList Fail", String.valueOf(throwable.getMessage()));
            }

            @Override
            public void onResponse(retrofit2.Call<List<PresentItem>> call, retrofit2.Response<List<PresentItem>> response) {
                Log.d("PresentList code", "" + response.code());
                if(response.isSuccessful()) {
                    fromPresents = response.body();
                    for(int i = 0; i < fromPresents.size(); i++) {
                        // The direction tag is what lets rows in the merged list tell the two
                        // feeds apart.
                        fromPresents.get(i).setDirection("from");
                    }
                    fromPage++;

                    // Chaining here guarantees fromPresents is filled before the "to" callback
                    // merges both lists.
                    loadToPresents(toPage);

                    Log.d("PresentList","" +response.body());
                } else {
                    try {
                        // Reading the error body as a string can throw IOException, which is only
                        // printed.
                        Log.d("PresentList error", "" + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    void loadToPresents(int page) {
        api.getPresentsTo(page, 100).enqueue(new retrofit2.Callback<List<PresentItem>>() {
            @Override
            public void onFailure(retrofit2.Call<List<PresentItem>> call, Throwable throwable) {
                Log.d("PresentList toMe Fail", String.valueOf(throwable.getMessage()));
            }

            @Override
            public void onResponse(retrofit2.Call<List<PresentItem>> call, retrofit2.Response<List<PresentItem>> response) {
                Log.d("PresentList toMe code", "" + response.code());
                if(response.isSuccessful()) {
                    toPresents = response.body();
                    for(int i = 0; i < toPresents.size(); i++) {
                        // Marks each item of this feed as "to", matching the "from" tag on the
                        // other feed.
                        toPresents.get(i).setDirection("to");
                    }
                    toPage++;

                    Log.d("PresentList toMe ","" +response.body());
                    // The "from" items are appended before the "to" items, and both go after any
                    // items from earlier loads, before the sort reorders them.
                    mergedPresents.addAll(fromPresents);
                    mergedPresents.addAll(toPresents);
                    // A raw Comparator is used, so both arguments are cast to PresentItem;
                    // compareDates orders by getDate ascending, e.g. dates 5 and 3 return 1.
                    Collections.sort(mergedPresents, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareDates((PresentItem)o1, (PresentItem) o2);
                        }

                        public int compareDates(PresentItem p1, PresentItem p2){
                            if(p1.getDate() > p2.getDate()){
                                return 1;
                            }else if(p1.getDate() < p2.getDate()){
                                return -1;
                            }else{
                                return 0;
                            }
                        }

                    });
                    // Reversing the ascending sort puts the newest date first: dates 3, 7, 5 sort
                    // to 3, 5, 7 and reverse to 7, 5, 3.
                    Collections.reverse(mergedPresents);
                    Log.d("giftDatelist",""+mergedPresents.size());
                    adapter = new PresentListAdapter(mergedPresents);
                    // toPage was already incremented above, so 2 means this is the first
                    // successful "to" response and the adapter is attached to the list only then.
                    if(toPage == 2) {
                        presentList.setAdapter(adapter);
                    }else {
                        Log.d("giftDatelist", "notify");
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    try {
                        Log.d("PresentList toMe error", "" + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }
}
