// Stand-in for JVerification's cn.jiguang.verifysdk.api.JVerificationInterface (operator one-tap sign-in). One-tap
// sign-in is not available here, so it answers as a device without it: checkVerifyEnable is false and loginAuth
// fails with code 6001 (no login token) on the main thread. No operator or JVerification server is contacted.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portraitConfig, JVerifyUIConfig landscapeConfig) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener authPageEventListener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(6001, "获取loginToken失败", null));
    }
}
