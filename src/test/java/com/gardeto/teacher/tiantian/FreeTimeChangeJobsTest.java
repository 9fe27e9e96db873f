/*
 * Robolectric tests for moving an existing free time to another day and time, and for the screen
 * shown after a free time is cancelled. change drives the whole path a user takes: the free-time
 * list, the calendar and the register screen opened in change mode. It returns the register screen
 * after done is pressed, so each test can check either the confirm screen or the refusal dialog.
 * Free times are matched by id through rowOf, and the moved free time is checked against its row
 * in the "freetimes" table.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.youji.TianTianTeacher.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Changing a free time and the free-time cancel result screen. */
@RunWith(RobolectricTestRunner.class)
public class FreeTimeChangeJobsTest {
    /**
     * Taps the change button of free time id in the list, picks the day days ahead in the date
     * picker, sets start and end (half-hour slots from 08:30) and presses done.
     */
    static FreetimeRegisterActivity change(int id, int days, int startSlot, int endSlot) throws Exception {
        signIn("laoshi01", "123456");
        FreeTimeListActivity list = open(FreeTimeListActivity.class);
        // Waits until the list's adapter holds the free time with this id.
        waitUntil(() -> rowOf(list.listView, id) >= 0);
        // Builds the row's view straight from the adapter and clicks its change button, so no
        // laid-out list row is needed.
        list.listView.getAdapter().getView(rowOf(list.listView, id), null, list.listView).findViewById(R.id.freetimeChange).performClick();
        // The started intent is read from the application's shadow rather than from the list
        // activity.
        Intent in = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(FreeTimeCalendarActivity.class.getName(), in.getComponent().getClassName());
        FreeTimeCalendarActivity cal = open(FreeTimeCalendarActivity.class, in);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Steps the calendar one month forward when the target day falls in the next month. For
        // example, six days from the 28th of a 30-day month is the 4th of the next month, which
        // takes one tap. Targets more than one month ahead are never reached.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) click(cal, R.id.next2);
        // Runs pending main-looper work so the day cells reflect the month shown.
        shadowOf(Looper.getMainLooper()).idle();
        int pos = 0;
        while (cal.dayCells.get(pos) == null || cal.dayCells.get(pos).getDay() != day.get(Calendar.DAY_OF_MONTH)) pos++;
        pick((GridView) cal.findViewById(R.id.calGrid2), pos);
        click(cal, R.id.button11);
        Intent next = started(cal, FreetimeRegisterActivity.class);
        // The change carries the free time's id as "reservationId", and "status" true marks a
        // change rather than a new registration.
        assertEquals(id, next.getIntExtra("reservationId", 0));
        assertTrue(next.getBooleanExtra("status", false));
        FreetimeRegisterActivity reg = open(FreetimeRegisterActivity.class, next);
        ((Spinner) reg.findViewById(R.id.startTime)).setSelection(startSlot);
        ((Spinner) reg.findViewById(R.id.endTime)).setSelection(endSlot);
        click(reg, R.id.freetimedone);
        return reg;
    }

    static int rowOf(ListView list, int id) {
        // Returns -1 while the adapter is null or when no item has the id. This lets the wait on
        // row 147 poll it safely.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) if (((FreeTime) list.getAdapter().getItem(i)).getId() == id) return i;
        return -1;
    }

    @Test
    public void changeFreeTime() throws Exception {
        // free time 53 (in four days, 19:30) moves to 10:00-11:00 in six days
        FreetimeRegisterActivity reg = change(53, 6, 3, 5);
        Intent done = started(reg, FreeTimeChangeConfirm.class);
        FreeTimeChangeConfirm confirm = open(FreeTimeChangeConfirm.class, done);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 6);
        String date = new java.text.SimpleDateFormat("yyyy.MM.dd").format(day.getTime());
        assertTrue(texts(confirm), texts(confirm).contains(date + " 10:00~") && texts(confirm).contains("10:00~ 11:00"));
        JsonObject moved = row("freetimes", "id", 53);
        // The stored start and end timestamps must equal the ones the confirm screen was given.
        assertEquals(done.getLongExtra("starttime", 0), moved.get("start_time_ts").getAsLong());
        assertEquals(done.getLongExtra("endtimedate", 0), moved.get("end_time_ts").getAsLong());
        click(confirm, R.id.listdone28);
        started(confirm, FreeTimeListActivity.class);
    }

    @Test
    public void changeRefusedWhenOverlappingOrBooked() throws Exception {
        // 53 onto tomorrow 14:00-15:00, where free time 52 lies
        change(53, 1, 11, 13);
        waitUntil(() -> dialog().contains(str(R.string.already_reserved_schedule)));
        // 51 is booked by a student
        FreetimeRegisterActivity reg = change(51, 6, 3, 5);
        waitUntil(() -> dialog().contains(str(R.string.cant_make_reservation_this_time)));
        // A refused change starts no confirm screen.
        assertEquals(null, shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void cancelResultLeadsToList() throws Exception {
        // The cancel result screen is opened directly with its "info" extra; it needs no signed-in
        // flow.
        Intent in = new Intent(getApplication(), FreeTimeCancelConfirmActivity.class).putExtra("info", "2030.01.02 10:00~11:00");
        FreeTimeCancelConfirmActivity done = open(FreeTimeCancelConfirmActivity.class, in);
        assertTrue(texts(done).contains(str(R.string.cancel_schedule)) && texts(done).contains("2030.01.02 10:00~11:00"));
        click(done, R.id.listdone212);
        started(done, FreeTimeListActivity.class);
    }
}
