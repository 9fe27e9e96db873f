/*
 * Runs a Tencent TRTC live-room screen in which an anchor streams while audience members watch,
 * chat, send emoji and may ask for the microphone. onCreate reads the room, user, signature and
 * role from the launching intent, builds the TRTC parameters, enters the room and registers a
 * local broadcast receiver. init wires the controls and starts the HTTP works. Push messages
 * handled by MessageReceiver drive the room state: timed notices, chat lines, online counts,
 * microphone grants and room closure. mWorkResultListener handles the HTTP results, and chat and
 * emoji rows share the lChat list that chatAdapter renders; onDestroy reports the user offline,
 * leaves the room and releases the shared TRTC instance and all listeners.
 */
package com.dorvovan.tiantian.framework.tencentrtc.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.jpush.LocalBroadcastManager;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetEmojiRes;
import com.dorvovan.tiantian.framework.protocols.GetNotiViewRes;
import com.dorvovan.tiantian.framework.tencentrtc.contract.LiveCloudListenerImpl;
import com.dorvovan.tiantian.framework.tencentrtc.view.videolayout.TRTCVideoLayoutManager;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.utils.StringUtils;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.board.WorkGetEmoji;
import com.dorvovan.tiantian.framework.works.board.WorkGetNotiDetail;
import com.dorvovan.tiantian.framework.works.board.WorkGetSendEmoji;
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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomActivity extends BaseActivity
        implements TRTCVideoLayoutManager.IVideoLayoutListener {

    // TRTC SDKAppID
    private static final int SDK_APP_ID = 0;
    /**
     * MessageReceiver ignores any intent whose action differs from this string, and it reads the
     * JSON payload from the KEY_MESSAGE extra.
     */
    private static final String MESSAGE_RECEIVED_ACTION = "com.dorvovan.tiantian..MESSAGE_RECEIVED_ACTION";
    private static final String KEY_MESSAGE = "message";

    private ImageView tvAsk, tvOver, tvClose, tvOpen;
    private TextView tv_number, tvAuto;
    private TRTCVideoLayoutManager mTRTCVideoLayout;
    private TRTCCloudDef.TRTCParams mTRTCParams;
    private TRTCCloud mTRTCCloud;
    private TRTCCloudListener mTRTCListener;
    private int mAppScene;
    /**
     * Public static flag that is set true in onCreate and false in onDestroy, so other code can
     * check it without holding a reference to the activity.
     */
    public static boolean isForeground;
    private MessageReceiver mMessageReceiver;
    private EditText et_chat;
    private LinearLayout llChat, llEmoji;
    private ImageView iv_chat;
    private ListView lvChat;
    private RecyclerView rv_emoji;
    private chatAdapter chatAdapter;
    /**
     * bnIdx is the room id as text; it is compared with each push message's BNIDX field and sent
     * with every room work.
     */
    private String bnIdx, speakerId, userId, userSig, bnContent, bnTitle;
    /**
     * True when the activity was launched as anchor. It is assigned only in onCreate, so it keeps
     * the launch role even after switchRole changes mTRTCParams.role.
     */
    private boolean roleFlag;
    /**
     * The online count shown is fNum + pNum. fNum comes from the notice detail work or
     * FAKE_ONLINE_COUNT, and pNum comes from LIVE_USER.
     */
    private int fNum, pNum;
    /**
     * getMessageString copies each entry of this map into a JSON object before sending it.
     */
    private Map<String, Object> messageMap = new HashMap<>();
    /**
     * This is the same list instance that chatAdapter holds, so adding maps here and calling
     * notifyDataSetChanged shows the new rows. Each map has type "text" with "content", or type
     * "image" with "emoji" and "uName".
     */
    private List<HashMap<String, String>> lChat = new ArrayList<>();
    private ImageLoaderMgr instance = ImageLoaderMgr.getInstance(BaseApplication.getContext());
    /**
     * Stays null until WorkGetEmoji succeeds, and setAutoImageShow draws nothing while it is null.
     */
    private List<GetEmojiRes.Emojis> emojis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole stay in the room, so the video and chat are not cut
        // off by screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_room);
        // The listener is registered before any work is started, so results of the works launched
        // in init reach mWorkResultListener through the handler; onDestroy removes it again.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
        isForeground = true;
        registerMessageReceiver();
        mAppScene = TRTCCloudDef.TRTC_APP_SCENE_LIVE;
        Intent intent = getIntent();
        // A missing roomId extra yields 0, so bnIdx becomes "0".
        int roomId = intent.getIntExtra("roomId", 0);
        bnIdx = roomId + "";
        userId = intent.getStringExtra("userId");
        speakerId = intent.getStringExtra("speakerId");
        userSig = intent.getStringExtra("userSig");
        bnContent = intent.getStringExtra("bnContent");
        bnTitle = intent.getStringExtra("bnTitle");
        // Without a role extra the user joins as anchor, which also makes roleFlag true.
        int role = intent.getIntExtra("role", TRTCCloudDef.TRTCRoleAnchor);
        mTRTCParams = new TRTCCloudDef.TRTCParams(SDK_APP_ID, userId, userSig, roomId, "", "");
        mTRTCParams.role = role;
        roleFlag = mTRTCParams.role == TRTCCloudDef.TRTCRoleAnchor;
        mTRTCVideoLayout = findViewById(R.id.trtc_video_view_layout);
        mTRTCVideoLayout.setMySelfUserId(mTRTCParams.userId);
        mTRTCVideoLayout.setIVideoLayoutListener(this);
        mTRTCCloud = TRTCCloud.sharedInstance(this);
        // SDK callbacks go to LiveCloudListenerImpl, which receives the layout, the cloud instance
        // and both speakerId and userId to place remote and local video.
        mTRTCListener = new LiveCloudListenerImpl(this, mTRTCVideoLayout, mTRTCCloud, speakerId, userId);
        mTRTCCloud.setListener(mTRTCListener);
        TextView textView = findViewById(R.id.tv_name);
        textView.setText(bnTitle);
        // 查看直播内容
        findViewById(R.id.lv_live_content).setOnClickListener(v -> {
            // A null description shows as empty text, and literal backslash-n pairs become line
            // breaks, so stored text "a\nb" is shown on two lines.
            bnContent = bnContent == null ? "" : bnContent;
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(LiveRoomActivity.this, R.style.BDAlertDialog)
                    .setMessage(bnContent.replace("\\n", "\n"))
                    .create();
            dialog.show();
        });
        // The cloud listener is set above before the room is entered, so callbacks raised while
        // entering are not lost.
        enterRoom();

        // When app notifications are disabled, a dialog offers to open this app's system details
        // page, started with request code 123.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            new androidx.appcompat.app.AlertDialog.Builder(this, R.style.BDAlertDialog)
                    .setTitle(getString(R.string.permissions_title))
                    .setMessage(getString(R.string.permissions_content1))
                    .setPositiveButton(getString(R.string.access_permissions), (dialog, which) -> {
                        Intent intent1 = new Intent();
                        intent1.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent1.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent1, 123);
                    })
                    .show();
        }
    }

    /**
     * Binds the views and the control handlers, then starts the emoji, notice-detail and
     * user-online works. The ask and over handlers are attached only for audience members.
     */
    public void init() {
        tvAsk = findViewById(R.id.tv_start);
        tvOver = findViewById(R.id.tv_over);
        tvClose = findViewById(R.id.tv_close);
        tvOpen = findViewById(R.id.tv_open);
        tvAuto = findViewById(R.id.tv_auto);
        et_chat = findViewById(R.id.et_live_chat);
        lvChat = findViewById(R.id.lv_chat);
        llChat = findViewById(R.id.ll_chat);
        iv_chat = findViewById(R.id.iv_chat);
        tv_number = findViewById(R.id.tv_number);
        rv_emoji = findViewById(R.id.rv_emoji);
        llEmoji = findViewById(R.id.ll_emoji);
        // Each tap toggles the emoji panel between GONE and VISIBLE.
        findViewById(R.id.iv_emoji).setOnClickListener(v -> {
            // 表情
            llEmoji.setVisibility(llEmoji.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        });
        // The notice text starts fully transparent, and setAutoTextView fades it in when a time
        // message arrives.
        tvAuto.setAlpha(0);
        chatAdapter = new chatAdapter(this, lChat);
        lvChat.setAdapter(chatAdapter);
        iv_chat.setOnClickListener(v -> llChat.setVisibility(View.VISIBLE));
        // Empty input is ignored. Otherwise the keyboard is hidden, the field is cleared and the
        // text is posted as a "question" chat work, whose result toast comes from
        // mWorkResultListener.
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            // 发送聊天消息
            String trim = et_chat.getText().toString();
            if (trim != null && !trim.isEmpty()) {
                InputMethodManager manager = ((InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE));
                if (manager != null)
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                et_chat.setText("");
                new WorkGetLiveChat(trim, bnIdx, "question").start();
                llChat.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.iv_cancel).setOnClickListener(v -> {
            // 聊天取消
            InputMethodManager manager = ((InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE));
            if (manager != null)
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            et_chat.setText("");
            llChat.setVisibility(View.GONE);
        });
        // An anchor must confirm in a dialog before leaving, while an audience member leaves at
        // once; onDestroy then handles leaving the room.
        findViewById(R.id.iv_finish).setOnClickListener(v -> {
            if (roleFlag) {
                androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(LiveRoomActivity.this, R.style.BDAlertDialog)
                        .setMessage(getString(R.string.live_finish_text))
                        .setPositiveButton(getString(R.string.live_finish_button1), (dialog1, which) -> {
                            finish();
                        })
                        .create();
                dialog.show();

            } else
                finish();
        });
        // Anchors get the camera-switch button. Audience members instead get the ask-for-mic and
        // end-mic handlers.
        if (roleFlag) {
            View view = findViewById(R.id.iv_cl);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> mTRTCCloud.switchCamera());
        } else {
            tvAsk.setOnClickListener(v -> {
                // The lock request is sent and both mic buttons are hidden at once. The lock
                // result later applies "ask" on success or "reset" with a toast on failure.
                new WorkGetLiveLock(userId, bnIdx, "lock").start();
                updateUi("ask");
            });
            tvOver.setOnClickListener(v -> {
                // Buttons are hidden and the local role drops to audience first, then the release
                // request is sent. A successful release applies "reset", which brings the ask
                // button back.
                updateUi("over");
                switchRole(TRTCCloudDef.TRTCRoleAudience);
                new WorkGetLiveRelease(null, bnIdx, "release").start();
            });
        }
        new WorkGetEmoji().start();
        new WorkGetNotiDetail(bnIdx).start();
        // Reports this user as "on" for the room together with the JPush registration id;
        // onDestroy sends the matching "off".
        new WorkGetLiveUser(userId, bnIdx, "on", "user", JPushInterface.getRegistrationID(this.getApplicationContext())).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The offline report comes first, then the room is left, the SDK listener is cleared
        // before the shared instance is destroyed, and the worker and broadcast listeners are
        // removed.
        new WorkGetLiveUser(userId, bnIdx, "off", "user", JPushInterface.getRegistrationID(this.getApplicationContext())).start();
        exitRoom();
        mTRTCCloud.setListener(null);
        TRTCCloud.destroySharedInstance();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
        isForeground = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    private void setTRTCCloudParam() {
        // Encodes local video at 640x360, 15 fps and 600 kbps, with resolution mode set to 1.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        encParam.videoFps = 15;
        encParam.videoBitrate = 600;
        encParam.videoResolutionMode = 1;
        mTRTCCloud.setVideoEncoderParam(encParam);
        // Lets the server control network QoS, with smoothness preferred.
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
        mTRTCCloud.setNetworkQosParam(qosParam);
    }

    private void startLocalPreview(boolean isFrontCamera) {
        // True starts the local preview in a layout slot allocated for the user's own id. False
        // stops the preview and returns that slot to the layout.
        if (isFrontCamera) {
            TXCloudVideoView localView = mTRTCVideoLayout.allocCloudVideoView(mTRTCParams.userId, 0);
            // If the layout cannot allocate a view, the preview is not started.
            if (localView != null) {
                mTRTCCloud.startLocalPreview(true, localView);
            }
        } else {
            mTRTCCloud.stopLocalPreview();
            mTRTCVideoLayout.recyclerCloudViewView(mTRTCParams.userId, 0);
        }
    }

    private void switchRole(int toRole) {
        // This only returns early for an audience launch that is already in the target role. For
        // an anchor launch it always proceeds, so calling enterRoom with role anchor still starts
        // preview and audio.
        if (mTRTCParams.role == toRole&&!roleFlag) return;//判断当前角色
        if (mTRTCCloud != null) {
            mTRTCCloud.switchRole(toRole);
        }
        // The new role is stored whether or not mTRTCCloud is null, because later calls compare
        // against mTRTCParams.role.
        mTRTCParams.role = toRole;
        // Anchors publish, so the camera preview and microphone are started; the audience role
        // stops both.
        if (mTRTCParams.role == TRTCCloudDef.TRTCRoleAnchor) {
            startLocalPreview(true);
            mTRTCCloud.startLocalAudio();
        } else {
            startLocalPreview(false);
            mTRTCCloud.stopLocalAudio();
        }
    }

    /**
     * 进入trtc房间
     */
    public void enterRoom() {
        // Beauty, role and encoder settings are applied before enterRoom, so the first published
        // stream already uses them. For an audience launch, switchRole returns early here and
        // nothing is published.
        mTRTCCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH, 5, 5, 5);
        switchRole(mTRTCParams.role);
        setTRTCCloudParam();
        mTRTCCloud.enterRoom(mTRTCParams, mAppScene);
    }

    public void exitRoom() {
        // Stopping the preview and recycling the local view before exitRoom frees the layout slot
        // even when the cloud is null.
        startLocalPreview(false);
        if (mTRTCCloud != null) {
            mTRTCCloud.exitRoom();
        }
    }

    /**
     * The layout's mute and fill item callbacks have empty bodies, so those item controls change
     * nothing here.
     */
    @Override
    public void onClickItemMuteAudio(String userId, boolean needMute) {
    }

    @Override
    public void onClickItemMuteVideo(String userId, int videoSrc, boolean needMute) {
    }

    @Override
    public void onClickItemFill(String userId, int videoSrc, boolean needFill) {
    }

    // 通过管理器注册监听器
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The filter gets the system-high priority value and the single room-message action before
        // it is registered with the app's LocalBroadcastManager.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    // 消息接受者
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                final String messge = intent.getStringExtra(KEY_MESSAGE);
                // A missing or empty payload is dropped before any JSON parsing.
                if (messge == null || messge.isEmpty()) {
                    return;// 消息为空则直接返回
                }
                try {
                    // MESSAGE_TYPE, MESSAGE_CONTENT and BNIDX are required. A missing key throws
                    // JSONException, which the catch below absorbs, so the message is skipped.
                    JSONObject json = new JSONObject(messge);
                    // 消息类型
                    String messageType = json.getString("MESSAGE_TYPE");
                    //消息内容
                    String messageContent = json.getString("MESSAGE_CONTENT");
                    // 提问消息
                    if ("LIVE_QUESTION".equals(messageType) && bnIdx.equals(json.getString("BNIDX"))) {
                        Type type = new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
                        }.getType();
                        List<String> list = new Gson()
                                .fromJson(messageContent, type);
                        // MESSAGE_CONTENT is a JSON array of strings, and each string becomes one
                        // text row; ["A:hi","B:ok"] adds two rows.
                        for (String s : list) {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "text");
                            map.put("content", s);
                            lChat.add((HashMap<String, String>) map);
                        }
                    }
                    // 直播id
                    String bnIdx = json.getString("BNIDX");
                    if (LiveRoomActivity.this.bnIdx.equals(bnIdx)) {
                        if ("TIME_MESSAGE".equals(messageType)) {
                            // 时间消息
                            setAutoTextView(messageContent);
                        } else if ("LIVE_QUESTION".equals(messageType)) {
                            // 聊天消息
                            chatAdapter.notifyDataSetChanged();
                            // Selecting the position equal to the list size scrolls the chat to
                            // its newest row.
                            lvChat.setSelection(lChat.size());
                        } else if ("LIVE_USER".equals(messageType)) {
                            // 在线人数
                            pNum = StringUtils.getInt(messageContent);
                            // With fNum 50 and pNum 12 the label reads "在线人数: 62"; both branches
                            // recompute the sum from the latest values.
                            tv_number.setText("在线人数: " + (fNum + pNum));
                        } else if ("FAKE_ONLINE_COUNT".equals(messageType)) {
                            // 附加在线人数
                            fNum = StringUtils.getInt(messageContent);
                            tv_number.setText("在线人数: " + (fNum + pNum));
                        } else if ("ALL_MICROPHONE_SWITCH".equals(messageType)) {
                            // 是否显示提问按钮
                            if (!roleFlag) {
                                // Only audience members react. "ON" shows the ask button and any
                                // other value hides it.
                                tvAsk.setVisibility("ON".equals(messageContent) ? View.VISIBLE : View.GONE);
                            }
                        } else if ("ALL_OUT".equals(messageType)) {
                            // 直播结束
                            Toast.makeText(LiveRoomActivity.this, "本次直播已结束,感谢您的观看", Toast.LENGTH_SHORT).show();
                            // The room has closed, so the activity finishes and onDestroy reports
                            // the user offline and leaves the TRTC room.
                            finish();
                        } else if ("EMOJI".equals(messageType)) {
                            // EMOJI content is a nested JSON object carrying the emoji index and
                            // the sender's name, and it is stored as an image row.
                            JSONObject object = new JSONObject(messageContent);
                            String emoji = object.getString("emoji");
                            String name = object.getString("uName");
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "image");
                            map.put("emoji", emoji);
                            map.put("uName", name);
                            lChat.add((HashMap<String, String>) map);
                            chatAdapter.notifyDataSetChanged();
                            lvChat.setSelection(lChat.size());
                        } else if (userId.equals(messageContent)) {
                            if ("MICROPHONE_ON".equals(messageType)) {
                                // 用户上麦
                                updateUi("join");
                                switchRole(TRTCCloudDef.TRTCRoleAnchor);
                            } else {
                                updateUi("reset");
                                switchRole(TRTCCloudDef.TRTCRoleAudience);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or cast failure ends handling of this message only; the receiver
                    // stays registered.
                    e.printStackTrace();
                }
            }
        }
    }


    //------------------------工作接口----------------------------
    // 解析服务器回调
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker source, Work work, State state) {
            if (work instanceof WorkGetLiveLock) {// 用户抢麦
                if (state != State.Stop)
                    return;
                WorkGetLiveLock lock = (WorkGetLiveLock) work;
                if (lock.getResponse().getCode() != Constants.RESPONSE_OK)
                    return;
                ToastMgr manager = ToastMgr.getInstance(LiveRoomActivity.this);
                // Success reapplies "ask", which keeps both mic buttons hidden while waiting for
                // MICROPHONE_ON. Failure restores the ask button with "reset".
                if (lock.getResponse().isSuccess())
                    updateUi("ask");
                else {
                    updateUi("reset");
                    manager.toast(lock.getResponse().getMessage());
                }
            } else if (work instanceof WorkGetLiveRelease) {// 用户放麦
                if (state != State.Stop)
                    return;
                WorkGetLiveRelease release = (WorkGetLiveRelease) work;
                if (release.getResponse().getCode() != Constants.RESPONSE_OK)
                    return;
                ToastMgr manager = ToastMgr.getInstance(LiveRoomActivity.this);
                if (release.getResponse().isSuccess())
                    updateUi("reset");
                else
                    manager.toast(release.getResponse().getMessage());
            } else if (work instanceof WorkGetLiveChat) {//用户发布聊天信息
                if (state != State.Stop)
                    return;
                WorkGetLiveChat chat = (WorkGetLiveChat) work;
                if (chat.getResponse().getCode() != Constants.RESPONSE_OK)
                    return;
                ToastMgr manager = ToastMgr.getInstance(LiveRoomActivity.this);
                // Success only confirms submission with a toast; the question reaches the chat
                // list later through a LIVE_QUESTION push.
                if (chat.getResponse().isSuccess()) {
                    manager.toast(getString(R.string.live_submit));
                } else
                    manager.toast(chat.getResponse().getMessage());
            } else if (work instanceof WorkGetNotiDetail) {//用户获取直播信息
                if (state != State.Stop)
                    return;
                WorkGetNotiDetail theWork = (WorkGetNotiDetail) work;
                if (theWork.getResponse().getCode() != Constants.RESPONSE_OK)
                    return;
                ToastMgr manager = ToastMgr.getInstance(LiveRoomActivity.this);
                if (theWork.getResponse().isSuccess()) {
                    // Seeds the extra online count and the ask-button visibility from the room
                    // details, before any push message arrives.
                    fNum = StringUtils.getInt(theWork.getResponse().getData().getBnFakeCount());
                    String bnMicrophoneSwitch = theWork.getResponse().getData().getBnMicrophoneSwitch();
                    if (!roleFlag) {
                        tvAsk.setVisibility("ON".equals(bnMicrophoneSwitch) ? View.VISIBLE : View.GONE);
                    }
                    // The score handler is attached only after a successful load and reads the
                    // list when tapped. A null or empty list opens no popup.
                    findViewById(R.id.lv_live_score).setOnClickListener(v -> {
                        List<GetNotiViewRes.LiList> liList = theWork.getResponse().getData().getLiList();
                        if (liList != null && !liList.isEmpty()) {
                            new LiveScorePop(LiveRoomActivity.this, liList).show();
                        }
                    });
                } else
                    manager.toast(theWork.getResponse().getMessage());
            } else if (work instanceof WorkGetEmoji) {//用户获取表情（进入直播时）
                if (state != State.Stop)
                    return;
                ToastMgr manager = ToastMgr.getInstance(LiveRoomActivity.this);
                WorkGetEmoji emoji = (WorkGetEmoji) work;
                if (emoji.getResponse().getCode() != Constants.RESPONSE_OK)
                    return;
                if (emoji.getResponse().isSuccess()) {
                    // The loaded list is kept for setAutoImageShow and also shown in a four-column
                    // grid.
                    emojis = emoji.getResponse().getData().getEmojis();
                    GridLayoutManager userManager = new GridLayoutManager(LiveRoomActivity.this, 4);
                    rv_emoji.setLayoutManager(userManager);
                    rv_emoji.setAdapter(new emojiAdapter(emojis));
                } else
                    manager.toast(emoji.getResponse().getMessage());
            } else if (work instanceof WorkGetSendEmoji) {//用户发送表情
                if (state != State.Stop)
                    return;
                ToastMgr manager = ToastMgr.getInstance(LiveRoomActivity.this);
                WorkGetSendEmoji emoji = (WorkGetSendEmoji) work;
                if (emoji.getResponse().getCode() != Constants.RESPONSE_OK)
                    return;
                // A successful send closes the emoji panel; the emoji appears in chat through an
                // EMOJI push.
                if (emoji.getResponse().isSuccess()) {
                    llEmoji.setVisibility(View.GONE);
                } else
                    manager.toast(emoji.getResponse().getMessage());
            }
        }
    };

    /**
     * Delivers worker results and schedules the notice fade-out and getMessageString posts.
     */
    private Handler handler = new Handler();

    /**
     * Fades the notice out over 3000 ms and makes the chat list focusable again, reversing the
     * changes made in setAutoTextView.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tvAuto.animate().alpha(0).setDuration(3000).start();
            lvChat.setFocusable(true);
        }
    };

    // 表情列表
    private class emojiAdapter extends RecyclerView.Adapter<emojiAdapter.ViewHolder> {
        private List<GetEmojiRes.Emojis> list;

        emojiAdapter(List<GetEmojiRes.Emojis> emojis) {
            list = emojis;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            GetEmojiRes.Emojis emojis1 = list.get(position);
            // Each cell loads its emoji as an animated GIF from the emoji URL.
            instance.DisplayGif(emojis1.getUrl(), holder.iv);
            holder.iv.setOnClickListener(v ->
                    new WorkGetSendEmoji(emojis1.getIndex(), bnIdx).start());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_emoji, parent, false);
            return new ViewHolder(item);
        }

        /**
         * Keeps the cell's image view so binding does not repeat the lookup.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv;

            public ViewHolder(View itemView) {
                super(itemView);
                iv = itemView.findViewById(R.id.iv);
            }
        }
    }

    // 获取用户头像列表
    private class userAdapter extends RecyclerView.Adapter<userAdapter.ViewHolder> {
        private List<String> list = new ArrayList<>();
        private ImageLoaderMgr instance = ImageLoaderMgr.getInstance(BaseApplication.getContext());

        userAdapter(List<String> user) {

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String item = list.get(position);
            instance.DisplayImage("", holder.iv, R.drawable.avatar1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_img, parent, false);
            return new ViewHolder(item);
        }

        /**
         * Keeps the avatar image view found by rv_iv in item_user_img.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv;

            public ViewHolder(View itemView) {
                super(itemView);
                iv = itemView.findViewById(R.id.rv_iv);
            }
        }
    }

    // 发送信息
    private void getMessageString() {
        // Posts to the handler, copies every messageMap entry into a JSON object and sends its
        // text through sendMessage.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    for (Map.Entry entry : messageMap.entrySet()) {
                        object.put(
                                (String) entry.getKey(),
                                entry.getValue());
                    }
                } catch (JSONException e) {
                }
                sendMessage(object.toString());
            }
        });
    }

    // 发送信息
    private void sendMessage(String message) {
        try {
            // The message is sent as UTF-8 bytes under command id 1 with the reliable and ordered
            // flags set, over the TRTC custom command channel.
            mTRTCCloud.sendCustomCmdMsg(1,
                    message.getBytes("UTF-8"),
                    true,
                    true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // 网络测速结果
    public void updateSpeedState(int quality, int speed) {
        TextView details = findViewById(R.id.tv_details);
        TextView speedAgain = findViewById(R.id.tv_speed_test);
        TextView tv_join = findViewById(R.id.tv_join);
        // For example, quality 2 enters the room directly, and quality 5 waits for the user to
        // choose.
        if (quality <= 3) {
            details.setText(getString(R.string.call_reconnect_connections));
            enterRoom();
        } else {
            speedAgain.setVisibility(View.VISIBLE);
            tv_join.setVisibility(View.VISIBLE);
            details.setText(getString(R.string.test_quality_bad));
            // Retrying hides both buttons and runs the speed test again, and its result comes back
            // through this method.
            speedAgain.setOnClickListener(v -> {
                mTRTCCloud.startSpeedTest(SDK_APP_ID, userId, userSig);
                speedAgain.setVisibility(View.GONE);
                tv_join.setVisibility(View.GONE);
                details.setText(getString(R.string.in_the_test));
            });
            // Joining anyway skips a new test and enters the room.
            tv_join.setOnClickListener(v -> {
                details.setText(getString(R.string.call_reconnect_connections));
                speedAgain.setVisibility(View.GONE);
                tv_join.setVisibility(View.GONE);
                enterRoom();
            });
        }
    }

    // 更改按钮状态
    public void updateUi(String flag) {
        if ("open".equals(flag)) {
            if (!roleFlag)
                tvAsk.setVisibility(View.VISIBLE);
        } else if ("join".equals(flag)) {
            if (!roleFlag) {
                tvOver.setVisibility(View.VISIBLE);
                tvAsk.setVisibility(View.GONE);
            }
        } else if ("closeAudiece".equals(flag)) {
            if (!roleFlag) {
                tvOver.performClick();
            }
        } else if ("exit".equals(flag)) {
            if (!roleFlag) {
                tvOver.performClick();
            }
        } else if ("over".equals(flag)) {
            if (!roleFlag) {
                tvOver.setVisibility(View.GONE);
                tvAsk.setVisibility(View.GONE);
            }
        } else if ("ask".equals(flag)) {
            // Hides both mic buttons while a request is in flight or granted.
            tvOver.setVisibility(View.GONE);
            tvAsk.setVisibility(View.GONE);
        } else if ("reset".equals(flag)) {
            // Returns to the idle state: the ask button is shown and the end button is hidden.
            tvAsk.setVisibility(View.VISIBLE);
            tvOver.setVisibility(View.GONE);
        }
    }

    // 直播自动消息隐藏动画
    private void setAutoTextView(String message) {
        // Cancelling the pending fade first means a new notice restarts the countdown instead of
        // being hidden early by the previous one.
        handler.removeCallbacks(runnable);
        // The chat list cannot take focus while the notice is shown; the runnable restores focus
        // when the notice fades out.
        lvChat.setFocusable(false);
        tvAuto.setText(message);
        int length = message.length();

        tvAuto.animate().alpha(1).setDuration(800).start();
        // Display time scales with length: 20 characters stay 10000 ms and 40 characters stay
        // 36000 ms, so there is a jump from 15000 ms at 30 characters to 27900 ms at 31.
        handler.postDelayed(runnable, length > 30 ? length * 900 : length * 500);
    }

    /**
     * Finds the emoji whose index equals the given one and draws its GIF. The search stops at the
     * first match, and nothing is drawn if no emoji matches or the list is not yet loaded.
     */
    private void setAutoImageShow(String emoji, ImageView imageView) {
        if (emojis == null) return;
        for (GetEmojiRes.Emojis emojis1 : emojis) {
            if (emoji.equals(emojis1.getIndex())) {
                instance.DisplayGif(emojis1.getUrl(), imageView);
                break;
            }
        }
    }

    // 聊天内容
    public class chatAdapter extends BaseAdapter {

        /**
         * Holds the activity's lChat instance, so rows added by the receiver show after
         * notifyDataSetChanged.
         */
        private List<HashMap<String, String>> list;
        private Context context;

        public chatAdapter(Context context, List<HashMap<String, String>> list) {
            this.list = list;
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
            ViewHolder viewHolder;
            // Reused rows keep their holder in the tag, which spares repeated view lookups on
            // scrolling.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.live_chat_item, null);
                viewHolder.tvName = convertView.findViewById(R.id.tv_name);
                viewHolder.tvContent = convertView.findViewById(R.id.tv_chat);
                viewHolder.iv = convertView.findViewById(R.id.iv_emoji);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, String> map = list.get(position);
            String type = map.get("type");
            if ("text".equals(type)) {
                viewHolder.tvName.setVisibility(View.GONE);
                viewHolder.iv.setVisibility(View.GONE);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                String content = map.get("content");
                // The prefix runs through the first colon; "Tom:hello" gives "Tom:". With no
                // colon, indexOf yields -1, the prefix is empty and the whole line gets the second
                // color.
                String substring = content.substring(0, content.indexOf(":") + 1);
                //创建出SpannableString
                SpannableString spannableString = new SpannableString(content);
                //色彩效果
                int color;
                int color1;
                // Even and odd rows alternate two color pairs, with one color for the name prefix
                // and one for the message.
                if (position % 2 == 0) {
                    color = getResources().getColor(R.color.topbar_text);
                    color1 = getResources().getColor(R.color.popup_lesson_confirm);
                } else {
                    color = getResources().getColor(R.color.home_achievementtab_bar_fill_1);
                    color1 = getResources().getColor(R.color.call_metronome_count);
                }
                ForegroundColorSpan span1 = new ForegroundColorSpan(color);
                //设置那区块内容要改变颜色
                spannableString.setSpan(span1, 0, substring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan span2 = new ForegroundColorSpan(color1);
                // For "Tom:hello", the first span covers characters 0 to 4 and the second covers 4
                // to 9.
                spannableString.setSpan(span2, substring.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvContent.setText(spannableString);
            } else {
                // Image rows hide the text view and show the sender as "name:" next to the emoji
                // picture.
                viewHolder.tvName.setVisibility(View.VISIBLE);
                viewHolder.iv.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setVisibility(View.GONE);
                viewHolder.tvName.setText(map.get("uName") + ":");
                setAutoImageShow(map.get("emoji"), viewHolder.iv);
            }
            return convertView;
        }

        /**
         * Caches the name, chat text and emoji views of one row layout.
         */
        class ViewHolder {
            TextView tvName, tvContent;
            ImageView iv;
        }
    }
}
