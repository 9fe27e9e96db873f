/*
 * Checks lesson reminders and push handling. home() signs in and opens the reservation screen,
 * which schedules the alarms. reminder() finds an alarm by the reservation id saved in the "id"
 * extra of its pending intent. push() sends a broadcast shaped like a JPush delivery and idles the
 * main looper so the receiver runs before the test looks at its effects. The tests fire an alarm,
 * cancel a reservation before a push, or open pushes to see which screen starts.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.youji.TianTianTeacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The reminder before a lesson, and pushes about a reservation or an answered question. */
@RunWith(RobolectricTestRunner.class)
public class ReminderPushJobsTest {
    static AlarmManager alarms() { return getApplication().getSystemService(AlarmManager.class); }

    /** The reminder set for this reservation, or null. */
    static ScheduledAlarm reminder(int reservationId) {
        for (ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("id", 0) == reservationId) return a;
        return null;
    }

    /** Signs in and opens home, which sets the reminders. */
    static void home() throws Exception {
        open(ReservationActivity.class, signIn("laoshi01", "123456"));
        // A reminder for reservation 104 is taken as the sign that scheduling has finished.
        waitUntil(() -> reminder(104) != null);
    }

    /** JPush delivers a broadcast with this extras JSON. */
    static void push(String action, String extras) {
        // The category is the app's package name and the extras JSON goes under
        // JPushInterface.EXTRA_EXTRA, so a receiver reading JPush extras gets it.
        getApplication().sendBroadcast(new Intent(action).addCategory(getApplication().getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reminderBeforeALessonNotifiesAndOpensHome() throws Exception {
        home();
        ScheduledAlarm alarm = reminder(104);
        // Compared in whole seconds, the alarm must trigger 15 minutes (900000 ms) before
        // start_time_ts. For example, a start at 3600000 ms gives a trigger at 2700000 ms.
        assertEquals((row("reservations", "id", 104).get("start_time_ts").getAsLong() - 15 * 60000) / 1000, alarm.getTriggerAtMs() / 1000);
        // only the teacher's own booked lessons
        assertNull(reminder(120));
        assertNull(reminder(112));
        shadowOf(alarms()).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Notifications are looked up by reservation id, so 104's reminder posts notification 104.
        Notification n = shadowOf(getApplication().getSystemService(NotificationManager.class)).getNotification(104);
        assertEquals(str(R.string.tiantian_teacher), shadowOf(n).getContentTitle());
        // The text is a time followed by the fixed message, and tapping the notification opens
        // ReservationActivity.
        assertEquals("10:00 " + str(R.string.practice_will_start_soon), shadowOf(n).getContentText());
        assertEquals(ReservationActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushAboutACancelledLessonRemovesOnlyItsReminder() throws Exception {
        home();
        row("reservations", "id", 104).addProperty("status", "canceled");
        // Only 104's status changed, so after pushes for both 105 and 104, only 104's reminder
        // should go.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"reservation_id\":\"105\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"reservation_id\":\"104\"}");
        waitUntil(() -> reminder(104) == null);
        // The short sleep and second idle let any late work from the 105 push finish before
        // checking that its reminder still exists.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(reminder(105));
    }

    @Test
    public void openedPushShowsTheQuestionsOrTheStartScreen() throws Exception {
        start();
        // A push with qna_id opens the question list. A push carrying only notice opens the start
        // screen with FLAG_ACTIVITY_NEW_TASK, since it is started from the application and not
        // from an activity.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"qna_id\":\"8\"}");
        Intent qna = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(QnaAnswerActivity.class.getName(), qna.getComponent().getClassName());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"notice\":\"1\"}");
        Intent intro = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue((intro.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
