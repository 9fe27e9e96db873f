/*
 * Follows a lesson from the home screen's due-lesson panel through the video call to its
 * confirmation, evaluation form and history list. Each test signs in against freshly reset server
 * data and reshapes seeded reservations with row() or startsIn() where a case needs it. Screens
 * are opened with the extras lesson() builds, as the app would pass them. Assertions check the
 * intents the screens start and what landed in the server's JSON tables or the local Realm store.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.youji.TianTianTeacher.R;

import io.realm.Realm;

import org.appspot.apprtc.CallActivity;
import org.appspot.apprtc.ConnectActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Giving a lesson, confirming it, evaluating it and the practice history. */
@RunWith(RobolectricTestRunner.class)
public class LessonJobsTest {

    @After
    public void close() throws Exception {
        closeAll();
    }

    /** The extras the call screen hands over, for a seeded reservation (as the home screen puts them). */
    private static Intent lesson(Class<?> screen, int reservationId) throws Exception {
        // The times come from the seeded row, so the screen sees the same window the server holds;
        // the confirm screen shows the studentname and studentUserName extras back in infoText.
        JsonObject r = row("reservations", "id", reservationId);
        return new Intent(getApplication(), screen).putExtra("reservationId", reservationId).putExtra("Time", r.get("start_time_ts").getAsLong())
                .putExtra("endTime", r.get("end_time_ts").getAsLong()).putExtra("productName", "普通课50分钟").putExtra("reservationScoreName", "小汤普森简易钢琴教程2")
                .putExtra("studentname", "刘小乐").putExtra("studentId", r.get("student_id").getAsInt()).putExtra("studentUserName", "xuesheng3");
    }

    @Test
    public void dueLessonPanelStartsTheCall() throws Exception {
        Intent homeIntent = signIn("laoshi01", "123456");
        // Moving reservation 101 to a start one minute ago makes it due, so home shows
        // practiceLayout.
        startsIn(101, -1);
        ReservationActivity home = open(ReservationActivity.class, homeIntent);
        waitUntil(() -> home.practiceLayout.getVisibility() == View.VISIBLE);
        // While disconectTimeCheck holds the current time, the call button starts nothing; after
        // it is set back to 0, the next tap starts ConnectActivity.
        CallActivity.disconectTimeCheck = System.currentTimeMillis();
        click(home, R.id.imageButton2);
        assertNull(shadowOf(home).getNextStartedActivity());
        CallActivity.disconectTimeCheck = 0;
        click(home, R.id.imageButton2);
        Intent call = started(home, ConnectActivity.class);
        // Home builds the call intent from reservation 101: a room key, two page URLs, the
        // student's user name and a 25-minute product with a duration of 25.
        assertEquals(101, call.getIntExtra("reservationId", 0));
        assertEquals("room-101", call.getStringExtra("key"));
        assertEquals(2, call.getStringArrayListExtra("urls").size());
        assertEquals("xuesheng1", call.getStringExtra("studentUserName"));
        assertEquals("普通课25分钟", call.getStringExtra("productName"));
        assertEquals(25, call.getIntExtra("duration", 0));
        assertTrue(home.isFinishing());
    }

    @Test
    public void testAccountStartsATestCallWithTheTestPages() throws Exception {
        start();
        // After seeded user 7 is renamed and signed in, home enables and shows testRtcButton for
        // this account.
        row("users", "id", 7).addProperty("username", "exampleco7");
        ReservationActivity home = open(ReservationActivity.class, login("exampleco7", "123456"));
        waitUntil(() -> home.testRtcButton.isEnabled() && home.testRtcButton.isShown());
        click(home, R.id.testRTC);
        Intent call = started(home, TestRTCConnectActivity.class);
        assertEquals("https://signup-api.example/files/score-9-2.png", call.getStringArrayListExtra("urls").get(1));
        // The test call spans 25 minutes: endTime minus Time must equal 1,500,000 ms, within 1 s.
        assertEquals(25 * 60000, call.getLongExtra("endTime", 0) - call.getLongExtra("Time", 0), 1000);
    }

    @Test
    public void hangUpOpensTheLessonConfirmation() throws Exception {
        signIn("laoshi01", "123456");
        ConnectActivity connect = open(ConnectActivity.class, lesson(ConnectActivity.class, 107));
        ((ViewGroup) connect.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Tapping the connect screen's first content child starts CallActivity, which is then
        // opened with that same intent.
        CallActivity call = open(CallActivity.class, started(connect, CallActivity.class));
        ((ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Tapping the call's first content child hangs up: the call finishes and starts the
        // confirmation, which receives the lesson's extras.
        assertTrue(call.isFinishing());
        ExerciseConfirmActivity confirm = open(ExerciseConfirmActivity.class, started(call, ExerciseConfirmActivity.class));
        // infoText shows the studentname extra followed by studentUserName in parentheses.
        assertTrue(confirm.infoText.getText().toString().contains("刘小乐(xuesheng3)"));
        assertEquals(107, confirm.getIntent().getIntExtra("reservationId", 0));
    }

    @Test
    public void finishedLessonLeadsToItsEvaluation() throws Exception {
        signIn("laoshi01", "123456");
        ExerciseConfirmActivity confirm = open(ExerciseConfirmActivity.class, lesson(ExerciseConfirmActivity.class, 107));
        assertTrue(confirm.infoText.getText().toString().contains("刘小乐(xuesheng3)"));
        // finished becomes true after the status request answers; the offline test below shows the
        // evaluation button starts nothing while it is false.
        waitUntil(() -> confirm.finished);
        click(confirm, R.id.evaluation);
        Intent evaluation = started(confirm, EvaluationActivity.class);
        assertEquals(107, evaluation.getIntExtra("reservationId", 0));
        // The value 44 reaches the evaluation through lesson(), which reads reservation 107's
        // seeded student_id.
        assertEquals(44, evaluation.getIntExtra("studentId", 0));
    }

    /** A status request that fails (no network) is told in a toast; the buttons stay inactive. */
    @Test
    public void statusCheckWithoutNetworkIsTold() throws Exception {
        signIn("laoshi01", "123456");
        // With offline set, the server's calls fail. The finally block sets it back because the
        // static server is shared with later tests.
        server.offline = true;
        try {
            ExerciseConfirmActivity confirm = open(ExerciseConfirmActivity.class, lesson(ExerciseConfirmActivity.class, 107));
            waitForText(confirm, R.string.network_not_connected);
            assertFalse(confirm.finished);
            click(confirm, R.id.evaluation);
            assertNull(shadowOf(confirm).getNextStartedActivity());
        } finally {
            server.offline = false;
        }
    }

    @Test
    public void lessonStillBookedEndedAbnormally() throws Exception {
        signIn("laoshi01", "123456");
        // Reservation 105 is moved to have started ten minutes ago, still ok; monthOf loads its
        // month into Realm, where the confirm screen then marks it error.
        startsIn(105, -10);
        monthOf(105);
        ExerciseConfirmActivity confirm = open(ExerciseConfirmActivity.class, lesson(ExerciseConfirmActivity.class, 105));
        waitForText(confirm, R.string.abnormal_finished_practice);
        assertEquals("error", Realm.getDefaultInstance().where(Reservation2.class).equalTo("id", 105).findFirst().getStatus());
        // After an abnormal end, neither the evaluation button nor the home button starts a
        // screen.
        click(confirm, R.id.evaluation);
        click(confirm, R.id.homeButton);
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void evaluateALesson() throws Exception {
        signIn("laoshi01", "123456");
        EvaluationActivity form = open(EvaluationActivity.class, lesson(EvaluationActivity.class, 107));
        click(form, R.id.button14);
        assertEquals(44, started(form, StudentInfoActivity.class).getIntExtra("studentId", 0));
        // The stars clicked are beat 5, emotion 4, tone 3, sound 4 and attitude 5, which average
        // (5+4+3+4+5)/5 = 4.2; two good remarks are checked as well.
        for (int id : new int[]{R.id.beatstar5, R.id.emotionstar4, R.id.tonestar3, R.id.soundstar4, R.id.attitudestar5, R.id.review_good_beat, R.id.review_good_attitude}) click(form, id);
        type(form, R.id.textView139, "节奏很好");
        click(form, R.id.button16);
        // A normal evaluation passes management=false; the default given here is true, so a
        // missing extra fails the assert.
        assertFalse(started(form, EvaluationConfirmActivity.class).getBooleanExtra("management", true));
        JsonObject e = row("reservations", "id", 107).getAsJsonObject("evaluation");
        assertEquals(4.2, e.get("avg").getAsDouble(), 0.01);
        // The scores keep the order beat, emotion, tone, sound, attitude, not the order in which
        // the stars were clicked.
        assertEquals("[5.0,4.0,3.0,4.0,5.0]", e.get("scores").toString());
        assertTrue(e.get("selected_items").getAsString().contains("\"review_good_beat\",\"review_good_attitude\""));
        assertEquals("节奏很好", e.get("comment").getAsString());
    }

    @Test
    public void evaluationNeedsEveryRowAndTwoRemarks() throws Exception {
        signIn("laoshi01", "123456");
        EvaluationActivity form = open(EvaluationActivity.class, lesson(EvaluationActivity.class, 107));
        // Attitude is left unrated, so submitting shows the dialog asking to evaluate every item.
        for (int id : new int[]{R.id.beatstar5, R.id.emotionstar4, R.id.tonestar3, R.id.soundstar4, R.id.review_good_beat}) click(form, id);
        click(form, R.id.button16);
        assertTrue(dialog().contains(str(R.string.start_evaluation_not_done_please_evaluate_all_items)));
        // After attitude is rated, one checked remark still fails, and the remark-count dialog
        // appears instead.
        click(form, R.id.attitudestar2);
        click(form, R.id.button16);
        assertTrue(dialog().contains(str(R.string.should_select_more_than_five)));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void historyListsTheLastSixMonthsNewestFirstAndOpensEvaluations() throws Exception {
        signIn("laoshi01", "123456");
        ManagementListActivity history = open(ManagementListActivity.class);
        // historyAdapter is set only after the history request has answered.
        waitUntil(() -> history.historyAdapter != null);
        ListView list = history.historyListView;
        // Each row's start time must be no later than the one before it, so the newest row comes
        // first.
        for (int i = 1; i < list.getCount(); i++)
            assertTrue(((Reservation2) list.getAdapter().getItem(i - 1)).getStartTime() >= ((Reservation2) list.getAdapter().getItem(i)).getStartTime());
        assertEquals(110, ((Reservation2) list.getAdapter().getItem(list.getCount() - 1)).getId());
        pick(list, rowOf(list, 108));
        // Tapping row 108 shows the three-day dialog instead of opening a screen.
        assertTrue(dialog().contains(str(R.string.evaluation_is_within_three_days)));
        pick(list, rowOf(list, 106));
        Intent done = started(history, EvaluationActivity.class);
        // Row 106 opens its evaluation with both evalConfirm and management set to true.
        assertTrue(done.getBooleanExtra("evalConfirm", false) && done.getBooleanExtra("management", false));
        EvaluationActivity form = open(EvaluationActivity.class, done);
        // Once the stored evaluation has loaded, the form hides submit and shows the saved
        // choices: beat 5, emotion 4 rather than 5, and good beat checked.
        waitUntil(() -> form.submitButton.getVisibility() == View.GONE);
        assertTrue(form.beatStar5.isSelected() && form.emotionStar4.isSelected() && !form.emotionStar5.isSelected());
        assertTrue(form.goodBeatBox.isChecked());
    }
}
