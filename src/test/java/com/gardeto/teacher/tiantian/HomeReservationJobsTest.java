/*
 * Robolectric tests for the home calendar and its notice, the month and day reservation lists, a
 * reservation's detail, score pages and cancelling a lesson. home signs in and waits until the
 * month grid has a day with reservations and a notice has loaded. detailOf opens a reservation the
 * way a user does, from its month's list. go steps the home month and waits until that month is
 * cached in Realm as CalendarCache. Results are checked against the shown views, the started
 * intents and the rows in "reservations", "pushTokens" and "notices". closeAll runs after every
 * test.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youji.TianTianTeacher.R;

import io.realm.Realm;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.RuntimeEnvironment.getApplication;

/** Home, reservations of a month or day, one reservation, score pages, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class HomeReservationJobsTest {

    @After
    public void close() throws Exception {
        closeAll();
    }

    private static ReservationActivity home() throws Exception {
        ReservationActivity home = open(ReservationActivity.class, signIn("laoshi01", "123456"));
        // Both waits are needed, because the lessons and the notice arrive separately.
        waitUntil(() -> home.days.stream().anyMatch(d -> d != null && !d.reservations.isEmpty()) && home.noticeTitle != null);
        return home;
    }

    /** The detail screen of a seeded reservation, opened from its month's list. */
    private static ReservationDetailView detailOf(int reservationId) throws Exception {
        ReservationListActivity list = monthOf(reservationId);
        pick(list.listView, rowOf(list.listView, reservationId));
        return open(ReservationDetailView.class, started(list, ReservationDetailView.class));
    }

    /** Steps a month as the user does, after the shown month has loaded. */
    private static void go(ReservationActivity home, int button) throws Exception {
        click(home, button);
        // Waits for the cache entry keyed "year_month" of the month now shown, so the next step
        // starts from a loaded month.
        waitUntil(() -> Realm.getDefaultInstance().where(CalendarCache.class).equalTo("id", home.year + "_" + home.month).findFirst() != null);
    }

    @Test
    public void homeShowsMonthLessonsNoticeAndRegistersPush() throws Exception {
        ReservationActivity home = home();
        assertTrue(texts(home).contains(str(R.string.tiantian_teacher)));
        assertEquals("开学季平台公告", home.noticeText.getText().toString());
        // The month text is the 1-based month number.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1 + "", home.monthText.getText().toString());
        // Finds the grid index of the cell for the 15th, which skips the null padding cells.
        int day15 = home.days.indexOf(home.days.stream().filter(d -> d != null && d.getDay() == 15).findFirst().get());
        assertTrue(home.days.get(day15).reservations.stream().anyMatch(r -> r.getId() == 102));
        // Signing in registered the push token for user 7.
        assertEquals("7", row("pushTokens", "token", "stand-in-registration-id").get("user_id").getAsString());
        pick(home.gridView, day15);
        Intent day = started(home, ReservationListActivity.class);
        // Tapping a day opens the list in "Day" mode with that day.
        assertEquals("Day", day.getStringExtra("listcheck"));
        assertEquals(15, day.getIntExtra("day", 0));
    }

    @Test
    public void homeWithoutSignInOrWithARefusedTokenGoesToLogin() throws Exception {
        start();
        // Without a sign-in, home goes straight to login.
        started(open(ReservationActivity.class), LoginActivity.class);
        Intent homeIntent = signIn("laoshi01", "123456");
        // After server.reset the sign-in token is no longer accepted, so home returns to login and
        // the cached Teacher2 is cleared.
        server.reset();
        ReservationActivity home = open(ReservationActivity.class, homeIntent);
        started(home, LoginActivity.class);
        assertNull(Realm.getDefaultInstance().where(Teacher2.class).findFirst());
    }

    @Test
    public void homeWithoutAnyNoticeShowsTheMonth() throws Exception {
        Intent homeIntent = signIn("laoshi01", "123456");
        JsonArray notices = rows("notices");
        while (notices.size() > 0) notices.remove(0);
        ReservationActivity home = open(ReservationActivity.class, homeIntent);
        waitUntil(() -> home.days.stream().anyMatch(d -> d != null && !d.reservations.isEmpty()));
        long settled = System.nanoTime() + 2_000_000_000L;
        // Lets two real seconds pass so a late notice answer would have arrived, then checks that
        // home still shows no notice and stays open.
        waitUntil(() -> System.nanoTime() > settled);
        assertNull(home.noticeTitle);
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeMonthsLoadAheadAndStayWithinSixBackAndTwelveAhead() throws Exception {
        ReservationActivity home = home();
        Calendar lesson = Calendar.getInstance(), now = Calendar.getInstance();
        lesson.setTimeInMillis(row("reservations", "id", 113).get("start_time_ts").getAsLong());
        while (home.month != lesson.get(Calendar.MONTH) + 1) go(home, R.id.next);
        waitUntil(() -> home.days.stream().anyMatch(d -> d != null && d.reservations.stream().anyMatch(r -> r.getId() == 113)));
        // Fourteen more steps stop at the same month next year, so forward navigation is capped
        // twelve months ahead.
        for (int i = 0; i < 14; i++) go(home, R.id.next);
        assertEquals(now.get(Calendar.MONTH) + 1, home.month);
        assertEquals(now.get(Calendar.YEAR) + 1, home.year);
        // Twenty steps back stop six months before now, shown in both the month and year texts.
        for (int i = 0; i < 20; i++) go(home, R.id.prev);
        now.add(Calendar.MONTH, -6);
        assertEquals(now.get(Calendar.MONTH) + 1 + "", home.monthText.getText().toString());
        assertEquals(now.get(Calendar.YEAR) + "", home.maintext.getText().toString());
    }

    @Test
    public void monthListOpensTheTappedReservation() throws Exception {
        ReservationActivity home = home();
        click(home, R.id.reservationConfirm);
        Intent all = started(home, ReservationListActivity.class);
        assertEquals("All", all.getStringExtra("listcheck"));
        ReservationListActivity list = open(ReservationListActivity.class, all);
        // The list header shows "year.month" from the intent extras.
        assertEquals(all.getIntExtra("year", 0) + "." + all.getIntExtra("month", 0), list.dateText.getText().toString());
        int row = rowOf(list.listView, 102);
        pick(list.listView, row);
        Intent detail = started(list, ReservationDetailView.class);
        assertEquals(102, detail.getIntExtra("reservationid", 0));
        // "info" carries the student's name to the detail screen.
        assertTrue(detail.getStringExtra("info").contains("陈小雨"));
    }

    @Test
    public void dayWithoutLessonsShowsTheEmptyView() throws Exception {
        signIn("laoshi01", "123456");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 6);
        while (c.get(Calendar.DATE) == 15 || c.get(Calendar.DATE) == 28) c.add(Calendar.DATE, 1);
        ReservationListActivity list = open(ReservationListActivity.class, new Intent(getApplication(), ReservationListActivity.class)
                .putExtra("listcheck", "Day").putExtra("year", c.get(Calendar.YEAR)).putExtra("month", c.get(Calendar.MONTH) + 1).putExtra("day", c.get(Calendar.DATE)));
        // The empty view is checked only after loading ends, when the progress dialog closes.
        waitUntil(() -> !list.progressDialog.isShowing());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(View.GONE, list.listView.getVisibility());
    }

    @Test
    public void detailShowsTheStudentsPracticeAndOffersCancelOnlyForComingOwnLessons() throws Exception {
        signIn("laoshi01", "123456");
        ReservationDetailView done = detailOf(107);
        waitUntil(() -> done.recentInfoText.getText().toString().contains(str(R.string.practice_count)));
        long practices = rows("reservations").asList().stream().map(e -> (JsonObject) e)
                .filter(r -> r.get("student_id").getAsInt() == 44 && r.get("status").getAsString().equals("done")).count();
        assertTrue(done.recentInfoText.getText().toString().endsWith(": " + practices));
        // Reservation 107 gets no cancel button, while the coming lesson 105 shows one.
        assertEquals(View.GONE, done.cancelButton.getVisibility());
        ReservationDetailView coming = detailOf(105);
        assertEquals(View.VISIBLE, coming.cancelButton.getVisibility());
    }

    @Test
    public void scorePagesPageThrough() throws Exception {
        signIn("laoshi01", "123456");
        ReservationDetailView detail = detailOf(105);
        click(detail, R.id.scoreView);
        ScoreViewActivity score = open(ScoreViewActivity.class, started(detail, ScoreViewActivity.class));
        // Score pages start at 1 of 3, and the next button moves to page 2.
        waitUntil(() -> "1/3".equals(score.pageIndicator.getText().toString()));
        click(score, R.id.imageButton4);
        assertEquals("2/3", score.pageIndicator.getText().toString());
    }

    @Test
    public void cancelAComingLesson() throws Exception {
        signIn("laoshi01", "123456");
        ReservationDetailView detail = detailOf(105);
        click(detail, R.id.cancel);
        ReservationCancelActivity cancel = open(ReservationCancelActivity.class, started(detail, ReservationCancelActivity.class));
        type(cancel, R.id.reseon, "老师生病");
        click(cancel, R.id.canceldone2);
        assertTrue(dialog().contains(str(R.string.do_you_want_to_cancel)));
        // Confirms the cancel in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button14).performClick();
        Intent done = started(cancel, CancelComplectActivity.class);
        // The "info" of the detail screen is passed on to the completion screen.
        assertEquals(detail.getIntent().getStringExtra("info"), done.getStringExtra("info"));
        JsonObject r = row("reservations", "id", 105);
        assertEquals("canceled", r.get("status").getAsString());
        // The cancel stores both the status and the typed reason.
        assertEquals("老师生病", r.get("cancel_reason").getAsString());
        CancelComplectActivity complete = open(CancelComplectActivity.class, done);
        assertTrue(texts(complete).contains("陈小雨"));
        click(complete, R.id.listdone21);
        started(complete, ReservationActivity.class);
    }

    @Test
    public void cancelWithinThreeHoursIsRefused() throws Exception {
        signIn("laoshi01", "123456");
        // startsIn(105, 120) is used to place the lesson inside three hours. The refusal leaves
        // the status "ok".
        startsIn(105, 120);
        ReservationDetailView detail = detailOf(105);
        click(detail, R.id.cancel);
        ReservationCancelActivity cancel = open(ReservationCancelActivity.class, started(detail, ReservationCancelActivity.class));
        click(cancel, R.id.canceldone2);
        ShadowDialog.getLatestDialog().findViewById(R.id.button14).performClick();
        waitForText(cancel, R.string.cant_cancel_schedule_three_hours_before);
        assertEquals("ok", row("reservations", "id", 105).get("status").getAsString());
    }
}
