/*
 * Robolectric tests for the free-time list, registering new free time and the checks that refuse a
 * registration. freeTimes signs in and goes from home to the list, waiting until the five free
 * times are cached in Realm and shown. registerFor goes from that list through the calendar to the
 * register screen for a day relative to today. times then picks half-hour slots and presses done.
 * Results are checked against the "freetimes" rows through starts, and against the dialogs and
 * screens that follow.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.youji.TianTianTeacher.R;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Seeing my free times and registering free time. */
@RunWith(RobolectricTestRunner.class)
public class FreeTimeJobsTest {

    @After
    public void close() throws Exception {
        closeAll();
    }

    private static FreeTimeListActivity freeTimes() throws Exception {
        ReservationActivity home = open(ReservationActivity.class, signIn("laoshi01", "123456"));
        click(home, R.id.exerciseReservation);
        FreeTimeListActivity list = open(FreeTimeListActivity.class, started(home, FreeTimeListActivity.class));
        // Home finishes once it hands over to the list.
        assertTrue(home.isFinishing());
        // Five is the number of free times the tests start with; the wait needs both the Realm
        // cache and the list's adapter.
        waitUntil(() -> Realm.getDefaultInstance().where(FreeTime.class).findAll().size() == 5 && list.listView.getAdapter() != null);
        return list;
    }

    /** The register screen for the day this many days ahead, reached through the calendar. */
    private static FreetimeRegisterActivity registerFor(FreeTimeListActivity list, int daysAhead) throws Exception {
        click(list, R.id.praticereservation);
        FreeTimeCalendarActivity calendar = open(FreeTimeCalendarActivity.class, started(list, FreeTimeCalendarActivity.class));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysAhead);
        // Steps the calendar back for a past day and forward for a future one, at most one month.
        // For example, -1 on the 1st moves to the previous month.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) click(calendar, daysAhead < 0 ? R.id.prev2 : R.id.next2);
        // Picks every cell whose day matches, skipping the null padding cells.
        for (int i = 0; i < calendar.dayCells.size(); i++) if (calendar.dayCells.get(i) != null && calendar.dayCells.get(i).getDay() == day.get(Calendar.DATE)) pick(calendar.calendarGrid, i);
        click(calendar, R.id.button11);
        // A past day is refused with a dialog, and the helper returns null instead of a register
        // screen.
        if (daysAhead < 0) {
            assertTrue(dialog().contains(str(R.string.can_select_date_from_today)));
            return null;
        }
        Intent register = started(calendar, FreetimeRegisterActivity.class);
        assertEquals(day.get(Calendar.DATE), register.getIntExtra("date", 0));
        // "month" is 1-based while Calendar.MONTH is 0-based, hence the +1. "status" false marks a
        // new registration.
        assertEquals(day.get(Calendar.MONTH) + 1, register.getIntExtra("month", 0));
        assertFalse(register.getBooleanExtra("status", true));
        return open(FreetimeRegisterActivity.class, register);
    }

    /** Slot index of a time on the half-hour spinners (08:30 is 0). */
    private static int slot(String hhmm) {
        // Minutes since midnight less 510 (08:30), divided into half hours. For example, "15:00"
        // gives (900 - 510) / 30 = 13, and "08:30" gives 0. Times off the half hour round down.
        return (Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3)) - 510) / 30;
    }

    private static void times(FreetimeRegisterActivity r, String from, String to) {
        r.startTimeSpinner.setSelection(slot(from));
        r.endTimeSpinner.setSelection(slot(to));
        click(r, R.id.freetimedone);
    }

    private static List<Long> starts() throws Exception {
        List<Long> l = new ArrayList<>();
        // Collects the "start_time_ts" of every free-time row in the order the rows are stored.
        for (JsonElement f : rows("freetimes")) l.add(f.getAsJsonObject().get("start_time_ts").getAsLong());
        return l;
    }

    @Test
    public void freeTimesAreListedAndCached() throws Exception {
        FreeTimeListActivity list = freeTimes();
        assertEquals(5, list.listView.getCount());
        assertEquals(View.VISIBLE, list.listView.getVisibility());
        assertTrue(((FreeTime) list.listView.getAdapter().getItem(0)).getStartTime() <= ((FreeTime) list.listView.getAdapter().getItem(4)).getStartTime());
    }

    @Test
    public void registerAWeeklyFreeTime() throws Exception {
        FreetimeRegisterActivity register = registerFor(freeTimes(), 3);
        click(register, R.id.repeatcheckbox);
        // Selects the second repeat choice; the test expects it to add the same time one week
        // later.
        register.repeatSpinner.setSelection(1);
        times(register, "15:00", "16:00");
        Intent confirm = started(register, FreeTimeRegisterConfirmActivity.class);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        day.set(Calendar.HOUR_OF_DAY, 15);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        // Builds 15:00 three days ahead with seconds and millis cleared, the exact start the
        // confirm intent must carry.
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(), confirm.getLongExtra("starttime", 0));
        List<Long> starts = starts();
        assertTrue(starts.contains(day.getTimeInMillis()));
        day.add(Calendar.DATE, 7);
        assertTrue(starts.contains(day.getTimeInMillis()));
        // Seven rows are the five existing free times plus this one and its weekly repeat.
        assertEquals(7, starts.size());
        FreeTimeRegisterConfirmActivity done = open(FreeTimeRegisterConfirmActivity.class, confirm);
        assertTrue(texts(done).contains("15:00~ 16:00"));
        assertTrue(texts(done).contains(str(R.string.set_repetition)));
    }

    @Test
    public void registerRefusesOverlapsReversedTimesTooFewRepeatsAndBookedTimes() throws Exception {
        FreeTimeListActivity list = freeTimes();
        FreetimeRegisterActivity register = registerFor(list, 1);
        // 10:30 to 11:30 tomorrow overlaps an existing practice time.
        times(register, "10:30", "11:30");
        assertTrue(dialog().contains(str(R.string.cant_make_reservation_because_overwrap_practice_time)));
        // An end before the start is refused.
        times(register, "12:00", "11:30");
        assertTrue(dialog().contains(str(R.string.starttime_is_prior_to_endtime_please_reset)));
        click(register, R.id.repeatcheckbox);
        // Turns on every enabled day from Sunday to Tuesday, so the chosen days exceed the lessons
        // left and the count check fails.
        for (int id : new int[]{R.id.Sun_tog, R.id.Mon_tog, R.id.Tue_tog}) if (register.findViewById(id).isEnabled()) click(register, id);
        times(register, "12:00", "13:00");
        assertTrue(dialog().contains(str(R.string.less_remaining_lesson_count_than_number_of_day)));
        // 19:30 to 20:30 two days ahead is already reserved. The refusal shows its text on the
        // list screen, and no free time is added.
        times(registerFor(list, 2), "19:30", "20:30");
        waitForText(list, R.string.already_reserved_schedule);
        assertEquals(5, starts().size());
    }

    @Test
    public void pastDayCannotBePicked() throws Exception {
        assertNull(registerFor(freeTimes(), -1));
    }
}
