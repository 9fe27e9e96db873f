/*
 * Robolectric tests for the account screens: editing profile fields and the phone number, the
 * form's validation messages, logging out, unregistering, and signing out from SigninActivity.
 * Every test signs in as laoshi01 and reaches each screen by clicking through the screens before
 * it, following the Intent each one starts. The settings, edit, save and dropOut helpers hold
 * these repeated paths. Results are checked against the test server's rows, where user() reads row
 * 7 of users, against the access token kept in the tokens shared preferences, and against the
 * Realm store.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.youji.TianTianTeacher.R;

import io.realm.Realm;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Editing my profile, logging out, unregistering and signing out from the old start screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /** The settings screen as my info's menu opens it. */
    static InfoChangeSelectActivity settings() throws Exception {
        signIn("laoshi01", "123456");
        // Item 4 of my info's menu is expected to start the settings screen.
        return open(InfoChangeSelectActivity.class, myInfoItem(4, InfoChangeSelectActivity.class));
    }

    /** The edit form of the settings row, with the user's data loaded. */
    static InfoChangeActivity edit(int row, String type) throws Exception {
        InfoChangeSelectActivity settings = settings();
        click(settings, row);
        Intent in = started(settings, InfoChangeActivity.class);
        // The same form serves several settings rows; the type extra (info or phone) chooses which
        // fields it edits.
        assertEquals(type, in.getStringExtra("type"));
        InfoChangeActivity edit = open(InfoChangeActivity.class, in);
        // The form loads the user's data in the background, so typing before userData is set could
        // be overwritten by the load.
        waitUntil(() -> edit.userData != null);
        return edit;
    }

    /** Presses save and confirms. */
    static void save(InfoChangeActivity edit) {
        click(edit, R.id.button16);
        assertTrue(dialog().contains(str(R.string.do_you_want_modify)));
        // button14 is the dialog's confirm button, which sends the change.
        ShadowDialog.getLatestDialog().findViewById(R.id.button14).performClick();
    }

    /** The list shown in this window (a dropdown's rows). */
    static ListView listIn(View v) {
        ListView found = v instanceof ListView ? (ListView) v : null;
        // Depth-first search that stops at the first ListView found, because the loop condition
        // ends once found is set; it returns null if the tree holds none.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) found = listIn(((ViewGroup) v).getChildAt(i));
        return found;
    }

    static String user(String key) throws Exception {
        return row("users", "id", 7).get(key).getAsString();
    }

    static String token() {
        // Returns "" when no access token is stored, which is how the logout and unregister tests
        // detect that the token was cleared.
        return getApplication().getSharedPreferences("tokens", 0).getString("accesstoken", "");
    }

    @Test
    public void editMyInfo() throws Exception {
        InfoChangeActivity edit = edit(R.id.my_edit_privacy, "info");
        assertEquals("laoshi01", edit.changeIdText.getText().toString());
        type(edit, R.id.inputname2, "李华华");
        // the province picker offers all 34 divisions: the user picks the last, its cities and districts follow
        edit.findViewById(R.id.inputAddress11).performClick();
        // The dropdown opens as its own window, so the newest window in the window manager holds
        // its list.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(edit.getWindowManager())).getViews();
        pick(listIn(windows.get(windows.size() - 1)), 33);
        // The cities and districts that follow the province are filled through the main looper, so
        // it is drained before saving.
        shadowOf(Looper.getMainLooper()).idle();
        save(edit);
        InfoChangeConfirm done = open(InfoChangeConfirm.class, started(edit, InfoChangeConfirm.class));
        assertTrue(texts(done).contains(str(R.string.modify_done)));
        click(done, R.id.changeMain);
        assertTrue(done.isFinishing());
        assertEquals("李华华", user("name"));
        // Email, birthday and piano model were not touched, so they must keep the user's stored
        // values after the save.
        assertEquals("lihua@example.com", user("email"));
        assertEquals("1988-03-15", user("birthday"));
        assertEquals("U1", user("piano_model"));
        assertEquals("澳门特别行政区 澳门半岛 花地玛堂区", user("address1") + " " + user("address2") + " " + user("address3"));
    }

    @Test
    public void changeMyPhoneWithItsCode() throws Exception {
        InfoChangeActivity edit = edit(R.id.my_edit_phone, "phone");
        type(edit, R.id.inputPhone2, "13911112222");
        // Saving before the code is entered only asks for the verification code.
        click(edit, R.id.button16);
        assertTrue(dialog().contains(str(R.string.please_input_verification_number)));
        click(edit, R.id.SmstokenButton2);
        waitForText(edit, R.string.verification_sent_input_verification_number);
        // The code is read from the test server for this number; entering it triggers the check
        // that shows the success message.
        type(edit, R.id.confirmation2, server.smsCode("13911112222"));
        waitForText(edit, R.string.verification_success);
        save(edit);
        started(edit, InfoChangeConfirm.class);
        assertEquals("13911112222", user("phone"));
    }

    @Test
    public void profileChecksAndATakenEmail() throws Exception {
        InfoChangeActivity edit = edit(R.id.my_edit_privacy, "info");
        type(edit, R.id.inputname2, "");
        click(edit, R.id.button16);
        assertTrue(dialog().contains(str(R.string.please_input_name)));
        type(edit, R.id.inputname2, "李华");
        // Clearing only the domain part makes the email invalid, since the address is split into a
        // name field and a domain field.
        type(edit, R.id.inputDomain2, "");
        click(edit, R.id.button16);
        assertTrue(dialog().contains(str(R.string.invalid_email_type)));
        // Gives another user, row 8, the address about to be entered, so the server must refuse it
        // as taken.
        row("users", "id", 8).addProperty("email", "zhou@example.com");
        type(edit, R.id.inputEmail2, "zhou");
        type(edit, R.id.inputDomain2, "example.com");
        save(edit);
        waitForText(edit, R.string.email_already_registered);
        // The refused save leaves the stored email unchanged.
        assertEquals("lihua@example.com", user("email"));
    }

    @Test
    public void typingTheCodeWhenMyDataWasRefused() throws Exception {
        InfoChangeSelectActivity settings = settings();
        click(settings, R.id.my_edit_phone);
        Intent in = started(settings, InfoChangeActivity.class);
        // Resetting the server before the form opens makes its data load fail, leaving userData
        // null.
        server.reset();
        InfoChangeActivity edit = open(InfoChangeActivity.class, in);
        // Waits one wall-clock second for the load to answer, then checks it set nothing.
        long answered = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > answered);
        assertNull(edit.userData);
        type(edit, R.id.confirmation2, "12");
        // Typing a partial code while the form has no user data must leave the screen open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aLeapDayBirthdayFollowsAChangedYear() throws Exception {
        InfoChangeSelectActivity settings = settings();
        row("users", "id", 7).addProperty("birthday", "2000-02-29");
        click(settings, R.id.my_edit_privacy);
        InfoChangeActivity edit = open(InfoChangeActivity.class, started(settings, InfoChangeActivity.class));
        Spinner day = edit.findViewById(R.id.spinner13);
        // February of the leap year 2000 offers 29 days, so the day spinner reaches 29 entries
        // only once the birthday has loaded.
        waitUntil(() -> edit.userData != null && day.getCount() == 29);
        ((Spinner) edit.findViewById(R.id.spinner)).setSelection(101);
        waitUntil(() -> day.getCount() == 28);
        save(edit);
        started(edit, InfoChangeConfirm.class);
        // The 29th is clamped to the 28th: 2000-02-29 becomes 2001-02-28.
        assertEquals("2001-02-28", user("birthday"));
    }

    @Test
    public void logOut() throws Exception {
        InfoChangeSelectActivity settings = settings();
        String access = token();
        click(settings, R.id.textView182);
        assertTrue(dialog().contains(str(R.string.do_you_want_logout)));
        ShadowDialog.getLatestDialog().findViewById(R.id.button14).performClick();
        started(settings, LoginActivity.class);
        assertEquals("", token());
        // Logging out also clears the locally stored Teacher2 record.
        assertNull(Realm.getDefaultInstance().where(Teacher2.class).findFirst());
        // row throws IllegalArgumentException when no tokens row has this access value; if the row
        // is still found the test fails with "token still valid".
        try { row("tokens", "access", access); throw new AssertionError("token still valid"); } catch (IllegalArgumentException revoked) { }
    }

    /** The unregister screen as the settings' drop-out link opens it, filled in and sent. */
    static DropOutActivity dropOut(String password, String again) throws Exception {
        InfoChangeSelectActivity settings = settings();
        click(settings, R.id.textView183);
        DropOutActivity drop = open(DropOutActivity.class, started(settings, DropOutActivity.class));
        type(drop, R.id.editText8, password);
        type(drop, R.id.editText9, again);
        type(drop, R.id.reason, "时间不够");
        click(drop, R.id.dropoupdone);
        return drop;
    }

    @Test
    public void unregister() throws Exception {
        DropOutActivity drop = dropOut("123456", "123456");
        // The final warning joins two strings with a newline and is only shown after both password
        // fields match.
        waitForText(drop, str(R.string.unregister_delete_all_info_and_not_recovered) + "\n" + str(R.string.really_unregister));
        ShadowDialog.getLatestDialog().findViewById(R.id.button14).performClick();
        DropOutConfirm done = open(DropOutConfirm.class, started(drop, DropOutConfirm.class));
        assertTrue(texts(done).contains(str(R.string.unregister_done)));
        // Unregistering marks the user inactive instead of deleting the row, and keeps the reason
        // typed in the form.
        assertFalse(row("users", "id", 7).get("active").getAsBoolean());
        assertEquals("时间不够", user("unregister_reason"));
        assertEquals("", token());
        click(done, R.id.button21);
        started(done, LoginActivity.class);
    }

    @Test
    public void unregisterNeedsTheRightPasswordTwice() throws Exception {
        DropOutActivity drop = dropOut("123456", "654321");
        // Two different passwords are refused on the device with a mismatch dialog before anything
        // is sent.
        assertTrue(dialog().contains(str(R.string.password_mismatch)));
        type(drop, R.id.editText9, "");
        click(drop, R.id.dropoupdone);
        assertTrue(dialog().contains(str(R.string.please_input_password_reenter)));
        type(drop, R.id.editText8, "000000");
        type(drop, R.id.editText9, "000000");
        click(drop, R.id.dropoupdone);
        // 000000 matches itself but is not the account's password, so the mismatch message now
        // comes back from the server and the account stays active.
        waitForText(drop, R.string.password_mismatch);
        assertTrue(row("users", "id", 7).get("active").getAsBoolean());
    }

    @Test
    public void signOutFromTheOldStartScreen() throws Exception {
        signIn("laoshi01", "123456");
        SigninActivity old = open(SigninActivity.class);
        String access = token();
        // button2 on the old start screen signs out and opens the login screen, clearing and
        // revoking the token as logout does.
        click(old, R.id.button2);
        started(old, LoginActivity.class);
        assertEquals("", token());
        try { row("tokens", "access", access); throw new AssertionError("token still valid"); } catch (IllegalArgumentException revoked) { }
        // The reservation button still opens ReservationActivity after signing out.
        click(old, R.id.Reservation);
        started(old, ReservationActivity.class);
    }
}
