/*
 * Teacher-side classroom screen for a live lesson over TRTC. onCreate reads the lesson from the
 * Intent, builds the views and starts a speed test, and its result decides whether the room is
 * entered. Drawing on the score pages or the whiteboard is uploaded through Work jobs, and it is
 * also sent to the other side as JSON built from the shared messageMap by getMessageString.
 * MessageProcessing applies incoming JSON to the same views. A one-second timeHandler loop shows
 * elapsed time and opens the end-of-lesson popup. iceConnected gates every control in onClick, and
 * isBlackboard decides which PaintImageView receives strokes, erasures and page changes.
 */
package com.dorvovan.tiantian.framework.tencentrtc.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.paint.PaintImageView;
import com.dorvovan.tiantian.framework.paint.PaintImageViewList;
import com.dorvovan.tiantian.framework.paint.PaintPoint;
import com.dorvovan.tiantian.framework.paint.UpMotionEventListener;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetReservationPaintingRes;
import com.dorvovan.tiantian.framework.protocols.GetScorePreviewRes;
import com.dorvovan.tiantian.framework.tencentrtc.contract.MetronomeProgress;
import com.dorvovan.tiantian.framework.tencentrtc.contract.TRTCCloudListenerImpl;
import com.dorvovan.tiantian.framework.tencentrtc.view.videolayout.MobileTxView;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.utils.MetronomMgr;
import com.dorvovan.tiantian.framework.utils.StringUtils;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetConnection;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetPainting;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetPaintingInput;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetPaintingRemove;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.common.popup.PopupConfirmCancel;
import com.dorvovan.tiantian.ui.common.views.VerticalSeekBar;
import com.dorvovan.tiantian.ui.lesson.activities.LessonConfirmActivity;
import com.dorvovan.tiantian.ui.lesson.popup.PopupLessonConfirm;
import com.dorvovan.tiantian.ui.schedule.popup.PopupScorePreView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.youji.TianTianTeacher.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoomActivity extends BaseActivity implements View.OnClickListener, UpMotionEventListener {

    /**
     * Static handle to the running screen: set in onCreate, cleared in onDestroy, and used as the
     * Context for the confirm Intent and the exit popup.
     */
    public static Context context = null;
    private View llPen;
    private MetronomMgr metronomMgr;
    private boolean llPenBoolean;
    private String rIdx;
    private String sbmTitle;
    private String usProfileImgUrl;
    private String rDuration;
    private PopupLessonConfirm popupConfirm;
    private TextView tvTime;
    /**
     * Main-thread handler that serialises outgoing messages and incoming drawing updates;
     * onDestroy clears its queue and nulls it.
     */
    private Handler handler = new Handler();
    private Handler timeHandler;
    private long rTimeStart;
    private long rTimeEnd;
    private long rClassTimeEnd;
    private String uName;
    private String ccCode;
    private String amCode;
    /**
     * Score page image URLs from the Intent; its size bounds page navigation and the page counter,
     * and an empty list disables the pen.
     */
    private ArrayList<String> sbiFileNameUrl = new ArrayList<String>();
    private View ll_page;
    private View ll_score;
    private boolean isBlackboard;
    private String sbmIdx;
    /**
     * Index of the score page shown; it is always 0 while the whiteboard is in use, because the
     * whiteboard has a single page.
     */
    public int currentPage = 0;
    private PaintImageView scoreView;
    private PaintImageView blackboard;
    private View fl_blackboard;
    private long reStartTime = 0;
    private int frameHeight;
    private int between;
    /**
     * Vertical translation of the remote video view, 50 until the first pre-draw pass replaces it
     * with half of between; ivUp and ivDown move it in steps of 10.
     */
    private int remoteY = 50;
    private boolean isMirror = true;
    private String rRequestMemo;
    private ArrayList<GetScorePreviewRes.list> urlList;
    private boolean isVideo = true;
    /**
     * Metronome tempo in beats per minute, as derived from the seek bar progress; it starts at
     * 100.
     */
    private int currentValue = 100;
    ImageLoaderMgr imageLoaderMgr = ImageLoaderMgr.getInstance(this);
    private VerticalSeekBar seekBar;
    private TextView tvCount;
    private MetronomeProgress metronomeProgress;
    private ImageView ivEraser;
    private ImageView ivVoice;
    private ImageView ivCamera;
    private TXCloudVideoView rootView;
    private int rootViewHeight;
    private ImageView iv_score;
    private ImageView iv_up;
    private ImageView iv_next;
    private String roomId;
    private String selfId;
    private String userSig;
    private boolean isEnableAudio;
    /**
     * Scratch map shared by every sender: each sender clears it, fills it and then calls
     * getMessageString, so a new message must start with clear() or old keys leak in.
     */
    private Map<String, Object> messageMap = new HashMap<>();
    private TRTCCloud trtcCloud;
    private TRTCCloudListenerImpl trtcCloudListener;
    private LinearLayout waitConnectionLayout;
    private TextView tvFinishInfo;
    private long callStartedTimeMs = 0;
    /**
     * Seconds left on the end-of-lesson countdown shown in the popup; either popup button sets it
     * to 0, which stops the timer loop.
     */
    private int classOver = 60;
    private PopupConfirmCancel popupConfirmCancel;
    private MobileTxView myView;
    /**
     * True while the local preview fills rootView and the other user is shown in the small myView.
     */
    private boolean isChangeView;
    private boolean isShowScore = true;
    /**
     * Connection flag set by changeState; while it is false, onClick ignores every tap.
     */
    private boolean iceConnected;
    private boolean eraserFlag;

    /**
     * Dispatches one incoming JSON command by its "type" field. An empty string is ignored, and a
     * malformed message or a missing key ends in a swallowed JSONException. Example:
     * {"type":"page","page":2} shows the third score page locally without sending it back.
     */
    public void MessageProcessing(String message) {
        JSONObject jsonObject;
        try {
            if (message.length() > 0) {
                jsonObject = new JSONObject(message);
                String type = jsonObject.optString("type");
                if (type.equals("page")) {

                    // The page value may arrive as a number or a string; toString followed by
                    // Integer.valueOf accepts both forms.
                    int page = Integer.valueOf(jsonObject.get("page").toString());
                    // send=false so a page change received from the other side is not echoed back
                    // to it.
                    setPageChage(page, false);

                } else if (type.equals("draw")) {

                    setDrawReceive(jsonObject.get("points").toString());

                } else if (type.equals("undo")) {

                    setDrawUndo(jsonObject.get("seq").toString());

                } else if (type.equals("metr")) {

                    setMetroReceive(jsonObject.get("on").toString(), jsonObject.get("beat").toString());

                } else if (type.equals("video")) {

                    setVideoReceive(jsonObject.get("status").toString());

                } else if (type.equals("teacher")) {

                    setTeacherVideoReceive(jsonObject.get("status").toString());

                } else if (type.equals("bye")) {
                    // 对方离开时不做处理
                } else if (type.equals("netWrong")) {
                    Toast.makeText(this, getString(R.string.network_status4), Toast.LENGTH_SHORT).show();
                } else if (type.equals("isMirror")) {
                    // The cast needs a JSON boolean; a string such as "true" would throw
                    // ClassCastException, which this catch does not handle.
                    boolean isMirror = (boolean) jsonObject.get("status");
                    trtcCloudListener.enableVideoEncMirror(isMirror);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Switches the screen between the connected and the waiting state on the UI thread. When the
     * link is lost it resets every tool to its default by simulating clicks, and when the link
     * returns it only restores the status label and the flag.
     */
    public void changeState(boolean iIceConnect) {

        if (!iIceConnect) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long systemTime = Calendar.getInstance().getTimeInMillis();
                    // A disconnect is reported to the server only while the scheduled lesson end
                    // is still in the future.
                    if (rClassTimeEnd >= systemTime) {
                        new WorkGetConnection(rIdx, "ERROR", "学生断开连接", roomId).start();
                    }
                    // Drawing on the score is disabled while the link is down.
                    scoreView.setTouchCheck(false);
                    // 显示等待重连状态
                    TextView tvConnect = findViewById(R.id.tvConnect);
                    tvConnect.setText(getString(R.string.call_reconnect_wait));
                    ImageView ivConnect = findViewById(R.id.ivConnect);
                    ivConnect.setBackgroundResource(R.drawable.oval_call_wait);
                    // 关闭节拍器
                    if (metronomMgr.isSoundCheck()) {
                        // Each simulated click here passes through onClick, which returns at once
                        // if iceConnected is false, so iceConnected must stay true until the end
                        // of this block.
                        findViewById(R.id.flMetronome).performClick();
                    }
                    // 恢复摄像头
                    if (!myView.isShown()) {
                        findViewById(R.id.llCamera).performClick();
                    }
                    // 关闭白板
                    fl_blackboard.setVisibility(View.GONE);
                    isBlackboard = false;
                    if (!isShowScore) {
                        iv_score.performClick();
                    }
                    currentPage = 0;
                    // Returns to the first page with send=true; setPageChage does nothing if the
                    // whiteboard is still marked open, which is why isBlackboard is cleared above.
                    setPageChage(currentPage, true);

                    // 关闭节拍器控制面板
                    findViewById(R.id.ivMetronomeControlClose).performClick();
                    if (isChangeView) {
                        changeRemoteView();
                    }
                    // Set only after all the simulated clicks, for the reason given above.
                    iceConnected = false;
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set first so that the controls work as soon as the label changes.
                    iceConnected = true;
                    TextView tvConnect = findViewById(R.id.tvConnect);
                    tvConnect.setText(getString(R.string.call_reconnect_lesson));
                    ImageView ivConnect = findViewById(R.id.ivConnect);
                    ivConnect.setBackgroundResource(R.drawable.oval_call_lesson);
                }
            });


        }
    }

    /**
     * Leaves the TRTC room if the SDK instance exists; onDestroy later tears down the instance
     * itself.
     */
    public void exitRoom() {
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports that the teacher left with the back key, then stops the metronome sound and
        // leaves the room before the screen closes.
        new WorkGetConnection(rIdx, "BACK", "老师点击返回键", roomId).start();
        metronomMgr.stop();
        exitRoom();
        finish();
    }

    /**
     * Sets up the screen. timeHandler is created before initView because initView sends its first
     * tick, and initData runs before initView because the views read the Intent fields. After
     * that, TRTC is wired to the listener, a network speed test starts, and the saved score and
     * whiteboard drawings are requested from the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole lesson.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_class_room);
        // Once per second, this handler shows the elapsed time, shows a warning in the last five
        // minutes and, after the end time, opens the confirm popup and counts down classOver.
        timeHandler = new Handler() {
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                Calendar calendar = Calendar.getInstance();
                long currentTime = calendar.getTimeInMillis();
                // Example: 65,000 ms after the start gives minute 1 and second 5, shown as
                // "01:05". Before the start, -65,000 ms gives -1 and -5, shown as "-01:05".
                int responseTime = (int) (currentTime - rTimeStart);
                int minute = responseTime / 1000 / 60;
                int second = responseTime / 1000 % 60;
                String timeString = "";
                if (responseTime < 0) {
                    timeString += "-";
                }
                if (Math.abs(minute) < 10) {
                    timeString += "0";
                }
                timeString += Math.abs(minute) + ":";
                if (Math.abs(second) < 10) {
                    timeString += "0";
                }
                timeString += Math.abs(second);
                tvTime.setText(timeString);
                // 300000 ms is five minutes; the finish notice appears once and then stays
                // visible.
                if (rTimeEnd - currentTime < 300000 && !tvFinishInfo.isShown()) {
                    tvFinishInfo.setVisibility(View.VISIBLE);
                }
                if (rTimeEnd <= currentTime) {
                    // The popup is built only on the first tick after the end time; later ticks
                    // reuse it for the countdown.
                    if (popupConfirm == null) {
                        //宣布下课（先把工具全部关闭）
                        if (metronomMgr.isSoundCheck()) {
                            findViewById(R.id.flMetronome).performClick();
                        }
                        findViewById(R.id.ivMetronomeControlClose).performClick();
                        Calendar lessonTime = Calendar.getInstance();
                        // The date text in the popup is three days after the current date.
                        lessonTime.add(lessonTime.DATE, 3);
                        int year = lessonTime.get(Calendar.YEAR);//得到年
                        int month = lessonTime.get(Calendar.MONTH);//得到月
                        int day = lessonTime.get(Calendar.DATE);//得到天
                        // Calendar months start at 0, so the month is incremented and then padded
                        // to two digits; for example, March gives 2, then 3, then "03".
                        month++;
                        String setMonth;
                        String setDay;
                        if (String.valueOf(month).length() == 1) {
                            setMonth = "0" + String.valueOf(month);
                        } else {
                            setMonth = String.valueOf(month);
                        }
                        if (String.valueOf(day).length() == 1) {
                            setDay = "0" + String.valueOf(day);
                        } else {
                            setDay = String.valueOf(day);
                        }
                        String date = getString(R.string.call_lesson_confirm_date_1) + String.valueOf(year) + getString(R.string.call_lesson_confirm_date_2) + setMonth + getString(R.string.call_lesson_confirm_date_3) + setDay + getString(R.string.call_lesson_confirm_date_4);
                        // The time of day shown is the lesson start time, formatted as hours and
                        // minutes.
                        Date dateTime = new Date(rTimeStart);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        String dateTimeFormat = sdf.format(dateTime);
                        date += dateTimeFormat + getString(R.string.call_lesson_confirm_date_5);
                        popupConfirm = new PopupLessonConfirm(ClassRoomActivity.this, usProfileImgUrl, //
                                uName, //
                                date, //
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Zeroing classOver lets the tick that is already pending
                                        // run once without scheduling another.
                                        classOver = 0;
                                        popupConfirm.dismiss();
                                        Intent intent = new Intent(context, LessonConfirmActivity.class);
                                        intent.putExtra("rIdx", rIdx);
                                        intent.putExtra("usProfileImgUrl", usProfileImgUrl);
                                        intent.putExtra("rDuration", rDuration);
                                        intent.putExtra("uName", uName);
                                        intent.putExtra("sbmTitle", sbmTitle);
                                        intent.putExtra("sbmIdx", sbmIdx);
                                        intent.putExtra("ccCode", ccCode);
                                        intent.putExtra("rTimeStart", rTimeStart);
                                        intent.putStringArrayListExtra("sbiFileNameUrl", sbiFileNameUrl);
                                        startActivity(intent);
                                        exitRoom();
                                    }
                                }, new View.OnClickListener() {
                            public void onClick(View v) {
                                classOver = 0;
                                popupConfirm.dismiss();
                                exitRoom();
                            }
                        });
                        popupConfirm.show();
                        new WorkGetConnection(rIdx, "END", "老师正常结束", roomId).start();
                    }
                    // The countdown shows 60, 59 and so on down to 1; once classOver reaches 0, no
                    // further tick is scheduled, so the loop ends.
                    if (classOver > 0) {
                        timeHandler.sendEmptyMessageDelayed(0, 1000);
                        popupConfirm.setOverTime(classOver--);
                    }
                } else {
                    // Before the end time, the loop always schedules the next tick.
                    timeHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        };
        // callStartedTimeMs records when the screen was created.
        callStartedTimeMs = System.currentTimeMillis();
        context = this;
        initData();
        initView();
        // Room parameters built from the Intent's user id, signature and numeric room id; they are
        // used only when updateSpeedState decides to enter the room.
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(1400170179, selfId, userSig, StringUtils.getInt(roomId), "", "");
        trtcCloudListener = new TRTCCloudListenerImpl(this, selfId, myView, rootView, trtcParams, waitConnectionLayout);
        trtcCloud = TRTCCloud.sharedInstance(ClassRoomActivity.this);
        trtcCloud.setListener(trtcCloudListener);
        trtcCloudListener.setTrtcCloud(trtcCloud);
        // The speed test result reaches updateSpeedState through the listener; the timeout below
        // covers the case where no result arrives.
        trtcCloud.startSpeedTest(1400170179, selfId, userSig);
        // Results of Work jobs are delivered on handler, that is on the main thread, to
        // mWorkResultListener.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
        // Separate requests load the saved score marks and the saved whiteboard strokes;
        // mWorkResultListener tells them apart by type.
        new WorkGetPainting(rIdx, "MARK").start();
        new WorkGetPainting(rIdx, "WHITEBOARD").start();
        // 20s后仍没有测速结果，停止测速并按网络差处理
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A quality of 0 after 20 seconds means no result yet. The test is stopped and the
                // network is treated as poor: state 6 leads to the retry or join choice, and an
                // Rtt of 500 is above 200, so a poor network is reported.
                if (trtcCloudListener.getTestQuality() == 0) {
                    trtcCloud.stopSpeedTest();
                    updateSpeedState(6, trtcParams, 500);
                }
            }
        }, 20000);
    }

    /**
     * Copies the lesson details from the Intent into fields. Missing extras become null, or 0 for
     * rTimeStart, and later code such as sbiFileNameUrl.size() and Integer.valueOf(rDuration)
     * depends on them being present.
     */
    private void initData() {
        rIdx = getIntent().getStringExtra("rIdx");
        usProfileImgUrl = getIntent().getStringExtra("usProfileImgUrl");
        rDuration = getIntent().getStringExtra("rDuration");
        uName = getIntent().getStringExtra("uName");
        sbmTitle = getIntent().getStringExtra("sbmTitle");
        sbmIdx = getIntent().getStringExtra("sbmIdx");
        ccCode = getIntent().getStringExtra("ccCode");
        rTimeStart = getIntent().getLongExtra("rTimeStart", 0);
        sbiFileNameUrl = getIntent().getStringArrayListExtra("sbiFileNameUrl");
        roomId = getIntent().getStringExtra("roomId");
        selfId = getIntent().getStringExtra("selfId");
        userSig = getIntent().getStringExtra("userSig");
        rRequestMemo = getIntent().getStringExtra("rRequestMemo");
        amCode = getIntent().getStringExtra("amCode");
        // memoUrl holds the serialized score preview list that the requirements button uses.
        urlList = (ArrayList<GetScorePreviewRes.list>) getIntent().getSerializableExtra("memoUrl");
    }

    /**
     * Looks up and wires all views, computes the lesson end time, starts the timer loop, and
     * builds the metronome seek-bar mapping and the layout measurements for the video views.
     */
    @SuppressLint("DefaultLocale")
    private void initView() {
        ((TextView) findViewById(R.id.tvPage)).setText((currentPage + 1) + "/" + sbiFileNameUrl.size());
        // The metronome starts at 100 BPM with 4 beats, matching the initial currentValue.
        metronomMgr = new MetronomMgr(100, 4, getApplicationContext());
        ivEraser = findViewById(R.id.ivEraser);
        // 乐谱小窗口
        ll_score = findViewById(R.id.ll_score);
        // 等待连接页面
        waitConnectionLayout = findViewById(R.id.ll_wait_connection);
        // This finish button leaves the room and closes the screen without reporting to the
        // server.
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitRoom();
                finish();
            }
        });
        ImageLoaderMgr.getInstance(ClassRoomActivity.this).DisplayGif(R.drawable.class_wait_animation, (ImageView) findViewById(R.id.iv_class_wait_animation));
        rootView = findViewById(R.id.av_root_view);
        myView = findViewById(R.id.self_video_view);
        rootView.setBackgroundColor(Color.WHITE);
        // 老师教学要求
        findViewById(R.id.ivRequirements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The requirements popup is preferred when there is memo text; if there is none,
                // the score preview opens when images exist, and otherwise the tap does nothing.
                if (rRequestMemo != null && !rRequestMemo.isEmpty()) {
                    TeachingRequestPop pop = new TeachingRequestPop(ClassRoomActivity.this, rRequestMemo, urlList);
                    pop.show();
                } else if (urlList != null && !urlList.isEmpty()) {
                    PopupScorePreView popupScorePreView = new PopupScorePreView(ClassRoomActivity.this, "", urlList, null, "", null);
                    popupScorePreView.show();
                }
            }
        });
        iv_score = findViewById(R.id.iv_score);
        ivVoice = findViewById(R.id.ivVoice);
        ivCamera = findViewById(R.id.ivCamera);
        ivCamera.setBackgroundResource(R.drawable.camera_icon_on);
        iv_up = findViewById(R.id.iv_up);
        iv_next = findViewById(R.id.iv_next);
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next page is allowed only below the last index; for 4 pages, currentPage stops
                // at 3.
                if (currentPage < sbiFileNameUrl.size() - 1) {
                    currentPage += 1;
                    setPageChage(currentPage, true);
                }
            }
        });
        iv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous page stops at index 0.
                if (currentPage > 0) {
                    currentPage -= 1;
                    setPageChage(currentPage, true);
                }
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText(sbmTitle);
        TextView tvUser = findViewById(R.id.tvUser);
        tvUser.setText(uName);
        // A non-empty amCode only changes the colour of the student name.
        if (amCode != null && !amCode.isEmpty()) {
            tvUser.setTextColor(getResources().getColor(R.color.topbar_bg));
        }
        ImageView ivUser = findViewById(R.id.ivUser);
        imageLoaderMgr.DisplayImageRound(usProfileImgUrl, ivUser, R.drawable.avatar1);
        scoreView = findViewById(R.id.scoreView);
        // The score view starts read-only; the pen button enables touch.
        scoreView.setTouchCheck(false);
        // The score view is told how many pages to keep drawings for; the whiteboard below uses 1.
        scoreView.setArraylist(sbiFileNameUrl.size());
        scoreView.setListener(this);
        // Without score images the view stays empty and the pen button does nothing.
        if (sbiFileNameUrl.size() > 0) {
            imageLoaderMgr.DisplayImage(sbiFileNameUrl.get(currentPage), scoreView);
        }
        blackboard = findViewById(R.id.blackboard_view);
        blackboard.setTouchCheck(false);
        blackboard.setArraylist(1);
        blackboard.setListener(this);
        fl_blackboard = findViewById(R.id.fl_blackboard);
        ll_page = findViewById(R.id.ll_page);
        // These views all share this activity's onClick; the switch there separates them by id.
        for (int id : new int[]{R.id.ivReverse, R.id.ivUp, R.id.ivDown, R.id.ivOff, R.id.llPan, R.id.ivBlue, R.id.ivGreen, R.id.ivOrange, R.id.llEraser, R.id.flMetronome, R.id.llCamera, R.id.llOut, R.id.llVoice, R.id.iv_score, R.id.ivMetronomeControlNormal, R.id.ivMetronomeControlHighlighted, R.id.ivMetronomeControlClose, R.id.ll_blackboard, R.id.av_root_view, R.id.self_video_view}) {
            findViewById(id).setOnClickListener(this);

        }
        tvTime = findViewById(R.id.tvTime);
        // 获取课程的结束时间
        Calendar instance = Calendar.getInstance();
        // The end time is the start time plus rDuration minutes. Adding 0 seconds leaves rTimeEnd
        // equal to rClassTimeEnd; for example, a start at 10:00 and "30" minutes give 10:30 for
        // both.
        instance.setTimeInMillis(rTimeStart);
        instance.add(Calendar.MINUTE, Integer.valueOf(rDuration));
        rClassTimeEnd = instance.getTimeInMillis();
        instance.add(Calendar.SECOND, 0);
        rTimeEnd = instance.getTimeInMillis();
        // Starts the one-second loop at once, so the clock shows a value before the first second
        // passes.
        timeHandler.sendEmptyMessage(0);
        // 模拟进度条
        metronomeProgress = new MetronomeProgress() {
            @Override
            public void setProgress(int progress) {
                // Example: progress 0 gives 208, and progress 28 gives 208 - 28/3.5 = 200. Each
                // later band subtracts the widths of all earlier bands from progress before
                // dividing.
                if (progress < 29) {
                    currentValue = 208 - (int) (progress / 3.5);
                } else if (progress < 81) {
                    currentValue = 200 - (int) ((progress - 28) / 6.5);
                } else if (progress < 189) {
                    currentValue = 192 - (int) ((progress - 28 - 52) / 4.5);
                } else if (progress < 237) {
                    currentValue = 168 - (int) ((progress - 28 - 52 - 108) / 6);
                } else if (progress < 337) {
                    currentValue = 160 - (int) ((progress - 28 - 52 - 108 - 48) / 4.636363);
                } else if (progress < 369) {
                    currentValue = 138 - (int) ((progress - 28 - 52 - 108 - 48 - 100) / 5.33333);
                } else if (progress < 447) {
                    currentValue = 132 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32) / 4.875);
                } else if (progress < 467) {
                    currentValue = 116 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32 - 78) / 5);
                } else if (progress < 527) {
                    // Example: progress 526 falls here; 526 minus the earlier bands' total of 466
                    // is 60, and 60/5 gives 112 - 12 = 100, which is the starting tempo.
                    currentValue = 112 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32 - 78 - 20) / 5);
                } else if (progress < 549) {
                    currentValue = 100 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32 - 78 - 20 - 60) / 5.5);
                } else if (progress < 607) {
                    currentValue = 96 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32 - 78 - 20 - 60 - 22) / 4.83333);
                } else if (progress < 627) {
                    currentValue = 84 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32 - 78 - 20 - 60 - 22 - 58) / 5);
                } else if (progress < 681) {
                    currentValue = 80 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32 - 78 - 20 - 60 - 22 - 58 - 20) / 4.90909);
                } else if (progress < 697) {
                    currentValue = 69 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32 - 78 - 20 - 60 - 22 - 58 - 20 - 54) / 5.3333);
                } else if (progress < 735) {
                    currentValue = 66 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32 - 78 - 20 - 60 - 22 - 58 - 20 - 54 - 16) / 4.75);
                } else if (progress < 747) {
                    currentValue = 58 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32 - 78 - 20 - 60 - 22 - 58 - 20 - 54 - 16 - 38) / 6);
                } else if (progress < 775) {
                    currentValue = 56 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32 - 78 - 20 - 60 - 22 - 58 - 20 - 54 - 16 - 38 - 12) / 7);
                } else if (progress < 787) {
                    currentValue = 50 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32 - 78 - 20 - 60 - 22 - 58 - 20 - 54 - 16 - 38 - 12 - 28) / 6);
                } else if (progress < 815) {
                    currentValue = 48 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32 - 78 - 20 - 60 - 22 - 58 - 20 - 54 - 16 - 38 - 12 - 28 - 12) / 4.6666);
                } else if (progress < 827) {
                    currentValue = 42 - (int) ((progress - 28 - 52 - 108 - 48 - 100 - 32 - 78 - 20 - 60 - 22 - 58 - 20 - 54 - 16 - 38 - 12 - 28 - 12 - 28) / 6);
                } else {
                    // Past the last band the tempo is clamped to 40, and the labels are updated
                    // here because this branch returns early.
                    currentValue = 40;
                    tvCount.setText(String.valueOf(currentValue));
                    TextView tvMetronome = findViewById(R.id.tvMetronome);
                    tvMetronome.setText(String.valueOf(currentValue));
                    return;
                }
                tvCount.setText(String.valueOf(currentValue));
                TextView tvMetronome = findViewById(R.id.tvMetronome);
                tvMetronome.setText(String.valueOf(currentValue));
            }

            // Called when the seek bar settles. The value argument is ignored: the tempo last
            // computed by setProgress is applied and sent to the other side with the metronome
            // marked as on.
            @Override
            public void setValue(int value) {
                metronomMgr.setBpm(currentValue);
                messageMap.clear();
                messageMap.put("type", "metr");
                messageMap.put("on", true);
                messageMap.put("beat", metronomMgr.getBpm());
                getMessageString();
            }
        };

        seekBar = findViewById(R.id.seekBar);
        seekBar.setChangedProgressListener(metronomeProgress);
        // Converts the tempo back to progress: (100 - 96) * 5.5 = 22, and 548 - 22 = 526, which
        // setProgress maps back to 100.
        seekBar.setProgress(548 - (int) ((currentValue - 96) * 5.5));
        tvCount = findViewById(R.id.tvCount);
        tvFinishInfo = findViewById(R.id.tvFinishInfo);
        final View flCamera = findViewById(R.id.flCamera);
        ViewTreeObserver vto = flCamera.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed after the first pass so the measurement runs once.
                flCamera.getViewTreeObserver().removeOnPreDrawListener(this);
                frameHeight = flCamera.getMeasuredHeight();
                // between is the height gap between the remote video and the camera frame; half of
                // it centres the remote view and the full gap bounds the ivUp nudge. It depends on
                // rootViewHeight from the listener below.
                between = rootViewHeight - frameHeight;
                remoteY = between / 2;
                rootView.setTranslationY(remoteY);
                return true;
            }
        });
        ViewTreeObserver remoteVto = rootView.getViewTreeObserver();
        remoteVto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Records the remote view height once, for the offset computed above.
                rootViewHeight = rootView.getMeasuredHeight();
                return true;
            }
        });
        final LinearLayout llToolBar = findViewById(R.id.llToolbar);
        findViewById(R.id.iv_nav).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Visibility value 8 is View.GONE, so each tap toggles the toolbar.
                llToolBar.setVisibility(llToolBar.getVisibility() == 8 ? View.VISIBLE : View.GONE);
            }
        });
    }

    //发送群消息
    private void sendGroupMessage(final String data) {
        // Sends data as a UTF-8 custom command with command id 1, marked reliable and ordered
        // through TRTC.
        try {
            trtcCloud.sendCustomCmdMsg(1, data.getBytes("UTF-8"), true, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // 将消息转成JSON后发送
    private void getMessageString() {
        // Callers fill messageMap and then call this. The map is copied at the moment of the
        // call and sent when the posted runnable runs on the main looper.
        final Map<String, Object> snapshot = new HashMap<>(messageMap);
        // The JSON is built and sent on the main looper, so messages leave in the order they were
        // posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map.Entry<String, Object> entry;
                JSONObject jsonObject = new JSONObject();
                try {
                    Iterator iterator = snapshot.entrySet().iterator();
                    while (iterator.hasNext()) {
                        entry = (Map.Entry) iterator.next();
                        // A failing put is swallowed, and whatever entries were already added are
                        // still sent.
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                } catch (JSONException e) {
                }
                sendGroupMessage(jsonObject.toString());
            }
        });
    }

    /**
     * Tears the screen down. Pending ticks and posted sends are cleared before the handlers are
     * nulled, the worker listener is removed, and the TRTC listener is detached before the shared
     * SDK instance is destroyed.
     */
    @Override
    protected void onDestroy() {
        context = null;
        trtcCloud.stopSpeedTest();
        timeHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
        metronomMgr.stop();
        System.gc();
        timeHandler = null;
        handler = null;
        if (trtcCloud != null) {
            trtcCloud.setListener(null);
            TRTCCloud.destroySharedInstance();
        }
        trtcCloud = null;
        trtcCloudListener.stopCapture();
        super.onDestroy();
    }

    /**
     * Single click handler for the toolbar and the video views. Pen, eraser and colour actions
     * apply to the whiteboard while it is open and to the score otherwise, and several cases
     * notify the other side through messageMap.
     */
    @Override
    public void onClick(View v) {
        // 如果未连接成功禁止事件
        if (!iceConnected)
            return;
        // The drawing surface is chosen once per click, before a whiteboard toggle changes
        // isBlackboard.
        PaintImageView paintImageView = blackboard;
        if (!isBlackboard) {
            paintImageView = scoreView;
        }
        switch (v.getId()) {
            // Toggles whether the remote video is shown here and tells the other side "on" or
            // "off" under type "video".
            case R.id.ivOff:
                if (iceConnected) {
                    String str = "";
                    ImageView ivOff = findViewById(R.id.ivOff);
                    // isVideo starts true, so the first tap hides the remote view.
                    if (isVideo) {
                        isVideo = false;
                        str = "off";
                        ivOff.setImageResource(R.drawable.video_on_btn);
                        rootView.setVisibility(View.GONE);
                    } else {
                        isVideo = true;
                        str = "on";
                        rootView.setVisibility(View.VISIBLE);
                        ivOff.setImageResource(R.drawable.video_off_btn);
                    }
                    messageMap.clear();
                    messageMap.put("type", "video");
                    messageMap.put("status", str);
                    getMessageString();
                }
                break;
            case R.id.ivBlue:
                ImageView ivPan = findViewById(R.id.ivPan);
                ivPan.setBackgroundResource(R.drawable.bluepencil_icon_selected);
                // Colour states are 0 blue, 1 green and 2 orange; onClick's pen case reads them
                // back to restore the icon.
                paintImageView.setColorState(0);
                llPen.setVisibility(View.GONE);
                break;
            case R.id.ivGreen:
                ivPan = findViewById(R.id.ivPan);
                ivPan.setBackgroundResource(R.drawable.greenpencil_icon_selected);
                paintImageView.setColorState(1);
                llPen.setVisibility(View.GONE);
                break;
            case R.id.ivOrange:
                ivPan = findViewById(R.id.ivPan);
                ivPan.setBackgroundResource(R.drawable.orangepencil_icon_selected);
                paintImageView.setColorState(2);
                llPen.setVisibility(View.GONE);
                break;
            // Flips the mirror setting and sends it as a JSON boolean, the form that
            // MessageProcessing expects for "isMirror".
            case R.id.ivReverse:
                if (isMirror) {
                    isMirror = false;
                } else {
                    isMirror = true;
                }
                messageMap.clear();
                messageMap.put("type", "isMirror");
                messageMap.put("status", isMirror);
                getMessageString();
                break;
            case R.id.ivUp:
                // Moving up is refused once remoteY has passed between; with steps of 10 the last
                // allowed step can take it up to 9 past between.
                if (remoteY > between) {
                    return;
                }
                remoteY += 10;
                rootView.setTranslationY(remoteY);
                break;
            case R.id.ivDown:
                // Moving down stops after remoteY drops below 1; from 5, one step gives -5 and the
                // next tap is refused.
                if (remoteY < 1) {
                    return;
                }
                remoteY -= 10;
                rootView.setTranslationY(remoteY);
                break;
            case R.id.iv_score:
                // Toggles the score panel. Showing it while the whiteboard is open closes the
                // whiteboard first through its own button.
                isShowScore = !isShowScore;

                // The simulated click closes the whiteboard, so the score and the whiteboard are
                // not both active.
                if (isBlackboard && isShowScore) {
                    findViewById(R.id.ll_blackboard).performClick();
                }
                // 显示页面标记、乐谱展示
                if (!isBlackboard && !isShowScore) {
                    findViewById(R.id.ivUp).setVisibility(View.GONE);
                    findViewById(R.id.ivDown).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ivUp).setVisibility(View.VISIBLE);
                    findViewById(R.id.ivDown).setVisibility(View.VISIBLE);
                }
                iv_score.setBackgroundResource(isShowScore ? R.drawable.score_s : R.drawable.score_n);
                ll_score.setVisibility(isShowScore ? View.VISIBLE : View.GONE);
                ll_page.setVisibility(isShowScore ? View.VISIBLE : View.GONE);

                // 及时显示小窗口的调整
                rootView.setTranslationY((isShowScore || isBlackboard) ? between / 2 : 0);
                break;
            case R.id.self_video_view:
                // A tap on the small view swaps the two videos only when the tap did not end a
                // drag.
                if (!myView.isDrag()) {
                    changeRemoteView();
                }
                break;
            case R.id.llEraser:
                // Toggles the eraser on the current surface; while the pen is active, touch stays
                // enabled only when the eraser is off.
                eraserFlag = !eraserFlag;
                ivEraser.setSelected(eraserFlag);
                paintImageView.setEraser(eraserFlag);
                if (llPenBoolean) {
                    paintImageView.setTouchCheck(!eraserFlag);
                }
                break;
            case R.id.llPan:
                // The pen needs score images; without them the button does nothing, and llPen
                // stays unset.
                if (sbiFileNameUrl.size() > 0) {
                    llPen = findViewById(R.id.llPen);
                    ivPan = findViewById(R.id.ivPan);
                    // llPenBoolean records whether pen mode is on; turning it off hides the colour
                    // panel and makes the surface read-only.
                    if (llPenBoolean) {
                        llPenBoolean = false;
                        llPen.setVisibility(View.GONE);
                        ivPan.setBackgroundResource(R.drawable.bluepencil_icon_normal);
                        paintImageView.setTouchCheck(false);
                    } else {
                        llPenBoolean = true;
                        llPen.setVisibility(View.VISIBLE);
                        paintImageView.setTouchCheck(true);
                        // Turning the pen on also turns the eraser off, so the two modes are never
                        // active together.
                        if (eraserFlag) {
                            eraserFlag = false;
                            ivEraser.setSelected(eraserFlag);
                            paintImageView.setEraser(eraserFlag);
                        }
                        if (paintImageView.getColorState() == 0) {
                            ivPan.setBackgroundResource(R.drawable.bluepencil_icon_selected);
                        } else if (paintImageView.getColorState() == 1) {
                            ivPan.setBackgroundResource(R.drawable.greenpencil_icon_selected);
                        } else if (paintImageView.getColorState() == 2) {
                            ivPan.setBackgroundResource(R.drawable.orangepencil_icon_selected);
                        }
                    }
                }
                break;
            case R.id.flMetronome:
                ImageView ivMetronome = findViewById(R.id.ivMetronome);
                TextView tvMetronome = findViewById(R.id.tvMetronome);
                View llMetronomeNormal = findViewById(R.id.ivMetronomeControlNormal);
                // isMetronome is sent as the new state: false when the sound was on and is now
                // stopped, true when it was just enabled.
                Boolean isMetronome = false;
                if (metronomMgr.isSoundCheck()) {
                    metronomMgr.stop();
                    ivMetronome.setBackgroundResource(R.drawable.metronome_icon_normal);
                    tvMetronome.setVisibility(View.GONE);
                    llMetronomeNormal.setVisibility(View.GONE);
                } else {
                    metronomMgr.setSoundCheck(true);
                    isMetronome = true;
                    ivMetronome.setBackgroundResource(R.drawable.metronome_icon_seleted);
                    tvMetronome.setVisibility(View.VISIBLE);
                    tvMetronome.setText(String.valueOf((int) metronomMgr.getBpm()));
                    llMetronomeNormal.setVisibility(View.VISIBLE);
                }
                // 老师开启关闭节拍器
                messageMap.clear();
                messageMap.put("type", "metr");
                messageMap.put("on", isMetronome);
                // The beat is sent as a short, and the receiver parses it back with
                // Short.parseShort.
                messageMap.put("beat", (short) metronomMgr.getBpm());
                getMessageString();
                break;
            // Both the close button and the highlighted icon hide the tempo control panel.
            case R.id.ivMetronomeControlClose:
            case R.id.ivMetronomeControlHighlighted:
                findViewById(R.id.ivMetronomeControlHighlighted).setVisibility(View.GONE);
                View viewLL = findViewById(R.id.llMetronomeControl);
                viewLL.setVisibility(View.GONE);
                break;
            case R.id.ivMetronomeControlNormal:
                findViewById(R.id.ivMetronomeControlHighlighted).setVisibility(View.VISIBLE);
                findViewById(R.id.llMetronomeControl).setVisibility(View.VISIBLE);
                break;

            case R.id.llCamera:
                if (!iceConnected)
                    return;
                // The videos are swapped back first, so myView again holds the local preview
                // before it is hidden or shown.
                if (isChangeView) {
                    changeRemoteView();
                }
                String str = "";
                // The visibility of myView is the camera state: a visible preview is turned off
                // and reported as "off", otherwise it is turned on and reported as "on".
                if (myView.isShown()) {
                    str = "off";
                    myView.setVisibility(View.GONE);
                    ivCamera.setBackgroundResource(R.drawable.camera_icon_off);
                    trtcCloudListener.changePreview(false);
                } else {
                    str = "on";
                    myView.setVisibility(View.VISIBLE);
                    trtcCloudListener.changePreview(true);
                    ivCamera.setBackgroundResource(R.drawable.camera_icon_on);
                }
                messageMap.clear();
                messageMap.put("type", "teacher");
                messageMap.put("status", str);
                getMessageString();
                break;
            case R.id.llOut:
                // Confirming reports a forced end, then leaves the room as the back key does.
                popupConfirmCancel = new PopupConfirmCancel(context, //
                        getString(R.string.call_exit_title), //
                        getString(R.string.call_exit_body), //
                        getString(R.string.call_exit_confirm), //
                        getString(R.string.call_exit_cancel), //
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //上报强制结束
                                new WorkGetConnection(rIdx, "END", "FORCE STOP", roomId).start();
                                popupConfirmCancel.dismiss();
                                metronomMgr.stop();
                                exitRoom();
                                finish();
                            }
                        });
                popupConfirmCancel.show();
                break;
            case R.id.llVoice:
                // 开关静音
                ivVoice.setBackgroundResource(isEnableAudio ? R.drawable.voice_on : R.drawable.voice_off);
                trtcCloud.muteLocalAudio(!isEnableAudio);
                isEnableAudio = !isEnableAudio;
                break;
            case R.id.ll_blackboard:
                //(1笔2橡皮 和关闭按钮一致)
                llPenBoolean = true;
                findViewById(R.id.llPan).performClick();
                //关闭橡皮状态
                eraserFlag = true;
                // Because eraserFlag was set true just before, this click always turns the eraser
                // off.
                findViewById(R.id.llEraser).performClick();

                // The nudge arrows are checked against the state before the toggle: they hide only
                // when the whiteboard is closing while the score is hidden.
                if (isBlackboard && !isShowScore) {
                    findViewById(R.id.ivUp).setVisibility(View.GONE);
                    findViewById(R.id.ivDown).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ivUp).setVisibility(View.VISIBLE);
                    findViewById(R.id.ivDown).setVisibility(View.VISIBLE);
                }
                // Flipped after the pen and eraser resets, so those resets apply to the surface
                // being left.
                isBlackboard = !isBlackboard;
                fl_blackboard.setVisibility(isBlackboard ? View.VISIBLE : View.GONE);
                // When the score is hidden, the whiteboard alone decides the remote view offset:
                // half of between when open, 0 when closed.
                if (!isShowScore) {
                    rootView.setTranslationY(isBlackboard ? between / 2 : 0);
                }

                // 通知对方开关白板
                messageMap.clear();
                // The state is sent as 1 for open and 0 for closed.
                messageMap.put("type", "OpenWhiteBoard");
                messageMap.put("open", isBlackboard ? 1 : 0);
                getMessageString();
                break;
        }
    }

    /**
     * Swaps which view shows the local camera and which shows the remote user. All renders are
     * stopped, the preview is restarted in the chosen view, and the remote renders are rebound to
     * the opposite views. Calling it twice restores the original layout.
     */
    private void changeRemoteView() {
        // Flipped first, because each binding below depends on the new value.
        isChangeView = !isChangeView;
        String otherId = trtcCloudListener.getOtherId();
        trtcCloud.stopRemoteView(selfId);
        trtcCloud.stopRemoteView(otherId);
        trtcCloud.stopLocalPreview();
        // After the swap the local preview goes to the large rootView; otherwise it stays in the
        // small myView.
        trtcCloud.startLocalPreview(true, isChangeView ? rootView : myView);
        trtcCloud.setRemoteViewFillMode(selfId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        trtcCloud.setRemoteViewFillMode(otherId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        trtcCloudListener.setTRTCCloudParam();
        if (isChangeView) {
            trtcCloud.startRemoteView(selfId, rootView);
            trtcCloud.startRemoteView(otherId, myView);
        } else {
            trtcCloud.startRemoteView(selfId, myView);
            trtcCloud.startRemoteView(otherId, rootView);
        }
    }

    /**
     * Called when a stroke ends. The stroke's points become a JSON array, which is uploaded with
     * the stroke number and sent to the other side as a draw message. The whiteboard is used while
     * it is open, the score otherwise.
     */
    @Override
    public void onUpMotionEvent(ArrayList<PaintPoint> arrayList) {
        PaintImageView paintImageView = blackboard;
        if (!isBlackboard) {
            paintImageView = scoreView;
        }
        try {
            if (paintImageView.getColorState() == 0 || paintImageView.getColorState() == 1) {
            } else if (paintImageView.getColorState() == 2) {
            }
        } catch (NullPointerException e) {

        }

        PaintPoint temp;
        JsonArray oldObj = new JsonArray();
        // The first point adds a header [page, colour, stroke number] before its coordinates; for
        // example, a green stroke on page 2 numbered 4 gives [[2,1,4],[x,y],...]. An empty list
        // gives [].
        for (int i = 0; i < arrayList.size(); i++) {
            temp = arrayList.get(i);
            if (i == 0) {
                JsonArray tempObj = new JsonArray();
                // The page is always 0 on the whiteboard.
                tempObj.add(isBlackboard ? 0 : currentPage);
                tempObj.add(temp.getColorState());
                // getSeq() minus one is used as this stroke's number, both in the header and in
                // the upload below.
                tempObj.add(paintImageView.getSeq() - 1);
                oldObj.add(tempObj);
            }
            JsonArray tempObj = new JsonArray();
            tempObj.add(temp.getX());
            tempObj.add(temp.getY());
            oldObj.add(tempObj);
        }
        // The server keeps the stroke under "MARK" for score marks or "WHITEBOARD" for the
        // whiteboard, the same types that onCreate loads at start.
        new WorkGetPaintingInput(rIdx, String.valueOf(paintImageView.getSeq() - 1), oldObj.toString(), isBlackboard ? "WHITEBOARD" : "MARK").start();
        Toast.makeText(this, "" + isBlackboard, Toast.LENGTH_SHORT);
        messageMap.clear();
        messageMap.put("type", isBlackboard ? "whiteBoardDraw" : "draw");
        messageMap.put("points", oldObj);
        // If UTF-8 encoding fails, bytes stays empty and the full message is still sent.
        byte[] bytes = new byte[0];
        try {
            bytes = oldObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 消息过大时只发送类型
        if (bytes.length > 2000) {
            // A stroke larger than 2000 bytes is not sent inline: only a type ending in BigCount
            // goes out, so the other side knows a large stroke was drawn.
            messageMap.clear();
            messageMap.put("type", isBlackboard ? "whiteBoardDrawBigCount" : "drawBigCount");
        }
        getMessageString();
    }

    /**
     * Called by the view when a stroke is erased. It removes the stroke locally, deletes it on the
     * server and tells the other side with an undo message, using the surface in use. Nothing
     * happens when the surface has no stroke numbers.
     */
    @Override
    public void onEraserEvent(int seq) {
        PaintImageView paintImageView = blackboard;
        if (!isBlackboard) {
            paintImageView = scoreView;
        }
        Log.e("onEraserEvent", seq + "");
        if (paintImageView.seqList.size() > 0) {
            paintImageView.undoPaintSeq(seq);
            new WorkGetPaintingRemove(rIdx, seq + "", isBlackboard ? "WHITEBOARD" : "MARK").start();
            messageMap.clear();
            messageMap.put("type", isBlackboard ? "whiteBoardundo" : "undo");
            messageMap.put("seq", seq);
            getMessageString();
        }
    }

    /**
     * Replays one saved stroke from the server into the score view or, for "WHITEBOARD", into the
     * whiteboard. It uses the same format as onUpMotionEvent: a header [page, colour, seq]
     * followed by [x, y] pairs.
     */
    public void setServerDraw(String param, String type) {
        PaintImageView paintImageView = blackboard;
        if (!"WHITEBOARD".equals(type)) {
            paintImageView = scoreView;
        }
        // Strokes are skipped when there are no score images, for either surface, and when param
        // is null.
        if (sbiFileNameUrl.size() > 0 && param != null) {
            Type listType = new TypeToken<ArrayList<ArrayList<Integer>>>() {
            }.getType();
            ArrayList<ArrayList<Integer>> arrayList = new ArrayList<ArrayList<Integer>>();
            Gson gson = new Gson();
            arrayList = gson.fromJson(param, listType);
            PaintImageViewList paintImageViewList = new PaintImageViewList();
            int currentpage = 0, colorstate = 0, seq = 0;

            // Each part of the header is read separately: a header with only two entries keeps seq
            // at 0, and a shorter one keeps the defaults.
            for (int i = 0; i < arrayList.size(); i++) {
                if (i == 0) {
                    try {
                        currentpage = arrayList.get(i).get(0);
                        colorstate = arrayList.get(i).get(1);
                    } catch (IndexOutOfBoundsException e) {

                    }
                    try {
                        seq = arrayList.get(i).get(2);
                        paintImageViewList.setSequence(seq);
                    } catch (IndexOutOfBoundsException e) {
                    }
                } else {
                    // Replayed points carry the header's colour; the false flag is passed for
                    // every point built here.
                    paintImageViewList.add(new PaintPoint(arrayList.get(i).get(0), arrayList.get(i).get(1), false, colorstate));
                }
            }
            // The view is pointed at the stroke's page before the points are added, so the stroke
            // is stored under that page.
            paintImageView.setCurrentPage(currentpage);
            paintImageView.addPaintPointList(paintImageViewList);
            // The stroke number is recorded so that a later erase or undo can find it.
            paintImageView.seqList.add(seq);
        }
    }

    /**
     * Handles the speed test result. The network quality is reported first, with Rtt above 200 as
     * poor. A state up to 3 enters the room at once; a higher state offers a retest or joining
     * anyway.
     */
    public void updateSpeedState(int state, final TRTCCloudDef.TRTCParams param, int Rtt) {
        // Example: Rtt 500 is above 200, so the poor-network text is reported.
        String rtt = Rtt > 200 ? "老师测速网络差" : "老师测速网络正常";
        new WorkGetConnection(rIdx, "NETWORKTEST", rtt, roomId).start();
        final TextView details = findViewById(R.id.tv_details);
        final TextView speedAgain = findViewById(R.id.tv_speed_test);
        final TextView tv_join = findViewById(R.id.tv_join);
        if (state <= 3) {
            details.setText(getString(R.string.call_reconnect_connections));
            trtcCloud.enterRoom(param, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        } else {
            // Retry and join share one details label; each button hides both buttons before
            // acting.
            speedAgain.setVisibility(View.VISIBLE);
            tv_join.setVisibility(View.VISIBLE);
            details.setText(getString(R.string.test_quality_bad));
            // 重新测速
            speedAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retest result comes back through the listener and calls this method
                    // again.
                    trtcCloud.startSpeedTest(1400170179, selfId, userSig);
                    speedAgain.setVisibility(View.GONE);
                    tv_join.setVisibility(View.GONE);
                    details.setText(getString(R.string.in_the_test));
                }
            });
            // 直接进入房间
            tv_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    details.setText(getString(R.string.call_reconnect_connections));
                    speedAgain.setVisibility(View.GONE);
                    tv_join.setVisibility(View.GONE);
                    // Joining ignores the poor result and enters with the same parameters as the
                    // automatic path.
                    trtcCloud.enterRoom(param, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
                }
            });
        }
    }

    /**
     * Warns the other side of a poor network with a "netWrong" message, which MessageProcessing
     * shows as a toast on receipt, and reports it to the server.
     */
    public void sendRemind() {
        messageMap.clear();
        messageMap.put("type", "netWrong");//网络差
        getMessageString();
        new WorkGetConnection(rIdx, "NETWORKBAD", "老师网络差", roomId).start();
    }

    /**
     * Resends "teacher off" only when the local preview is hidden; nothing is sent while it is
     * visible.
     */
    public void sendTeacherVideoStatus() {
        if (!myView.isShown()) {
            messageMap.clear();
            messageMap.put("type", "teacher");
            messageMap.put("status", "off");
            getMessageString();
        }
    }

    /**
     * Room entry succeeded: the join is reported with its state text, beauty smoothing is set with
     * levels 4, 3 and 2, and the waiting layout is removed.
     */
    public void onEnterRoom(String state, int seconds) {
        new WorkGetConnection(rIdx, "JOIN", state, roomId).start();
        trtcCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH, 4, 3, 2);
        waitConnectionLayout.setVisibility(View.GONE);
    }

    /**
     * Reports the failure using state as the event name, with the error code and message joined
     * into one string.
     */
    public void onEnterRoomFailed(String state, int errCode, String errMsg) {
        new WorkGetConnection(rIdx, state, "errCode:" + errCode + "errMsg:" + errMsg.toString(), roomId).start();
    }

    /**
     * Receives the painting loads started in onCreate, on handler. A successful response replays
     * every saved stroke and sets the surface's next stroke number; a failure message is shown as
     * a toast.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, WorkerResultListener.State state) {
            // Only finished WorkGetPainting jobs are handled; any other work result is ignored
            // here.
            if (work instanceof WorkGetPainting) {
                if (state == WorkerResultListener.State.Stop) {
                    WorkGetPainting wrk = (WorkGetPainting) work;
                    if (wrk.getResponse().getCode() == Constants.RESPONSE_OK) {
                        if (wrk.getResponse().isSuccess()) {
                            String type = wrk.getType();
                            // The list is replayed in server order, and each item goes through
                            // setServerDraw.
                            for (int i = 0; i < wrk.getResponse().getData().getList().size(); i++) {
                                setServerDraw(((GetReservationPaintingRes.list) wrk.getResponse().getData().getList().get(i)).getRpContent(), type);
                            }
                            // The next stroke number is one past the last item's rpSeq; for
                            // example, a last rpSeq of "7" gives setSeq(8). An empty list or a
                            // non-numeric value throws inside this block and leaves the number
                            // unchanged.
                            try {
                                if ("WHITEBOARD".equals(type)) {
                                    blackboard.setCurrentPage(0);
                                    blackboard.setSeq(
                                            Integer.valueOf(((GetReservationPaintingRes.list) wrk.getResponse().getData().getList().get(wrk.getResponse().getData().getList().size() - 1)).getRpSeq()) + 1
                                    );
                                } else {
                                    scoreView.setCurrentPage(0);
                                    scoreView.setSeq(
                                            Integer.valueOf(((GetReservationPaintingRes.list) wrk.getResponse().getData().getList().get(wrk.getResponse().getData().getList().size() - 1)).getRpSeq()) + 1
                                    );
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            ToastMgr.getInstance(ClassRoomActivity.this).toast(wrk.getResponse().getMessage());
                        }
                    }
                }
            }
        }
    };

    /**
     * Applies a stroke sent from the other side, in the format built by onUpMotionEvent.
     */
    public void setDrawReceive(final String param) {
        // The target surface is fixed at the time of the call, before the posted runnable runs.
        final PaintImageView scoreView = isBlackboard ? blackboard : this.scoreView;
        // Parsing and drawing happen on the main thread in posting order, after any page change
        // posted earlier.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Type listType = new TypeToken<ArrayList<ArrayList<Integer>>>() {
                }.getType();
                ArrayList<ArrayList<Integer>> arrayList = new ArrayList<ArrayList<Integer>>();
                Gson gson = new Gson();
                arrayList = gson.fromJson(param, listType);
                PaintImageViewList paintImageViewList = new PaintImageViewList();
                int currentpage = 0, colorstate = 0, seq = 0;
                for (int i = 0; i < arrayList.size(); i++) {
                    if (i == 0) {
                        try {
                            currentpage = arrayList.get(i).get(0);
                            colorstate = arrayList.get(i).get(1);
                        } catch (IndexOutOfBoundsException e) {

                        }
                        try {
                            seq = arrayList.get(i).get(2);
                            paintImageViewList.setSequence(seq);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    } else {
                        paintImageViewList.add(new PaintPoint(arrayList.get(i).get(0), arrayList.get(i).get(1), false, colorstate));
                    }
                }
                // When the stroke belongs to another valid page, that page's image is loaded
                // first; the field currentPage and the page label are not changed here.
                if (currentPage != currentpage && !sbiFileNameUrl.isEmpty() && sbiFileNameUrl.size() > currentpage) {
                    final int finalCurrentpage = currentpage;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageLoaderMgr.DisplayImage(sbiFileNameUrl.get(finalCurrentpage), scoreView);
                                    scoreView.setCurrentPage(finalCurrentpage);
                                }
                            });
                        }
                    }).start();
                }
                // The stroke is stored under its own page even when no image load was triggered.
                scoreView.setCurrentPage(currentpage);
                scoreView.addPaintPointList(paintImageViewList);
                scoreView.seqList.add(seq);
            }
        });
    }

    /**
     * Removes the stroke with the given number from the surface in use when the message arrives. A
     * seq that is not a number throws NumberFormatException inside the posted runnable.
     */
    public void setDrawUndo(final String seq) {
        final PaintImageView scoreView = isBlackboard ? blackboard : this.scoreView;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Undo runs only when the view reports strokes in its current list; otherwise the
                // message is dropped.
                if (scoreView.getCurrentListSize() > 0) {
                    int seqInt = Integer.parseInt(seq);
                    scoreView.undoPaintSeq(seqInt);
                }
            }
        });
    }

    /**
     * Shows score page index page and, when send is true, tells the other side first. Nothing
     * happens while the whiteboard is open, or when page is not below the page count.
     */
    public void setPageChage(final int page, boolean send) {
        //先同步 再显示
        if (isBlackboard) {
            return;
        }
        final PaintImageView scoreView = this.scoreView;

        if (sbiFileNameUrl.size() > page) {
            // The message is queued before the local display runnable, so the other side is told
            // before this screen changes.
            if (send) {
                messageMap.clear();
                messageMap.put("type", "page");
                messageMap.put("page", page);
                getMessageString();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // currentPage is assigned only inside the runnable, after the image and the
                    // drawing page are switched in the same step.
                    currentPage = page;
                    imageLoaderMgr.DisplayImage(sbiFileNameUrl.get(currentPage), scoreView);
                    scoreView.setCurrentPage(currentPage);
                    ((TextView) findViewById(R.id.tvPage)).setText((currentPage + 1) + "/" + sbiFileNameUrl.size());
                }
            });

        }
    }

    /**
     * Applies a tempo received from the other side. A message with "on" false also stops the
     * sound, while "on" true only updates the tempo.
     */
    public void setMetroReceive(final String on, final String beat) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The beat must fit a short; "120" gives 120, while a non-integer text throws
                // NumberFormatException.
                metronomMgr.setBpm(Short.parseShort(beat));
                if (!Boolean.parseBoolean(on)) {
                    metronomMgr.stop();
                }
            }
        });
    }

    public void setVideoReceive(final String paramString) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (paramString.equals("off")) {
                } else if (paramString.equals("on")) {
                }
            }
        });
    }


    /**
     * Shows or hides myView according to the "on" or "off" status received; any other text leaves
     * it as it is.
     */
    public void setTeacherVideoReceive(final String paramString) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (paramString.equals("off")) {

                    myView.setVisibility(View.GONE);
                } else if (paramString.equals("on")) {

                    myView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
