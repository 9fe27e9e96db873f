/*
 * Robolectric tests that drive the teacher app's scheduling screens end to end: creating and
 * editing weekly schedules, passing or failing the qualification quiz, and uploading a score. Each
 * test signs in, opens activities through the AppTestSupport helpers and clicks views by id. It
 * follows the Intent each screen starts into the next activity. Finally it reads the saved result
 * back with a synchronous WorkGetSchedule or WorkGetScoreUser call, or from the stored profile.
 * Saved schedules are compared as strings with one character per weekday, Monday first, and one
 * character per time slot.
 */
package com.dorvovan.tiantian.ui.schedule;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocols.GetScheduleRes;
import com.dorvovan.tiantian.framework.works.schedule.WorkGetSchedule;
import com.dorvovan.tiantian.framework.works.score.WorkGetScoreUser;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.myreservation.ReservationJobsTest;
import com.dorvovan.tiantian.ui.myschedule.activities.MyScheduleActivity;
import com.dorvovan.tiantian.ui.schedule.activities.ScheduleActivity;
import com.dorvovan.tiantian.ui.schedule.activities.ScheduleConfirmActivity;
import com.dorvovan.tiantian.ui.schedule.activities.ScoreAddActivity;
import com.dorvovan.tiantian.ui.schedule.activities.TeacherExamActivity;
import com.youji.TianTianTeacher.R;

import java.io.File;
import java.time.LocalDate;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** The teacher's schedule with this title, as the server now has it (null when none). */
    static GetScheduleRes.list schedule(String title) {
        // Reads the server's schedule list synchronously, so assertions see what a save actually
        // stored rather than what the screen shows; findFirst keeps only the first schedule whose
        // title matches.
        WorkGetSchedule w = new WorkGetSchedule(1);
        w.doSynchWork();
        return w.getResponse().getData().getList().stream().filter(s -> s.getTsTitle().equals(title)).findFirst().orElse(null);
    }

    /** The weekly schedule editor as Home's booking button opens it, its reminder acknowledged. */
    static ScheduleActivity newSchedule(String title) {
        ScheduleActivity a = open(ScheduleActivity.class, null);
        // The reminder dialog comes up as soon as the editor opens, so it must be dismissed before
        // any slot or day can be tapped.
        assertTrue(dialog().contains("请确认排课时间，保存后学生即可预约。"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        ((EditText) a.findViewById(R.id.etTitle)).setText(title);
        return a;
    }

    /** A new schedule (title, a weekday, two slots, no end) is saved and confirmed with its days and times. */
    @Test
    public void registerWeeklySchedule() throws Exception {
        signIn();
        ScheduleActivity a = newSchedule("周三下午");
        // tvDate3 is the third weekday button and time_1400 and time_1430 are two neighbouring
        // slots; each click toggles the view's selection.
        for (int id : new int[]{R.id.tvDate3, R.id.time_1400, R.id.time_1430}) a.findViewById(id).performClick();
        a.findViewById(R.id.llDone).performClick();
        // Saving moves on to the confirm screen and closes the editor. The captured Intent is
        // reopened below to check what the confirm screen shows.
        Intent i = started(a, ScheduleConfirmActivity.class);
        assertTrue(a.isFinishing());
        GetScheduleRes.list s = schedule("周三下午");
        // Day string with Monday at index 0, so the third button, Wednesday, gives a 1 at index 2.
        assertEquals("0010000", s.getTsDays());
        // 48-character slot string: the two ticked slots appear as the adjacent 1s at positions 28
        // and 29, and every other slot stays 0.
        assertEquals("000000000000000000000000000011000000000000000000", s.getTsTimes());
        // With no start date chosen, the start defaults to today and the end stays empty; the
        // confirm screen then shows the open end as the far date checked below.
        assertEquals(LocalDate.now().toString(), s.getTsDtStart());
        assertEquals("", s.getTsDtEnd());
        ScheduleConfirmActivity c = open(ScheduleConfirmActivity.class, i);
        assertEquals("周三下午", text(c, R.id.tvbTitle));
        assertTrue(text(c, R.id.tvDatInfo).endsWith("-9999年12月31日，每周周三上课"));
        assertTrue(c.findViewById(R.id.time_1400).isSelected() && c.findViewById(R.id.time_1430).isSelected() && !c.findViewById(R.id.time_1500).isSelected());
    }

    /** Rule: an end date picked less than 8 days on fills the weekdays of the range; past days cannot be picked. */
    @Test
    public void shortRangeFillsWeekdays() throws Exception {
        signIn();
        ScheduleActivity a = newSchedule("三天");
        a.findViewById(R.id.tvEndDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's minimum date must lie within the last minute, so days before today cannot
        // be chosen; the 60-second margin allows for the time between opening the picker and this
        // check.
        assertTrue(picker.getDatePicker().getMinDate() > System.currentTimeMillis() - 60000);
        LocalDate end = LocalDate.now().plusDays(2);
        picker.updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date is applied through the main looper, so the looper is drained before the
        // end-date label is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(end.toString(), text(a, R.id.tvEndDate));
        a.findViewById(R.id.time_0900).performClick();
        a.findViewById(R.id.llDone).performClick();
        started(a, ScheduleConfirmActivity.class);
        GetScheduleRes.list s = schedule("三天");
        assertEquals(end.toString(), s.getTsDtEnd());
        // Builds the expected day string for today through end, three days in all. For example, if
        // today is Friday the loop marks indices 4, 5 and 6, giving "0000111". A range shorter
        // than a week therefore selects its own weekdays without any weekday button being tapped.
        StringBuilder days = new StringBuilder("0000000");
        for (int d = 0; d < 3; d++) days.setCharAt(LocalDate.now().plusDays(d).getDayOfWeek().getValue() - 1, '1');
        assertEquals(days.toString(), s.getTsDays());
    }

    /** A schedule opened from my schedules shows its local times (UTC+8 here), is switched off and saved unchanged otherwise. */
    @Test
    public void editExistingSchedule() throws Exception {
        signIn();
        // The default zone is switched to UTC+8 so the stored slot times convert to the expected
        // local slots. The finally block restores it so later tests run in the usual zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            MyScheduleActivity list = open(MyScheduleActivity.class, null);
            waitForText(list, "工作日晚间");
            ((ListView) list.findViewById(R.id.listview)).getChildAt(0).performClick();
            Intent i = started(list, ScheduleActivity.class);
            // The list activity is closed before the editor opens so that only one screen is
            // active.
            leave(list);
            ScheduleActivity a = open(ScheduleActivity.class, i);
            assertEquals("工作日晚间", ((EditText) a.findViewById(R.id.etTitle)).getText().toString());
            // The on/off control is only shown when an existing schedule is edited.
            assertTrue(a.findViewById(R.id.llUse).isShown());
            // 18:00 and 21:00 local are selected while 17:30 is not, showing the stored slots
            // shifted into the local zone.
            assertTrue(a.findViewById(R.id.time_1800).isSelected() && a.findViewById(R.id.time_2100).isSelected());
            assertFalse(a.findViewById(R.id.time_1730).isSelected());
            assertTrue(a.findViewById(R.id.tvDate1).isSelected() && !a.findViewById(R.id.tvDate6).isSelected());
            // Toggles the schedule off. Nothing else is changed before saving, so only the use
            // flag should differ on the server.
            a.findViewById(R.id.ivUse).performClick();
            a.findViewById(R.id.llDone).performClick();
            started(a, ScheduleConfirmActivity.class);
        } finally {
            TimeZone.setDefault(zone);
        }
        GetScheduleRes.list s = schedule("工作日晚间");
        // The index stays 1, so the save updated the existing schedule rather than creating a new
        // one.
        assertEquals("1", s.getTsIdx());
        assertEquals("N", s.getTsUse());
        // The eight stored 1s sit at positions 20 to 27, sixteen slots (eight hours) earlier than
        // the 18:00 to 21:30 shown in UTC+8.
        assertEquals("000000000000000000001111111100000000000000000000", s.getTsTimes());
        assertEquals("1111100", s.getTsDays());
    }

    /** The quiz as the menu opens it for a teacher who has not passed it, its three questions shown. */
    static TeacherExamActivity quiz(HomeActivity[] home) throws Exception {
        signIn();
        home[0] = open(HomeActivity.class, null);
        // Marks the profile as not having passed, so Home's button leads to the quiz rather than
        // to my schedules.
        PreferenceMgr.getInstance(home[0], PreferenceMgr.PrefName.MyProfile).setString("tPassExam", "N");
        home[0].findViewById(R.id.btn1).performClick();
        Intent i = started(home[0], TeacherExamActivity.class);
        leave(home[0]);
        TeacherExamActivity a = open(TeacherExamActivity.class, i);
        ListView lv = a.findViewById(R.id.lv_exam);
        // Row index 2 is the third question; the call returns the quiz only once the question list
        // has loaded.
        ReservationJobsTest.row(lv, 2);
        return a;
    }

    /**
     * Uses getChildAt, which counts visible rows, so question indexes 0 to 2 only work while all
     * three rows are on screen.
     */
    static void tick(TeacherExamActivity a, int question, int box) {
        ((ListView) a.findViewById(R.id.lv_exam)).getChildAt(question).findViewById(box).performClick();
    }

    /** All answers right (a single-choice question keeps only the last tick) unlocks the schedule: my schedules open. */
    @Test
    public void passQualificationQuiz() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        TeacherExamActivity a = quiz(home);
        // Question 0 gets cb1 then cb2, so cb2 should remain. Question 1 gets cb2 then cb1, so cb1
        // should remain. The right set is cb2, cb1, cb2.
        tick(a, 0, R.id.cb1);
        tick(a, 0, R.id.cb2);
        tick(a, 1, R.id.cb2);
        tick(a, 1, R.id.cb1);
        // Waits until question 1's earlier tick is cleared before answering the last question,
        // confirming single choice keeps only the last box.
        waitUntil(() -> !((android.widget.CheckBox) ((ListView) a.findViewById(R.id.lv_exam)).getChildAt(1).findViewById(R.id.cb2)).isChecked());
        tick(a, 2, R.id.cb2);
        a.findViewById(R.id.llDone).performClick();
        waitForText(a, "恭喜您通过测试!");
        // After passing, it is Home, not the quiz, that starts my schedules; the quiz itself
        // closes.
        started(home[0], MyScheduleActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("Y", profile("tPassExam"));
    }

    /** Check: a wrong answer fails the quiz, which closes; the schedule stays locked. */
    @Test
    public void failQualificationQuiz() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        TeacherExamActivity a = quiz(home);
        // cb1 on question 0 differs from the cb2 the passing test uses, so this answer set fails.
        tick(a, 0, R.id.cb1);
        tick(a, 1, R.id.cb1);
        tick(a, 2, R.id.cb3);
        a.findViewById(R.id.llDone).performClick();
        waitForText(a, "抱歉,您未通过测试");
        assertTrue(a.isFinishing());
        assertEquals("N", profile("tPassExam"));
    }

    /** Tapping submit before the questions have arrived does nothing; the quiz then shows its questions. */
    @Test
    public void submitBeforeQuestionsArriveDoesNothing() throws Exception {
        signIn();
        TeacherExamActivity a = open(TeacherExamActivity.class, null);
        // Submitted right after opening, before the server's questions have loaded; the activity
        // must stay open, and the list still fills to three rows afterwards.
        a.findViewById(R.id.llDone).performClick();
        assertFalse(a.isFinishing());
        ReservationJobsTest.row(a.findViewById(R.id.lv_exam), 2);
    }

    /** A named score of a picked photo is uploaded; the screen closes with result 31 and the score is among mine. */
    @Test
    public void uploadScoreFromPhotos() throws Exception {
        signIn();
        ScoreAddActivity a = open(ScoreAddActivity.class, null);
        // Done with an empty name only shows the name prompt and uploads nothing.
        a.findViewById(R.id.llDone).performClick();
        waitForText(a, "请输入乐谱名称");
        ((EditText) a.findViewById(R.id.etName)).setText("新练习曲");
        // Clears recorded dialogs so the next check can prove that Done with a name but no photo
        // opens no dialog at all.
        ShadowDialog.reset();
        a.findViewById(R.id.llDone).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        File photo = new File(a.getCacheDir(), "page1.png");
        // Writes a small 60 by 90 PNG into the app's cache dir, giving the picker a real image
        // file to return.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(60, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "png", photo);
        a.findViewById(R.id.ivImageAdd).performClick();
        pick(a, photo);
        // One picked page out of one is shown as 1/1.
        assertEquals("1/1", text(a, R.id.tvScoreCount));
        a.findViewById(R.id.llDone).performClick();
        waitUntil(a::isFinishing);
        // The screen closes with result code 31 for its caller.
        assertEquals(31, shadowOf(a).getResultCode());
        // Lists the user's scores from the server to confirm the upload; the new title must be the
        // first entry.
        WorkGetScoreUser w = new WorkGetScoreUser(1, "10001", profile("amCode"), null);
        w.doSynchWork();
        assertEquals("新练习曲", w.getResponse().getData().getList().get(0).getSbmTitle());
    }
}
