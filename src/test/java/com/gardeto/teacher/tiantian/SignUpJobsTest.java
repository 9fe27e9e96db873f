/*
 * Exercises two ways to sign up: the step wizard and the full form. wizardPastPhone and
 * wizardWithCode bring the wizard to the point after the SMS code is entered. step() fills each
 * later single-field step once its hint shows, and form() fills the full form up to the phone.
 * Results are checked in the server's users table. Two tests build the wizard on an
 * ActivityController so they can destroy it while a server request is still out.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.youji.TianTianTeacher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Signing up step by step and signing up with the full form. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {

    @After
    public void close() throws Exception {
        // Runs after every test. The destroy tests also call it themselves to let a pending answer
        // arrive on the closed wizard.
        closeAll();
    }

    /** The wizard from the login screen's Join, with the phone step done. */
    private static SignUpFragmentVerActivity wizardPastPhone(String phone) throws Exception {
        start();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.Join);
        SignUpFragmentVerActivity s = open(SignUpFragmentVerActivity.class, started(login, SignUpFragmentVerActivity.class));
        type(s, R.id.stepPhone, phone);
        click(s, R.id.stepSendCode);
        waitForText(s, R.string.verification_sent_input_verification_number);
        // The code is read from the test server's record of what was sent to this phone.
        type(s, R.id.stepCode, server.smsCode(phone));
        click(s, R.id.stepNext);
        // The username field appears only once the wizard has accepted the code and moved past the
        // phone step.
        waitUntil(() -> s.findViewById(R.id.stepUsername) != null);
        return s;
    }

    /** Fills the single-field step showing this hint and goes on. */
    private static void step(SignUpFragmentVerActivity s, int hint, String text) throws Exception {
        // Single-field steps share one stepInput view, so the hint tells which step is showing.
        // Waiting for the matching hint avoids typing into the previous step.
        waitUntil(() -> s.findViewById(R.id.stepInput) != null && str(hint).equals(((EditText) s.findViewById(R.id.stepInput)).getHint().toString()));
        type(s, R.id.stepInput, text);
        click(s, R.id.stepNext);
    }

    @Test
    public void signUpStepByStep() throws Exception {
        SignUpFragmentVerActivity s = wizardPastPhone("13900000099");
        type(s, R.id.stepUsername, "laoshi09");
        type(s, R.id.stepPassword, "abc123");
        type(s, R.id.stepPassword2, "abc123");
        click(s, R.id.stepNext);
        step(s, R.string.please_input_name, "王老师");
        step(s, R.string.recommender_id, "laoshi01");
        // After the recommender step the wizard starts SignUpCompletedNew. The new user row then
        // holds the name, the instructor role and the verified phone.
        started(s, SignUpCompletedNew.class);
        JsonObject u = row("users", "username", "laoshi09");
        assertEquals("王老师", u.get("name").getAsString());
        assertEquals("instructor", u.get("role").getAsString());
        assertEquals("13900000099", u.get("phone").getAsString());
        // Signing in with the chosen password shows the new account works.
        login("laoshi09", "abc123");
    }

    @Test
    public void wizardRefusesAWrongCodeAndAnUnknownRecommender() throws Exception {
        start();
        SignUpFragmentVerActivity s = open(SignUpFragmentVerActivity.class);
        type(s, R.id.stepPhone, "13900000097");
        click(s, R.id.stepSendCode);
        waitForText(s, R.string.verification_sent_input_verification_number);
        // Picks a code that differs from the real one: "111111" when the real code is "000000",
        // and "000000" otherwise.
        type(s, R.id.stepCode, "000000".equals(server.smsCode("13900000097")) ? "111111" : "000000");
        click(s, R.id.stepNext);
        waitForText(s, R.string.incorrect_verification_number);
        // A wrong code keeps the wizard on step 0.
        assertEquals(0, s.currentStep);
        s = wizardPastPhone("13900000096");
        type(s, R.id.stepUsername, "laoshi07");
        type(s, R.id.stepPassword, "abc123");
        type(s, R.id.stepPassword2, "abc123");
        click(s, R.id.stepNext);
        step(s, R.string.please_input_name, "王老师");
        step(s, R.string.recommender_id, "nobody99");
        waitForText(s, R.string.incorrect_recommender);
        // An unknown recommender shows its error, and no user row is created.
        assertFalse(rows("users").toString().contains("laoshi07"));
    }

    @Test
    public void wizardSteppedBackWhileAnUnknownRecommenderIsSent() throws Exception {
        SignUpFragmentVerActivity s = wizardPastPhone("13900000094");
        type(s, R.id.stepUsername, "laoshi05");
        type(s, R.id.stepPassword, "abc123");
        type(s, R.id.stepPassword2, "abc123");
        click(s, R.id.stepNext);
        step(s, R.string.please_input_name, "王老师");
        step(s, R.string.recommender_id, "nobody99");
        // Back is pressed while the unknown recommender is still being sent. Once registering
        // turns false, the wizard must be on step 2 with no user stored.
        s.onBackPressed();
        waitUntil(() -> !s.registering);
        assertEquals(2, s.currentStep);
        assertFalse(rows("users").toString().contains("laoshi05"));
    }

    /** The wizard opened on a controller a test can destroy, its code sent to this phone and typed in. */
    private static ActivityController<SignUpFragmentVerActivity> wizardWithCode(String phone) throws Exception {
        start();
        // buildActivity(...).setup() hands the test the controller, so it can run pause, stop and
        // destroy itself.
        ActivityController<SignUpFragmentVerActivity> c = Robolectric.buildActivity(SignUpFragmentVerActivity.class).setup();
        type(c.get(), R.id.stepPhone, phone);
        click(c.get(), R.id.stepSendCode);
        waitForText(c.get(), R.string.verification_sent_input_verification_number);
        type(c.get(), R.id.stepCode, server.smsCode(phone));
        return c;
    }

    /** A code check answered after the wizard was closed is dropped: no step is committed on the destroyed screen. */
    @Test
    public void codeCheckAnsweredAfterTheWizardClosedIsDropped() throws Exception {
        ActivityController<SignUpFragmentVerActivity> c = wizardWithCode("13900000092");
        click(c.get(), R.id.stepNext);
        // The wizard is destroyed right after Next, before the code check has answered.
        c.pause().stop().destroy();
        closeAll(); // the answer lands now, on the closed wizard
        assertEquals(0, c.get().currentStep);
    }

    /** A username check answered after the wizard was closed is dropped: the detached step does not crash. */
    @Test
    public void usernameCheckAnsweredAfterTheWizardClosedIsDropped() throws Exception {
        ActivityController<SignUpFragmentVerActivity> c = wizardWithCode("13900000091");
        SignUpFragmentVerActivity s = c.get();
        click(s, R.id.stepNext);
        waitUntil(() -> s.findViewById(R.id.stepUsername) != null);
        type(s, R.id.stepUsername, "laoshi03");
        type(s, R.id.stepPassword, "abc123");
        type(s, R.id.stepPassword2, "abc123");
        click(s, R.id.stepNext);
        c.pause().stop().destroy();
        closeAll(); // the answer lands now, on the closed wizard
        // Step 1 is the account step, and a username check that answers after destroy leaves the
        // wizard there.
        assertEquals(1, s.currentStep);
    }

    /** The full form, from the old start screen's sign-up button, filled up to the phone. */
    private static SignUpActivity form(String username, String phone) throws Exception {
        start();
        SigninActivity signin = open(SigninActivity.class);
        click(signin, R.id.button);
        SignUpActivity form = open(SignUpActivity.class, started(signin, SignUpActivity.class));
        type(form, R.id.inputUsername, username);
        type(form, R.id.inputPassword, "abc123");
        type(form, R.id.inputPassword2, "abc123");
        type(form, R.id.inputPhone, phone);
        return form;
    }

    @Test
    public void signUpWithTheFullForm() throws Exception {
        SignUpActivity form = form("laoshi08", "13900000098");
        click(form, R.id.SmstokenButton);
        waitForText(form, R.string.verification_sent_input_verification_number);
        type(form, R.id.confirmation, server.smsCode("13900000098"));
        // Typing the code alone starts verification; no button is pressed.
        waitForText(form, R.string.verification_success);
        type(form, R.id.inputname, "赵老师");
        // The email is stored as the local part joined to the domain field with "@".
        type(form, R.id.inputEmail, "zhao");
        type(form, R.id.inputDomain, "example.com");
        type(form, R.id.inputAddress4, "人民路1号");
        click(form, R.id.Signupbutton);
        SignUpCompleted done = open(SignUpCompleted.class, started(form, SignUpCompleted.class));
        JsonObject u = row("users", "username", "laoshi08");
        assertEquals("zhao@example.com", u.get("email").getAsString());
        assertEquals("人民路1号", u.get("address4").getAsString());
        // address1 is never typed, yet the stored value is not empty.
        assertFalse(u.get("address1").getAsString().isEmpty());
        click(done, R.id.signupfinish);
        // The completed screen's finish button starts ReservationActivity.
        started(done, ReservationActivity.class);
    }

    @Test
    public void fullFormChecksInOrder() throws Exception {
        // The checks come in order. A five-letter username fails at once with a dialog, and a
        // taken name fails after the server answers. Then the code is missing, then a wrong code
        // fails and the right one succeeds. No user is created along the way.
        SignUpActivity form = form("laosh", "13900000095");
        click(form, R.id.Signupbutton);
        assertTrue(dialog().contains(str(R.string.id_too_short)));
        type(form, R.id.inputUsername, "laoshi01");
        click(form, R.id.Signupbutton);
        waitForText(form, R.string.id_already_used);
        type(form, R.id.inputUsername, "laoshi06");
        click(form, R.id.Signupbutton);
        waitForText(form, R.string.please_input_verification_number);
        click(form, R.id.SmstokenButton);
        waitForText(form, R.string.verification_sent_input_verification_number);
        type(form, R.id.confirmation, "000000".equals(server.smsCode("13900000095")) ? "111111" : "000000");
        waitForText(form, R.string.verification_failure);
        type(form, R.id.confirmation, server.smsCode("13900000095"));
        waitForText(form, R.string.verification_success);
        assertFalse(rows("users").toString().contains("laoshi06"));
    }

    @Test
    public void closingEachConsentTextTicksItsOwnBox() throws Exception {
        SignUpActivity form = form("laoshi04", "13900000093");
        // Both consent texts are opened and textView97 is clicked, then button20 closes the latest
        // dialog. Only the user-info policy box ends up ticked.
        click(form, R.id.userinfopolicy);
        click(form, R.id.agreement);
        click(form, R.id.textView97);
        ShadowDialog.getLatestDialog().findViewById(R.id.button20).performClick();
        assertTrue(form.userInfoPolicyCheck.isSelected());
        assertFalse(form.agreementCheck.isSelected());
    }
}
