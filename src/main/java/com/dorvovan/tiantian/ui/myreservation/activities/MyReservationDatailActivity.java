/*
 * Shows the details of one lesson reservation, identified by the "rIdx" intent extra, and lets the
 * user cancel it, reschedule it, rate it, like its teacher and view its scores. onStart attaches
 * mWorkResultListener to the shared WorkerHttp instance and requests the detail; the listener
 * dispatches each finished work by its type. A successful detail response is stored in data, and
 * then init() and setContent() rebuild the views and click handlers from it. Likes, unlikes and
 * memo edits reload the detail when they succeed. A cancel closes the screen, and a score preview
 * chains into a painting request that opens a popup. Click handlers read data when they run, so
 * they always see the most recently loaded reservation.
 */
package com.dorvovan.tiantian.ui.myreservation.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetReservationDetailRes;
import com.dorvovan.tiantian.framework.protocols.GetReviewRes;
import com.dorvovan.tiantian.framework.protocols.GetScorePreviewRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetPainting;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetReservationCancel;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetReservationDetail;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetReservationEditMemo;
import com.dorvovan.tiantian.framework.works.review.WorkGetReview;
import com.dorvovan.tiantian.framework.works.score.WorkGetScorePreview;
import com.dorvovan.tiantian.framework.works.teacher.WorkGetLikeTeacherAdd;
import com.dorvovan.tiantian.framework.works.teacher.WorkGetLikeTeacherRemove;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.dorvovan.tiantian.ui.lesson.activities.LessonConfirmActivity;
import com.dorvovan.tiantian.ui.lesson.layout.FlowLayout;
import com.dorvovan.tiantian.ui.myreservation.popup.PopupCancel;
import com.dorvovan.tiantian.ui.schedule.activities.ScheduleActivity;
import com.dorvovan.tiantian.ui.schedule.popup.PopupScorePreView;
import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class MyReservationDatailActivity extends BaseActivity {
    /**
     * Course codes compared with data.getCcCode() in setContent; each one selects a label string
     * and an icon for the class row, and a code outside these seven leaves both empty.
     */
    public final static String CC_CODE_ITME1 = "10000";
    public final static String CC_CODE_ITME2 = "10001";
    public final static String CC_CODE_ITME3 = "10002";
    public final static String CC_CODE_ITME4 = "10003";
    public final static String CC_CODE_ITME5 = "10004";
    public final static String CC_CODE_ITME6 = "10005";
    public final static String CC_CODE_ITME7 = "10006";

    /**
     * Latest reservation detail from the server. It is null until the first successful detail
     * response, and every handler and view setter below dereferences it.
     */
    private GetReservationDetailRes.data data;

    /**
     * Reservation id taken from the launching intent. It is reused for every request and forwarded
     * to the activities this screen opens.
     */
    private String rIdx;

    /**
     * Popup opened by the score preview flow. It is kept in a field so a second result can be
     * dropped while it is showing, and so setPageChage can reach it.
     */
    private PopupScorePreView popupScorePreView;
    /**
     * Created when the activity is constructed, so it is bound to that thread's Looper. It is
     * handed to WorkerHttp together with the listener.
     */
    private Handler handler = new Handler();

    /**
     * Page list from the last successful score preview. It is held here until the follow-up
     * painting request finishes and the popup is built from both results.
     */
    ArrayList<GetScorePreviewRes.list> previewReslist ;

    /**
     * Points at the most recently created instance. It is set in onCreate and cleared in onDestroy
     * while it still points at that instance.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reservationdetail);

        context = this;

        // No default is applied, so a missing extra leaves rIdx null and that null goes into every
        // request.
        rIdx = getIntent().getStringExtra("rIdx");
    }

    @Override
    protected void onDestroy() {
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The listener is attached only from onStart to onStop, so results are handled only while
        // the screen is started.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);

        // This runs on every start, not just the first, so returning from the schedule or
        // lesson-confirm screens reloads the reservation.
        new WorkGetReservationDetail(rIdx).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with addListener in onStart so the shared worker does not keep calling into a
        // stopped activity.
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    /**
     * Every branch follows the same pattern: it ignores states other than Stop, returns silently
     * when the code is not RESPONSE_OK, acts on isSuccess, and otherwise toasts the server
     * message.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {

        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if(work instanceof WorkGetReservationDetail) {
                if(state != State.Stop) return;
                WorkGetReservationDetail workGetReservationDetail = (WorkGetReservationDetail) work;
                if(workGetReservationDetail.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if(workGetReservationDetail.getResponse().isSuccess()) {
                    // data is replaced before init and setContent run, because both read it. They
                    // also re-register all click handlers on each reload.
                    data = workGetReservationDetail.getResponse().getData();

                    init();
                    setContent();
                } else {
                    ToastMgr.getInstance(MyReservationDatailActivity.this).toast(workGetReservationDetail.getResponse().getMessage());
                }
            } else if(work instanceof WorkGetReview) {
                if(state != State.Stop) return;
                WorkGetReview workGetReview = (WorkGetReview) work;
                if(workGetReview.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if(workGetReview.getResponse().isSuccess()) {
                    setReView(workGetReview.getResponse().getData());
                } else {
                    ToastMgr.getInstance(MyReservationDatailActivity.this).toast(workGetReview.getResponse().getMessage());
                }
            } else if(work instanceof WorkGetReservationEditMemo) {
                if(state != State.Stop) return;
                WorkGetReservationEditMemo workGetReservationEditMemo = (WorkGetReservationEditMemo) work;
                if(workGetReservationEditMemo.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if(workGetReservationEditMemo.getResponse().isSuccess()) {
                    // A successful memo edit refreshes the whole screen by requesting the detail
                    // again, not by patching the views.
                    new WorkGetReservationDetail(rIdx).start();
                } else {
                    ToastMgr.getInstance(MyReservationDatailActivity.this).toast(workGetReservationEditMemo.getResponse().getMessage());
                }
            } else if(work instanceof WorkGetReservationCancel) {
                if(state != State.Stop) return;
                WorkGetReservationCancel mWorkGetReservationCancel = (WorkGetReservationCancel) work;
                if(mWorkGetReservationCancel.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if(mWorkGetReservationCancel.getResponse().isSuccess()) {
                    // After a cancel the screen closes instead of reloading.
                    ToastMgr.getInstance(MyReservationDatailActivity.this).toast(getString(R.string.my_reservationlist_cancel_succeed));
                    finish();
                } else {
                    ToastMgr.getInstance(MyReservationDatailActivity.this).toast(mWorkGetReservationCancel.getResponse().getMessage());
                }
            } else if(work instanceof WorkGetLikeTeacherAdd) {
                if(state != State.Stop) return;
                WorkGetLikeTeacherAdd workGetLikeTeacherAdd = (WorkGetLikeTeacherAdd) work;
                if(workGetLikeTeacherAdd.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if(workGetLikeTeacherAdd.getResponse().isSuccess()) {
                    // Adding a like reloads the detail so that ltIdx, and with it the like icon
                    // and label, reflect the server state.
                    new WorkGetReservationDetail(rIdx).start();
                } else {
                    ToastMgr.getInstance(MyReservationDatailActivity.this).toast(workGetLikeTeacherAdd.getResponse().getMessage());
                }
            } else if(work instanceof WorkGetLikeTeacherRemove) {
                if(state != State.Stop) return;
                WorkGetLikeTeacherRemove workGetLikeTeacherRemove = (WorkGetLikeTeacherRemove) work;
                if(workGetLikeTeacherRemove.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if(workGetLikeTeacherRemove.getResponse().isSuccess()) {
                    // Removing a like also reloads, and the fresh detail is expected to carry a
                    // null ltIdx, which flips the button back.
                    new WorkGetReservationDetail(rIdx).start();
                } else {
                    ToastMgr.getInstance(MyReservationDatailActivity.this).toast(workGetLikeTeacherRemove.getResponse().getMessage());
                }
            }else if (work instanceof WorkGetScorePreview){
                if(state != State.Stop) return;
                WorkGetScorePreview workGetScorePreview = (WorkGetScorePreview) work;

                if(workGetScorePreview.getResponse().getCode() != Constants.RESPONSE_OK) return;

                if(workGetScorePreview.getResponse().isSuccess()) {
                    // The preview pages are stored first. The popup is only built when the
                    // painting request below succeeds, and it uses the list saved here.
                    previewReslist = workGetScorePreview.getResponse().getData().getList();
                    new WorkGetPainting(rIdx,"MARK").start();
                } else {
                    ToastMgr.getInstance(MyReservationDatailActivity.this).toast(workGetScorePreview.getResponse().getMessage());
                }
            }else if (work instanceof WorkGetPainting){
                if(state != State.Stop) return;
                WorkGetPainting workGetPainting = (WorkGetPainting) work;
                if(workGetPainting.getResponse().getCode()!=Constants.RESPONSE_OK)return;

                if(workGetPainting.getResponse().isSuccess()) {

                    // A result that arrives while the popup is already open is dropped, so
                    // repeated taps on the score row do not stack popups.
                    if(popupScorePreView != null && popupScorePreView.isShowing()) {
                        return;
                    }
                    // The popup title is the score title from the current detail, and the painting
                    // work itself is passed in along with the preview pages.
                    popupScorePreView = new PopupScorePreView(MyReservationDatailActivity.this,data.getSbmTitle(),previewReslist,workGetPainting,"", null );
                    popupScorePreView.show();

                } else {
                    ToastMgr.getInstance(MyReservationDatailActivity.this).toast(workGetPainting.getResponse().getMessage());
                }
            }
        }
    };

    /**
     * Binds the date row to rescheduling, the evaluation row to lesson confirmation when it is
     * still within its deadline, and the replace row to score selection when the preference allows
     * it.
     */
    private void init() {

        TextView textView = findViewById(R.id.tvRDate);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the schedule screen in change mode. The reservation fields are copied so
                // that screen can prefill them, with rTimeStart passed as the raw server string.
                Intent intent = new Intent(MyReservationDatailActivity.this, ScheduleActivity.class);
                intent.putExtra("scheduleChange",true);
                intent.putExtra("rIdx",rIdx);
                intent.putExtra("ccCode",data.getCcCode());
                intent.putExtra("sbmIdx",data.getSbmIdx());
                intent.putExtra("scoreName",data.getSbmTitle());
                intent.putExtra("tIdx",data.gettIdx());
                // An empty string is sent instead of null when there is no profile image or no
                // thumbnail.
                intent.putExtra("tUsProfileImg",((data.getsUsProfileImgUrl() == null || data.getsUsProfileImgUrl().getThumb() == null) ? "" : data.getsUsProfileImgUrl().getThumb()));
                intent.putExtra("tuName",data.getsUName());
                intent.putExtra("rRequestMemo",data.getrRequestMemo());
                intent.putExtra("rTimeStart",data.getrTimeStart());
                startActivity(intent);
            }
        });

        TextView evaluationV = findViewById(R.id.tvEvaluation);
        // This pattern must match rTimeEnd exactly, including seconds. If it does not, parse
        // throws and diff stays 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The current time is formatted and parsed back through the same pattern, which drops the
        // milliseconds so both sides are compared at one-second resolution.
        String id = format.format(new Date(System.currentTimeMillis()));
        long diff = 0;
        try {
            Date startTime = format.parse(data.getrTimeEnd());
            // 259200000 ms is 3 × 24 × 60 × 60 × 1000, which is 72 hours. It is added before
            // convertUTCToLocalTime so the deadline is shifted the same way as the lesson times.
            long accLessonEndDate = DeviceMgr.convertUTCToLocalTime(startTime.getTime() + 259200000); //3 days after the lesson end

            Date endTime = format.parse(id);

            // diff is the time in milliseconds past the deadline. Example: for a lesson ending at
            // 10:00, the deadline is 10:00 three days later. Any time after it turns the entry
            // gray, and any time up to it leaves the entry open.
            diff = endTime.getTime() - accLessonEndDate;

        } catch (Exception e) {
        }

        // evaluation is only open until 3 days after the lesson end
        if(diff > 0) {
            evaluationV.setTextColor(Color.GRAY);
        }else {
            // This branch runs both when the deadline has not passed and when rTimeEnd could not
            // be parsed, because diff starts at 0 and only the try block changes it.
            evaluationV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyReservationDatailActivity.this, LessonConfirmActivity.class);
                    intent.putExtra("rIdx", rIdx);
                    intent.putExtra("usProfileImgUrl", data.getsUsProfileImgUrl() == null ? null : data.getsUsProfileImgUrl().getThumb());
                    intent.putExtra("rDuration", data.getrDuration());
                    intent.putExtra("uName", data.getsUName());
                    intent.putExtra("sbmTitle", data.getSbmTitle());
                    intent.putExtra("sbmIdx", data.getSbmIdx());
                    intent.putExtra("ccCode", data.getCcCode());

                    // The start time is read when the click happens, from whatever data is loaded
                    // then.
                    String accLessonStartDate = data.getrTimeStart();

                    // The string is cut at fixed offsets, which assumes a layout of yyyy-MM-dd
                    // HH:mm. The year is taken from 0-4, month from 5-7, day from 8-10, hour from
                    // 11-13 and minute from 14-16. One is subtracted from the month because
                    // GregorianCalendar months are zero-based, so "03" becomes 2. Seconds are
                    // ignored, and the calendar uses the device's default time zone.
                    GregorianCalendar calendar = new GregorianCalendar(Integer.valueOf(accLessonStartDate.substring(0 ,4)),
                            					   Integer.valueOf(accLessonStartDate.substring(5 ,7)) - 1,
                            					   Integer.valueOf(accLessonStartDate.substring(8,10)),
                            					   Integer.valueOf(accLessonStartDate.substring(11,13)),
                            					   Integer.valueOf(accLessonStartDate.substring(14,16)));
                    long originTimeMillis = calendar.getTime().getTime();
                    // Unlike the schedule intent, rTimeStart is sent here as a long in
                    // milliseconds after convertUTCToLocalTime, not as the raw string.
                    intent.putExtra("rTimeStart", DeviceMgr.convertUTCToLocalTime(originTimeMillis));

                    startActivity(intent);
                }
            });
        }

        // score replacement is enabled by the modifyScoreSwitch preference
        PreferenceMgr mgr = PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.MyProfile);
        // Only the exact value "Y" enables the replace row. A null or any other value hides it.
        String isSwitch = mgr.getString("modifyScoreSwitch");
        if ("Y".equals(isSwitch)){
            findViewById(R.id.tv_replace).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    long l = DeviceMgr.convertUTCToLocalTime(new GregorianCalendar(Integer.valueOf(data.getrTimeStart().substring(0, 4)),
                            Integer.valueOf(data.getrTimeStart().substring(5, 7)) - 1,
                            Integer.valueOf(data.getrTimeStart().substring(8, 10)),
                            Integer.valueOf(data.getrTimeStart().substring(11, 13)),
                            Integer.valueOf(data.getrTimeStart().substring(14, 16))).getTime().getTime());
                    long diffTime = (l - System.currentTimeMillis()) / 1000 / 60;

                        // Starts score selection in replace mode for this reservation.
                        Intent intent =   new Intent(MyReservationDatailActivity.this, PopupScoreSelect.class);
                        intent.putExtra("replaceScore",true);
                        intent.putExtra("rIdx",rIdx);
                        startActivity(intent);


                }
            });
        }else {
            findViewById(R.id.tv_replace).setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the tag chips from scratch each time it is called, with one inflated item per tag
     * showing its getCdNameZhCn text. An empty list leaves the layout empty.
     */
    private void initFlowLayout(ArrayList<GetReviewRes.tag> reviews) {
        FlowLayout flowLayoutSelect = findViewById(R.id.flowLayout_select);
        // Clearing first matters because a reload can call setReView again, and without it the
        // tags would be appended a second time.
        flowLayoutSelect.removeAllViews();

        for(int i=0; i<reviews.size(); i++) {
            View flowLayout = getLayoutInflater().inflate(R.layout.flow_layout_item, null);

            TextView textView = flowLayout.findViewById(R.id.tv_flow_item_name);
            textView.setText(reviews.get(i).getCdNameZhCn());
            textView.setTextColor(getResources().getColor(R.color.login_intro_btn));

            flowLayoutSelect.addView(flowLayout);
        }
    }

    /**
     * Fills every detail view from data. It also starts the review request when the status is
     * COMPLETE or FAIL, and setReView handles that result later.
     */
    private void setContent() {
        TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
        topTitleBarView.setBtnDoneText(getString(R.string.my_reservationdetail_cancle_btn));
        topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cancel rule is evaluated at click time against the current clock, using the
                // same fixed-offset parse of rTimeStart as init.
                GregorianCalendar calendar = new GregorianCalendar(Integer.valueOf(data.getrTimeStart().substring(0, 4)),
                        Integer.valueOf(data.getrTimeStart().substring(5, 7)) - 1,
                        Integer.valueOf(data.getrTimeStart().substring(8, 10)),
                        Integer.valueOf(data.getrTimeStart().substring(11, 13)),
                        Integer.valueOf(data.getrTimeStart().substring(14, 16)));

                // date difference calculate..
                long currentTimeMillis = calendar.getTime().getTime();
                long diff = DeviceMgr.convertUTCToLocalTime(currentTimeMillis) - System.currentTimeMillis();

                int hour   = 1000 * 60 * 60;
                // Integer division truncates toward zero. For example, 2 h 59 min before the start
                // gives 10,740,000 / 3,600,000 = 2, which is refused, while exactly 3 h gives 3
                // and opens the popup. A start already in the past gives 0 or a negative value and
                // is refused too.
                long diffhour = diff / hour;
                
                if(diffhour>=3) { //课前3小时
                    PopupCancel popupCancel = new PopupCancel(MyReservationDatailActivity.this, rIdx);
                    popupCancel.show();
                } else {
                    ToastMgr.getInstance(MyReservationDatailActivity.this).toast(getString(R.string.my_reservationlist_cancel_fail));
                }
            }
        });
        
        // hide the cancel button for finished or cancelled lessons
        if(data.getRsStatus().equals("COMPLETE") || data.getRsStatus().equals("FAIL") || data.getRsStatus().equals("MISS") || data.getRsStatus().equals("CANCEL")) {
            // rsStatus is compared with equals on the left side, so this method requires a
            // non-null status.
            topTitleBarView.setBtnDoneShow(View.GONE);
        } else {
            topTitleBarView.setBtnDoneShow(View.VISIBLE);
        }
        ImageLoaderMgr imageLoaderMgr = ImageLoaderMgr.getInstance(this);
        
        //注册日期
        if(data.getrTimeStart() != null) {
            // The date row is only filled when rTimeStart is present. Otherwise it keeps its
            // layout text.
            TextView tvRDate = findViewById(R.id.tvRDate);

            // startTime milliSecond UTC Time...
            GregorianCalendar calendar = new GregorianCalendar(Integer.valueOf(data.getrTimeStart().substring(0 ,4)),
                    					   Integer.valueOf(data.getrTimeStart().substring(5 ,7)) - 1,
                    					   Integer.valueOf(data.getrTimeStart().substring(8,10)),
                    					   Integer.valueOf(data.getrTimeStart().substring(11,13)),
                    					   Integer.valueOf(data.getrTimeStart().substring(14,16)));
            long originTimeMillis = calendar.getTime().getTime();
            // The calendar value is passed through convertUTCToLocalTime before it is formatted as
            // yyyy.MM.dd HH:mm. The same steps are repeated for the cancel, registration and
            // latest-lesson dates below.
            long timeMillis = DeviceMgr.convertUTCToLocalTime(originTimeMillis);
            
            Date netDate = (new Date(timeMillis));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            tvRDate.setText(getString(R.string.my_reservationdetail_regist_date)+" "+sdf.format(netDate));
        }
     
        //취소일자,수업일자
        TextView tvCDate = findViewById(R.id.tvCDate);
        // A cancel date is shown only when the status is CANCEL and rDtCancel is set. In every
        // other case the registration date is shown under the class-date label, and when neither
        // value exists the row keeps its layout text.
        if(data.getRsStatus().equals("CANCEL") && data.getrDtCancel() != null) {
            // java.text.SimpleDateFormat class use..
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            GregorianCalendar calendar = new GregorianCalendar(Integer.valueOf(data.getrDtCancel().substring(0 ,4)),
                    					   Integer.valueOf(data.getrDtCancel().substring(5,7)) - 1,
                    					   Integer.valueOf(data.getrDtCancel().substring(8,10)),
                    					   Integer.valueOf(data.getrDtCancel().substring(11,13)),
                    					   Integer.valueOf(data.getrDtCancel().substring(14,16)));
	        long originTimeMillis = calendar.getTime().getTime();
	        // Device Locale time param receive...
	        long timeMillis = DeviceMgr.convertUTCToLocalTime(originTimeMillis);
	        
    		Date date = new Date(timeMillis);
    		String rdDT = formatter.format(date);
    		tvCDate.setText(getString(R.string.my_reservationdetail_cancel_date)+" "+ rdDT);
    	} else {
            if(data.getrDtRegist() != null ) {
                // java.text.SimpleDateFormat class use..
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                GregorianCalendar calendar = new GregorianCalendar(Integer.valueOf(data.getrDtRegist().substring(0 ,4)),
                					   Integer.valueOf(data.getrDtRegist().substring(5,7)) - 1,
                					   Integer.valueOf(data.getrDtRegist().substring(8,10)),
                					   Integer.valueOf(data.getrDtRegist().substring(11,13)),
                					   Integer.valueOf(data.getrDtRegist().substring(14,16)));
        		long originTimeMillis = calendar.getTime().getTime(); // return UTC milliSecond time...
        		// Device Locale time param receive...
        		long timeMillis = DeviceMgr.convertUTCToLocalTime(originTimeMillis);
        		
        		Date date = new Date(timeMillis);
        		String rdDT = formatter.format(date);
        		tvCDate.setText(getString(R.string.my_reservationdetail_class_date)+" "+ rdDT);
            }
        }

        //수업정보 명
        TextView tvScoreName = findViewById(R.id.tvScoreName);
        tvScoreName.setText(data.getSbmTitle());

        //수업정보 i
        if(data.getCcCode() != null) {
            // text and icon keep these defaults when the code matches none of the seven constants.
            // A background resource of 0 removes the icon's background.
            String text = "";
            int icon = 0;
            if(CC_CODE_ITME1.equals(data.getCcCode())) {
                text = getString(R.string.my_buylist_part1_type1_1);
                icon = R.drawable.pu_icon;
            } else if(CC_CODE_ITME2.equals(data.getCcCode()) ){
                text = getString(R.string.my_buylist_part1_type1_2);
                icon = R.drawable.pu_icon;
            } else if(CC_CODE_ITME3.equals(data.getCcCode())) {
                text = getString(R.string.my_buylist_part1_type1_1);
                icon = R.drawable.gao_icon;
            } else if(CC_CODE_ITME4.equals(data.getCcCode()) ){
                text = getString(R.string.my_buylist_part1_type1_2);
                icon = R.drawable.gao_icon;
            } else if(CC_CODE_ITME5.equals(data.getCcCode())) {
                text = getString(R.string.my_buylist_part1_type3_1);
                icon = R.drawable.kao_icon;
            } else if(CC_CODE_ITME6.equals(data.getCcCode()) ){
                text = getString(R.string.my_buylist_part1_type3_2);
                icon = R.drawable.kao_icon;
            }else if(CC_CODE_ITME7.equals(data.getCcCode()) ){
                text = getString(R.string.my_buylist_part1_type3_3);
                icon = R.drawable.kao_icon;
            }

            ImageView ivClass = findViewById(R.id.ivClass);
            ivClass.setBackgroundResource(icon);

            TextView tvClass = findViewById(R.id.tvClass);
            tvClass.setText(text);
        }

        //강의듣기
        View llRecoding = findViewById(R.id.llRecoding);
        // Whenever a recording date is present, the row is shown, and a tap on it starts an
        // ACTION_VIEW intent for rfUrl as "audio/mp3".
        if(data.getRfDtRegist() != null && data.getRfDtRegist().length() > 0) {
            // The intent is built once from rfUrl at the time setContent runs, and the click only
            // launches it.
            llRecoding.setVisibility(View.VISIBLE);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(data.getRfUrl()), "audio/mp3"); 
            llRecoding.setOnClickListener(v -> startActivity(intent));
        } else {
            llRecoding.setVisibility(View.GONE);
        }

        findViewById(R.id.llScore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the chained flow: a score preview, then a painting request with "MARK",
                // then the popup. All of it is driven from mWorkResultListener.
                new WorkGetScorePreview(data.getSbmTitle(),data.getSbmIdx()).start();

            }
        });

        //老师图像
        if(data.getsUsProfileImgUrl() != null && data.getsUsProfileImgUrl().getThumb() != null) {

            // The teacher image is loaded only when a thumbnail URL exists, with avatar1 as the
            // placeholder. Otherwise the view keeps its current content.
            ImageView ivTUser = findViewById(R.id.ivTUser);
            imageLoaderMgr.DisplayImageRound(data.getsUsProfileImgUrl().getThumb(), ivTUser, R.drawable.avatar1);
        }

        //老师姓名
        TextView tvTName = findViewById(R.id.tvTName);
        tvTName.setText(data.getsUName());

        //收藏老师
        View llLike = findViewById(R.id.llLike);
        ImageView ivLike = findViewById(R.id.ivLike);
        TextView tvLike = findViewById(R.id.tvLike);
        // A null ltIdx means the teacher is not liked. The icon's selected state and label follow
        // from that.
        if(data.getLtIdx() == null) {
            ivLike.setSelected(false);
            tvLike.setText(getString(R.string.my_reservationdetail_like_unteacher));
        } else {
            ivLike.setSelected(true);
            tvLike.setText(getString(R.string.my_reservationdetail_like_teacher));
        }

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen from data at click time. Adding sends the user's "tIdx"
                // preference together with the teacher's tIdx, while removing sends the existing
                // ltIdx. In both cases the listener reloads the detail when the request succeeds.
                if(data.getLtIdx() == null) {
                    PreferenceMgr preferenceMgr = PreferenceMgr.getInstance(MyReservationDatailActivity.this, PreferenceMgr.PrefName.MyProfile);
                    new WorkGetLikeTeacherAdd(preferenceMgr.getString("tIdx"), data.gettIdx(), null).start();
                } else {
                    PreferenceMgr preferenceMgr = PreferenceMgr.getInstance(MyReservationDatailActivity.this, PreferenceMgr.PrefName.MyProfile);
                    new WorkGetLikeTeacherRemove(data.getLtIdx(), preferenceMgr.getString("tIdx")).start();
                }
            }
        });
        
        //上课次数
        TextView tvMyClassCount = findViewById(R.id.tvMyClassCount);
        // The lesson count from getMyClass is inserted into the count format string and appended
        // after the label.
        tvMyClassCount.setText(getString(R.string.my_reservationdetail_myclass_count)+" "+String.format(getString(R.string.my_reservationdetail_myclass_count_number), data.getMyClass()));

        //上课日期
        if(data.getLatestDtLesson() != null) {
            // get lessonHistory item last lessonDate viewSetting...
            TextView tvMyClassDate = findViewById(R.id.tvMyClassDate);
            GregorianCalendar calendar = new GregorianCalendar(Integer.valueOf(data.getLatestDtLesson().substring(0 ,4)),
                    					   Integer.valueOf(data.getLatestDtLesson().substring(5,7)) - 1,
                    					   Integer.valueOf(data.getLatestDtLesson().substring(8,10)),
                    					   Integer.valueOf(data.getLatestDtLesson().substring(11,13)),
                    					   Integer.valueOf(data.getLatestDtLesson().substring(14,16)));
            long originTimeMillis = calendar.getTime().getTime(); 
            long timeMillis = DeviceMgr.convertUTCToLocalTime(originTimeMillis); 
			// Device Locale time param receive...
            Date date = new Date(timeMillis); 
            
            // java.text.SimpleDateFormat class use..
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
			// The local time is formatted as twelve digits in yyyyMMddHHmm order and then sliced
			// at fixed offsets: 0-4 for the year, 4-6 for the month, 6-8 for the day, 8-10 for the
			// hour and 10-12 for the minute. For example, the pieces "09" and "05" for hour and
			// minute print as "09: 05" after the localized year, month and day units.
			String strDate = formatter.format(date);
			String year = strDate.substring(0,4);
			String month = strDate.substring(4,6);
			String day = strDate.substring(6,8);
			String hour = strDate.substring(8,10);
			String minute = strDate.substring(10,12);
			
			tvMyClassDate.setText(year+getString(R.string.my_teacher_info3_1)+month+getString(R.string.my_teacher_info3_2)+day+getString(R.string.my_teacher_info3_3)+" "+hour+": "+minute);
        }

        //수보메모 동새 요청사항
        TextView tvMemo = findViewById(R.id.tvMemo);
        // The request memo is shown as-is, and a null value clears the text.
        tvMemo.setText(data.getrRequestMemo());

        //mainLesson 정보
        if(data.getAmcode()!= null && !data.getAmcode().isEmpty()){
            // A non-empty amcode only changes the memo title to the main-teacher requirement
            // label.
            TextView tvMemoTitle = findViewById(R.id.tv_require);
            tvMemoTitle.setText(getString(R.string.main_teacher_require));
        }

        /*** show the "view more" button only when there are request memo images ***/
        ArrayList<GetReservationDetailRes.rRequestMemoUrl> rRequestMemoUrl = data.getrRequestMemoUrl();

        // The view-more button is made visible only here. When there are no memo images it keeps
        // its layout visibility.
        if (rRequestMemoUrl != null && !rRequestMemoUrl.isEmpty()){
            View view = findViewById(R.id.iv_pop);
            view.setVisibility(View.VISIBLE);
            // Each memo image URL is wrapped as a preview page with only its large URL set, so the
            // existing score preview popup can display it.
            ArrayList<GetScorePreviewRes.list> rRequestMemoUrllist = new ArrayList<>();

            for (GetReservationDetailRes.rRequestMemoUrl rRequestMemoUrl1 : rRequestMemoUrl) {
                GetScorePreviewRes.list list = new GetScorePreviewRes.list();
                GetScorePreviewRes.sbiFileNameUrl fileNameUrl = new GetScorePreviewRes.sbiFileNameUrl();
                fileNameUrl.setLarge(rRequestMemoUrl1.getScmu_url());
                list.setSbiFileNameUrl(fileNameUrl);

                rRequestMemoUrllist.add(list);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This popup is a local variable, not the field, so the showing check in the
                    // listener and setPageChage never apply to it.
                    PopupScorePreView popupScorePreView = new PopupScorePreView(MyReservationDatailActivity.this, "", rRequestMemoUrllist, null, "", null);
                    popupScorePreView.show();

                }
            });
        }

        //첨삭요청 취소메모
        View llCancel = findViewById(R.id.llCancel);
        // The cancel block is shown whenever rDtCancel is non-empty, whatever the status. The memo
        // text is replaced only when a non-empty memo exists.
        if(data.getrDtCancel() != null && data.getrDtCancel().length() > 0) {
            llCancel.setVisibility(View.VISIBLE);

            TextView tvCancel = findViewById(R.id.tvCancel);
            if(data.getrCancelMemo() != null && data.getrCancelMemo().length() > 0) {
                tvCancel.setText(data.getrCancelMemo());
            }
        } else {
            llCancel.setVisibility(View.GONE);
        }

        //수진평가
        if(data.getRsStatus().equals("COMPLETE") || data.getRsStatus().equals("FAIL"))
            new WorkGetReview(rIdx).start();

        //결진 수업
        if(data.getRsStatus().equals("MISS")) {
            // Only made visible for MISS. Nothing on this screen hides it again.
            TextView tvMiss = findViewById(R.id.tvMiss);
            tvMiss.setVisibility(View.VISIBLE);
        }

        //상태, status 
        TextView tvState = findViewById(R.id.tvState);
        // Each status sets a label and a color. WAITING and NOTASSIGNED share one label, the three
        // STANDBY variants share another, and SEND and TEND share a third.
        if(data.getRsStatus().equals("COMPLETE")) {
            tvState.setText(getString(R.string.my_reservationlist_list_type4));
            tvState.setTextColor(getResources().getColor(R.color.reservation_list_c_text_bg));
        } else if(data.getRsStatus().equals("FAIL")) {
            tvState.setText(getString(R.string.my_reservationlist_list_type5));
            tvState.setTextColor(getResources().getColor(R.color.bottombar_nor));
        } else if(data.getRsStatus().equals("MISS")) {
            tvState.setText(getString(R.string.my_reservationlist_list_type6));
            tvState.setTextColor(getResources().getColor(R.color.bottombar_nor));
        } else if(data.getRsStatus().equals("CANCEL")) {
            tvState.setText(getString(R.string.my_reservationlist_list_type3));
            tvState.setTextColor(getResources().getColor(R.color.bottombar_nor));
        }else if (data.getRsStatus().equals("NOTASSIGNED")||data.getRsStatus().equals("WAITING")){ //预约成功
            tvState.setText(getString(R.string.my_reservationlist_list_type7));
            tvState.setTextColor(getResources().getColor(R.color.reservation_list_w_text_bg));
        }else if(data.getRsStatus().equals("SSTANDBY")||data.getRsStatus().equals("TSTANDBY")||data.getRsStatus().equals("STANDBY")){
            tvState.setText(getString(R.string.my_reservationlist_list_type8));
            tvState.setTextColor(getResources().getColor(R.color.reservation_list_w_text_bg));
        }else if(data.getRsStatus().equals("RUNNING")){ //上课中
            tvState.setText(getString(R.string.my_reservationlist_list_type9));
            tvState.setTextColor(getResources().getColor(R.color.reservation_list_w_text_bg));
        }else if(data.getRsStatus().equals("SEND")||data.getRsStatus().equals("TEND")) { //上课完毕
            tvState.setText(getString(R.string.my_reservationlist_list_type10));
            tvState.setTextColor(getResources().getColor(R.color.reservation_list_w_text_bg));
        }else {
            // An unrecognized status only changes the color, and the label keeps its earlier text.
            tvState.setTextColor(getResources().getColor(R.color.reservation_list_w_text_bg));
        }



        //main teacher evaluation
        String star = data.getEvaluationMessage();
        // The evaluation message is shown as text and the vote drives the rating bar.
        String remarks = data.getVote();

        View mainLessonView = findViewById(R.id.ll_main_teacher);
        // The block is hidden only when both values are null. If either one exists it is shown,
        // and a null vote rates as 0.
        if (star==null && remarks==null){
            mainLessonView.setVisibility(View.GONE);
        }else {
            TextView name_lecture = findViewById(R.id.tv_main_teacher);
            TextView content = findViewById(R.id.tv_content);

            content.setText(star);
            name_lecture.setText(getString(R.string.main_teacher)+data.getMainTeacherName());

            //评分
            RatingBar rb_m_teacher = findViewById(R.id.rb_m_teacher);

            // A non-null vote must be numeric text, because Float.valueOf throws
            // NumberFormatException otherwise.
            rb_m_teacher.setRating(Float.valueOf(remarks==null?"0":remarks));
        }
    }

    /**
     * Handles the review result that setContent requests for completed or failed lessons. It
     * either shows the ratings and tags, or shows the empty state during the first days after the
     * start time.
     */
    private void setReView(GetReviewRes.data reviewData) {
        // A review is treated as present only when it has a tag list. Without one, the else branch
        // runs even if ratings exist.
        if(reviewData != null && reviewData.getTag() != null) {
            View llEvaluate = findViewById(R.id.llEvaluate);
            llEvaluate.setVisibility(View.VISIBLE);
            findViewById(R.id.llNotFound).setVisibility(View.GONE);

            RatingBar rbEvaluate1 = findViewById(R.id.rbEvaluate1);
            // Each of the five rate strings falls back to "0" when it is null, and each must
            // otherwise parse as a float.
            rbEvaluate1.setRating(Float.valueOf(reviewData.getRvRate0()==null?"0":reviewData.getRvRate0()));

            RatingBar rbEvaluate2 = findViewById(R.id.rbEvaluate2);
            rbEvaluate2.setRating(Float.valueOf(reviewData.getRvRate1()==null?"0":reviewData.getRvRate1()));

            RatingBar rbEvaluate3 = findViewById(R.id.rbEvaluate3);
            rbEvaluate3.setRating(Float.valueOf(reviewData.getRvRate2()==null?"0":reviewData.getRvRate2()));

            RatingBar rbEvaluate4 = findViewById(R.id.rbEvaluate4);
            rbEvaluate4.setRating(Float.valueOf(reviewData.getRvRate3()==null?"0":reviewData.getRvRate3()));

            RatingBar rbEvaluate5 = findViewById(R.id.rbEvaluate5);
            rbEvaluate5.setRating(Float.valueOf(reviewData.getRvRate4()==null?"0":reviewData.getRvRate4()));

            TextView tvEvaluate = findViewById(R.id.tvEvaluate);
            tvEvaluate.setText(reviewData.getRvComment());
            if(reviewData.getTag() != null) {
                initFlowLayout(reviewData.getTag());
            }
        } else {
            
            // The age is measured from rTimeStart, parsed with the same fixed offsets and
            // conversion as elsewhere.
            GregorianCalendar calendar = new GregorianCalendar(Integer.valueOf(data.getrTimeStart().substring(0 ,4)),
                                   Integer.valueOf(data.getrTimeStart().substring(5 ,7)) - 1,
                                   Integer.valueOf(data.getrTimeStart().substring(8,10)),
                                   Integer.valueOf(data.getrTimeStart().substring(11,13)),
                                   Integer.valueOf(data.getrTimeStart().substring(14,16)));
            long originTimeMillis = calendar.getTime().getTime(); 
            long endTimeMillis = DeviceMgr.convertUTCToLocalTime(originTimeMillis);
    
        	// Whole days are counted by integer division. For example, 2 days 23 hours after the
        	// start gives 2, so the not-found view is shown, while 3 days gives 3 and leaves it as
        	// it was. A start still in the future gives a negative count, which is also below 3.
        	if ( (System.currentTimeMillis() - endTimeMillis) / 1000 / 60 / 60 / 24 < 3) {
                View llNotFound = findViewById(R.id.llNotFound);
                llNotFound.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Forwards a tab index to the score preview popup held in the field. This requires that the
     * popup has been created by the preview flow.
     */
    public void setPageChage(int tabIndex){
        popupScorePreView.setPageChage(tabIndex);
    }

}
