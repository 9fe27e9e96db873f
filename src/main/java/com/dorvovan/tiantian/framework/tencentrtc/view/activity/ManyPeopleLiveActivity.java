/*
 * Runs a multi-person live video room on top of the TRTC SDK. On creation it reads the room, user
 * and role from the launching intent, builds the TRTC parameters and listener, enters the room,
 * and starts backend Work jobs for room details, the emoji set and online presence. Results of
 * those jobs arrive at one shared WorkerResultListener. Push messages arriving as local broadcasts
 * drive the room while it runs: chat rows, timed captions, online counts, microphone grants and
 * room end. txMain shows one chosen user, userLis lists the other camera feeds as tiles, and
 * switchRole moves the local user between anchor and audience; onDestroy undoes each registration
 * in turn.
 */
package com.dorvovan.tiantian.framework.tencentrtc.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.jpush.LocalBroadcastManager;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetEmojiRes;
import com.dorvovan.tiantian.framework.protocols.GetNotiViewRes;
import com.dorvovan.tiantian.framework.tencentrtc.contract.ManyPeopleLiveCloudListenerImpl;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.utils.StringUtils;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.board.WorkGetEmoji;
import com.dorvovan.tiantian.framework.works.board.WorkGetNotiDetail;
import com.dorvovan.tiantian.framework.works.board.WorkGetSendEmoji;
import com.dorvovan.tiantian.framework.works.board.WorkManyLiveExit;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetLiveChat;
import com.dorvovan.tiantian.framework.works.user.WorkGetLiveLock;
import com.dorvovan.tiantian.framework.works.user.WorkGetLiveRelease;
import com.dorvovan.tiantian.framework.works.user.WorkGetLiveUser;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.youji.TianTianTeacher.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.AutoSize;

import org.json.JSONObject;

public class ManyPeopleLiveActivity extends BaseActivity {

    // TRTC SDKAppID
    private static final int APP_ID = 0;

    /**
     * Timing values in milliseconds, as taken by postDelayed and animate().setDuration.
     * TIME_AUTO_TEXT is the per-character display time for captions of 30 characters or fewer.
     */
    private final int TIME_AUTO_TEXT = 300;
    /**
     * Per-character display time for captions longer than 30 characters; multiples of it also set
     * the fade-out lengths.
     */
    private final int TIME_TEXT = 500;
    /**
     * How long an emoji preview stays shown before imgShowRunnable fades it.
     */
    private final int TIME_AUTO_IMG = 2500;
    /**
     * Fade-in length used for both the caption and the emoji preview.
     */
    private final int TIME_IMG = 800;

    private int mAppScene;    // 应用场景，实时通话（视频通话）：VIDEOCALL,语音通话：VOICECALL,在线直播：LIVE
    private TRTCCloud mTRTCCloud;    // SDK核心类
    private TRTCCloudListener mTRTCListener;    // 事件回调
    private TRTCCloudDef.TRTCParams mTRTCParams;    // 进房参数
    private String userId;
    private String speakerId;
    private String userSig;
    /**
     * True only when the intent role was anchor; set once in initData and never changed by
     * switchRole, so it marks a user who joined as anchor even after a role switch.
     */
    private boolean roleFlag;
    private RecyclerView txRv;
    /**
     * Id whose stream is currently rendered in txMain; starts as speakerId and is updated only by
     * changeRemoteView.
     */
    private String mainViewId;
    private EditText et_chat;
    private TXCloudVideoView txMain;
    private ImageView tvAsk;
    private ImageView ivShwo;
    private ImageView tvOver;
    private TextView tvAuto;
    private RecyclerView rv_emoji;
    private ListView lvChat;
    private LinearLayoutManager layout;
    private chatAdapter chatAdapter;
    private TextView tv_number;
    /**
     * pNum is the real online count from LIVE_USER messages, fNum the extra count from room
     * details or FAKE_ONLINE_COUNT; the label always shows their sum.
     */
    private int pNum, fNum;
    /**
     * bnIdx is the room id as a string and is the key for every backend job and for filtering
     * broadcasts; bnContent and bnTitle come from the intent for the description dialog and the
     * title.
     */
    private String bnIdx, bnContent, bnTitle;
    private List<GetEmojiRes.Emojis> emojis;
    /**
     * Static flag, true from onCreate until onDestroy, so other classes can tell whether this room
     * screen is open.
     */
    public static boolean isManyPeople = false;
    /**
     * Created with the activity and used for the delayed fade runnables; it is also handed to
     * WorkerHttp together with the result listener.
     */
    private Handler handler = new Handler();

    /**
     * Moves the stream of id into txMain. Both the old main id and id are stopped first, so
     * neither stays bound to an earlier view (id may be rendering in a tile). If id is the local
     * user, the local preview is restarted on txMain. mainViewId is updated last, so it names the
     * new main user only after rendering has switched.
     */
    private void changeRemoteView(String id) {
        //停止之前的渲染操作
        mTRTCCloud.stopRemoteView(mainViewId);

        //停止新的目标id的渲染
        mTRTCCloud.stopRemoteView(id);


        if (mTRTCParams.userId.equals(id)) {
            //启动本地预览
            mTRTCCloud.stopLocalPreview();   // 停止本地视频预览
            mTRTCCloud.startLocalPreview(true, txMain);  // 启动本地预览和视频渲染
        }

        //启动新的id的远端渲染
        mTRTCCloud.setRemoteViewFillMode(id, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        mTRTCCloud.startRemoteView(id, txMain);

        mainViewId = id;
    }


    /**
     * Ids shown as side tiles; the main view's id is normally not in it. A tapped tile's slot is
     * overwritten with the previous main id, and an empty-string entry binds as a hidden tile.
     */
    List<String> userLis = new ArrayList<>();

    /**
     * Chat rows shared by reference with chatAdapter. Each map has "type" "text" with "content",
     * or "image" with "emoji" and "uName"; rows are only appended, then the adapter is notified.
     */
    private List<HashMap<String, String>> lChat = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_many_people_live);
        isManyPeople = true;

        // 注册广播
        registerMessageReceiver();

        // Registered before initData starts its jobs, so their results reach mWorkResultListener.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);


        initData();


        // 通知权限未开启时提示前往设置
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // Density adaptation is turned off while the dialog is built and restored right after,
            // so the dialog uses unscaled metrics.
            AutoSize.cancelAdapt(this);
            new AlertDialog.Builder(this, R.style.BDAlertDialog)
                    .setTitle(getString(R.string.permissions_title))
                    .setMessage(getString(R.string.permissions_content1))
                    .setPositiveButton(getString(R.string.access_permissions), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's system details page, where the user can enable
                            // notifications.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, 123);
                        }
                    }).show();
            AutoSize.autoConvertDensityOfGlobal(this);
        }


    }

    /**
     * Binds the views, builds both adapters, reads the intent extras into TRTCParams, sets the SDK
     * listener, enters the room, wires the click handlers and starts the first jobs. The order
     * matters: mTRTCParams, mTRTCCloud and userAdapter_2 must all exist before enterRoom, because
     * switchRole and startLocalPreview use them.
     */
    private void initData() {
        llEmoji = findViewById(R.id.ll_emoji);
        ivShwo = findViewById(R.id.iv_emoji_show);
        tv_number = findViewById(R.id.tv_number);

        txMain = findViewById(R.id.tx_main);
        tvAsk = findViewById(R.id.iv_line);
        txRv = findViewById(R.id.tx_rv);
        rv_emoji = findViewById(R.id.rv_emoji);
        et_chat = findViewById(R.id.et_live_chat);
        tvOver = findViewById(R.id.iv_line_over);
        lvChat = findViewById(R.id.lv_chat);
        tvAuto = findViewById(R.id.tv_auto);
        // The caption starts fully transparent; setAutoTextView fades it in for each timed
        // message.
        tvAuto.setAlpha(0);

        chatAdapter = new chatAdapter(this, lChat);
        lvChat.setAdapter(chatAdapter);

        layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        txRv.setLayoutManager(layout);
        userAdapter_2 = new userAdapter(userLis);
        txRv.setAdapter(userAdapter_2);

        mAppScene = TRTCCloudDef.TRTC_APP_SCENE_LIVE;

        Intent intent = getIntent();
        // A missing extra gives room 0; bnIdx is its decimal text, e.g. 1024 becomes "1024".
        int roomId = intent.getIntExtra("roomId", 0);
        bnIdx = roomId + "";

        userId = intent.getStringExtra("userId");
        speakerId = intent.getStringExtra("speakerId");
        userSig = intent.getStringExtra("userSig");
        bnContent = intent.getStringExtra("bnContent");
        bnTitle = intent.getStringExtra("bnTitle");
        mainViewId = speakerId;
        // The role defaults to anchor when the extra is absent, which also makes roleFlag true.
        int role = intent.getIntExtra("role", TRTCCloudDef.TRTCRoleAnchor);
        ((TextView) findViewById(R.id.tv_name)).setText(bnTitle);
        //初始化进房参数类，TRTCParams类包含必须要设置的参数
        mTRTCParams = new TRTCCloudDef.TRTCParams(APP_ID, userId, userSig, roomId, "", "");
        mTRTCParams.role = role;

        roleFlag = mTRTCParams.role == TRTCCloudDef.TRTCRoleAnchor;

        //初始化 SDK 基本业务模块
        mTRTCCloud = TRTCCloud.sharedInstance(this);
        // The listener gets the same speakerId, txMain, params and SDK instance that this activity
        // uses.
        mTRTCListener = new ManyPeopleLiveCloudListenerImpl(this, speakerId, txMain, mTRTCParams, mTRTCCloud);
        mTRTCCloud.setListener(mTRTCListener);

        enterRoom();

        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored. The keyboard is hidden and the field cleared before the
                // question is sent; the listener later toasts success or the server message.
                String content = et_chat.getText().toString();
                if (content != null && !content.isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) ManyPeopleLiveActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                    }
                    et_chat.setText("");
                    new WorkGetLiveChat(content, bnIdx, "question").start();
                }
            }
        });

        // Dismisses the keyboard and discards the draft without sending anything.
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) ManyPeopleLiveActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                }
                et_chat.setText("");

            }
        });

        findViewById(R.id.lv_live_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoSize.cancelAdapt(ManyPeopleLiveActivity.this);
                if (null == bnContent) {
                    bnContent = "";
                }
                // Turns each literal backslash-n pair in the description into a line break, e.g.
                // "a\\nb" shows as two lines. A null description is replaced with an empty one
                // first.
                new AlertDialog.Builder(ManyPeopleLiveActivity.this, R.style.BDAlertDialog).
                        setMessage(bnContent.replace("\\n", "\n")).create().show();
                AutoSize.autoConvertDensityOfGlobal(ManyPeopleLiveActivity.this);
            }
        });
        tvAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the backend to lock a speaking slot for this user; on success the listener
                // hides the ask button, otherwise it toasts the server message.
                new WorkGetLiveLock(userId, bnIdx, "lock").start();

            }
        });

        tvOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops to audience locally first, then tells the backend; a successful reply
                // restores the ask button and hides this one.
                switchRole(TRTCCloudDef.TRTCRoleAudience);
                new WorkManyLiveExit(bnIdx).start();

            }
        });
        findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoSize.cancelAdapt(ManyPeopleLiveActivity.this);
                // A user who joined as anchor must confirm in a dialog before leaving; anyone else
                // leaves at once. The dialog offers only the confirming button.
                if (roleFlag) {
                    new AlertDialog.Builder(ManyPeopleLiveActivity.this, R.style.BDAlertDialog).
                            setMessage(getString(R.string.live_finish_text)).
                            setPositiveButton(getString(R.string.live_finish_button1), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).create().show();
                    AutoSize.autoConvertDensityOfGlobal(ManyPeopleLiveActivity.this);

                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.iv_emoji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the emoji panel between shown and hidden.
                llEmoji.setVisibility(llEmoji.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        // Initial jobs: room details (fake count, microphone switch, score list), the emoji set,
        // and an "on" presence report carrying the push registration id. onDestroy sends the
        // matching "off".
        new WorkGetNotiDetail(bnIdx).start();
        new WorkGetEmoji().start();

        new WorkGetLiveUser(userId, bnIdx, "on", "user", JPushInterface.getRegistrationID(getApplicationContext())).start();


    }

    LinearLayout llEmoji;
    private userAdapter userAdapter_2;


    private ImageLoaderMgr imageLoader = ImageLoaderMgr.getInstance(BaseApplication.getContext());

    /**
     * Looks up the emoji whose index matches and loads its GIF into iv. The separate preview
     * ivShwo then fades in. Removing the pending fade before posting it again restarts the 2500 ms
     * timer, so back-to-back emojis extend the preview. The method returns quietly before the
     * emoji list has loaded or when no index matches. chatAdapter.getView calls it for each image
     * row it binds.
     */
    private void setAutoImageShow(String index, ImageView iv) {
        if (emojis == null) return;
        for (GetEmojiRes.Emojis ei : emojis) {
            if (index.equals(ei.getIndex())) {
                imageLoader.DisplayGif(ei.getUrl(), iv);
                handler.removeCallbacks(imgShowRunnable);
                ivShwo.animate().alpha(1).setDuration(TIME_IMG).start();
                handler.postDelayed(imgShowRunnable, TIME_AUTO_IMG);
                break;
            }
        }
    }

    /**
     * Shows a caption whose display time grows with its length: 20 characters stay 300*20 = 6000
     * ms, while 40 characters stay 500*40 = 20000 ms. Cancelling the pending runnable first means
     * a new caption resets the timer instead of being hidden early. Focus is taken from the chat
     * list, input and tiles while the caption shows, and the runnable gives it back.
     */
    private void setAutoTextView(String text) {
        handler.removeCallbacks(runnable);
        lvChat.setFocusable(false);
        et_chat.setFocusable(false);
        txRv.setFocusable(false);
        tvAuto.setText(text);
        int length = text.length();
        tvAuto.animate().alpha(1).setDuration(TIME_IMG).start();
        et_chat.setFocusableInTouchMode(true);
        handler.postDelayed(runnable, length > 30 ? TIME_TEXT * length : TIME_AUTO_TEXT * length);


    }

    /**
     * Fades the caption out over 1500 ms (500*3), makes the views focusable again and returns
     * focus to the chat input.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tvAuto.animate().alpha(0).setDuration(TIME_TEXT * 3).start();
            txRv.setFocusable(true);
            lvChat.setFocusable(true);
            et_chat.setFocusable(true);
            et_chat.requestFocus();
        }
    };
    /**
     * Fades the emoji preview out over 1000 ms.
     */
    private Runnable imgShowRunnable = new Runnable() {
        @Override
        public void run() {
            ivShwo.animate().alpha(0).setDuration(TIME_TEXT * 2).start();

        }
    };

    /**
     * Dispatches on the job's type. Most branches act only once the job reports Stop, and every
     * branch ignores a response whose code is not RESPONSE_OK. A successful response updates the
     * UI, and an unsuccessful one toasts the server's message.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker sender, Work work, State state) {
            if (work instanceof WorkGetLiveLock) {
                if (state != State.Stop) return;
                WorkGetLiveLock theWork = (WorkGetLiveLock) work;
                if (theWork.getResponse().getCode() != Constants.RESPONSE_OK) return;
                ToastMgr tm = ToastMgr.getInstance(ManyPeopleLiveActivity.this);
                if (theWork.getResponse().isSuccess()) {
                    tvAsk.setVisibility(View.GONE);
                    return;
                }
                tm.toast(theWork.getResponse().getMessage());
                return;
            } else if (work instanceof WorkGetLiveRelease) {
                if (state != State.Stop) return;
                WorkGetLiveRelease theWork = (WorkGetLiveRelease) work;
                if (theWork.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if (theWork.getResponse().isSuccess()) {
                    tvAsk.setVisibility(View.VISIBLE);
                    tvOver.setVisibility(View.GONE);
                    return;
                }
                ToastMgr tm = ToastMgr.getInstance(ManyPeopleLiveActivity.this);
                tm.toast(theWork.getResponse().getMessage());
                return;
            } else if (work instanceof WorkGetLiveChat) {
                if (state != State.Stop) return;
                ToastMgr tm = ToastMgr.getInstance(ManyPeopleLiveActivity.this);
                WorkGetLiveChat theWork = (WorkGetLiveChat) work;
                if (theWork.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if (theWork.getResponse().isSuccess()) {
                    String s = getString(R.string.live_submit);
                    tm.toast(s);
                    return;
                }
                tm.toast(theWork.getResponse().getMessage());
                return;
            } else if (work instanceof WorkGetNotiDetail) {
                if (state != State.Stop) return;
                WorkGetNotiDetail theWork = (WorkGetNotiDetail) work;
                if (theWork.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if (theWork.getResponse().isSuccess()) {
                    // A non-numeric fake count is passed to StringUtils.getInt as it stands; the
                    // total label is refreshed only by later LIVE_USER or FAKE_ONLINE_COUNT
                    // messages.
                    fNum = StringUtils.getInt(theWork.getResponse().getData().getBnFakeCount());
                    String allS = theWork.getResponse().getData().getBnMicrophoneSwitch();
                    // The room-wide microphone switch only controls the ask button for users who
                    // did not join as anchor.
                    if (!roleFlag) {
                        tvAsk.setVisibility("ON".equals(allS) ? View.VISIBLE : View.GONE);
                    }

                    // The score listener is attached only after a successful reply. It reads the
                    // score list from this response on each tap, and a null or empty list makes
                    // the tap do nothing.
                    findViewById(R.id.lv_live_score).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<GetNotiViewRes.LiList> data = theWork.getResponse().getData().getLiList();
                            if (data != null && !data.isEmpty()) {
                                AutoSize.cancelAdapt(ManyPeopleLiveActivity.this);
                                new LiveScorePop(ManyPeopleLiveActivity.this, data).show();
                                AutoSize.autoConvertDensityOfGlobal(ManyPeopleLiveActivity.this);
                            }
                        }
                    });
                    return;
                }
                ToastMgr tm = ToastMgr.getInstance(ManyPeopleLiveActivity.this);
                tm.toast(theWork.getResponse().getMessage());
                return;
            } else if (work instanceof WorkGetEmoji) {
                if (state != State.Stop) return;
                ToastMgr tm = ToastMgr.getInstance(ManyPeopleLiveActivity.this);
                WorkGetEmoji theWork = (WorkGetEmoji) work;
                if (theWork.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if (theWork.getResponse().isSuccess()) {
                    // The list is kept both for the grid and for setAutoImageShow's index lookup;
                    // the grid has 4 columns.
                    emojis = theWork.getResponse().getData().getEmojis();
                    GridLayoutManager glm = new GridLayoutManager(ManyPeopleLiveActivity.this, 4);
                    rv_emoji.setLayoutManager(glm);
                    rv_emoji.setAdapter(new emojiAdapter(emojis));
                    return;
                }
                tm.toast(theWork.getResponse().getMessage());
                return;
            } else if (work instanceof WorkGetSendEmoji) {
                ToastMgr tm = ToastMgr.getInstance(ManyPeopleLiveActivity.this);
                WorkGetSendEmoji theWork = (WorkGetSendEmoji) work;
                if (theWork.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if (theWork.getResponse().isSuccess()) {
                    // A sent emoji closes the panel. The chat row itself is added only when an
                    // EMOJI broadcast arrives.
                    llEmoji.setVisibility(View.GONE);
                    return;
                }
                tm.toast(theWork.getResponse().getMessage());
                return;
            } else if (work instanceof WorkManyLiveExit) {
                if (state != State.Stop) return;
                WorkManyLiveExit theWork = (WorkManyLiveExit) work;
                if (theWork.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if (theWork.getResponse().isSuccess()) {
                    tvAsk.setVisibility(View.VISIBLE);
                    tvOver.setVisibility(View.GONE);
                    return;
                }
                ToastMgr tm = ToastMgr.getInstance(ManyPeopleLiveActivity.this);
                tm.toast(theWork.getResponse().getMessage());
                return;
            }

        }
    };

    /**
     * Called from enterRoom after switchRole and before the SDK enters the room, so these encoder
     * and QoS settings are in place for the session.
     */
    private void setTRTCCloudParam() {

        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        //设置本地视频编码的分辨率
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        //设置编码码率，码率太低会导致编码后视频画面模糊、有很多马赛克，而码率太高会导致网络不适合传输那么多数据从而导致卡顿或者丢包严重
        encParam.videoBitrate = 600;
        //设置视频编码帧率，使用15帧会比较省流量
        encParam.videoFps = 15;
        //设置分辨率模式为横屏
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        //将视频编码参数传入SDK中
        mTRTCCloud.setVideoEncoderParam(encParam);


        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        //QoS 控制模式：云端控制
        qosParam.controlMode = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;
        //流畅优先：弱网下优先降低画质，保证流畅
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
        //设置网络流控相关参数。
        mTRTCCloud.setNetworkQosParam(qosParam);

    }

    /**
     * With the camera on, the speaker previews straight into txMain and any other user is added as
     * a tile, which userAdapter binds to the local preview. With the camera off, the preview stops
     * and the own tile is removed. If the own stream held the main view, the speaker is moved back
     * to it and the speaker's tile is dropped. List.remove drops only the first matching entry.
     */
    private void startLocalPreview(boolean openCamera) {
        if (openCamera) {
            if (mTRTCParams.userId.equals(speakerId)) {
                mTRTCCloud.startLocalPreview(true, txMain); // 启动本地视频预览
            } else {
                userLis.add(mTRTCParams.userId);
            }
        } else {
            mTRTCCloud.stopLocalPreview();
            userLis.remove(mTRTCParams.userId);
            if (mainViewId.equals(mTRTCParams.userId)) {
                changeRemoteView(speakerId);
                userLis.remove(speakerId);
            }

        }
        // The tile row is hidden whenever no tiles remain.
        txRv.setVisibility(userLis.isEmpty() ? View.GONE : View.VISIBLE);
        userAdapter_2.notifyDataSetChanged();

    }

    /**
     * Returns early when the role is unchanged, but only for a user who did not join as anchor. A
     * joining audience member entering as audience therefore does nothing here, while a joining
     * anchor always goes on and starts preview and audio. An anchor shows the camera-flip button
     * and publishes; an audience member stops both and hides it.
     */
    private void switchRole(int role) {
        if (mTRTCParams.role == role && !roleFlag) return;
        View view = findViewById(R.id.iv_cl);
        // The flip listener is reattached on every call; it flips between the device cameras.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTRTCCloud.switchCamera();
            }
        });
        if (mTRTCCloud != null) {
            mTRTCCloud.switchRole(role);
        }
        // The role is stored before startLocalPreview runs, so later role checks see the new
        // value.
        mTRTCParams.role = role;
        if (mTRTCParams.role == TRTCCloudDef.TRTCRoleAnchor) {
            startLocalPreview(true);
            mTRTCCloud.startLocalAudio();

            view.setVisibility(View.VISIBLE);
        } else {
            startLocalPreview(false);
            mTRTCCloud.stopLocalAudio();
            view.setVisibility(View.GONE);

        }

    }


    /*****************************************************
     ****************  房间管理逻辑  ***********************
     *****************************************************/

    public void enterRoom() {
        //设置美颜风格为光滑，磨皮、美白、红润等级均为5
        mTRTCCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH, 5, 5, 5);
        // Runs before entering the room, so an anchor's preview and audio are already started when
        // the SDK joins.
        switchRole(mTRTCParams.role);
        //设置视频编码参数
        setTRTCCloudParam();
        //进入房间
        //应用的场景,用于决定 SDK 的各种功能配置,视频通话：VIDEOCALL,语音通话：VOICECALL,在线直播：LIVE,语音聊天室：AUDIOCALL
        mTRTCCloud.enterRoom(mTRTCParams, mAppScene);
    }


    /**
     * Stops the local preview and removes the own tile before the SDK leaves the room.
     */
    public void exitRoom() {
        startLocalPreview(false);
        if (mTRTCCloud != null) {
            //离开房间
            mTRTCCloud.exitRoom();
        }
    }


    /**
     * ListView adapter over lChat that reuses row views through a ViewHolder kept in the view's
     * tag.
     */
    public class chatAdapter extends BaseAdapter {
        private List<HashMap<String, String>> list;
        private Context context;


        public chatAdapter(Context context, List<HashMap<String, String>> data) {
            this.list = data;
            this.context = context;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.live_chat_item, null);
                holder.tvName = convertView.findViewById(R.id.tv_name);
                holder.tvContent = convertView.findViewById(R.id.tv_chat);
                holder.iv = convertView.findViewById(R.id.iv_emoji);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, String> item = list.get(position);
            // Text row: the part up to and including the first colon gets one color, the rest
            // another, and both colors alternate on even and odd rows. For "Tom:hello", indexOf
            // gives 3, so s is "Tom:" and the spans are [0,4) and [4,9). Without a colon, s is
            // empty and the whole text takes the second color.
            if ("text".equals(item.get("type"))) {
                holder.tvName.setVisibility(View.GONE);
                holder.iv.setVisibility(View.GONE);
                holder.tvContent.setVisibility(View.VISIBLE);
                String content = item.get("content");
                String s = content.substring(0, content.indexOf(":") + 1);
                SpannableString style = new SpannableString(content);
                //设置文字前景色
                int color1 = (position % 2 == 0) ? getResources().getColor(R.color.topbar_text) : getResources().getColor(R.color.home_achievementtab_bar_fill_1);
                style.setSpan(new ForegroundColorSpan(color1), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int color2 = (position % 2 == 0) ? getResources().getColor(R.color.popup_lesson_confirm) : getResources().getColor(R.color.call_metronome_count);
                style.setSpan(new ForegroundColorSpan(color2), s.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.tvContent.setText(style);

            } else {
                // Image row: the sender name with a colon is shown, and setAutoImageShow loads the
                // emoji and also flashes the preview.
                holder.tvName.setVisibility(View.VISIBLE);
                holder.iv.setVisibility(View.VISIBLE);
                holder.tvContent.setVisibility(View.GONE);
                holder.tvName.setText(item.get("uName") + ":");
                String index = item.get("emoji");
                setAutoImageShow(index, holder.iv);
            }


            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvContent;
            ImageView iv;
        }
    }

    /**
     * Grid of available emojis. A tap sends that emoji's index for this room, and the listener
     * closes the panel on success.
     */
    private class emojiAdapter extends RecyclerView.Adapter<emojiAdapter.ViewHolder> {

        private List<GetEmojiRes.Emojis> list;

        emojiAdapter(List<GetEmojiRes.Emojis> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final GetEmojiRes.Emojis emojis = list.get(position);
            imageLoader.DisplayGif(emojis.getUrl(), holder.iv);
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new WorkGetSendEmoji(emojis.getIndex(), bnIdx).start();

                }
            });

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView iv;

            public ViewHolder(View itemView) {
                super(itemView);
                iv = itemView.findViewById(R.id.iv);
            }
        }
    }

    /**
     * Tile list over userLis. An empty id hides its tile. Another user's stream is stopped and
     * restarted into the tile view, and the local user's own id moves the local preview into the
     * tile. Tapping a tile swaps it with the main view.
     */
    private class userAdapter extends RecyclerView.Adapter<userAdapter.ViewHolder> {

        private List<String> list;

        userAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final String userId = list.get(position);
            if ("".equals(userId)) {
                holder.rlItem.setVisibility(View.GONE);
            } else {
                holder.rlItem.setVisibility(View.VISIBLE);
                if (!mTRTCParams.userId.equals(userId)) {
                    mTRTCCloud.stopRemoteView(userId);
                    mTRTCCloud.startRemoteView(userId, holder.txView);
                } else {
                    //启动本地预览
                    mTRTCCloud.stopLocalPreview();   // 停止本地视频预览
                    mTRTCCloud.startLocalPreview(true, holder.txView);  // 启动本地预览和视频渲染
                }

            }
            holder.txView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swap trace: main "A", tiles ["B","C"]; tapping B sets the list to ["A","C"]
                    // and main to "B", then every tile is rebound.
                    list.set(position, mainViewId);
                    changeRemoteView(userId);
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_online, parent, false);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TXCloudVideoView txView;
            RelativeLayout rlItem;

            public ViewHolder(View itemView) {
                super(itemView);
                txView = itemView.findViewById(R.id.tx_item);
                rlItem = itemView.findViewById(R.id.rl_item);
            }
        }
    }

    /**
     * Teardown order: report "off" presence, leave the room, clear the SDK listener before
     * destroying the shared instance, drop the job listener, reset the flag and unregister the
     * receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        new WorkGetLiveUser(userId, bnIdx, "off", "user", JPushInterface.getRegistrationID(getApplicationContext())).start();
        //退出房间，释放资源
        exitRoom();
        mTRTCCloud.setListener(null);
        TRTCCloud.destroySharedInstance();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
        isManyPeople = false;
        //反注册广播消息
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

    }

    private MessageReceiver mMessageReceiver;


    /**
     * 注册自定义消息广播接收
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("com.dorvovan.tiantian." + ".MESSAGE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);

    }

    /**
     * Handles push messages whose "message" extra is a JSON object with MESSAGE_TYPE,
     * MESSAGE_CONTENT and BNIDX. Only messages for this room change the UI. Any JSON or parse
     * error is caught and printed, and that message is dropped.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (("com.dorvovan.tiantian." + ".MESSAGE_RECEIVED_ACTION").equals(intent.getAction())) {
                String msg = intent.getStringExtra("message");
                if (msg != null && !msg.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(msg);
                        String type = json.getString("MESSAGE_TYPE");
                        String content = json.getString("MESSAGE_CONTENT");
                        // LIVE_QUESTION rows for this room are appended here; the adapter is
                        // notified further down, in the type switch.
                        if ("LIVE_QUESTION".equals(type) && bnIdx.equals(json.getString("BNIDX"))) {
                            // LIVE_QUESTION content is a JSON array of strings, and each string
                            // becomes a text row.
                            Type t = new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
                            }.getType();
                            Gson gson = new Gson();
                            ArrayList<String> arrayList = gson.fromJson(content, t);
                            for (String a : arrayList) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("type", "text");
                                map.put("content", a);
                                lChat.add(map);
                            }

                        } else {
                            content = json.getString("MESSAGE_CONTENT");
                        }

                        // This local bnIdx shadows the field, which is why the comparison names
                        // the outer instance explicitly.
                        String bnIdx = json.getString("BNIDX");
                        if (ManyPeopleLiveActivity.this.bnIdx.equals(bnIdx)) {
                            if ("TIME_MESSAGE".equals(type)) {
                                setAutoTextView(content);
                            } else if ("LIVE_QUESTION".equals(type)) {
                                chatAdapter.notifyDataSetChanged();
                                // Selecting the position just past the last row scrolls the list
                                // to its end.
                                lvChat.setSelection(lChat.size());
                            } else if ("LIVE_USER".equals(type)) {
                                pNum = StringUtils.getInt(content);
                                // Example: pNum 12 and fNum 30 show "在线人数: 42".
                                tv_number.setText("在线人数: " + (pNum + fNum));

                            } else if ("FAKE_ONLINE_COUNT".equals(type)) {
                                fNum = StringUtils.getInt(content);
                                tv_number.setText("在线人数: " + (pNum + fNum));

                            } else if ("ALL_MICROPHONE_SWITCH".equals(type)) {
                                if (!roleFlag) {
                                    tvAsk.setVisibility("ON".equals(content) ? View.VISIBLE : View.GONE);
                                }

                            } else if ("ALL_OUT".equals(type)) {
                                Toast.makeText(ManyPeopleLiveActivity.this, "本次直播已结束,感谢您的观看", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if ("EMOJI".equals(type)) {
                                // EMOJI content is itself a JSON object holding the emoji index
                                // and the sender name.
                                JSONObject emojiUrl = new JSONObject(content);
                                String emoji = emojiUrl.getString("emoji");
                                String uName = emojiUrl.getString("uName");
                                HashMap<String, String> map = new HashMap<>();
                                map.put("type", "image");
                                map.put("emoji", emoji);
                                map.put("uName", uName);
                                lChat.add(map);
                                chatAdapter.notifyDataSetChanged();
                                lvChat.setSelection(lChat.size());

                            } else {
                                // Any remaining type is aimed at one user: the content is the
                                // target user id, and others ignore it. MICROPHONE_ON makes that
                                // user an anchor; any other such type returns them to audience.
                                if (!userId.equals(content)) return;
                                if ("MICROPHONE_ON".equals(type)) {
                                    tvOver.setVisibility(View.VISIBLE);
                                    tvAsk.setVisibility(View.GONE);
                                    switchRole(TRTCCloudDef.TRTCRoleAnchor);

                                } else {
                                    tvAsk.setVisibility(View.VISIBLE);
                                    tvOver.setVisibility(View.GONE);
                                    switchRole(TRTCCloudDef.TRTCRoleAudience);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Adds a tile when a user's camera turns on. On camera off, if that user holds the main view,
     * the speaker returns to the main view and the speaker's tile is dropped. Otherwise only that
     * user's tile is removed.
     */
    public void updateView(final String userId, final boolean isOpenCamera) {

        if (isOpenCamera) {
            userLis.add(userId);
        } else {
            if (mainViewId.equals(userId)) {
                changeRemoteView(speakerId);
                userLis.remove(speakerId);
            } else {
                userLis.remove(userId);
            }
        }

        // As in startLocalPreview, the tile row is hidden once the list is empty, and every tile
        // is then rebound.
        txRv.setVisibility(userLis.isEmpty() ? View.GONE : View.VISIBLE);

        userAdapter_2.notifyDataSetChanged();


    }
}
