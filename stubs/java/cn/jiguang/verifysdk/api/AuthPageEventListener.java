// Stand-in for JVerification's cn.jiguang.verifysdk.api.AuthPageEventListener: events of the sign-in page, which
// the stand-in never shows, so it sends none.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
