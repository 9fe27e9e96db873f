/*
 * Robolectric tests that walk the find-id and password-reset screens through the LegacyTestSupport
 * helpers. Each test opens an activity, types into its views and clicks its buttons, then follows
 * the intent that the click started into the next screen. The stored rows ("challenges", "users")
 * and the SMS code issued for a phone are read back to check what the screens sent. closeAll runs
 * after every test. resetFor is shared by both reset tests: it leaves the form submitted, so each
 * test can check either the success screen or the refusal.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.youji.TianTianTeacher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Finding my id by phone and resetting my password. */
@RunWith(RobolectricTestRunner.class)
public class FindIdPasswordJobsTest {

    @After
    public void close() throws Exception {
        closeAll();
    }

    @Test
    public void findMyIdByPhone() throws Exception {
        start();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.id_find_button);
        FindIdByPhoneActivity find = open(FindIdByPhoneActivity.class, started(login, FindIdByPhoneActivity.class));
        type(find, R.id.phone, "13900000001");
        click(find, R.id.sms_button);
        // Waits until the first send has finished, then keeps that send's countdown thread so the
        // second send can be told apart from it.
        waitUntil(() -> find.codeSent);
        Thread countdown = find.smsThread;
        click(find, R.id.sms_button);
        // A second tap on the SMS button must replace the countdown thread with a new one, and the
        // store must then hold two challenge rows, one for each send.
        waitUntil(() -> find.smsThread != countdown);
        assertEquals(2, rows("challenges").size());
        // Types the code the server issued for this phone, so verification succeeds without a real
        // SMS.
        type(find, R.id.smsNumber, server.smsCode("13900000001"));
        click(find, R.id.button12);
        Intent found = started(find, FindIdByPhoneConfirmActivity.class);
        // The phone number is handed to the confirm screen as the "phone" extra.
        assertEquals("13900000001", found.getStringExtra("phone"));
        FindIdByPhoneConfirmActivity confirm = open(FindIdByPhoneConfirmActivity.class, found);
        String shown = texts(confirm);
        assertTrue(shown.contains("13900000001 " + str(R.string.mobilephonenumber_registered_account)));
        assertTrue(shown.contains("李华 (laoshi01)"));
        assertTrue(shown.contains("[" + str(R.string.signup_datetime)));
        click(confirm, R.id.button33);
        started(confirm, LoginActivity.class);
    }

    @Test
    public void findIdNeedsAValidPhoneAndACode() throws Exception {
        start();
        FindIdByPhoneActivity find = open(FindIdByPhoneActivity.class);
        // A seven-digit phone is refused before any code is requested.
        type(find, R.id.phone, "1390000");
        click(find, R.id.sms_button);
        assertTrue(texts(find).contains(str(R.string.new_incorrect_mobilephone_type)));
        type(find, R.id.phone, "13900000001");
        // Confirming with a valid phone but no code typed only shows the "get verification number"
        // prompt.
        click(find, R.id.button12);
        assertTrue(texts(find).contains(str(R.string.new_please_get_verification_number)));
        type(find, R.id.smsNumber, "123456");
        click(find, R.id.button12);
        // The code "123456" was never requested for this screen, so confirming still starts no
        // activity.
        assertNull(org.robolectric.Shadows.shadowOf(find).getNextStartedActivity());
    }

    /** The reset screen from the login screen, with the phone verified. */
    private static PasswordFindActivity resetFor(String username) throws Exception {
        start();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.textView7);
        // The login screen finishes once it has handed over to the reset screen.
        assertTrue(login.isFinishing());
        PasswordFindActivity reset = open(PasswordFindActivity.class, started(login, PasswordFindActivity.class));
        type(reset, R.id.inputId, username);
        type(reset, R.id.inputPhone2, "13900000001");
        click(reset, R.id.SmstokenButton2);
        // The code can be typed only after the sent message shows, and the new passwords only
        // after the success message, so each step waits for its text.
        waitForText(reset, R.string.verification_sent_input_verification_number);
        type(reset, R.id.confirmation2, server.smsCode("13900000001"));
        waitForText(reset, R.string.verification_success);
        type(reset, R.id.inputPassword21, "newpw1");
        type(reset, R.id.inputPassword22, "newpw1");
        click(reset, R.id.button32);
        return reset;
    }

    @Test
    public void resetMyPassword() throws Exception {
        PasswordFindActivity reset = resetFor("laoshi01");
        PasswordFindConfirmActivity done = open(PasswordFindConfirmActivity.class, started(reset, PasswordFindConfirmActivity.class));
        // The done text sits in the action bar's custom view, not in the activity's content.
        assertTrue(texts(done.getSupportActionBar().getCustomView()).contains(str(R.string.change_done)));
        // Signing in with the new password proves that the stored password changed.
        login("laoshi01", "newpw1");
    }

    @Test
    public void resetRefusesAPhoneOfAnotherAccount() throws Exception {
        PasswordFindActivity reset = resetFor("laoshi02");
        // The phone belongs to laoshi01, so resetting laoshi02 with it is refused and laoshi02
        // keeps the password "123456".
        waitForText(reset, R.string.incorrect_id_phonenumber);
        assertEquals("123456", row("users", "username", "laoshi02").get("password").getAsString());
    }

    @Test
    public void resetChecksTheFormFirst() throws Exception {
        start();
        PasswordFindActivity reset = open(PasswordFindActivity.class);
        // Submitting an empty form shows the id prompt first.
        click(reset, R.id.button32);
        assertTrue(dialog().contains(str(R.string.please_input_id)));
        type(reset, R.id.inputId, "laoshi01");
        type(reset, R.id.inputPhone2, "13900000001");
        // A five-digit code is refused by the form check with the wrong-code dialog.
        type(reset, R.id.confirmation2, "12345");
        click(reset, R.id.button32);
        assertTrue(dialog().contains(str(R.string.incorrect_verification_number)));
    }
}
