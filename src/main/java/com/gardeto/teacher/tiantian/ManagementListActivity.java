/*
 * Lists the signed-in instructor's reservations from the last six months, newest first, and opens
 * EvaluationActivity for a tapped row. loadPage asks for 100 reservations at a time and keeps only
 * those whose instructor id matches the Teacher2 cached in Realm. It appends them to the shared
 * reservations list and advances page; the first page creates the adapter and later pages only
 * refresh it. Pages are requested on create, right away when nothing has matched yet but more
 * exist, and when scrolling stops at the bottom. hasMore and pageLoading keep a request from
 * starting while one is pending or after a short page.
 */
package com.gardeto.teacher.tiantian;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import io.realm.Realm;
import io.realm.RealmList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagementListActivity extends AppCompatActivity {
    ApiService apiService;
    Realm realm;
    Teacher2 user;
    ListView historyListView;
    HistoryAdapter historyAdapter;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    Fragment bottomFragment;
    LinearLayout emptyLayout;

    final String logTag = "ManagmentList";

    /**
     * Collects matching reservations across pages and is handed to the adapter; item clicks index
     * into it by list position.
     */
    RealmList<Reservation2> reservations = new RealmList<>();
    /**
     * Read from the launching intent and passed on unchanged to EvaluationActivity.
     */
    int exerciseCount = 0;
    /**
     * Next page to request; it starts at 1 and grows only after a successful response, so a failed
     * request leaves the same page to be retried.
     */
    int page = 1;
    /**
     * Cleared once a page returns fewer than 100 items, after which loadPage does nothing.
     */
    boolean hasMore = true;
    /**
     * Set by onScroll when the last row is visible; the idle-scroll handler reads it to decide
     * whether to ask for the next page.
     */
    boolean loadingMore = false;
    /**
     * True while a page request is pending.
     */
    boolean pageLoading = false;

    /**
     * Every call site passes the current page field. Calls made while a request is pending or
     * after the last page are dropped without feedback.
     */
    public void loadPage(int pageNumber) {
        if (hasMore && !pageLoading) {
            pageLoading = true;
            Log.d("pagecheck", "" + hasMore);
            // The spinner can be cancelled with back but not by touching outside; it is dismissed
            // at the end of onResponse and in onFailure.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            //Calendar Class의 Instance를 이용해 오늘 날짜 구하기
            Calendar today = Calendar.getInstance();
            // The window runs from six months before the moment of the request to that moment,
            // both sent as epoch-millisecond strings; adding months clamps a month-end day to the
            // last day of a shorter month.
            Calendar first = Calendar.getInstance();

            //6개월 전 구하기
            first.add(Calendar.MONTH, -6);

                    // Asks for up to 100 items per page in descending order within that window;
                    // the other arguments are fixed filters.
                    apiService.getReservations(pageNumber, 100, null, null, 2, null, ""+first.getTimeInMillis(), ""+today.getTimeInMillis(), "desc").enqueue(new Callback<RealmList<Reservation2>>() {
                        @Override
                        public void onResponse(Call<RealmList<Reservation2>> call, Response<RealmList<Reservation2>> response) {
                            // Cleared before anything else so that the recursive loadPage calls
                            // below are not blocked by this request's own flag.
                            pageLoading = false;
                            if (realm.isClosed()) {
                                return;
                            }
                            Log.d(logTag, "pageCheck" + response.code());
                            if (response.isSuccessful()) {
                                for(int i = 0; i < response.body().size();i++){
                                    if(response.body().get(i).getInstructor() != null) {
                                        // The filtering happens on the client, so a page of 100
                                        // may add only a few items or none at all.
                                        if (response.body().get(i).getInstructor().getId() == user.getId()) {
                                            reservations.add(response.body().get(i));

                                        }
                                    }
                                }

                                // A short page marks the end. For example, 37 items sets hasMore
                                // to false, while exactly 100 leaves it true, and one more request
                                // is needed to find the end.
                                if (response.body().size() < 100) {
                                    hasMore = false;
                                }

                                page++;

                                // page equals 2 only right after the first successful response,
                                // which is when the adapter is created; later responses reuse it.
                                if (page == 2) {
                                    historyAdapter = new HistoryAdapter(getApplicationContext(), reservations);
                                    historyListView.setAdapter(historyAdapter);
                                    // While nothing has matched and more pages exist, the next
                                    // page is fetched at once, since an empty list cannot be
                                    // scrolled to trigger loading. This repeats until a match
                                    // appears or paging ends, and an empty result then shows the
                                    // empty layout.
                                    if(reservations.isEmpty() && hasMore){
                                        loadPage(page);
                                    } else if(reservations.isEmpty()){
                                        historyListView.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // The adapter was created with this same reservations list, so
                                    // it is only told to refresh after the new rows are appended.
                                    historyAdapter.notifyDataSetChanged();
                                    if(reservations.isEmpty() && hasMore){
                                        loadPage(page);
                                    } else if(reservations.isEmpty()){
                                        historyListView.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // An error response leaves page unchanged, so the next stop at the
                                // bottom of the list retries the same page.
                                try {
                                    Log.d(logTag, "error" + response.errorBody().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<RealmList<Reservation2>> call, Throwable t) {
                            // A network failure also keeps page as it is, so scrolling to the end
                            // tries the same page again.
                            pageLoading = false;
                            progressDialog.dismiss();
                            Log.d(logTag, "fail" + t.getMessage());
                        }
                    });
                }
            }


    //메시지가 기입된 dialog를 생성하는 메서드
    public void showErrorDialog(String reason) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reservation_fail_dialog);
        dialog.show();
        ((TextView)dialog.findViewById(R.id.textView57)).setText(reason);

        Button confirm = dialog.findViewById(R.id.button13);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back opens MyinfoActivity as a new screen and finishes this one instead of returning to
        // the previous entry.
        Intent i = new Intent(ManagementListActivity.this, MyinfoActivity.class);
        startActivity(i);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once Realm is closed, late page responses return early through isClosed.
        realm.close();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_list);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.app_name);

        TextView t = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        t.setText(R.string.practice_history);


        fragmentManager = getFragmentManager();
        bottomFragment = new BottomFragment2();

        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.Bottom, bottomFragment);
        fragmentTransaction .commit();

        // 현재 로그인된 사용자 가져오기
        realm = Realm.getDefaultInstance();
        // The first Teacher2 in Realm is taken as the signed-in user, and loadPage compares each
        // reservation's instructor id against its id.
        user = realm.where(Teacher2.class).findFirst();
        emptyLayout = findViewById(R.id.empty);

        exerciseCount = getIntent().getIntExtra("exerciseCount",0);

        historyListView = findViewById(R.id.historyListview);

        ServiceFactory factory = new ServiceFactory(this);
        factory.init();
        apiService = factory.getApiService();

        //6달전 날짜 구하기
        Calendar today = Calendar.getInstance();
        Calendar first = Calendar.getInstance();

        first.add(Calendar.MONTH, -6);

        // The window built here only feeds the two log lines; loadPage works out its own window at
        // the time of each request.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

        Log.d("millis", first.getTimeInMillis() +":"+today.getTimeInMillis());
        Log.d("millis",""+format.format(first.getTimeInMillis())+":"+format.format(today.getTimeInMillis()));

        loadPage(page);

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posittion, long id) {
                // An unevaluated reservation can be evaluated only up to three days after its end
                // time, while an evaluated one always opens with evalConfirm set.
                if(reservations.get(posittion).getEvaluation() == null){
                    //평가 기간이 지났는지 확인
                    Calendar today = Calendar.getInstance();
                    Calendar endDate = Calendar.getInstance();

                    endDate.setTimeInMillis(reservations.get(posittion).getEndTime());
                    // For example, a lesson ending at 18:00 can be evaluated until 18:00 three
                    // calendar days later; a tap one minute after that shows the expired dialog.
                    endDate.add(Calendar.DAY_OF_MONTH, 3);

                    if(today.getTimeInMillis() <= endDate.getTimeInMillis()) {
                        Intent i = new Intent(ManagementListActivity.this, EvaluationActivity.class);
                        i.putExtra("Time", reservations.get(posittion).getStartTime());
                        i.putExtra("endTime", reservations.get(posittion).getEndTime());
                        i.putExtra("productName", reservations.get(posittion).getProduct().getName());
                        i.putExtra("exerciseCount", exerciseCount);
                        i.putExtra("reservationScoreName", reservations.get(posittion).getReservationScore().getName());
                        // Student extras are added only when a student is present; otherwise
                        // EvaluationActivity gets no student fields.
                        if (reservations.get(posittion).getStudent() != null) {
                            i.putExtra("studentname", reservations.get(posittion).getStudent().getName());
                            i.putExtra("studentId", reservations.get(posittion).getStudent().getId());
                            i.putExtra("studentUserName", reservations.get(posittion).getStudent().getUserName());
                        }
                        i.putExtra("reservationId", reservations.get(posittion).getId());
                        Log.d("managelist", "" + reservations.get(posittion).getId());
                        i.putExtra("management", true);
                        startActivity(i);
                        // Finishing removes this list from the back stack while the evaluation
                        // screen is open.
                        finish();
                    }else{
                        showErrorDialog(getString(R.string.evaluation_is_within_three_days));
                    }
                }else{
                    Intent i = new Intent(ManagementListActivity.this, EvaluationActivity.class);
                    i.putExtra("Time",reservations.get(posittion).getStartTime());
                    i.putExtra("endTime",reservations.get(posittion).getEndTime());
                    i.putExtra("productName",reservations.get(posittion).getProduct().getName());
                    i.putExtra("exerciseCount",exerciseCount);
                    i.putExtra("reservationScoreName",reservations.get(posittion).getReservationScore().getName());
                    if(reservations.get(posittion).getStudent() != null) {
                        i.putExtra("studentname", reservations.get(posittion).getStudent().getName());
                        i.putExtra("studentId", reservations.get(posittion).getStudent().getId());
                        i.putExtra("studentUserName", reservations.get(posittion).getStudent().getUserName());
                    }
                    i.putExtra("reservationId", reservations.get(posittion).getId());
                    i.putExtra("management",true);
                    // Both branches set management; only this branch, for reservations that
                    // already have an evaluation, adds evalConfirm.
                    i.putExtra("evalConfirm", true);
                    Log.d("managelist", "" + reservations.get(posittion).getId());
                    startActivity(i);
                    finish();
                }
            }
        });

        historyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // 마지막까지 스크롤한 상태에서 스크롤을 멈췄을때 새로운 데이터를 요청
                if (i == SCROLL_STATE_IDLE && loadingMore) {
                    // loadPage checks hasMore and pageLoading itself, so repeated idle events do
                    // not send extra requests.
                    loadPage(page);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // For example, 40 as the first visible row, 10 visible rows and 50 in total gives
                // 50 >= 50, so the flag becomes true; with 0 items it stays false, so an empty
                // list never starts paging here.
                loadingMore = (i2 > 0 && (i + i1) >= i2); // 마지막까지 스크롤할시 로딩 상태로 변경
            }
        });


    }
}
