/*
 * Drives the intro and login screens under Robolectric against the seeded test server. Each test
 * first calls start() or signIn() from LegacyTestSupport, which resets the server and the local
 * Realm store, and sometimes edits a seeded server row. It then opens a screen and runs the main
 * looper until the expected dialog, text or started intent appears. The @After hook closes every
 * opened screen, so late network answers land before the next test resets anything.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.youji.TianTianTeacher.R;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starting the app and signing in. */
@RunWith(RobolectricTestRunner.class)
public class IntroLoginJobsTest {

    @After
    public void close() throws Exception {
        // closeAll pauses the opened screens and waits until no OkHttp call thread is left, so a
        // late answer cannot write into the store that the next test's start() empties.
        closeAll();
    }

    private static Dialog popup(IntroActivity intro) throws Exception {
        // waitUntil runs the main looper until a dialog is both the latest and showing, and fails
        // the test after 20 s if none appears.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsPopupNoticeWhoseCloseGoesHome() throws Exception {
        // A signed-in teacher has a token, so the intro shows the popup notice; without one it
        // starts login instead (see startWithoutTokenGoesToLogin).
        signIn("laoshi01", "123456");
        IntroActivity intro = open(IntroActivity.class);
        // Closing the popup starts home and finishes the intro, so going back cannot return to it.
        popup(intro).findViewById(R.id.button13).performClick();
        started(intro, ReservationActivity.class);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void popupImageOpensTheNotice() throws Exception {
        signIn("laoshi01", "123456");
        IntroActivity intro = open(IntroActivity.class);
        // Tapping textView57 opens the notice detail with the seeded notice's title and image, and
        // a date extra above the 0 default.
        popup(intro).findViewById(R.id.textView57).performClick();
        Intent detail = started(intro, NoticeDetailActivity.class);
        assertEquals("开学季平台公告", detail.getStringExtra("title"));
        assertEquals("https://127.0.0.1/files/notice1.png", detail.getStringExtra("image"));
        assertTrue(detail.getLongExtra("date", 0) > 0);
    }

    @Test
    public void popupNoticeWithoutAnImageGoesHome() throws Exception {
        signIn("laoshi01", "123456");
        // After the seeded notice's image is emptied, the intro shows no popup and goes straight
        // home.
        row("notices", "id", 1).addProperty("image", "");
        IntroActivity intro = open(IntroActivity.class);
        started(intro, ReservationActivity.class);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void startWithoutTokenGoesToLogin() throws Exception {
        start();
        started(open(IntroActivity.class), LoginActivity.class);
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        start();
        // A higher atv value on the server makes the intro announce a newer release; button13 of
        // that dialog then opens the download link.
        row("settings", "key", "atv").addProperty("value", "1.2.0");
        IntroActivity intro = open(IntroActivity.class);
        waitForText(intro, R.string.new_version_released);
        assertTrue(dialog().contains(str(R.string.download)));
        ShadowDialog.getLatestDialog().findViewById(R.id.button13).performClick();
        // Without a class, started() takes any next start, here an outside ACTION_VIEW intent
        // rather than an app screen.
        Intent browser = started(intro);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://127.0.0.1/files/teacher.apk", browser.getDataString());
    }

    @Test
    public void signInStoresTheTeacherAndOpensHome() throws Exception {
        // signIn has already waited for login to start home, so the Realm store and the token
        // preferences are filled before these asserts run.
        signIn("laoshi01", "123456");
        Teacher2 teacher = Realm.getDefaultInstance().where(Teacher2.class).findFirst();
        assertEquals("laoshi01", teacher.getUsername());
        assertEquals("上海音乐学院", teacher.getDetail().getSchoolName());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("tokens", 0).getString("accesstoken", "").isEmpty());
    }

    @Test
    public void signInRefusesEmptyAndWrongInput() throws Exception {
        start();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editID, "laoshi01");
        // With only the id typed, the input-required dialog is checked right after the click, with
        // no wait.
        click(login, R.id.Loginbutton);
        assertTrue(dialog().contains(str(R.string.input_id_password)));
        type(login, R.id.editPassword, "654321");
        click(login, R.id.Loginbutton);
        // The wrong password is refused only after a server round trip, so the text is awaited;
        // afterwards no screen may have started.
        waitForText(login, R.string.incorrect_id_password);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void studentIsSentToTheStudentApp() throws Exception {
        start();
        LoginActivity login = open(LoginActivity.class);
        // The seeded student account is turned away: no token is kept, no Teacher2 is stored and
        // nothing starts.
        type(login, R.id.editID, "xuesheng1");
        type(login, R.id.editPassword, "123456");
        click(login, R.id.Loginbutton);
        waitForText(login, R.string.student_download_studentapp);
        assertEquals("", login.getSharedPreferences("tokens", 0).getString("accesstoken", ""));
        assertNull(Realm.getDefaultInstance().where(Teacher2.class).findFirst());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
