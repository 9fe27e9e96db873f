/*
 * Lets the user rate a finished lesson with five star ratings, a set of chosen tags and free text.
 * onCreate runs init (intent extras and the submit handler), then setContent (header views), then
 * getData, whose Retrofit callback builds one tab per tag category through creatFlowLayout and
 * addTab. Clicking a tab calls initFlowLayout to fill the selectable area, and chosen tags are
 * kept in flShowList, which both the tag views and the submit handler read. Separately, onStart
 * registers a listener with the shared WorkerHttp and starts a class-count work whose result fills
 * two counters, and onStop removes that listener.
 */
package com.dorvovan.tiantian.ui.lesson.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.utils.NetUtils;
import com.dorvovan.tiantian.framework.utils.RetrofitMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetReservationClassCount;
import com.dorvovan.tiantian.framework.works.review.WorkGetReviewAdd;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.dorvovan.tiantian.ui.lesson.entity.FlowLayoutData;
import com.dorvovan.tiantian.ui.lesson.entity.FlowLayoutInfos;
import com.dorvovan.tiantian.ui.lesson.entity.RapidEvaluation;
import com.dorvovan.tiantian.ui.lesson.entity.ReviewTag;
import com.dorvovan.tiantian.ui.lesson.layout.FlowLayout;
import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LessonConfirmActivity extends BaseActivity {
    /**
     * Created on the thread that builds the activity and handed to WorkerHttp together with the
     * listener in onStart.
     */
    private Handler handler = new Handler();

    private String rIdx;
    private String usProfileImgUrl;
    private String rDuration;
    private String uName;
    private String sbmTitle;
    private String sbmIdx;
    private String ccCode;
    private long rTimeStart;
    private ArrayList<String> sbiFileNameUrl = new ArrayList<String>();
    /**
     * Screen width in pixels, set in creatFlowLayout before any tab is added, because getTabWidth
     * divides it.
     */
    private int displayWith;
    /**
     * Stays null until the tag request succeeds; getTabWidth and initFlowLayout dereference it, so
     * they only run from creatFlowLayout onward.
     */
    private List<ReviewTag> reviewTag;
    private LinearLayout tabContainer;
    private FlowLayout flSelect;
    private FlowLayout flShow;
    /**
     * Root view of the last clicked tab, kept so the next click can clear its selected state and
     * hide its cursor.
     */
    private View tagView;
    /**
     * Index into reviewTag of the category on show; the chip delete handler rebuilds this page.
     */
    private int currentPage;
    private NetUtils netUtils;

    private ArrayList<String> selectFlag = new ArrayList<>();
    /**
     * One "cd_dist:cd_code" entry per chosen tag; for example dist "A" and code "3" give "A:3".
     * Its label is made unclickable on selection, so the same key is not added twice, and the list
     * is sent as it stands on submit.
     */
    private ArrayList<String> flShowList = new ArrayList<>();

    /**
     * For both work types, any state other than Stop and any response code other than RESPONSE_OK
     * is ignored; only then is the success flag checked, with the server message toasted on
     * failure.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State stateValue) {
            if( work instanceof WorkGetReviewAdd ) {
                if (stateValue != WorkerResultListener.State.Stop) {
                    return;
                }

                WorkGetReviewAdd wrk = (WorkGetReviewAdd)work;
                if (wrk.getResponse().getCode() != Constants.RESPONSE_OK) {
                    return;
                }

                if (wrk.getResponse().isSuccess()) {
                    // A successful review-add result closes the screen.
                    finish();
                }
                else {
                    ToastMgr.getInstance(LessonConfirmActivity.this).toast(wrk.getResponse().getMessage());
                }
            }
            else if( work instanceof WorkGetReservationClassCount ) {
                if (stateValue != WorkerResultListener.State.Stop) {
                    return;
                }

                WorkGetReservationClassCount wrk = (WorkGetReservationClassCount)work;
                if (wrk.getResponse().getCode() != Constants.RESPONSE_OK) {
                    return;
                }

                // The two counters show the class-count response data for the reservation passed
                // in onStart.
                if (wrk.getResponse().isSuccess()) {
                    ((TextView)findViewById(R.id.tvCount1)).setText(wrk.getResponse().getData().getClassEa());
                    ((TextView)findViewById(R.id.tvCount2)).setText(wrk.getResponse().getData().getMyClass());
                }
                else {
                    ToastMgr.getInstance(LessonConfirmActivity.this).toast(wrk.getResponse().getMessage());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        // init must read the extras before setContent shows them; getData only starts an
        // asynchronous request, so the tag area fills in later.
        init();
        setContent();
        getData();
    }

    private void init() {
        rIdx = getIntent().getStringExtra("rIdx");
        usProfileImgUrl = getIntent().getStringExtra("usProfileImgUrl");
        rDuration = getIntent().getStringExtra("rDuration");
        uName = getIntent().getStringExtra("uName");
        sbmTitle = getIntent().getStringExtra("sbmTitle");
        sbmIdx = getIntent().getStringExtra("sbmIdx");
        ccCode = getIntent().getStringExtra("ccCode");
        // Defaults to 0 when the extra is absent, which setContent then formats as the epoch
        // instant.
        rTimeStart = getIntent().getLongExtra("rTimeStart", 0);
        sbiFileNameUrl = getIntent().getStringArrayListExtra("sbiFileNameUrl");

        TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
        // Ratings, tags and text are read at click time; netUtils is assigned in getData during
        // onCreate, before any click can arrive.
        topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least five tags must be chosen before the evaluation can be submitted
                if (flShowList.size() >= 5) {
                    RatingBar rbEvaluate1 = findViewById(R.id.rbEvaluate1);
                    RatingBar rbEvaluate2 = findViewById(R.id.rbEvaluate2);
                    RatingBar rbEvaluate3 = findViewById(R.id.rbEvaluate3);
                    RatingBar rbEvaluate4 = findViewById(R.id.rbEvaluate4);
                    RatingBar rbEvaluate5 = findViewById(R.id.rbEvaluate5);
                    EditText etBody = findViewById(R.id.etBody);
                    netUtils.uploadLessonConfirm(
                            rIdx,
                            String.format("%.1f", rbEvaluate1.getRating()),
                            String.format("%.1f", rbEvaluate2.getRating()),
                            String.format("%.1f", rbEvaluate3.getRating()),
                            String.format("%.1f", rbEvaluate4.getRating()),
                            String.format("%.1f", rbEvaluate5.getRating()),
                            flShowList,
                            etBody.getText().toString()).enqueue(new Callback<RapidEvaluation>() {
                        @Override
                        public void onResponse(Call<RapidEvaluation> call, Response<RapidEvaluation> response) {
                            // The body is read only after isSuccessful, thanks to short-circuit
                            // evaluation.
                            if (response.isSuccessful() && response.body().getSuccess()) {
                                finish();
                            } else {
                                // On failure the server message is used when a body was parsed,
                                // otherwise the HTTP status message.
                                String message = response.body() != null ? response.body().getMessage() : response.message();
                                Toast.makeText(LessonConfirmActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<RapidEvaluation> call, Throwable t) {
                            // Network or conversion failures show the throwable's string form.
                            ToastMgr.getInstance(LessonConfirmActivity.this).toast(t.toString());
                        }
                    });
                }else {
                    Toast.makeText(LessonConfirmActivity.this,getString(R.string.flow_layout_select),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setContent() {
        ImageLoaderMgr imageLoaderMgr = ImageLoaderMgr.getInstance(this);
        ImageView ivbUser = findViewById(R.id.ivbUser);
        imageLoaderMgr.DisplayImageRound(usProfileImgUrl, ivbUser, R.drawable.avatar1);

        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(uName);

        TextView tvLessonTitle = findViewById(R.id.tvLessonTitle);
        tvLessonTitle.setText(sbmTitle);

        ImageView ivLessonName = findViewById(R.id.ivLessonName);
        TextView tvLessonName = findViewById(R.id.tvLessonName);
        // If ccCode matches none of the seven codes, the icon stays 0 and the text empty;
        // setBackgroundResource(0) removes the background.
        int icon_recourse=0;
        String tvLessonNameResult="";
        // Calling equals on the literal keeps a null ccCode from throwing; 10000 and 10001 share
        // one icon, 10002 and 10003 another, and 10004 to 10006 a third.
        if ("10000".equals(ccCode)) {
            tvLessonNameResult = getString(R.string.my_buylist_part1_type1_1);
            icon_recourse=R.drawable.pu_icon;
        }
        else if ("10001".equals(ccCode)) {
            tvLessonNameResult=getString(R.string.my_buylist_part1_type1_2);
            icon_recourse=R.drawable.pu_icon;
        }
        else if ("10002".equals(ccCode)) {
            tvLessonNameResult =getString(R.string.my_buylist_part1_type1_1);
            icon_recourse=R.drawable.gao_icon;
        }
        else if ("10003".equals(ccCode)) {
            tvLessonNameResult=getString(R.string.my_buylist_part1_type1_2);
            icon_recourse=R.drawable.gao_icon;
        }
        else if ("10004".equals(ccCode)) {
            tvLessonNameResult = getString(R.string.my_buylist_part1_type3_1);
            icon_recourse=R.drawable.kao_icon;
        }
        else if ("10005".equals(ccCode)) {
            tvLessonNameResult = getString(R.string.my_buylist_part1_type3_2);
            icon_recourse=R.drawable.kao_icon;
        }
        else if ("10006".equals(ccCode)) {
            tvLessonNameResult = getString(R.string.my_buylist_part1_type3_3);
            icon_recourse=R.drawable.kao_icon;
        }
        ivLessonName.setBackgroundResource(icon_recourse);
        tvLessonName.setText(tvLessonNameResult);

        TextView tvLessonTime = findViewById(R.id.tvLessonTime);
        Date date = new Date(rTimeStart);
        // Four-digit year, month and day joined by dots, then 24-hour time, in the device's
        // default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String strDate = format.format(date);
        tvLessonTime.setText(strDate);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The listener is registered before the work starts so the result is not missed; since
        // this runs on every onStart, the counters are fetched again each time the screen becomes
        // visible.
        WorkerHttp.getInstance().addListener(this.mWorkResultListener, handler);
        (new WorkGetReservationClassCount(rIdx)).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(this.mWorkResultListener);
    }

    /**
     * Inflates one category label into tabContainer; position is the category's index in
     * reviewTag.
     */
    private void addTab(String name, int position) {
        View tabItem = getLayoutInflater().inflate(R.layout.tab_container_item, null);
        TextView tvContainerName = tabItem.findViewById(R.id.container_name);
        tvContainerName.setText(name);
        // The tag carries the index, read back on click as the page to show.
        tvContainerName.setTag(position);
        tvContainerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the new label selected, clears the previous tab's label and cursor, then
                // shows this tab's cursor and rebuilds the tag area for its category.
                v.setSelected(true);
                if (tagView != null) {
                    tagView.findViewById(R.id.container_name).setSelected(false);
                    tagView.findViewById(R.id.curosr).setVisibility(View.GONE);
                }
                // The label's parent is the inflated tab item, which also holds the cursor view.
                tagView = (View) v.getParent();
                tagView.findViewById(R.id.curosr).setVisibility(View.VISIBLE);
                currentPage = (int) v.getTag();
                initFlowLayout(currentPage);
            }
        });
        // Each tab gets the width from getTabWidth plus weight 1 and is centred.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (getTabWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.weight = 1;
        this.tabContainer.addView(tabItem, layoutParams);
        // Clicking the first tab at once shows category 0 as soon as the tabs are built.
        if (position == 0) {
            tvContainerName.performClick();
        }
    }

    /**
     * Runs only from the successful tag response; the containers are looked up here, so flSelect
     * and flShow are null until then.
     */
    private void creatFlowLayout(final FlowLayoutInfos entity) {
        reviewTag = entity.getData().getReviewTag();
        // Width of the default display in pixels.
        displayWith = getWindowManager().getDefaultDisplay().getWidth();
        tabContainer = findViewById(R.id.TabContainer);
        flSelect = findViewById(R.id.flowLayout_select);
        flShow = findViewById(R.id.flowLayout_show);
        for (int i = 0; i < reviewTag.size(); i++) {
            addTab(reviewTag.get(i).getName_zh_cn(), i);
        }
    }

    private void getData() {
        netUtils = RetrofitMgr.getInstance().getNetUtils();
        Call<FlowLayoutInfos> rapidAssessment = netUtils.getRapidAssessment();
        rapidAssessment.enqueue(new Callback<FlowLayoutInfos>() {

            @Override
            public void onResponse(Call<FlowLayoutInfos> call, Response<FlowLayoutInfos> response) {
                // Logs the HTTP status of the tag request.
                Log.d("payment", "code:"+response.code());
                if (response.isSuccessful()) {
                    FlowLayoutInfos entity = response.body();
                    // When the server reports failure nothing is built, so no tabs or tags appear.
                    if (entity.getSuccess()) {
                        creatFlowLayout(entity);
                    }

                } else {
                    try {
                        // Reading the error body can throw IOException, which is caught and
                        // printed; the request URL is logged as well.
                        Log.d("paymentError", response.errorBody().string());
                        Log.d("paymentError header", call.request().url() + "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<FlowLayoutInfos> call, Throwable t) {
                // The toast is shown first; t.getMessage() can be null and Log.d throws
                // NullPointerException on a null message, which this catch absorbs.
                try {
                    Toast.makeText(LessonConfirmActivity.this, getString(R.string.popup_network_error_title), Toast.LENGTH_SHORT).show();
                    Log.d("inventoryfail", t.getMessage());
                    Log.d("paymentFail", t.getMessage());

                } catch (NullPointerException e) {
                    e.getMessage();
                }
            }
        });

    }


    /**
     * Clears and rebuilds the selectable tags for category location, marking each one already in
     * flShowList as chosen and unclickable.
     */
    private void initFlowLayout(int location) {
        flSelect.removeAllViews();
        final List<FlowLayoutData> flowLayoutList = reviewTag.get(location).getData();
        for (int i = 0; i < flowLayoutList.size(); i++) {

            View tabItem = getLayoutInflater().inflate(R.layout.flow_layout_item, null);
            TextView tvFlowItemName = tabItem.findViewById(R.id.tv_flow_item_name);
            tvFlowItemName.setText(flowLayoutList.get(i).getCd_name_zh_cn());
            tvFlowItemName.setTag(flowLayoutList.get(i));

            tvFlowItemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Selecting a tag greys out and disables its label, adds a chip with a delete
                    // control to flShow, and records its key in flShowList.
                    final TextView tvItem = (TextView) v;

                    tvItem.setTextColor(getResources().getColor(R.color.login_intro_btn));
                    tvItem.setClickable(false);
                    final FlowLayoutData flowLayoutData = (FlowLayoutData) tvItem.getTag();

                    View item = getLayoutInflater().inflate(R.layout.flow_layout_item, null);
                    TextView tvItemName = item.findViewById(R.id.tv_flow_item_name);
                    tvItemName.setText(tvItem.getText().toString());
                    ImageView ivItemDelete = item.findViewById(R.id.iv_delete);
                    RelativeLayout RlItemDelete = item.findViewById(R.id.rl_delete);
                    ivItemDelete.setVisibility(View.VISIBLE);
                    // The delete area keeps the tag data so its handler can rebuild the same key.
                    RlItemDelete.setTag(flowLayoutData);
                    RlItemDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RelativeLayout RtItemDelete = (RelativeLayout) v;
                            FlowLayoutData flowLayoutDataTag = (FlowLayoutData) RtItemDelete.getTag();
                            flShow.removeView(v);
                            // The key is rebuilt in the same "cd_dist:cd_code" form used when
                            // adding.
                            flShowList.remove(flowLayoutDataTag.getCd_dist() + ":" + flowLayoutDataTag.getCd_code());
                            // Rebuilding the current page makes the label clickable again if the
                            // tag belongs to it; a tag from another category is restored when that
                            // tab is opened, since initFlowLayout rechecks flShowList.
                            initFlowLayout(currentPage);
                        }
                    });
                    flShowList.add(flowLayoutData.getCd_dist() + ":" + flowLayoutData.getCd_code());
                    flShow.addView(item);
                }
            });
            // Keeps the chosen state when switching back to a tab, because labels are created anew
            // each time.
            if (flShowList.contains(flowLayoutList.get(i).getCd_dist() + ":" + flowLayoutList.get(i).getCd_code())) {
                tvFlowItemName.setTextColor(getResources().getColor(R.color.login_intro_btn));
                tvFlowItemName.setClickable(false);
            } else {
                tvFlowItemName.setTextColor(getResources().getColor(R.color.home_bookingtab_time_dis));
                tvFlowItemName.setClickable(true);
            }
            flSelect.addView(tabItem);
        }
    }

    /**
     * Sizes tabs from the screen width. For example, at a width of 1080 with 3 categories each tab
     * is 1080/4 = 270; with 6 categories it is (int)(1080/5.5) = 196; with none it is 0.
     */
    private int getTabWidth() {
        if (reviewTag.size() == 0) {
            return 0;
        } else if (reviewTag.size() <= 4) {
            return displayWith / (reviewTag.size() + 1);
        } else {
            return (int) (displayWith / 5.5);
        }
    }
}
