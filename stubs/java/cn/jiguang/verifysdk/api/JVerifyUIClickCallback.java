// Stand-in for JVerification's cn.jiguang.verifysdk.api.JVerifyUIClickCallback: the type of a custom view's click
// callback on the sign-in page, which the stand-in never shows.
package cn.jiguang.verifysdk.api;

public interface JVerifyUIClickCallback {
}
