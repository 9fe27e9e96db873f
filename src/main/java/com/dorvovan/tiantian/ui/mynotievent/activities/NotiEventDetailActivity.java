/*
 * Shows the detail of one notice or event. In onStart, an intent carrying a parcelable
 * "BannerList" is rendered directly; otherwise a notice or event detail request is started with
 * the "bnIdx" extra. The listener registered in that same onStart renders a result once its work
 * stops with an OK code and success, or toasts the server message. Both setContent overloads read
 * the registration time from fixed character positions, pass it through
 * DeviceMgr.convertUTCToLocalTime, format it with localized separators, and show the title, body
 * and an optional image. onStop removes the listener.
 */
package com.dorvovan.tiantian.ui.mynotievent.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetEventViewRes;
import com.dorvovan.tiantian.framework.protocols.GetNotiViewRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.board.WorkGetEventDetail;
import com.dorvovan.tiantian.framework.works.board.WorkGetNotiDetail;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.banner.BannerList;
import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class NotiEventDetailActivity extends BaseActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_event_detail);
        init();
    }

    private void init() {
    }

    /**
     * Set in onStart; it also picks which branch the Object overload of setContent takes.
     */
    private BannerList bannerList;

    @SuppressWarnings("deprecation")
    private void setContent(GetEventViewRes.data data) {
        TextView tvDate = findViewById(R.id.tvDate);
        TextView tvBodyTitle = findViewById(R.id.tvBodyTitle);
        ImageView ivBody = findViewById(R.id.ivBody);
        TextView tvBody = findViewById(R.id.tvBody);

        // The fields come from fixed positions 0-4, 5-7, 8-10, 11-13 and 14-16, so the string
        // needs at least 16 characters and digits at those positions, or substring or valueOf
        // throws. Month "05" becomes 4 because Calendar months start at 0.
        Calendar cal = new GregorianCalendar(Integer.valueOf(data.getBnDtRegist().substring(0, 4)),//year
                Integer.valueOf(data.getBnDtRegist().substring(5, 7)) - 1, //month
                Integer.valueOf(data.getBnDtRegist().substring(8, 10)),//date of month
                Integer.valueOf(data.getBnDtRegist().substring(11, 13)),// hourOfDay
                Integer.valueOf(data.getBnDtRegist().substring(14, 16)));//minute

        long l = DeviceMgr.convertUTCToLocalTime(cal.getTime().getTime());
        Date d = new Date(l);

        // Only the first eight characters (year, month, day) are used, so the "kk" hour (1-24) in
        // this pattern never reaches the screen; the time comes from the separate "HH:mm" format
        // (0-23).
        String now = new SimpleDateFormat("yyyyMMddkkmm").format(d);
        String year = now.substring(0, 4);
        String month = now.substring(4, 6);
        String date = now.substring(6, 8);
        String hourMinute = new SimpleDateFormat("HH:mm").format(d);

        // The three string resources act as the separators after year, month and day.
        tvDate.setText(year + getString(R.string.my_teacher_info3_1) + month + getString(R.string.my_teacher_info3_2) + date + getString(R.string.my_teacher_info3_3) + " "
                + hourMinute);

        tvBodyTitle.setText(data.getBnTitle());

        tvBody.setText(data.getBnContent());

        // Event details use the large image URL; the image is hidden when it is null or empty.
        if (data.getBnFileNameUrl() != null
                && data.getBnFileNameUrl().getLarge() != null
                && data.getBnFileNameUrl().getLarge().length() > 0) {
            ivBody.setVisibility(View.VISIBLE);
            ImageLoaderMgr.getInstance(NotiEventDetailActivity.this).DisplayImage(data.getBnFileNameUrl().getLarge(), ivBody);
        } else {
            ivBody.setVisibility(View.GONE);
        }
    }

    /**
     * Handles both banners passed in the intent and notice detail responses, choosing the cast by
     * whether bannerList is set.
     */
    private void setContent(Object obj) {
        String bnDtRegist;
        String bnTitle;
        String bnContent;
        String bnFileNameUrlLarge;

        // With no banner in the intent, obj must be notice detail data; notice images use the
        // original-size URL, while banners take the URL from the "Large" intent extra.
        if (bannerList == null) {
            GetNotiViewRes.data data = (GetNotiViewRes.data) obj;
            bnDtRegist = data.getBnDtRegist();
            bnTitle = data.getBnTitle();
            bnContent = data.getBnContent();
            bnFileNameUrlLarge = (data.getBnFileNameUrl() == null) ? null : data.getBnFileNameUrl().getOriginal();

        } else {
            BannerList list = (BannerList) obj;

            bnDtRegist = list.getBnDtRegist();
            bnTitle = list.getBnTitle();
            bnContent = list.getBnContent();
            bnFileNameUrlLarge = getIntent().getStringExtra("Large");
        }

        TextView tvDate = findViewById(R.id.tvDate);
        TextView tvBodyTitle = findViewById(R.id.tvBodyTitle);
        ImageView ivBody = findViewById(R.id.ivBody);
        TextView tvBody = findViewById(R.id.tvBody);

        Calendar cal = new GregorianCalendar(Integer.valueOf(bnDtRegist.substring(0, 4)),//year
                Integer.valueOf(bnDtRegist.substring(5, 7)) - 1, //month
                Integer.valueOf(bnDtRegist.substring(8, 10)),//date of month
                Integer.valueOf(bnDtRegist.substring(11, 13)),// hourOfDay
                Integer.valueOf(bnDtRegist.substring(14, 16)));//minute

        long l = DeviceMgr.convertUTCToLocalTime(cal.getTime().getTime());
        Date d = new Date(l);

        String now = new SimpleDateFormat("yyyyMMddkkmm").format(d);
        String year = now.substring(0, 4);
        String month = now.substring(4, 6);
        String date = now.substring(6, 8);
        String hourMinute = new SimpleDateFormat("HH:mm").format(d);

        tvDate.setText(year + getString(R.string.my_teacher_info3_1) + month + getString(R.string.my_teacher_info3_2) + date + getString(R.string.my_teacher_info3_3) + " "
                + hourMinute);

        tvBodyTitle.setText(bnTitle);

        // A null body becomes empty so the replace call below has a string to work on.
        if (bnContent == null) {
            bnContent = "";
        }

        // Turns literal backslash-n pairs into real line breaks, so text a\nb arriving with a
        // literal backslash shows as two lines.
        tvBody.setText(bnContent.replace("\\n", "\n"));

        if (bnFileNameUrlLarge != null && bnFileNameUrlLarge.length() > 0) {
            ivBody.setVisibility(View.VISIBLE);
            ImageLoaderMgr.getInstance(NotiEventDetailActivity.this).DisplayImage(bnFileNameUrlLarge, ivBody);
        } else {
            ivBody.setVisibility(View.GONE);
        }
    }

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker wk, Work w, WorkerResultListener.State lastState) {

            if (w instanceof WorkGetNotiDetail) {
                // Only the final Stop state is handled; earlier states of the work return without
                // touching the screen.
                if (lastState != WorkerResultListener.State.Stop) {
                    return;
                }

                WorkGetNotiDetail detail = (WorkGetNotiDetail) w;

                // A non-OK response code returns silently; an OK code without success shows the
                // server's message as a toast.
                if (detail.getResponse().getCode() != Constants.RESPONSE_OK) {
                    return;
                }

                if (detail.getResponse().isSuccess()) {
                    setContent(detail.getResponse().getData());
                } else {
                    ToastMgr.getInstance(NotiEventDetailActivity.this).toast(detail.getResponse().getMessage());
                }
            } else if (w instanceof WorkGetEventDetail) {
                if (lastState != WorkerResultListener.State.Stop) {
                    return;
                }

                WorkGetEventDetail detail = (WorkGetEventDetail) w;

                if (detail.getResponse().getCode() != Constants.RESPONSE_OK) {
                    return;
                }

                if (detail.getResponse().isSuccess()) {
                    setContent(detail.getResponse().getData());
                } else {
                    ToastMgr.getInstance(NotiEventDetailActivity.this).toast(detail.getResponse().getMessage());
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered before the request starts below, so this activity's listener
        // is in place when a result comes back.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);

        // onStart runs each time the activity returns to the foreground, so the banner is
        // re-rendered or the request is sent again on every return.
        bannerList = (BannerList) this.getIntent().getParcelableExtra("BannerList");
        if (bannerList != null) {
            setContent(bannerList);
        } else {
            boolean isEvent = this.getIntent().getBooleanExtra("event", false);
            if (isEvent) {
                new WorkGetEventDetail(this.getIntent().getStringExtra("bnIdx")).start();
            } else {
                new WorkGetNotiDetail(this.getIntent().getStringExtra("bnIdx")).start();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaches the listener, so this activity stops receiving work results through it while it
        // is not visible.
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }
}
