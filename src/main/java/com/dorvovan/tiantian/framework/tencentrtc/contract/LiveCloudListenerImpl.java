/*
 * Reacts to TRTC SDK events for a live room screen. It shows or tears down remote video through
 * the layout manager and the TRTCCloud instance, and passes SEI text and custom command types to
 * the activity's updateUi. It also reports room entry, errors, link state and speed test results.
 * The activity is held only weakly, so most callbacks first fetch it and skip their work once it
 * is gone. A user whose id matches speakerId triggers a lock update when they join.
 */
package com.dorvovan.tiantian.framework.tencentrtc.contract;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorvovan.tiantian.framework.tencentrtc.view.activity.LiveRoomActivity;
import com.dorvovan.tiantian.framework.tencentrtc.view.videolayout.TRTCVideoLayoutManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;
import com.youji.TianTianTeacher.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class LiveCloudListenerImpl extends TRTCCloudListener {

    private WeakReference<LiveRoomActivity> mWefActivity;
    private TRTCVideoLayoutManager          mTRTCVideoLayout;
    private TRTCCloud                       mTRTCCloud;
    private String                          speakerId;
    private String                          selfId;

    public LiveCloudListenerImpl(LiveRoomActivity mActivity,
                                 TRTCVideoLayoutManager mTRTCVideoLayout,
                                 TRTCCloud mTRTCCloud,
                                 String speakerId,
                                 String selfId) {
        this.mWefActivity = new WeakReference<LiveRoomActivity>(mActivity);
        this.mTRTCVideoLayout = mTRTCVideoLayout;
        this.mTRTCCloud = mTRTCCloud;
        this.speakerId = speakerId;
        this.selfId = selfId;
    }

    /**
     * Starts or stops decoding of one user's stream. On start it reuses the layout's view for that
     * user and stream type, or allocates one; if neither gives a view, the stream is not rendered.
     * Stream types other than big and sub do nothing.
     */
    private void startSDKRender(String id, boolean available, int streamType) {
        if (available) {
            // 启动远程画面的解码和显示逻辑，FillMode 可以设置是否显示黑边
            TXCloudVideoView renderView = mTRTCVideoLayout.findCloudViewView(id, streamType);
            if (renderView == null) {
                renderView = mTRTCVideoLayout.allocCloudVideoView(id, streamType);
            }
            if (renderView != null){
                mTRTCCloud.setDebugViewMargin(id, new TRTCCloud.TRTCViewMargin(0,0,0.1f,0));
                if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
                    mTRTCCloud.setRemoteViewFillMode(id,TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    mTRTCCloud.startRemoteView(id, renderView);

                } else if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                    mTRTCCloud.setRemoteSubStreamViewFillMode(id,TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    mTRTCCloud.startRemoteSubStreamView(id, renderView);
                }
            }
        } else {
            // 关闭远程画面的解码和显示逻辑
            if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
                mTRTCCloud.stopRemoteView(id);
            } else if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                mTRTCCloud.stopRemoteSubStreamView(id);
                // Only the sub-stream view goes back to the layout here; a big-stream view stays
                // allocated until onUserExit recycles it.
                mTRTCVideoLayout.recyclerCloudViewView(id, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
            }
        }
    }

    // room listener
    @Override
    public void onRecvSEIMsg(String userId, byte[] data) {
        LiveRoomActivity activity = mWefActivity.get();
        // The if has no braces, so it guards the whole try: with no activity the data is not
        // decoded.
        if(activity != null)
        try {
            activity.updateUi(new String(data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEnterRoom(long elapsed) {

        LiveRoomActivity activity = mWefActivity.get();
        if (activity != null) {
            // A negative elapsed means entering failed; zero or more counts as success, and only
            // then is the activity initialised.
            if (elapsed >= 0) {
                activity.init();
                Toast.makeText(activity, "加入房间成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "加入房间失败", Toast.LENGTH_SHORT).show();
                activity.exitRoom();
            }
        }
    }


    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        LiveRoomActivity activity = mWefActivity.get();
        if (activity == null) {
            return;
        }
        // Any SDK error ends the session: after the toast, the room is exited and the activity is
        // closed.
        Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
        activity.exitRoom();
        activity.finish();
    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {
        LiveRoomActivity activity = mWefActivity.get();
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        if(userId == null){
            LiveRoomActivity activity = mWefActivity.get();
        }
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        LiveRoomActivity activity = mWefActivity.get();
        if (activity != null) {
            Toast.makeText(activity,"miss",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        LiveRoomActivity activity = mWefActivity.get();
    }

    @Override
    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
        LiveRoomActivity activity = mWefActivity.get();
        if(activity != null) {
            if (errCode == 0) {
                Toast.makeText(activity.getApplicationContext(), "跨房连麦成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity.getApplicationContext(), "跨房连麦失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        try {
            // Decoding and logging happen before the activity check, so the message is logged even
            // when the screen is gone.
            String content = new String(message, "UTF-8");
            Log.d("TRTCCloud", String.format("receive %s from %s", content, userId));
            LiveRoomActivity activity = mWefActivity.get();
            if(activity != null) {
                try {
                    // Only the JSON type field reaches the activity: a missing field gives an
                    // empty string, and malformed JSON is caught and logged.
                    JSONObject json = new JSONObject(content);
                    String type = json.optString("type");
                    activity.updateUi(type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    private int rttSum;
    private int quality;
    /**
     * testQuality and testRtt hold running minima across speed test results; a quality of zero
     * stands for no result seen yet.
     */
    private int testQuality;
    private int testRtt;
    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int currentCount, int totalCount) {
        super.onSpeedTest(result, currentCount,totalCount);

        // keep the lowest quality value and the lowest rtt seen so far
        if(testQuality == 0){
            testQuality = result.quality;
            testRtt = result.rtt;
        }else {
            // For qualities 3 then 2, 3-2 > 0 picks 2; for rtts 40 then 60, 40-60 <= 0 keeps 40.
            testQuality = testQuality-result.quality > 0 ? result.quality : testQuality;
            testRtt = testRtt-result.rtt <= 0 ? testRtt : result.rtt;
        }


        // The minima reach the activity only with the last result of a run, when currentCount
        // equals totalCount.
        if(currentCount == totalCount) {
            LiveRoomActivity activity = mWefActivity.get();
            if (activity != null) {
                activity.updateSpeedState(testQuality,testRtt);
            }
        }


    }

    /**
     * 房间中的其他路音频回调
     * 您可通过此回调获知其他用户的音频状态
     *
     * @param userId 用户id
     * @param available true：有音频数据 ；false：用户禁麦
     */
    @Override
    public void onUserAudioAvailable(String userId, boolean available) {

    }

    /**
     * 房间中的其他路视频回调
     * 您可通过此回调获知其他用户的就绪状态
     *
     * @param userId 用户id
     * @param available true：有画面 ；false：关闭画面
     */
    @Override
    public void onUserVideoAvailable(final String userId, boolean available) {
        LiveRoomActivity activity = mWefActivity.get();
        if(activity != null) {
            // Only the big stream is rendered from this callback; the layout is then told whether
            // this user's video is on.
            startSDKRender(userId, available, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            mTRTCVideoLayout.updateVideoStatus(userId, available);
        }
    }

    /**
     * 房间中的其他辅路视频回调
     * 您可通过此回调获知其他用户的就绪状态
     *
     * @param userId 用户id
     * @param available true ：有画面; false：画面关闭
     */
    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {

    }

    /**
     * 有新用户进入房间
     *
     * @param userId 用户id
     */
    @Override
    public void onUserEnter(String userId) {
        LiveRoomActivity activity = mWefActivity.get();
        if(activity != null) {
           // When the configured speaker joins, the activity receives the same lock string that a
           // custom command with type lock would deliver.
           if(speakerId.equals(userId) == true){
               activity.updateUi("lock");
           }
        }
    }

    /**
     * 有用户离开房间
     */
    @Override
    public void onUserExit(String userId, int reason) {
        LiveRoomActivity activity = mWefActivity.get();
        if (activity != null && activity != null) {

            // 关闭远程画面
            mTRTCCloud.stopRemoteView(userId);
            mTRTCCloud.stopRemoteSubStreamView(userId);
            mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
        }
    }

    /**
     * 网络出现异常，该消息回调不保证一定会抛出，只有当sdk与服务器的连接断开，且无法自动恢复时才会抛出
     */
    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        LiveRoomActivity activity = mWefActivity.get();
        if(activity != null) {
            // Each connection state callback shows its own string resource: status1 when the link
            // is lost, status2 while reconnecting, status3 once recovered.
            Toast.makeText(activity, activity.getString(R.string.network_status1), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 正在尝试重连，该消息回调不保证一定会抛出，只有当sdk与服务器的连接断开，且开始尝试进行重连时才会抛出
     */
    @Override
    public void onTryToReconnect() {
        super.onTryToReconnect();
        LiveRoomActivity activity = mWefActivity.get();
        if(activity != null) {
            Toast.makeText(activity, activity.getString(R.string.network_status2), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 网络连接成功，该消息回调不保证一定会抛出，只有当sdk触发过重连操作且重连成功后才会抛出
     */
    @Override
    public void onConnectionRecovery() {
        super.onConnectionRecovery();
        LiveRoomActivity activity = mWefActivity.get();
        if(activity != null) {
            Toast.makeText(activity, activity.getString(R.string.network_status3), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        for(int i = 0;i < userVolumes.size();i++){

        }
    }
}
