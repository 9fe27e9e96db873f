/*
 * Handles TRTC SDK events for a room with many users. The user whose id matches speakerId is
 * rendered in the single main view, and every other user who enters or leaves is passed to the
 * activity's updateView. Each join also applies the encoder and network settings from
 * setTRTCCloudParam again. The activity is held weakly and callbacks skip their work once it is
 * gone; an exit from the room closes it, and errors or a failed entry make it leave the room.
 */
package com.dorvovan.tiantian.framework.tencentrtc.contract;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorvovan.tiantian.framework.tencentrtc.view.activity.ManyPeopleLiveActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.youji.TianTianTeacher.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public class ManyPeopleLiveCloudListenerImpl extends TRTCCloudListener
{

    private WeakReference<ManyPeopleLiveActivity> mContext;
    private TXCloudVideoView                      mainView;
    private String                                speakerId;
    private TRTCCloud                             trtcCloud;
    private TRTCCloudDef.TRTCParams               trtcParams;

    public ManyPeopleLiveCloudListenerImpl(ManyPeopleLiveActivity context,
                                           String speakerId,
                                           TXCloudVideoView mainView,
                                           TRTCCloudDef.TRTCParams trtcParams,
                                           TRTCCloud trtcCloud)
    {
        this.mContext = new WeakReference<ManyPeopleLiveActivity>(context);
        this.mainView = mainView;
        this.speakerId = speakerId;
        this.trtcParams = trtcParams;
        this.trtcCloud = trtcCloud;
    }

    /**
     * Sets whether the encoded picture sent to other users is mirrored.
     */
    public void    enableVideoEncMirror(boolean enable) {
        trtcCloud.setVideoEncoderMirror(enable);
    }


    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        ManyPeopleLiveActivity activity = mContext.get();
        if(activity != null) {
            Toast.makeText(activity, activity.getString(R.string.network_status1), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectionRecovery() {
        super.onConnectionRecovery();
        ManyPeopleLiveActivity activity = mContext.get();
        if(activity != null) {
            Toast.makeText(activity, activity.getString(R.string.network_status3), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onEnterRoom(long result) {


        ManyPeopleLiveActivity activity = mContext.get();
        if(activity != null) {
            // Only a negative result, meaning entering failed, is acted on; success needs no work
            // here.
            if (result < 0) {
                activity.exitRoom();
            }
        }
    }



    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Log.d("","sdk callback onError");
        ManyPeopleLiveActivity activity = mContext.get();
        if(activity != null) {
            Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
            // An error only leaves the room here; the activity is closed in onExitRoom.
            activity.exitRoom();
        }
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        Log.d("","sdk callback onWarning");
        ManyPeopleLiveActivity activity = mContext.get();
    }


    @Override
    public void onUserEnter(String userId) {

        ManyPeopleLiveActivity activity = mContext.get();
        if(activity != null) {
            // Encoder and QoS settings are applied again on every join, before the new user's view
            // is started.
            setTRTCCloudParam();
            trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            // The speaker plays in the fixed main view; any other user is handed to the activity
            // to place, with true marking that they arrived.
            if (speakerId.equals(userId) == true) {
                trtcCloud.startRemoteView(userId, mainView);
            } else {
                activity.updateView(userId, true);
            }
        }
    }



    @Override
    public void onUserExit(String userId, int reason) {
        ManyPeopleLiveActivity activity = mContext.get();
        if(activity != null) {
            // Stopping by user id works for the speaker and for others alike; false tells the
            // activity to remove that user.
            trtcCloud.stopRemoteView(userId);
            activity.updateView(userId, false);
        }

    }



    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        Log.d("","sdk callback onUserAudioAvailable "+available);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        Log.d("","sdk callback onUserVideoAvailable "+available);
    }

    @Override
    public void onExitRoom(int reason) {
        ManyPeopleLiveActivity activity = mContext.get();
        if(activity != null) {
            // Any exit reason closes the screen.
            activity.finish();
        }
    }



    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        try {
            String content = new String(message, "UTF-8");
            Log.d("TRTCCloud", String.format("receive %s from %s", content, userId));
            ManyPeopleLiveActivity activity = mContext.get();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }



    public void playBgm(String bgmPath)
    {
        // Starts background music from the given path through the SDK; none of the three
        // notifications acts on the result.
        trtcCloud.playBGM(bgmPath, new TRTCCloud.BGMNotify()
        {
            @Override public void onBGMStart(int errCode) {

            }

            @Override public void onBGMProgress(long progress, long total) {

            }

            @Override public void onBGMComplete(int errCode) {

            }
        });
    }

    public void setTRTCCloudParam() {
        // Asks for 640x360 landscape video at 15 frames per second with a 600 bitrate target, and
        // lets the SDK's server control quality while favouring smoothness.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        encParam.videoFps = 15;
        encParam.videoBitrate = 600;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        // 设置视频编码参数
       trtcCloud.setVideoEncoderParam(encParam);

        // 网络流控相关参数设置
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;  // 使用云端流控策略
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;  // 保低延时优先
        trtcCloud.setNetworkQosParam(qosParam);
    }
}
