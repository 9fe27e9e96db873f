/*
 * A waiting screen shown before a video lesson. It reads the lesson details from the launching
 * Intent and reports an "ENTER" connection state. On each start it registers a listener with the
 * shared HTTP worker and requests the score preview for sbmIdx. When that request stops with an OK
 * code and success, the large image URLs are collected and onJoinRoom reports "STANDBY", forwards
 * everything to ClassRoomActivity and closes this screen; an unsuccessful response shows the
 * server message and closes it. The listener is registered only between onStart and onStop.
 */
package com.dorvovan.tiantian.framework.tencentrtc.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetFindClassRes;
import com.dorvovan.tiantian.framework.protocols.GetScorePreviewRes;
import com.dorvovan.tiantian.framework.tencentrtc.view.activity.ClassRoomActivity;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetConnection;
import com.dorvovan.tiantian.framework.works.score.WorkGetScorePreview;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 화상 수업 join 화면
 */

public class CreateRtcActivity extends BaseActivity {

    /**
     * Filled from the Intent extras of the same names in initData, then passed on unchanged to
     * ClassRoomActivity.
     */
    private String rIdx;
    private String usProfileImgUrl;
    private String rDuration;
    private String uName;
    private String sbmTitle;
    private String sbmIdx;
    private String ccCode;
    /**
     * Falls back to 0 when the Intent carries no "rTimeStart" extra.
     */
    private long rTimeStart;
    private String userId;
    private String userSig;
    private String rRequestMemo;
    private String amCode;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper; it is handed to WorkerHttp together with the listener.
     */
    private Handler handler = new Handler();
    /**
     * Large score image URLs appended from each successful preview response; the shown code only
     * adds entries and never clears them.
     */
    private ArrayList<String> sbiFileNameUrl = new ArrayList<>();
    /**
     * May be null when the launching Intent has no "memoUrl" extra; onJoinRoom checks for this.
     */
    private ArrayList<GetFindClassRes.rRequestMemoUrl> memoUrl;
    /**
     * Set equal to rIdx in initData.
     */
    private String roomId;
    private long callStartedTimeMs = 0;

    /**
     * Request code passed to startActivityForResult when ClassRoomActivity is opened.
     */
    private static final int CONNECTION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_rtc);


        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageLoaderMgr.getInstance(this).DisplayGif(R.drawable.class_wait_animation, (ImageView) findViewById(R.id.iv_class_wait_animation));

        // Must run before the ENTER report below, otherwise rIdx and roomId would still be null.
        initData();


        // Reports the ENTER state for this lesson, with null as the third argument.
        new WorkGetConnection(rIdx, "ENTER", null, roomId).start();

    }

    private void initData()
    {
        rIdx = getIntent().getStringExtra("rIdx");
        usProfileImgUrl = getIntent().getStringExtra("usProfileImgUrl");
        rDuration = getIntent().getStringExtra("rDuration");
        uName = getIntent().getStringExtra("uName");
        sbmTitle = getIntent().getStringExtra("sbmTitle");
        sbmIdx = getIntent().getStringExtra("sbmIdx");
        ccCode = getIntent().getStringExtra("ccCode");
        rTimeStart = getIntent().getLongExtra("rTimeStart", 0);
        userId = getIntent().getStringExtra("userId");
        userSig = getIntent().getStringExtra("userSig");
        rRequestMemo = getIntent().getStringExtra("rRequestMemo");
        amCode = getIntent().getStringExtra("amCode");
        // Unchecked cast; the extra is expected to hold a serialized ArrayList of memo URL items.
        memoUrl = (ArrayList<GetFindClassRes.rRequestMemoUrl>) getIntent().getSerializableExtra("memoUrl");

        Calendar cal = Calendar.getInstance();
        Date date = new Date(cal.getTimeInMillis());
        // The "kk" pattern formats hours 1 to 24 rather than 0 to 23.
        String dataForm = "yyyyMMddkkmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(dataForm);
        String currentMills = sdf.format(date);
        roomId = rIdx;
        callStartedTimeMs = System.currentTimeMillis();

    }

    /**
     * Called from the worker listener once the score preview has succeeded, so sbiFileNameUrl is
     * already filled at this point.
     */
    public void onJoinRoom() {

        new WorkGetConnection(rIdx, "STANDBY", null, roomId).start();

        // Wraps each memo URL in a score preview entry with only its large URL set, so
        // ClassRoomActivity receives memo images in the same shape as score previews; a null
        // memoUrl produces an empty list.
        ArrayList<GetScorePreviewRes.list> list = new ArrayList<>();

        if(memoUrl != null) {
            for (GetFindClassRes.rRequestMemoUrl item : memoUrl) {
                GetScorePreviewRes.list entry = new GetScorePreviewRes.list();
                GetScorePreviewRes.sbiFileNameUrl url = new GetScorePreviewRes.sbiFileNameUrl();
                url.setLarge(item.getScmu_url());
                entry.setSbiFileNameUrl(url);
                list.add(entry);
            }
        }
        Intent intent = new Intent(this, ClassRoomActivity.class);
        intent.putExtra("rIdx", rIdx);
        intent.putExtra("usProfileImgUrl", usProfileImgUrl);
        intent.putExtra("rDuration", rDuration);
        intent.putExtra("uName", uName);
        intent.putExtra("sbmTitle", sbmTitle);
        intent.putExtra("sbmIdx", sbmIdx);
        intent.putExtra("ccCode", ccCode);
        intent.putExtra("rTimeStart", rTimeStart);
        intent.putStringArrayListExtra("sbiFileNameUrl", sbiFileNameUrl);
        intent.putExtra("roomId", roomId);
        // The user id is forwarded under the key "selfId".
        intent.putExtra("selfId", userId);
        intent.putExtra("userSig", userSig);
        intent.putExtra("rRequestMemo", rRequestMemo);
        intent.putExtra("amCode", amCode);
        intent.putExtra("memoUrl", list);
        startActivityForResult(intent, CONNECTION_REQUEST);

        // Closes the waiting screen straight after launching the classroom, which removes it from
        // the back stack.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
        // The preview request is sent on every start, and the join happens only after its result
        // arrives.
        new WorkGetScorePreview(sbmIdx).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);

    }

    //region Worker Listener
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {

            // Only the finished state of a score preview request is handled; all other works and
            // states are ignored.
            if (work instanceof WorkGetScorePreview && state == State.Stop) {
                WorkGetScorePreview mWorker = (WorkGetScorePreview) work;
                // A response whose code is not OK falls through with no action, so the waiting
                // screen stays open.
                if (mWorker.getResponse().getCode() == Constants.RESPONSE_OK) {
                    if (mWorker.getResponse().isSuccess()) {
                        for (int i = 0; i < mWorker.getResponse().getData().getList().size(); i++) {

                            sbiFileNameUrl.add(mWorker.getResponse().getData().getList().get(i).getSbiFileNameUrl().getLarge());
                        }

                        // The join goes ahead even when no score images were returned.
                        onJoinRoom();

                        // This toast appears after the classroom has been launched and only when
                        // the list is empty.
                        if (!(sbiFileNameUrl.size() >= 1)) {
                            Toast.makeText(CreateRtcActivity.this, getString(R.string.not_found_score), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        ToastMgr.getInstance(CreateRtcActivity.this).toast(mWorker.getResponse().getMessage());
                        finish();
                    }

                }
            }

        }
    };
    //endregion
}
