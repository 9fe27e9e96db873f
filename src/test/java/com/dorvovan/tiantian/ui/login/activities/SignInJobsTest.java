/*
 * Robolectric tests for the app's start and account entry: the agreement and permission steps on
 * the splash screen, renewal of a stored sign-in, the intro, the three login tabs, the multi-step
 * sign-up and a hidden server switch. The private helpers chain: login opens the intro and then
 * the login screen, tab switches login pages, sms requests a code and reads it from the test
 * server, and signUpTo2 walks the first two sign-up steps. Tests first call start or signIn from
 * the shared support class. Constants.DEV_MODE is a static flag that some tests set, so those
 * tests reset it in a finally block to keep later tests on the default server.
 */
package com.dorvovan.tiantian.ui.login.activities;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.works.auth.WorkGetRegistTeacher;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.login.views.LoginTab1Fragment;
import com.dorvovan.tiantian.ui.login.views.LoginTab2Fragment;
import com.dorvovan.tiantian.ui.login.views.LoginTab3Fragment;
import com.youji.TianTianTeacher.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, sign-in and sign-up. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * The Settings store holds protocolFlag, the agreement choice the splash screen reads.
     */
    private static PreferenceMgr settings() { return PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.Settings); }

    private static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }

    /** A user's tap: only on an enabled view. */
    private static void tap(View v) {
        // performClick runs the click listener even on a disabled view, so this assertion keeps a
        // test from pressing a button a finger could not.
        assertTrue("enabled", v.isEnabled());
        v.performClick();
    }

    private static void tap(Activity a, int id) { tap(a.findViewById(id)); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * This gives the class of the fragment shown in the container; if the container holds no
     * fragment, the call throws.
     */
    private static Class<?> page(FragmentActivity a, int container) { return a.getSupportFragmentManager().findFragmentById(container).getClass(); }

    /** The login screen as the intro's login button opens it; the intro goes to the background. */
    private static LoginActivity login(ActivityController<IntroActivity> intro) throws Exception {
        intro.get().findViewById(R.id.tvLogin).performClick();
        Intent i = started(intro.get(), LoginActivity.class);
        // The intro is paused and stopped, not destroyed, so a test holding its controller can
        // still check that signing in finishes it.
        intro.pause().stop();
        return open(LoginActivity.class, i);
    }

    private static void tab(LoginActivity a, int tab, Class<?> page) throws Exception {
        tap(a, tab);
        // The fragment swap completes later, so the wait is on the container's fragment class
        // rather than on the tap.
        waitUntil(() -> page(a, R.id.loginFragment) == page);
    }

    private static LoginActivity login() throws Exception {
        start();
        return login(Robolectric.buildActivity(IntroActivity.class).setup());
    }

    private static void sms(Activity a, String phone) throws Exception {
        type(a, R.id.etId, phone);
        tap(a, R.id.tvSMS);
        // The countdown label with 120 seconds shows that the code request was accepted; only then
        // does the test server hold a code to read.
        waitForText(a, a.getString(R.string.time_sms_second, 120));
        type(a, R.id.etPw, server.smsCode(phone));
    }

    private static SignUpActivity signUpTo2(String phone) throws Exception {
        start();
        SignUpActivity a = open(SignUpActivity.class, null);
        type(a, R.id.etName, "新老师");
        tap(a, R.id.tvNext);
        // The SMS step's views exist only after the name step is replaced, so the wait is for
        // tvSMS to be inflated.
        waitUntil(() -> a.findViewById(R.id.tvSMS) != null);
        sms(a, phone);
        // This moves on to the ID and password step; callers wait for its views, or for a popup,
        // before going on.
        tap(a, R.id.tvNext);
        return a;
    }

    /** The first launch asks for the agreement; agreeing is kept and the start goes on. */
    @Test
    public void agreementOnFirstLaunch() throws Exception {
        start();
        SplashActivity splash = open(SplashActivity.class, null);
        // On a first launch, with no protocolFlag stored, the agreement popup is the first thing
        // shown.
        assertTrue(dialog().contains(splash.getString(R.string.ui_protocol_agree)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agr).performClick();
        assertTrue(settings().getBoolean("protocolFlag"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        started(splash, IntroActivity.class);
    }

    /** A refused permission leads to the app settings; granted there, the start goes on. */
    @Test
    public void refusedPermissionThenAppSettings() throws Exception {
        start();
        // With the agreement already accepted, the splash screen skips the popup and goes straight
        // to the permission request.
        settings().setBoolean("protocolFlag", true);
        // CAMERA starts denied, so the splash screen has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = open(SplashActivity.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Robolectric does not answer permission requests itself, so the denial is delivered to
        // the activity by hand.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitForText(splash, splash.getString(R.string.permissions_title));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda keep the Intent it found. Each poll removes one
        // started Intent, so any that are not the app-details settings screen are passed over.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivityForResult()) != null
                && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next[0].intent.getAction()));
        Intent settingsScreen = next[0].intent;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted before the settings screen returns. The result code is
        // ignored, and the splash screen checks the permission again and goes on to the intro.
        shadowOf(splash).receiveResult(settingsScreen, Activity.RESULT_CANCELED, null);
        started(splash, IntroActivity.class);
    }

    /** A stored sign-in is renewed at the start and Home opens with the push landing. */
    @Test
    public void storedSignInRenewedAtStart() throws Exception {
        signIn();
        settings().setBoolean("protocolFlag", true);
        String old = profile("refreshToken");
        // The push landing extras are expected to be passed on unchanged to Home.
        Intent launch = new Intent(BaseApplication.getContext(), SplashActivity.class).putExtra("pslLanding", "10003").putExtra("pslLandingKey", "7");
        SplashActivity splash = open(SplashActivity.class, launch);
        Intent home = started(splash, HomeActivity.class);
        assertEquals("10003", home.getStringExtra("pslLanding"));
        assertEquals("7", home.getStringExtra("pslLandingKey"));
        // A changed refresh token shows that the renewal ran during start.
        assertNotEquals(old, profile("refreshToken"));
    }

    /** Renewal refused: the server's message, the stored sign-in dropped, the intro. */
    @Test
    public void refusedRenewalGoesToIntro() throws Exception {
        signIn();
        settings().setBoolean("protocolFlag", true);
        // The refresh token is replaced with a value the test server refuses, so the renewal at
        // start fails.
        PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.MyProfile).setString("refreshToken", "rt-revoked");
        SplashActivity splash = open(SplashActivity.class, null);
        started(splash, IntroActivity.class);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // An empty uIdx shows that the stored sign-in was dropped.
        assertEquals("", profile("uIdx"));
    }

    /** A renewal answered while the start screen is stopped, or one that fails and whose popup is closed, still goes on to Home. */
    @Test
    public void renewalAnsweredWhileStoppedOrFailedGoesHome() throws Exception {
        signIn();
        settings().setBoolean("protocolFlag", true);
        String old = profile("refreshToken");
        java.util.concurrent.CountDownLatch stopped = new java.util.concurrent.CountDownLatch(1);
        // This work blocks until the latch opens, and it is started before the splash. The latch
        // is released only once the splash is stopped, so the test relies on the renewal's answer
        // (seen as a changed refresh token) arriving while the screen is stopped.
        new com.dorvovan.tiantian.framework.worker.WorkWithSynch() {
            @Override
            public void doSynchWork() {
                try {
                    stopped.await();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the worker thread can still see it.
                    Thread.currentThread().interrupt();
                }
            }
        }.start();
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
        stopped.countDown();
        waitUntil(() -> !old.equals(profile("refreshToken")));
        // The answer was already handled, so resuming alone is expected to start Home.
        c.start().resume();
        started(c.get(), HomeActivity.class);
        c.pause().stop().destroy();
        // On the dev server, the token endpoint answers 502 with no body (length -1), and DEV_MODE
        // points the app at that server, so the renewal fails.
        server.dev.createContext("/v2/" + Constants.PROTOCOL_URL_GETTOKEN, x -> { x.sendResponseHeaders(502, -1); x.close(); });
        Constants.DEV_MODE = true;
        try {
            SplashActivity splash = open(SplashActivity.class, null);
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // Closing the error popup with ivClose is expected to lead on to Home.
            ShadowDialog.getLatestDialog().findViewById(R.id.ivClose).performClick();
            started(splash, HomeActivity.class);
        } finally {
            Constants.DEV_MODE = false;
            server.dev.removeContext("/v2/" + Constants.PROTOCOL_URL_GETTOKEN);
        }
    }

    /** The intro registers the device; the title shows on the first page only. */
    @Test
    public void introPagesAndDeviceRegistration() throws Exception {
        start();
        IntroActivity intro = open(IntroActivity.class, null);
        // diIdx is filled once the device registration answers.
        waitUntil(() -> !profile("diIdx").isEmpty());
        assertTrue(intro.findViewById(R.id.tvSubTitle).isShown());
        ((androidx.viewpager.widget.ViewPager) intro.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The subtitle becomes INVISIBLE, not GONE, on later pages.
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.tvSubTitle).getVisibility());
    }

    /** One-tap sign-in is not available here, so the login screen opens with the reason. */
    @Test
    public void oneTapFallsBackToLogin() throws Exception {
        start();
        IntroActivity intro = open(IntroActivity.class, null);
        intro.findViewById(R.id.jg_Login).performClick();
        started(intro, LoginActivity.class);
        assertEquals("当前网络环境不支持一键登录,请使用其他登录方式", ShadowToast.getTextOfLatestToast());
    }

    /** The default tab signs in with account ID and password; login and intro close. */
    @Test
    public void signInWithIdAndPassword() throws Exception {
        start();
        // The intro's controller is kept so the test can check that it finishes along with the
        // login screen.
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        LoginActivity a = login(intro);
        assertEquals("账号登录", text(a, R.id.tvTab1));
        assertEquals(LoginTab1Fragment.class, page(a, R.id.loginFragment));
        type(a, R.id.etId, "teacher01");
        type(a, R.id.etPw, "123456");
        tap(a, R.id.tvLogin);
        started(a, HomeActivity.class);
        assertTrue(a.isFinishing());
        assertTrue(intro.get().isFinishing());
        // uIdx 1 is the account signed in with teacher01.
        assertEquals("1", profile("uIdx"));
    }

    /** Checks: login needs both fields; a wrong password shows the server's message. */
    @Test
    public void idSignInChecks() throws Exception {
        LoginActivity a = login();
        type(a, R.id.etId, "teacher01");
        // With only the ID typed, the login button stays disabled.
        assertFalse(a.findViewById(R.id.tvLogin).isEnabled());
        type(a, R.id.etPw, "654321");
        tap(a, R.id.tvLogin);
        waitForText(a, "ID或密码错误");
        assertEquals("ID或密码错误", text(a, R.id.tvError));
        // A refused sign-in stores no user.
        assertEquals("", profile("uIdx"));
    }

    /** Phone number and password. */
    @Test
    public void signInWithPhoneAndPassword() throws Exception {
        LoginActivity a = login();
        tab(a, R.id.tvTab2, LoginTab2Fragment.class);
        assertEquals("手机号登录", text(a, R.id.tvTab2));
        type(a, R.id.etId, "13800000001");
        type(a, R.id.etPw, "123456");
        tap(a, R.id.tvLogin);
        started(a, HomeActivity.class);
        assertEquals("1", profile("uIdx"));
    }

    /** Number with several accounts: the choice leads to the ID tab or the SMS tab. */
    @Test
    public void sharedPhoneOffersIdOrSmsSignIn() throws Exception {
        LoginActivity a = login();
        // This registers a second teacher on the same phone, so the number has several accounts;
        // the wait on success makes sure it exists before logging in.
        WorkGetRegistTeacher second = new WorkGetRegistTeacher("10001", "86", "13800000002", "123456", "钱老师", "teacher04");
        second.start();
        waitUntil(() -> second.getResponse().isSuccess());
        // Each pair is a popup button and the login page it should lead to. The phone tab is
        // selected again on each round because the previous choice switched away from it.
        for (Object[] choice : new Object[][]{{R.id.tvBtn1, LoginTab1Fragment.class}, {R.id.tvBtn2, LoginTab3Fragment.class}}) {
            tab(a, R.id.tvTab2, LoginTab2Fragment.class);
            type(a, R.id.etId, "13800000002");
            type(a, R.id.etPw, "123456");
            tap(a, R.id.tvLogin);
            waitUntil(() -> dialog().contains(a.getString(R.string.ui_login_other_body)));
            ShadowDialog.getLatestDialog().findViewById((int) choice[0]).performClick();
            waitUntil(() -> page(a, R.id.loginFragment) == choice[1]);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Neither choice signs anyone in.
        assertEquals("", profile("uIdx"));
    }

    /** Phone and SMS code; the code button counts down. */
    @Test
    public void signInWithSmsCode() throws Exception {
        LoginActivity a = login();
        tab(a, R.id.tvTab3, LoginTab3Fragment.class);
        // A number with a non-digit keeps the SMS button disabled.
        type(a, R.id.etId, "13800000001x");
        assertFalse(a.findViewById(R.id.tvSMS).isEnabled());
        sms(a, "13800000001");
        // While the countdown runs, the SMS button stays disabled.
        assertFalse(a.findViewById(R.id.tvSMS).isEnabled());
        tap(a, R.id.tvLogin);
        started(a, HomeActivity.class);
        assertEquals("1", profile("uIdx"));
    }

    /** Number with several accounts: the chooser lists them and signs in the one picked. */
    @Test
    public void smsSignInPicksOneOfSeveralAccounts() throws Exception {
        LoginActivity a = login();
        tab(a, R.id.tvTab3, LoginTab3Fragment.class);
        sms(a, "13800000002");
        tap(a, R.id.tvLogin);
        waitUntil(() -> dialog().contains("赵老师"));
        assertTrue(dialog().contains("李老师"));
        ListView accounts = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The order of accounts in the list is not fixed, so the row is found by its text.
        int row = texts(accounts.getChildAt(0)).contains("赵老师") ? 0 : 1;
        accounts.getChildAt(row).findViewById(R.id.tvSelect).performClick();
        started(a, HomeActivity.class);
        // uIdx 3 is the account picked in the chooser.
        assertEquals("3", profile("uIdx"));
    }

    /** Name, verified phone, ID and password; registered, signed in, welcome, Home. */
    @Test
    public void registerAsTeacher() throws Exception {
        SignUpActivity a = signUpTo2("13900000009");
        waitUntil(() -> a.findViewById(R.id.etPw1) != null);
        type(a, R.id.etId, "teacher09");
        type(a, R.id.etPw1, "abc123");
        type(a, R.id.etPw2, "abc123");
        tap(a, R.id.tvConfirm);
        started(a, SignUpCompleteActivity.class);
        assertNotEquals("", profile("uIdx"));
        // SignUpCompleteActivity is opened with no Intent extras; its start button alone is
        // expected to lead to Home.
        SignUpCompleteActivity done = open(SignUpCompleteActivity.class, null);
        tap(done, R.id.tvStart);
        started(done, HomeActivity.class);
    }

    /** Checks: each step's button waits for its input; a taken ID is refused; back clears the code. */
    @Test
    public void registrationChecks() throws Exception {
        start();
        SignUpActivity a = open(SignUpActivity.class, null);
        assertFalse(a.findViewById(R.id.tvNext).isEnabled());
        // Back on the first step closes the sign-up.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        SignUpActivity b = signUpTo2("13900000008");
        waitUntil(() -> b.findViewById(R.id.etPw1) != null);
        // teacher01 already exists, so the server refuses this ID.
        type(b, R.id.etId, "teacher01");
        type(b, R.id.etPw1, "abc123");
        // Confirm needs the second password as well.
        assertFalse(b.findViewById(R.id.tvConfirm).isEnabled());
        type(b, R.id.etPw2, "abc123");
        tap(b, R.id.tvConfirm);
        waitForText(b, "该ID已被使用");
        // After the refusal, confirm is enabled again so the user can retry.
        assertTrue(b.findViewById(R.id.tvConfirm).isEnabled());
        // Back from the last step returns to the SMS step with the phone number still filled in.
        b.onBackPressed();
        waitUntil(() -> b.findViewById(R.id.tvSMS) != null);
        assertEquals("13900000008", text(b, R.id.etId));
        // A non-digit in the number disables the SMS button again.
        type(b, R.id.etId, "1390000000x");
        assertFalse(b.findViewById(R.id.tvSMS).isEnabled());
    }

    /** Checks: a second password that differs keeps confirm off; a failed registration turns it on again. */
    @Test
    public void confirmWaitsForMatchingPasswordsAndComesBackAfterAFailure() throws Exception {
        SignUpActivity a = signUpTo2("13900000007");
        waitUntil(() -> a.findViewById(R.id.etPw1) != null);
        type(a, R.id.etId, "teacher07");
        type(a, R.id.etPw1, "abc123");
        type(a, R.id.etPw2, "abc124");
        // Passwords that differ keep confirm disabled.
        assertFalse(a.findViewById(R.id.tvConfirm).isEnabled());
        type(a, R.id.etPw2, "abc123");
        // The registration endpoint on the dev server answers 502, so the tap ends in the error
        // popup.
        server.dev.createContext("/v2/auth/regist/teacher", x -> { x.sendResponseHeaders(502, -1); x.close(); });
        Constants.DEV_MODE = true;
        try {
            tap(a, R.id.tvConfirm);
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.ivClose).performClick();
            // Closing the popup re-enables confirm for another try.
            waitUntil(() -> a.findViewById(R.id.tvConfirm).isEnabled());
        } finally {
            Constants.DEV_MODE = false;
            server.dev.removeContext("/v2/auth/regist/teacher");
        }
    }

    /** Back to the name step while the SMS countdown runs; the sign-up stays open. */
    @Test
    public void backDuringSmsCountdown() throws Exception {
        start();
        SignUpActivity a = open(SignUpActivity.class, null);
        type(a, R.id.etName, "新老师");
        tap(a, R.id.tvNext);
        waitUntil(() -> a.findViewById(R.id.tvSMS) != null);
        sms(a, "13900000006");
        // Going back while the countdown runs must not leave it acting on the SMS step's removed
        // views.
        a.onBackPressed();
        waitUntil(() -> a.findViewById(R.id.tvSMS) == null);
        // Three seconds on the main looper let countdown ticks fire after the step has changed;
        // the sign-up must stay open and show the name step.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(a.isFinishing());
        assertNotNull(a.findViewById(R.id.etName));
    }

    /** A number already registered offers to sign in instead. */
    @Test
    public void registeredNumberSignsInInstead() throws Exception {
        SignUpActivity a = signUpTo2("13800000001");
        // The number already belongs to teacher01, so the last step offers to sign in instead.
        waitUntil(() -> dialog().contains(a.getString(R.string.login_signup_popup_login_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        started(a, HomeActivity.class);
        // Accepting signs in that existing account (uIdx 1).
        assertEquals("1", profile("uIdx"));
    }

    /** The user agreement and the consent open in full from the last step. */
    @Test
    public void readAgreementAndConsent() throws Exception {
        SignUpActivity a = signUpTo2("13900000007");
        waitUntil(() -> a.findViewById(R.id.tvInfo) != null);
        tap(a, R.id.tvInfo);
        // The info link shows the agreement in full, checked by its title and its first clause
        // heading.
        assertTrue(dialog().contains(a.getString(R.string.login_signup_tab3_btn_info2)));
        assertTrue(dialog().contains("一、 条款的确认和接受"));
        tap(a, R.id.tvInfo1);
        assertTrue(dialog().contains("个人信息使用同意书"));
    }

    /** Five quick taps on the hidden spot switch to the development server. */
    @Test
    public void hiddenServerSwitch() throws Exception {
        start();
        IntroActivity intro = open(IntroActivity.class, null);
        waitUntil(() -> !profile("diIdx").isEmpty());
        try {
            // Four taps are not enough to switch servers.
            for (int i = 0; i < 4; i++) intro.findViewById(R.id.tv_switch).performClick();
            assertFalse(Constants.DEV_MODE);
            // diIdx is cleared before the fifth tap, so a new device registration on the
            // development server can be seen filling it again.
            PreferenceMgr.getInstance(intro, PreferenceMgr.PrefName.MyProfile).setString("diIdx", "");
            intro.findViewById(R.id.tv_switch).performClick();
            assertTrue(Constants.DEV_MODE);
            assertEquals("Constants.DEV_MODE=true", ShadowToast.getTextOfLatestToast());
            waitUntil(() -> !profile("diIdx").isEmpty());
        } finally {
            // The switch is reset so later tests use the default server.
            Constants.DEV_MODE = false;
        }
    }
}
