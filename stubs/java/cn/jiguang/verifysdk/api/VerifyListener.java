// Stand-in for JVerification's cn.jiguang.verifysdk.api.VerifyListener: the answer of a one-tap sign-in.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
