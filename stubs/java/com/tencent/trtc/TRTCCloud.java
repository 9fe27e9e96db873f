// Stand-in for Tencent TRTC's com.tencent.trtc.TRTCCloud: records every call in the log (tag "TRTCCloud") and
// answers the room calls through the listener on the main thread (enterRoom: onEnterRoom with the time taken,
// exitRoom: onExitRoom(0); startSpeedTest: while the device has an active network, one onSpeedTest result, quality
// excellent (1) and rtt the time taken; without one the test reaches no server and gets no answer). No camera,
// microphone, media or other users: previews stay empty, music gets no answer, custom messages reach no one.
package com.tencent.trtc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Arrays;

public class TRTCCloud {
    private static TRTCCloud instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private boolean inRoom;
    private Context context;
    private Runnable speedTest;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams param, int scene) {
        record("enterRoom", param.roomId, param.userId, param.role, scene);
        inRoom = true;
        long start = SystemClock.elapsedRealtime();
        handler.post(() -> {
            if (listener != null) {
                listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    public void exitRoom() {
        record("exitRoom");
        inRoom = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onExitRoom(0);
            }
        });
    }

    public void switchRole(int role) {
        record("switchRole", role);
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        record("startLocalPreview", frontCamera);
    }

    public void stopLocalPreview() {
        record("stopLocalPreview");
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        record("startRemoteView", userId);
    }

    public void stopRemoteView(String userId) {
        record("stopRemoteView", userId);
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        record("startRemoteSubStreamView", userId);
    }

    public void stopRemoteSubStreamView(String userId) {
        record("stopRemoteSubStreamView", userId);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        record("setRemoteViewFillMode", userId, mode);
    }

    public void setRemoteSubStreamViewFillMode(String userId, int mode) {
        record("setRemoteSubStreamViewFillMode", userId, mode);
    }

    public void setLocalViewFillMode(int mode) {
        record("setLocalViewFillMode", mode);
    }

    public void setLocalViewMirror(int mirrorType) {
        record("setLocalViewMirror", mirrorType);
    }

    public void setVideoEncoderMirror(boolean mirror) {
        record("setVideoEncoderMirror", mirror);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        record("setVideoEncoderParam", param.videoResolution, param.videoResolutionMode, param.videoFps, param.videoBitrate);
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        record("setNetworkQosParam", param.preference, param.controlMode);
    }

    public void startLocalAudio() {
        record("startLocalAudio");
    }

    public void startLocalAudio(int quality) {
        record("startLocalAudio", quality);
    }

    public void stopLocalAudio() {
        record("stopLocalAudio");
    }

    public void muteLocalAudio(boolean mute) {
        record("muteLocalAudio", mute);
    }

    public void switchCamera() {
        record("switchCamera");
    }

    public void setBeautyStyle(int beautyStyle, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        record("setBeautyStyle", beautyStyle, beautyLevel, whitenessLevel, ruddinessLevel);
    }

    public void setDebugViewMargin(String userId, TRTCViewMargin margin) {
        record("setDebugViewMargin", userId);
    }

    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
        record("startSpeedTest", userId);
        long start = SystemClock.elapsedRealtime();
        handler.removeCallbacks(speedTest);
        speedTest = () -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            TRTCCloudDef.TRTCSpeedTestResult result = new TRTCCloudDef.TRTCSpeedTestResult();
            result.quality = 1;
            // rtt here is only the delay before the main thread runs this, at least 1 ms, not a
            // round trip to any server.
            result.rtt = (int) Math.max(1, SystemClock.elapsedRealtime() - start);
            if (listener != null && network != null && network.isConnected()) {
                // A single result with finishedCount and totalCount both 1 ends the test, whereas
                // the SDK tests several servers and reports each one.
                listener.onSpeedTest(result, 1, 1);
            }
        };
        handler.post(speedTest);
    }

    public void stopSpeedTest() {
        record("stopSpeedTest");
        handler.removeCallbacks(speedTest);
    }

    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        record("sendCustomCmdMsg", cmdID, new String(data, java.nio.charset.StandardCharsets.UTF_8), reliable, ordered);
        // Gives true from enterRoom until exitRoom, although no one receives the message.
        return inRoom;
    }

    public void playBGM(String path, BGMNotify notify) {
        record("playBGM", path);
    }

    private static void record(String call, Object... args) {
        Log.i("TRTCCloud", call + Arrays.toString(args));
    }

    public static class TRTCViewMargin {
        public TRTCViewMargin(float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
        }
    }

    public interface BGMNotify {
        void onBGMStart(int errCode);

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int err);
    }
}
