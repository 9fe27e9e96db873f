/*
 * Relays TRTC SDK callbacks to a weakly held ClassRoomActivity and drives the room's local and
 * remote video views and its signal icon. setTrtcCloud must be called first, because the callbacks
 * and helper methods call the stored TRTCCloud directly. Network-quality callbacks all go through
 * updateNetworkQuality, which stores the last value in quality and shows a drawable for it; status
 * messages sent to the activity append that stored value. Speed-test rounds keep the lowest
 * quality and RTT seen, and report them once every round has finished.
 */
package com.dorvovan.tiantian.framework.tencentrtc.contract;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvovan.tiantian.framework.tencentrtc.view.activity.ClassRoomActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;
import com.youji.TianTianTeacher.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TRTCCloudListenerImpl extends TRTCCloudListener {

    /**
     * Held weakly so this listener does not keep the activity alive; each callback fetches it and
     * skips its UI work when the activity is gone.
     */
    private WeakReference<ClassRoomActivity> mContext;
    /**
     * Counts statistics callbacks since the last reminder, and is reset to 0 when a reminder is
     * sent.
     */
    private int rttSum;
    /**
     * Last value passed to updateNetworkQuality, stored before clamping, so messages can show
     * values outside 1..6.
     */
    private int quality;
    /**
     * Maps quality levels 1..6 to signal drawables in reverse order: level 6 gives signal1 and
     * level 1 gives signal6.
     */
    private HashMap<Integer, Integer> mapNetworkQuality = null;
    private TXCloudVideoView selfView;
    private TXCloudVideoView otherView;
    private CustomAudioCaptureUtil captureUtil;
    private TRTCCloud trtcCloud;
    /**
     * Running minimum over speed-test rounds; 0 marks that no round has been seen yet.
     */
    private int testQuality;
    private int testRtt;
    /**
     * otherId is only set in onUserEnter, for a user whose id differs from selfId.
     */
    private String selfId, otherId;
    private LinearLayout waitConnectionLayout;

    private TRTCCloudDef.TRTCParams trtcParams;//房间参数

    public TRTCCloudListenerImpl(ClassRoomActivity activity, String selfId, TXCloudVideoView selfView, TXCloudVideoView otherView, TRTCCloudDef.TRTCParams trtcParams, LinearLayout waitConnectionLayout) {
        super();
        mContext = new WeakReference<>(activity);
        this.selfView = selfView;
        this.otherView = otherView;
        this.selfId = selfId;
        this.trtcParams = trtcParams;
        this.waitConnectionLayout = waitConnectionLayout;

        mapNetworkQuality = new HashMap<>();
        mapNetworkQuality.put(6, R.drawable.signal1);
        mapNetworkQuality.put(5, R.drawable.signal2);
        mapNetworkQuality.put(4, R.drawable.signal3);
        mapNetworkQuality.put(3, R.drawable.signal4);
        mapNetworkQuality.put(2, R.drawable.signal5);
        mapNetworkQuality.put(1, R.drawable.signal6);
    }

    /**
     * Starts the local preview into selfView when true and stops it when false.
     */
    public void changePreview(boolean isNetWorkLink) {
        if (isNetWorkLink) {
            trtcCloud.startLocalPreview(true, selfView);
        } else {
            trtcCloud.stopLocalPreview();
        }
    }

    public void enableVideoEncMirror(boolean isEnable) {
        trtcCloud.setVideoEncoderMirror(isEnable);
    }

    public String getOtherId() {
        return otherId;
    }

    public int getTestQuality() {
        return testQuality;
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        // Forces the icon to level 6 with an empty user id, so the messages below read "network
        // level:6".
        updateNetworkQuality("", 6);
        ClassRoomActivity activity = mContext.get();
        if (activity != null) {
            Toast.makeText(activity, activity.getString(R.string.network_status1),
                    Toast.LENGTH_SHORT).show();
            // The activity's onEnterRoomFailed carries status in both directions: 404 here and in
            // onTryToReconnect, 200 on recovery.
            activity.onEnterRoomFailed("network level:" + quality, 404, "老师网络异常,断开连接network level:" + quality);
            waitConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnectionRecovery() {
        super.onConnectionRecovery();
        ClassRoomActivity activity = mContext.get();
        if (activity != null) {
            waitConnectionLayout.setVisibility(View.GONE);
            activity.onEnterRoomFailed("network level:" + quality, 200, "老师重连成功network level:" + quality);
            Toast.makeText(activity, activity.getString(R.string.network_status3),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEnterRoom(long result) {
        ClassRoomActivity activity = mContext.get();
        if (activity != null) {
            // On success, sets fill render mode before starting the preview, then starts local
            // audio with argument 3, and reports the current speed-test quality.
            if (result >= 0) {  // result >= 0 表示进房成功
                trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                trtcCloud.startLocalPreview(true, selfView);
                trtcCloud.startLocalAudio(3);
                activity.onEnterRoom("老师连接成功", testQuality);
            } else {
                // 进入房间失败
                activity.onEnterRoom("老师连接失败", testQuality);
                Toast.makeText(activity, activity.getString(R.string.network_status1),
                        Toast.LENGTH_SHORT).show();
                // On failure the activity leaves the room after being told and showing a toast.
                activity.exitRoom();
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
        Log.d("", "sdk callback onError");

        ClassRoomActivity activity = mContext.get();
        if (activity != null) {
            Toast.makeText(activity, "onError: " + errorMsg + "[" + errorCode + "]",
                    Toast.LENGTH_SHORT).show();
            // Reports the SDK error code and message together with the last stored quality.
            activity.onEnterRoomFailed("Error", errorCode, errorMsg + "network level:" + quality);
        }

    }

    @Override
    public void onExitRoom(int reason) {

        ClassRoomActivity activity = mContext.get();
        if (activity != null) {
            // Finishes the activity whatever the exit reason is.
            activity.finish();
        }
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        super.onNetworkQuality(localQuality, remoteQuality);
        ClassRoomActivity activity = mContext.get();
        if (activity != null) {
            //更新本地画面的网络质量
            updateNetworkQuality(localQuality.userId, localQuality.quality);
            //更新远程主播的网络质量
            for (TRTCCloudDef.TRTCQuality qualityInfo : remoteQuality) {
                // When selfId appears among the remote entries, the icon shows the larger of the
                // two values. For example, local 2 and remote 4 give 4 - 2 > 0, so 4; local 5 and
                // remote 3 give 5.
                if (selfId.equals(qualityInfo.userId)) {
                    //更新主播的网络质量
                    updateNetworkQuality(localQuality.userId, (qualityInfo.quality - localQuality.quality) > 0 ? qualityInfo.quality
                            : localQuality.quality);
                }
            }
        }
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        try {
            // Decodes the payload as UTF-8. The exception only arises if that charset is
            // unsupported; the message is then dropped after the stack trace.
            String msg = new String(message, "UTF-8");
            Log.d("TRTCCloud", String.format("receive %s from %s", msg, userId));
            ClassRoomActivity activity = mContext.get();
            if (activity != null) {
                activity.MessageProcessing(msg);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
        super.onSpeedTest(currentResult, finishedCount, totalCount);
        // The first round seeds both values, and later rounds keep the smaller one. For example,
        // qualities 3 then 2 give 2, and RTTs 80 then 120 keep 80.
        if (testQuality == 0) {
            testQuality = currentResult.quality;
            testRtt = currentResult.rtt;
        } else {
            testQuality = (testQuality - currentResult.quality) > 0 ? currentResult.quality : testQuality;
            testRtt = (testRtt - currentResult.rtt) > 0 ? currentResult.rtt : testRtt;
        }
        // The activity is only told once the final round arrives, with the accumulated minimums
        // and the room parameters.
        if (finishedCount == totalCount) {
            ClassRoomActivity activity = mContext.get();
            if (activity != null) {
                activity.updateSpeedState(testQuality, trtcParams, testRtt);
            }
        }
    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
        super.onStatistics(statistics);
        rttSum++;
        // A reminder needs RTT above 300 and more than five callbacks since the last reset, so at
        // most one is sent per six statistics callbacks.
        if (statistics.rtt > 300 && rttSum > 5) {
            rttSum = 0;
            ClassRoomActivity activity = mContext.get();
            if (activity != null) {
                activity.sendRemind();
            }
        }
    }

    @Override
    public void onTryToReconnect() {
        super.onTryToReconnect();
        // Shows level 6 as in onConnectionLost, then reports status 404 with a reconnect message.
        updateNetworkQuality("", 6);
        ClassRoomActivity activity = mContext.get();
        if (activity != null) {
            activity.onEnterRoomFailed("network level:" + quality, 404, "老师正在尝试重新连接network level:" + quality);
            Toast.makeText(activity, activity.getString(R.string.network_status2),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        Log.d("", "sdk callback onUserAudioAvailable " + available);
    }

    @Override
    public void onUserEnter(String userId) {
        ClassRoomActivity activity = mContext.get();
        if (activity != null) {
            // Encoder and QoS settings are reapplied every time any user enters.
            setTRTCCloudParam();
            trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            // A remote stream whose id matches selfId renders into selfView. Any other user
            // becomes otherId, renders into otherView, and triggers the activity's connected state
            // and its teacher-video status message.
            if (selfId.equals(userId)) {
                trtcCloud.startRemoteView(userId, selfView);
            } else {
                otherId = userId;
                trtcCloud.startRemoteView(userId, otherView);
                activity.onEnterRoom("学生连接成功", testQuality);
                activity.changeState(true);
                activity.sendTeacherVideoStatus();
            }
        }
    }

    @Override
    public void onUserExit(String userId, int reason) {
        ClassRoomActivity activity = mContext.get();
        if (activity != null) {
            // Stops that user's view and calls changeState(false) for any departing user,
            // including one matching selfId.
            trtcCloud.stopRemoteView(userId);
            activity.changeState(false);
        }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        Log.d("", "sdk callback onUserVideoAvailable " + available);
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        Log.d("", "sdk callback onWarning");

        ClassRoomActivity activity = mContext.get();
    }

    public void setLocalViewMirrorMode(boolean flag) {
        int mirrorMode;
        if (flag) {
            mirrorMode = 1;//镜像
        } else {
            mirrorMode = 2;//不镜像
        }
        trtcCloud.setLocalViewMirror(mirrorMode);
    }

    public void setTRTCCloudParam() {
        // Fixed encoder profile: 640x360, 15 fps, 600 kbps and resolution mode 1, followed by
        // server-controlled QoS that prefers smoothness.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();

        //视频分辨率
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;

        //	视频帧率
        encParam.videoFps = 15;

        //	视频码率
        encParam.videoBitrate = 600;

        //	视频分辨率模式
        encParam.videoResolutionMode = 1;

        trtcCloud.setVideoEncoderParam(encParam);

        //	QoS网络偏好
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();

        qosParam.controlMode = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;

        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;

        trtcCloud.setNetworkQosParam(qosParam);
    }

    /**
     * Must be called before any callback or helper here that uses trtcCloud.
     */
    public void setTrtcCloud(TRTCCloud trtcCloud) {
        this.trtcCloud = trtcCloud;
    }

    public void stopCapture() {
    }

    public void updateNetworkQuality(String userId, int quality) {
        // Storing the value before clamping means an input of 0 is reported as 0 while the icon
        // uses key 1.
        this.quality = quality;
        ClassRoomActivity activity = mContext.get();
        // The icon is looked up by id on each call; with no activity, only the stored quality
        // changes.
        ImageView iv_signal = activity != null ? (ImageView) activity.findViewById(R.id.iv_signal) : null;
        // Clamping to 1..6 keeps the map lookup below on an existing key.
        if (quality < 1) {
            quality = 1;
        }
        if (quality > 6) {
            quality = 6;
        }
        if (iv_signal != null) {
            // Brought to the front and made visible on each update, so it stays above the video
            // views.
            iv_signal.bringToFront();
            iv_signal.setVisibility(View.VISIBLE);
            iv_signal.setImageResource(mapNetworkQuality.get(quality));
        }

    }
}
