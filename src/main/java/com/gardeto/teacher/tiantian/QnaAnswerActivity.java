/*
 * Lists the user's questions, fetched from the server page by page, together with a bottom
 * fragment and a button for writing a new question. onCreate shows a spinner dialog, builds the
 * API client and loads page 1 with 100 items; the scroll listener asks for the next page when the
 * list comes to rest on its last row. loadQnaItems uses hasMore and loading so that only one
 * request runs at a time and requests stop after an empty page. Results are appended to qnaItems,
 * which the adapter displays, and tapping a row passes that item's fields to QnaDetailActivity.
 */
package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.util.ArrayList;

public class QnaAnswerActivity extends androidx.appcompat.app.AppCompatActivity {
    final String tag = "QnaAnswerActivity";


    /**
     * Shown in onCreate and dismissed on every callback path of a request.
     */
    ProgressDialog loadingDialog;

    FragmentManager fragmentManager;
    Fragment bottomFragment;
    FragmentTransaction fragmentTransaction;

    ArrayList<QnaItem> qnaItems = new ArrayList<>();
    ListView qnaList;
    TextView emptyText;
    QnaListAdapter adapter;
    Button writeButton;

    ApiService api;

    /**
     * Next page to request; it starts at 1 and goes up after each successful response, even an
     * empty one.
     */
    int page = 1;
    /**
     * hasMore turns false after an empty page and then blocks all later requests; loading is true
     * while a request is out, so overlapping scroll events are dropped.
     */
    boolean hasMore = true;
    boolean atListEnd = false;
    boolean loading = false;

    public void loadQnaItems(int p, int size) {
        // Example: a scroll to the end while page 2 is still loading finds loading true, and that
        // call does nothing.
        if (hasMore && !loading) {
            loading = true;
            api.getQuestions(p, size).enqueue(new retrofit2.Callback<ArrayList<QnaItem>>() {
                @Override
                public void onFailure(retrofit2.Call<ArrayList<QnaItem>> call, Throwable throwable) {
                    loadingDialog.dismiss();
                    loading = false;
                    Log.d(tag, "getQnAdateFail" + throwable.getMessage());
                }

                @Override
                public void onResponse(retrofit2.Call<ArrayList<QnaItem>> call, retrofit2.Response<ArrayList<QnaItem>> response) {
                    // Cleared before the body is handled, so the next scroll can start a request
                    // even if handling the body fails.
                    loading = false;
                    Log.d(tag, "getQnAdateCode" + response.code());
                    if (response.isSuccessful()) {
                        // subList(0, size) covers the whole body, so every returned item is
                        // appended after those already loaded.
                        qnaItems.addAll(response.body().subList(0, response.body().size()));
                        page++;
                        if (response.body().isEmpty()) {
                            hasMore = false;
                        }
                        // A first page with no items shows the empty text in place of the list.
                        if (p == 1 && qnaItems.size() == 0) {
                            TextView emptyText = findViewById(R.id.emptytext);
                            emptyText.setVisibility(View.VISIBLE);
                            qnaList.setVisibility(View.GONE);
                        } else if (p == 1) {
                            // The adapter is created only for page 1; later pages add to the same
                            // qnaItems list and just notify it.
                            adapter = new QnaListAdapter(getApplicationContext(), qnaItems);
                            qnaList.setAdapter(adapter);
                            if (qnaItems.isEmpty()) {
                                qnaList.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE); // 내가 한 질문이 없습니다 보여주기
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                            if (qnaItems.isEmpty()) {
                                qnaList.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE); // 내가 한 질문이 없습니다 보여주기
                            }
                        }
                        loadingDialog.dismiss();
                    } else {
                        // On an error response the dialog is still dismissed; page and hasMore
                        // stay unchanged, so the same page is asked for again on the next scroll
                        // to the end.
                        loadingDialog.dismiss();
                        try {
                            Log.d(tag, "getQnAdateError" + response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Back leads to MyinfoActivity and closes this list instead of returning to the previous
        // screen.
        startActivity(new Intent(this, MyinfoActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna_answer);


        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.do_one_to_one_question);
        qnaList = findViewById(R.id.qnalistview);
        // 타이틀 텍스트 설정
        TextView textView = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        textView.setText(R.string.do_one_to_one_question);

        loadingDialog = new ProgressDialog(this);
        // The dialog can be cancelled with Back but not by touching outside it.
        loadingDialog.setCancelable(true);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        emptyText = findViewById(R.id.emptytext);

        //프래그먼트 버튼 시작
        fragmentManager = getFragmentManager();
        // The bottom fragment is placed into the qnaBottom container through the framework
        // fragment manager.
        bottomFragment = new BottomFragment2();

        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.qnaBottom, bottomFragment);
        fragmentTransaction.commit();
        //프래그먼트 버튼 끝

        writeButton = findViewById(R.id.button17);
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means Back from the question form, which opens this screen again,
                // leaves only one copy of it.
                startActivity(new Intent(QnaAnswerActivity.this, QnAActivity.class));
                finish();
            }
        });

        ServiceFactory factory = new ServiceFactory(this);
        factory.init();
        api = factory.getApi();

        // The first page size of 100 is also used for later pages requested from the scroll
        // listener.
        loadQnaItems(1, 100);

        qnaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QnaAnswerActivity.this, QnaDetailActivity.class);
                // "no" counts down from the list size, e.g. with 10 items position 0 gets 10 and
                // position 9 gets 1.
                intent.putExtra("no", qnaItems.size() - position);
                intent.putExtra("type", qnaItems.get(position).getType());
                intent.putExtra("content", qnaItems.get(position).getContent());
                intent.putExtra("answer", qnaItems.get(position).getAnswer());
                intent.putExtra("status", qnaItems.get(position).getStatus());
                intent.putExtra("time", qnaItems.get(position).getTime());
                intent.putExtra("url", qnaItems.get(position).getUrl());
                intent.putExtra("title", qnaItems.get(position).getTitle());
                intent.putExtra("reservation", qnaItems.get(position).getReservation());
                startActivity(intent);
                finish();
            }
        });


        qnaList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // at the end of the list, request the next page
                if (scrollState == SCROLL_STATE_IDLE && atListEnd) {
                    loadQnaItems(page, 100);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 95 and visibleItemCount 5 with totalItemCount 100
                // gives 100 >= 100, so atListEnd is true; an empty list never counts as being at
                // the end.
                atListEnd = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });
    }

}
