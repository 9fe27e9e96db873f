package com.dorvovan.tiantian.framework.tencentrtc.view.activity;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.paint.PaintImageView;
import com.dorvovan.tiantian.framework.tencentrtc.view.CreateRtcActivity;
import com.dorvovan.tiantian.ui.common.activities.NotiLessonActivity;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.lesson.LessonEvaluationJobsTest;
import com.dorvovan.tiantian.ui.lesson.activities.LessonConfirmActivity;
import com.dorvovan.tiantian.ui.myreservation.ReservationJobsTest;
import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationDatailActivity;
import com.dorvovan.tiantian.ui.schedule.popup.PopupScorePreView;
import com.google.gson.JsonObject;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.youji.TianTianTeacher.R;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The live 1:1 class. The TRTC stand-in has no media and no other user: the student's side is played here. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassJobsTest {
    /** The screens of a test are gone before the next: their listeners and static references would take its results. */
    @After
    public void close() { closeAll(); }

    static final String STUDENT = "student";

    static void idle(int seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)); }

    /** The waiting screen as the app opens it for the lesson running now: home list join icon, lesson notice (auto start). */
    static CreateRtcActivity waiting() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        ListView list = home.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View join = null;
        for (int i = 0; join == null || join.getVisibility() != View.VISIBLE; i++) join = list.getAdapter().getView(i, null, list).findViewById(R.id.iv_join);
        join.performClick();
        NotiLessonActivity notice = open(NotiLessonActivity.class, started(home, NotiLessonActivity.class));
        return open(CreateRtcActivity.class, started(notice, CreateRtcActivity.class));
    }

    /** The classroom intent the waiting screen sends. */
    static Intent classIntent() throws Exception {
        signIn();
        return started(waiting(), ClassRoomActivity.class);
    }

    /** Opens the classroom; the speed test finds the network good, so the teacher enters at once; then the student may connect. */
    static ClassRoomActivity enter(Intent in, boolean student) {
        ClassRoomActivity r = open(ClassRoomActivity.class, in);
        idle(1);
        if (student) trtc().onUserEnter(STUDENT);
        idle(1);
        return r;
    }

    static TRTCCloudListener trtc() { return ReflectionHelpers.getField(TRTCCloud.sharedInstance(null), "listener"); }

    /** A custom message from the student. */
    static void receive(String json) {
        trtc().onRecvCustomCmdMsg(STUDENT, 1, 0, json.getBytes(StandardCharsets.UTF_8));
        idle(1);
    }

    /** The custom messages sent to the room, and the other TRTC calls made. */
    static List<String> calls() { return ShadowLog.getLogsForTag("TRTCCloud").stream().map(l -> l.msg).collect(Collectors.toList()); }

    static boolean sent(String... parts) {
        return calls().stream().anyMatch(m -> m.startsWith("sendCustomCmdMsg[1, {") && Arrays.stream(parts).allMatch(m::contains));
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static List<JsonObject> rows(String table) {
        JsonObject db = ReflectionHelpers.getField(server, "db");
        return db.getAsJsonObject("v2").getAsJsonArray(table).asList().stream().map(e -> e.getAsJsonObject()).collect(Collectors.toList());
    }

    static boolean logged(String type, String memo) {
        return rows("classLogs").stream().anyMatch(l -> l.get("rIdx").getAsString().equals("1") && l.get("type").getAsString().equals(type)
                && (memo == null || l.get("memo").getAsString().equals(memo)));
    }

    static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    /** A stroke of the lesson as the server keeps it. */
    static boolean saved(String type, String seq, boolean active, String start) {
        return rows("paintings").stream().anyMatch(p -> p.get("rIdx").getAsString().equals("1") && p.get("rpType").getAsString().equals(type)
                && p.get("rpSeq").getAsString().equals(seq) && p.get("active").getAsBoolean() == active && p.get("rpContent").getAsString().startsWith(start));
    }

    /** A finger stroke through these view points. */
    static void stroke(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        idle(1);
    }

    /** The home list's join icon, the lesson notice, the waiting screen, then the classroom enters the room. */
    @Test
    public void joinLiveClass() throws Exception {
        Intent in = classIntent();
        assertEquals("1", in.getStringExtra("rIdx"));
        assertEquals("1", in.getStringExtra("roomId"));
        assertEquals("1", in.getStringExtra("selfId"));
        assertEquals(3, in.getStringArrayListExtra("sbiFileNameUrl").size());
        ClassRoomActivity r = open(ClassRoomActivity.class, in);
        String shown = texts(r.getWindow().getDecorView());
        assertTrue(shown, shown.contains("拜厄钢琴基本教程") && shown.contains("张小明") && shown.contains("1/3"));
        idle(1);
        assertEquals(str(R.string.call_reconnect_connections), text(r, R.id.tv_details));
        assertTrue(calls().contains("enterRoom[1, 1, 0, 0]"));
        assertFalse(r.findViewById(R.id.ll_wait_connection).isShown());
        trtc().onUserEnter(STUDENT);
        idle(1);
        assertEquals(str(R.string.call_reconnect_lesson), text(r, R.id.tvConnect));
        waitUntil(() -> logged("ENTER", null) && logged("STANDBY", null) && logged("NETWORKTEST", "老师测速网络正常") && logged("JOIN", "学生连接成功"));
        assertEquals("RUNNING", rows("reservations").get(0).get("rsStatus").getAsString());
        assertFalse(r.isFinishing());
    }

    /** Checks: a failed score lookup closes the waiting screen with the server's message; an empty score still joins, without a pen. */
    @Test
    public void joinWithMissingOrEmptyScore() throws Exception {
        signIn();
        JsonObject lesson = rows("reservations").get(0);
        lesson.addProperty("sbmIdx", "99");
        CreateRtcActivity w = waiting();
        waitUntil(w::isFinishing);
        assertEquals("乐谱不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(w).getNextStartedActivity());
        JsonObject empty = new JsonObject();
        empty.addProperty("sbmIdx", "98");
        ReflectionHelpers.<JsonObject>getField(server, "db").getAsJsonObject("v2").getAsJsonArray("scoreBooks").add(empty);
        lesson.addProperty("sbmIdx", "98");
        Intent in = started(waiting(), ClassRoomActivity.class);
        assertEquals(str(R.string.not_found_score), ShadowToast.getTextOfLatestToast());
        ClassRoomActivity r = enter(in, true);
        r.findViewById(R.id.llPan).performClick();
        r.findViewById(R.id.iv_next).performClick();
        idle(1);
        assertFalse(r.findViewById(R.id.llPen).isShown());
        assertEquals("1/0", text(r, R.id.tvPage));
    }

    /** Page turns, bounded to the score, sent to the student; the student's page messages turn them too; not while the whiteboard is open. */
    @Test
    public void turnScorePages() throws Exception {
        ClassRoomActivity r = enter(classIntent(), true);
        r.findViewById(R.id.iv_next).performClick();
        idle(1);
        assertEquals("2/3", text(r, R.id.tvPage));
        assertTrue(sent("\"type\":\"page\"", "\"page\":1"));
        for (int i = 0; i < 3; i++) r.findViewById(R.id.iv_next).performClick();
        idle(1);
        assertEquals("3/3", text(r, R.id.tvPage));
        receive("{\"type\":\"page\",\"page\":0}");
        assertEquals("1/3", text(r, R.id.tvPage));
        r.findViewById(R.id.iv_up).performClick();
        idle(1);
        assertEquals("1/3", text(r, R.id.tvPage));
        r.findViewById(R.id.ll_blackboard).performClick();
        r.findViewById(R.id.iv_next).performClick();
        idle(1);
        assertEquals("1/3", text(r, R.id.tvPage));
    }

    /** The pen in green on the score, the student's stroke, then the pen on the whiteboard; each stroke is saved and sent. */
    @Test
    public void drawOnScoreAndWhiteboard() throws Exception {
        ClassRoomActivity r = enter(classIntent(), true);
        r.findViewById(R.id.llPan).performClick();
        assertTrue(r.findViewById(R.id.llPen).isShown());
        r.findViewById(R.id.ivGreen).performClick();
        PaintImageView score = r.findViewById(R.id.scoreView);
        stroke(score, 10, 10, 20, 30, 40, 50);
        assertEquals(1, score.getCurrentListSize());
        waitUntil(() -> saved("MARK", "0", true, "[[0,1,0],"));
        assertTrue(sent("\"type\":\"draw\"", "[[0,1,0],"));
        receive("{\"type\":\"draw\",\"points\":[[0,2,5],[100,100],[200,200]]}");
        assertEquals(2, score.getCurrentListSize());
        r.findViewById(R.id.ll_blackboard).performClick();
        r.findViewById(R.id.llPan).performClick();
        idle(1);
        PaintImageView board = r.findViewById(R.id.blackboard_view);
        stroke(board, 30, 30, 60, 60);
        assertEquals(1, board.getCurrentListSize());
        waitUntil(() -> saved("WHITEBOARD", "0", true, "[[0,0,0],"));
        assertTrue(sent("\"type\":\"whiteBoardDraw\""));
    }

    /** Checks: a long stroke is saved whole but only announced; turning the pen on turns the eraser off; no pen before the student connects. */
    @Test
    public void drawRules() throws Exception {
        ClassRoomActivity r = enter(classIntent(), false);
        r.findViewById(R.id.llPan).performClick();
        assertFalse(r.findViewById(R.id.llPen).isShown());
        trtc().onUserEnter(STUDENT);
        idle(1);
        r.findViewById(R.id.llEraser).performClick();
        r.findViewById(R.id.llPan).performClick();
        assertFalse(r.findViewById(R.id.ivEraser).isSelected());
        PaintImageView score = r.findViewById(R.id.scoreView);
        float[] points = new float[400];
        for (int i = 0; i < points.length; i++) points[i] = 10 + i / 2;
        stroke(score, points);
        waitUntil(() -> saved("MARK", "0", true, "[[0,0,0],"));
        assertTrue(sent("\"type\":\"drawBigCount\""));
        assertFalse(sent("\"type\":\"draw\""));
    }

    /** The eraser touched near a stroke removes it here, on the server and at the student's; the student's undo removes theirs. */
    @Test
    public void eraseStroke() throws Exception {
        ClassRoomActivity r = enter(classIntent(), true);
        r.findViewById(R.id.llPan).performClick();
        PaintImageView score = r.findViewById(R.id.scoreView);
        stroke(score, 50, 50, 80, 80);
        waitUntil(() -> saved("MARK", "0", true, "["));
        r.findViewById(R.id.llEraser).performClick();
        stroke(score, 51, 51);
        assertEquals(0, score.getCurrentListSize());
        waitUntil(() -> saved("MARK", "0", false, "["));
        assertTrue(sent("\"type\":\"undo\"", "\"seq\":0"));
        receive("{\"type\":\"draw\",\"points\":[[0,2,7],[100,100],[200,200]]}");
        assertEquals(1, score.getCurrentListSize());
        receive("{\"type\":\"undo\",\"seq\":7}");
        assertEquals(0, score.getCurrentListSize());
    }

    /** The whiteboard opens and closes, resetting the pen, and the student is told. */
    @Test
    public void openAndCloseWhiteboard() throws Exception {
        ClassRoomActivity r = enter(classIntent(), true);
        r.findViewById(R.id.llPan).performClick();
        r.findViewById(R.id.ll_blackboard).performClick();
        idle(1);
        assertTrue(r.findViewById(R.id.fl_blackboard).isShown());
        assertFalse(r.findViewById(R.id.llPen).isShown());
        assertTrue(sent("\"type\":\"OpenWhiteBoard\"", "\"open\":1"));
        r.findViewById(R.id.ll_blackboard).performClick();
        idle(1);
        assertFalse(r.findViewById(R.id.fl_blackboard).isShown());
        assertTrue(sent("\"type\":\"OpenWhiteBoard\"", "\"open\":0"));
    }

    /** The metronome on at 100 bpm, the tempo slider dragged to the top (208 bpm), the panel closed, the metronome off. */
    @Test
    public void useMetronome() throws Exception {
        ClassRoomActivity r = enter(classIntent(), true);
        r.findViewById(R.id.flMetronome).performClick();
        idle(1);
        assertEquals("100", text(r, R.id.tvMetronome));
        assertTrue(sent("\"type\":\"metr\"", "\"on\":true", "\"beat\":100"));
        r.findViewById(R.id.ivMetronomeControlNormal).performClick();
        idle(1);
        View bar = r.findViewById(R.id.seekBar);
        assertTrue(bar.isShown());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 5, 0, 0));
        idle(1);
        assertEquals("208", text(r, R.id.tvCount));
        assertEquals("208", text(r, R.id.tvMetronome));
        assertTrue(sent("\"type\":\"metr\"", "\"beat\":208"));
        r.findViewById(R.id.ivMetronomeControlClose).performClick();
        assertFalse(r.findViewById(R.id.llMetronomeControl).isShown());
        r.findViewById(R.id.flMetronome).performClick();
        idle(1);
        assertFalse(r.findViewById(R.id.tvMetronome).isShown());
        assertTrue(sent("\"type\":\"metr\"", "\"on\":false"));
    }

    static int background(ClassRoomActivity r, int id) { return shadowOf(r.findViewById(id).getBackground()).getCreatedFromResId(); }

    /** Camera and microphone toggles, ignored until the student connects. */
    @Test
    public void toggleCameraAndMicrophone() throws Exception {
        ClassRoomActivity r = enter(classIntent(), false);
        r.findViewById(R.id.llCamera).performClick();
        assertTrue(r.findViewById(R.id.self_video_view).isShown());
        trtc().onUserEnter(STUDENT);
        idle(1);
        r.findViewById(R.id.llCamera).performClick();
        idle(1);
        assertFalse(r.findViewById(R.id.self_video_view).isShown());
        assertEquals(R.drawable.camera_icon_off, background(r, R.id.ivCamera));
        assertTrue(calls().contains("stopLocalPreview[]") && sent("\"type\":\"teacher\"", "\"status\":\"off\""));
        r.findViewById(R.id.llCamera).performClick();
        idle(1);
        assertTrue(r.findViewById(R.id.self_video_view).isShown());
        assertTrue(sent("\"type\":\"teacher\"", "\"status\":\"on\""));
        r.findViewById(R.id.llVoice).performClick();
        assertEquals(R.drawable.voice_off, background(r, R.id.ivVoice));
        r.findViewById(R.id.llVoice).performClick();
        assertEquals(R.drawable.voice_on, background(r, R.id.ivVoice));
        int mute = calls().indexOf("muteLocalAudio[true]");
        assertTrue(mute >= 0 && calls().indexOf("muteLocalAudio[false]") > mute);
    }

    /** Swap the videos, move and hide the student's video, mirror, hide the score and the toolbar. */
    @Test
    public void arrangeVideoViews() throws Exception {
        ClassRoomActivity r = enter(classIntent(), true);
        View student = r.findViewById(R.id.av_root_view);
        ShadowLog.clear();
        r.findViewById(R.id.self_video_view).performClick();
        assertEquals(Arrays.asList("startRemoteView[1]", "startRemoteView[" + STUDENT + "]"),
                calls().stream().filter(c -> c.startsWith("startRemoteView")).collect(Collectors.toList()));
        float y = student.getTranslationY();
        r.findViewById(R.id.ivUp).performClick();
        assertEquals(y + 10, student.getTranslationY(), 0);
        r.findViewById(R.id.ivDown).performClick();
        assertEquals(y, student.getTranslationY(), 0);
        r.findViewById(R.id.ivOff).performClick();
        assertFalse(student.isShown());
        idle(1);
        r.findViewById(R.id.ivReverse).performClick();
        r.findViewById(R.id.iv_score).performClick();
        r.findViewById(R.id.iv_nav).performClick();
        idle(1);
        assertTrue(sent("\"type\":\"video\"", "\"status\":\"off\"") && sent("\"type\":\"isMirror\"", "\"status\":false"));
        assertFalse(r.findViewById(R.id.ll_score).isShown() || r.findViewById(R.id.ll_page).isShown() || r.findViewById(R.id.llToolbar).isShown());
    }

    /** Dragging the own video moves it, and it stays where the finger let it go. */
    @Test
    public void dragOwnVideo() throws Exception {
        ClassRoomActivity r = enter(classIntent(), true);
        View self = r.findViewById(R.id.self_video_view);
        stroke(self, 10, 10, 60, 110);
        assertEquals(50, self.getLeft());
        assertEquals(100, self.getTop());
    }

    /** The student's request memo, then its attached image. */
    @Test
    public void readTeachingRequirements() throws Exception {
        ClassRoomActivity r = enter(classIntent(), true);
        r.findViewById(R.id.ivRequirements).performClick();
        assertTrue(dialog(), dialog().contains("请多练习左手的音阶"));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_pop).performClick();
        assertTrue(dialog(), dialog().contains("1/1"));
    }

    /** Checks: without a memo the images open directly; with neither nothing opens. */
    @Test
    public void requirementsWithoutMemo() throws Exception {
        signIn();
        rows("reservations").get(0).addProperty("rRequestMemo", "");
        ClassRoomActivity r = enter(started(waiting(), ClassRoomActivity.class), true);
        r.findViewById(R.id.ivRequirements).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupScorePreView);
        ShadowDialog.getLatestDialog().dismiss();
        rows("reservations").get(0).remove("rRequestMemoUrl");
        r = enter(started(waiting(), ClassRoomActivity.class), true);
        r.findViewById(R.id.ivRequirements).performClick();
        assertEquals("", dialog());
    }

    /** Checks: the speed test decides the entry (the best quality of the runs; 3 or better enters at once, worse offers a retest). */
    @Test
    public void speedTestDecidesEntry() throws Exception {
        Intent in = classIntent();
        // without a network the stand-in's speed test gets no answer
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        ClassRoomActivity r = open(ClassRoomActivity.class, in);
        TRTCCloudDef.TRTCSpeedTestResult bad = new TRTCCloudDef.TRTCSpeedTestResult(), good = new TRTCCloudDef.TRTCSpeedTestResult();
        bad.quality = 5;
        bad.rtt = 400;
        good.quality = 2;
        good.rtt = 80;
        trtc().onSpeedTest(bad, 1, 1);
        idle(1);
        assertEquals(str(R.string.test_quality_bad), text(r, R.id.tv_details));
        assertFalse(calls().stream().anyMatch(c -> c.startsWith("enterRoom")));
        r.findViewById(R.id.tv_speed_test).performClick();
        assertEquals(str(R.string.in_the_test), text(r, R.id.tv_details));
        idle(1);
        trtc().onSpeedTest(good, 1, 2);
        trtc().onSpeedTest(bad, 2, 2);
        idle(21);
        assertEquals(str(R.string.call_reconnect_connections), text(r, R.id.tv_details));
        assertEquals(1, calls().stream().filter(c -> c.startsWith("enterRoom")).count());
        assertFalse(r.findViewById(R.id.ll_wait_connection).isShown());
        waitUntil(() -> logged("NETWORKTEST", "老师测速网络差") && logged("NETWORKTEST", "老师测速网络正常"));
    }

    /** Checks: coming back into the class replays the saved strokes of both surfaces, and new strokes number on after them. */
    @Test
    public void rejoinReplaysStrokes() throws Exception {
        Intent in = classIntent();
        ClassRoomActivity r = enter(in, true);
        r.findViewById(R.id.llPan).performClick();
        stroke(r.findViewById(R.id.scoreView), 10, 10, 20, 20);
        r.findViewById(R.id.ll_blackboard).performClick();
        r.findViewById(R.id.llPan).performClick();
        idle(1);
        stroke(r.findViewById(R.id.blackboard_view), 10, 10, 20, 20);
        waitUntil(() -> saved("MARK", "0", true, "[") && saved("WHITEBOARD", "0", true, "["));
        r.onBackPressed();
        ClassRoomActivity again = enter(in, true);
        PaintImageView score = again.findViewById(R.id.scoreView);
        waitUntil(() -> score.getCurrentListSize() == 1 && ((PaintImageView) again.findViewById(R.id.blackboard_view)).getCurrentListSize() == 1);
        again.findViewById(R.id.llPan).performClick();
        stroke(score, 40, 40, 60, 60);
        waitUntil(() -> saved("MARK", "1", true, "[[0,0,1],"));
    }

    /** The classroom intent of a lesson whose time is up. */
    static Intent ended(Intent in) {
        return in.putExtra("rTimeStart", in.getLongExtra("rTimeStart", 0) - Integer.parseInt(in.getStringExtra("rDuration")) * 60000L);
    }

    /** By push: a lesson reminder landing on home opens the waiting screen of the running lesson, once: Home's poll opens no lesson already entered. */
    @Test
    public void joinFromLessonPush() throws Exception {
        signIn();
        NotiLessonActivity.context = null; // a notice screen of an earlier test is not on screen here
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("pslLanding", "10007"));
        Intent in = started(home, CreateRtcActivity.class);
        assertEquals("1", in.getStringExtra("rIdx"));
        assertEquals("1", in.getStringExtra("sbmIdx"));
        assertEquals("50", in.getStringExtra("rDuration"));
        enter(started(open(CreateRtcActivity.class, in), ClassRoomActivity.class), false);
        waitUntil(() -> logged("JOIN", null));
        idle(20);
        long[] until = {System.nanoTime() + 1_000_000_000L};
        waitUntil(() -> System.nanoTime() > until[0]);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Checks: the student dropping out resets the room (page 1, no whiteboard, camera on, metronome off) and locks the controls until the return. */
    @Test
    public void studentLeavesAndReturns() throws Exception {
        ClassRoomActivity r = enter(classIntent(), true);
        for (int id : new int[]{R.id.iv_next, R.id.llCamera, R.id.flMetronome, R.id.ll_blackboard}) {
            r.findViewById(id).performClick();
            idle(1);
        }
        trtc().onUserExit(STUDENT, 0);
        idle(1);
        assertEquals(str(R.string.call_reconnect_wait), text(r, R.id.tvConnect));
        assertEquals("1/3", text(r, R.id.tvPage));
        assertTrue(r.findViewById(R.id.self_video_view).isShown());
        assertFalse(r.findViewById(R.id.fl_blackboard).isShown() || r.findViewById(R.id.tvMetronome).isShown());
        waitUntil(() -> logged("ERROR", "学生断开连接"));
        r.findViewById(R.id.llCamera).performClick();
        assertTrue(r.findViewById(R.id.self_video_view).isShown());
        trtc().onUserEnter(STUDENT);
        idle(1);
        assertEquals(str(R.string.call_reconnect_lesson), text(r, R.id.tvConnect));
    }

    /** Checks: the student dropping out tells the student each reset (metronome off, camera on, page 1), not the last one again and again. */
    @Test
    public void studentLeavingSendsEachReset() throws Exception {
        ClassRoomActivity r = enter(classIntent(), true);
        for (int id : new int[]{R.id.iv_next, R.id.llCamera, R.id.flMetronome}) {
            r.findViewById(id).performClick();
            idle(1);
        }
        ShadowLog.clear();
        trtc().onUserExit(STUDENT, 0);
        idle(1);
        assertTrue(sent("\"type\":\"metr\"", "\"on\":false"));
        assertTrue(sent("\"type\":\"teacher\"", "\"status\":\"on\""));
        assertTrue(sent("\"type\":\"page\"", "\"page\":0"));
    }

    /** End of the class, then the evaluation: at the scheduled end the confirmation (student, a date three days on, a countdown) opens; confirming goes to the evaluation and leaves; the evaluated lesson is complete and its detail shows the evaluation. */
    @Test
    public void endClass() throws Exception {
        Intent in = classIntent();
        ClassRoomActivity r = open(ClassRoomActivity.class, new Intent(in).putExtra("rDuration", String.valueOf((System.currentTimeMillis() - in.getLongExtra("rTimeStart", 0)) / 60000 + 4)));
        assertTrue(r.findViewById(R.id.tvFinishInfo).isShown());
        assertEquals("", dialog());
        r = enter(ended(in), true);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        String date = new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime());
        assertTrue(dialog(), dialog().contains("张小明") && dialog().contains(date) && dialog().contains("秒后自动确认"));
        waitUntil(() -> logged("END", "老师正常结束"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        Intent next = started(r, LessonConfirmActivity.class);
        assertEquals("1", next.getStringExtra("rIdx"));
        assertEquals(3, next.getStringArrayListExtra("sbiFileNameUrl").size());
        idle(1);
        assertTrue(calls().contains("exitRoom[]") && r.isFinishing());
        LessonConfirmActivity a = open(LessonConfirmActivity.class, next);
        waitUntil(() -> ((ViewGroup) a.findViewById(R.id.TabContainer)).getChildCount() == 2);
        for (int n = 0; n < 3; n++) LessonEvaluationJobsTest.tapTag(a, n);
        LessonEvaluationJobsTest.group(a, 1);
        LessonEvaluationJobsTest.tapTag(a, 0);
        LessonEvaluationJobsTest.tapTag(a, 1);
        ((EditText) a.findViewById(R.id.etBody)).setText("节奏稳定");
        a.findViewById(R.id.llDone).performClick();
        waitUntil(a::isFinishing);
        MyReservationDatailActivity d = ReservationJobsTest.detail("1");
        waitForText(d, "节奏稳定");
        assertTrue(d.findViewById(R.id.llEvaluate).isShown() && !d.findViewById(R.id.llNotFound).isShown());
    }

    /** Checks: the exit button reports a forced end and leaves; back reports and leaves; closing the confirmation leaves; the countdown confirms by itself. */
    @Test
    public void endClassOtherWays() throws Exception {
        Intent in = classIntent();
        ClassRoomActivity r = enter(in, true);
        r.findViewById(R.id.llOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> logged("END", "FORCE STOP"));
        assertTrue(calls().contains("exitRoom[]") && r.isFinishing());
        r = enter(in, true);
        r.onBackPressed();
        waitUntil(() -> logged("BACK", "老师点击返回键"));
        assertTrue(r.isFinishing());
        r = enter(ended(new Intent(in)), true);
        ShadowDialog.getLatestDialog().findViewById(R.id.ivClose).performClick();
        idle(1);
        assertTrue(r.isFinishing());
        assertNull(shadowOf(r).getNextStartedActivity());
        r = open(ClassRoomActivity.class, ended(new Intent(in)));
        idle(61);
        started(r, LessonConfirmActivity.class);
    }
}
