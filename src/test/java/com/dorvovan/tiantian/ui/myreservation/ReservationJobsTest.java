package com.dorvovan.tiantian.ui.myreservation;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocols.GetReservationDetailRes;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetReservationDetail;
import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationDatailActivity;
import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationDayListActivity;
import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationListActivity;
import com.dorvovan.tiantian.ui.myreservation.activities.PopupScoreSelect;
import com.dorvovan.tiantian.ui.myreservation.views.ScoreTab3Fragment;
import com.dorvovan.tiantian.ui.schedule.activities.ScoreAddActivity;
import com.youji.TianTianTeacher.R;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReservationJobsTest {

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static String shown(Activity a) { return texts(a.getWindow().getDecorView()); }

    static void has(Activity a, String s) { assertTrue(shown(a), shown(a).contains(s)); }

    /** The reservation as the server now has it, read with the app's own Work. */
    public static GetReservationDetailRes.data stored(String rIdx) {
        WorkGetReservationDetail w = new WorkGetReservationDetail(rIdx);
        w.doSynchWork();
        return w.getResponse().getData();
    }

    /** The detail screen of a reservation, as a list row opens it, once its data is shown. */
    public static MyReservationDatailActivity detail(String rIdx) throws InterruptedException {
        MyReservationDatailActivity a = open(MyReservationDatailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyReservationDatailActivity.class).putExtra("rIdx", rIdx));
        String title = stored(rIdx).getSbmTitle();
        waitUntil(() -> text(a, R.id.tvScoreName).equals(title));
        return a;
    }

    /** The visible row at this position of a list once it is laid out. */
    public static View row(ListView lv, int pos) {
        try {
            waitUntil(() -> lv.getChildCount() > pos);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return lv.getChildAt(pos);
    }

    /** The drawer's "my reservations" counts each status group, lists the waiting lessons, and a header shows the cancelled ones. */
    @Test
    public void seeMyReservationsByStatus() throws Exception {
        signIn();
        MyReservationListActivity a = open(MyReservationListActivity.class, null);
        waitUntil(() -> text(a, R.id.tvTypeCount1).equals("(5)") && text(a, R.id.tvTypeCount2).equals("(8)") && text(a, R.id.tvTypeCount3).equals("(2)"));
        has(a, a.getString(R.string.my_reservationlist_subtab1, "4") + "\n" + a.getString(R.string.my_reservationlist_subtab2, "2") + "\n" + a.getString(R.string.my_reservationlist_subtab3, "2"));
        has(a, "小汤普森简易钢琴教程1\nㆍ陈小乐\nㆍ25分钟\n待分配");
        a.findViewById(R.id.llType3).performClick();
        waitUntil(() -> ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem() == 2);
        assertTrue(a.findViewById(R.id.tvType3).isSelected());
        has(a, "考级曲目选\nㆍ陈小乐\nㆍ50分钟\n已取消");
    }

    /** A day of the home date strip lists that day's lessons; a day without lessons says so. */
    @Test
    public void seeMyReservationsForOneDay() throws Exception {
        signIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyReservationDayListActivity.class)
                .putExtra("week", "星期二").putExtra("day", "明天").putExtra("rDate", LocalDate.now().plusDays(1).toString());
        MyReservationDayListActivity a = open(MyReservationDayListActivity.class, i);
        ListView lv = a.findViewById(R.id.listview);
        assertTrue(texts(row(lv, 0)).contains("小汤普森简易钢琴教程1\nㆍ陈小乐\nㆍ25分钟"));
        assertEquals(1, lv.getCount());
        has(a, "明天\n  \n星期二");
        MyReservationDayListActivity empty = open(MyReservationDayListActivity.class, new Intent(i).putExtra("rDate", LocalDate.now().plusDays(30).toString()));
        waitUntil(() -> shown(empty).contains("当日没有课程"));
    }

    /** Paging: scrolled to the end, the day list loads its next page of the same day only. */
    @Test
    public void dayListPagesKeepTheDay() throws Exception {
        signIn();
        LocalDate day = LocalDate.now().plusDays(1);
        for (int k = 0; k < 11; k++) {
            String start = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(
                    day.atTime(11 + k, 0).atZone(java.time.ZoneId.systemDefault()).withZoneSameInstant(java.time.ZoneOffset.UTC));
            okhttp3.RequestBody form = new okhttp3.FormBody.Builder().add("tIdx", "1").add("sIdx", "2").add("ccCode", "10000").add("sbmIdx", "5").add("rTimeStart", start).build();
            new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("https://api.service.example/v2/reservation")
                    .header("Authorization", profile("accessToken")).post(form).build()).execute().close();
        }
        MyReservationDayListActivity a = open(MyReservationDayListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyReservationDayListActivity.class).putExtra("week", "").putExtra("day", "").putExtra("rDate", day.toString()));
        ListView lv = a.findViewById(R.id.listview);
        waitUntil(() -> lv.getCount() == 10);
        lv.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> lv.getCount() == 12);
    }

    /** Branches: the cancel memo and date, the absence marker, the "no review yet" hint, the closed evaluation and the hidden replace entry. */
    @Test
    public void detailShowsStatusBlocks() throws Exception {
        signIn();
        MyReservationDatailActivity d = detail("14");
        assertEquals("学生生病请假", text(d, R.id.tvCancel));
        assertTrue(text(d, R.id.tvCDate).startsWith(d.getString(R.string.my_reservationdetail_cancel_date)));
        leave(d);
        assertTrue((d = detail("12")).findViewById(R.id.tvMiss).isShown());
        leave(d);
        MyReservationDatailActivity failed = detail("10");
        waitUntil(() -> failed.findViewById(R.id.llNotFound).isShown());
        assertFalse(failed.findViewById(R.id.llEvaluate).isShown());
        leave(failed);
        assertFalse((d = detail("8")).findViewById(R.id.tvEvaluation).hasOnClickListeners());
        leave(d);
        PreferenceMgr.getInstance(d, PreferenceMgr.PrefName.MyProfile).setString("modifyScoreSwitch", "N");
        assertFalse(detail("3").findViewById(R.id.tv_replace).isShown());
    }

    /** A finished lesson's details: status, score, class type, student, recording and the student's review with its tags; no cancel button. */
    @Test
    public void openReservationDetails() throws Exception {
        signIn();
        MyReservationDatailActivity a = detail("6");
        assertEquals("已完成", text(a, R.id.tvState));
        assertEquals("拜厄钢琴基本教程", text(a, R.id.tvScoreName));
        assertEquals("张小明", text(a, R.id.tvTName));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llRecoding).getVisibility());
        waitUntil(() -> a.findViewById(R.id.llEvaluate).getVisibility() == View.VISIBLE);
        assertEquals("进步很大，继续保持。", text(a, R.id.tvEvaluate));
        has(a, "节奏准确\n态度认真");
        assertFalse(a.findViewById(R.id.tvDone).isShown());
    }

    /** Cancelling a lesson far enough ahead asks a reason, cancels it on the server and closes the screen. */
    @Test
    public void cancelReservation() throws Exception {
        signIn();
        MyReservationDatailActivity a = detail("3");
        assertTrue(a.findViewById(R.id.tvDone).isShown());
        a.findViewById(R.id.llDone).performClick();
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.etBody)).setText("老师临时有事");
        popup.findViewById(R.id.tvDone).performClick();
        waitForText(a, "取消成功");
        assertTrue(a.isFinishing());
        assertEquals("CANCEL", stored("3").getRsStatus());
        assertEquals("老师临时有事", stored("3").getrCancelMemo());
    }

    /** Check: less than three hours before the start, no popup opens and the lesson stays. */
    @Test
    public void cancelTooLateIsRefused() throws Exception {
        signIn();
        MyReservationDatailActivity a = detail("1");
        ShadowDialog.reset();
        a.findViewById(R.id.llDone).performClick();
        waitForText(a, "取消失败");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("WAITING", stored("1").getRsStatus());
    }

    /** The score row opens the pages with the marks drawn in class, and a swipe turns the page. */
    @Test
    public void lookAtScoreWithMarks() throws Exception {
        signIn();
        MyReservationDatailActivity a = detail("6");
        a.findViewById(R.id.llScore).performClick();
        waitUntil(() -> dialog().contains("拜厄钢琴基本教程\n1/3"));
        com.dorvovan.tiantian.framework.paint.PaintImageView score = ShadowDialog.getLatestDialog().findViewById(R.id.scoreView);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.fl_score_view).getVisibility());
        assertEquals(2, score.seqList.size());
        long t = android.os.SystemClock.uptimeMillis();
        float[] xs = {250, 200, 120, 50};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < xs.length; k++) score.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, actions[k], xs[k], 100, 0));
        assertTrue(dialog().contains("2/3"));
    }

    /** The memo's "view more" icon pages through the images the student attached. */
    @Test
    public void readRequestMemoImages() throws Exception {
        signIn();
        MyReservationDatailActivity a = detail("1");
        assertEquals("请多练习左手的音阶", text(a, R.id.tvMemo));
        a.findViewById(R.id.iv_pop).performClick();
        assertTrue(dialog().contains("1/1"));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.viewpager).getVisibility());
    }

    /** The like row adds the like on the server, then removes it again, the label following. */
    @Test
    public void markAndUnmarkFavourite() throws Exception {
        signIn();
        MyReservationDatailActivity a = detail("3");
        assertEquals("收藏", text(a, R.id.tvLike));
        a.findViewById(R.id.llLike).performClick();
        waitUntil(() -> text(a, R.id.tvLike).equals("已收藏"));
        assertTrue(a.findViewById(R.id.ivLike).isSelected());
        assertNotNull(stored("3").getLtIdx());
        a.findViewById(R.id.llLike).performClick();
        waitUntil(() -> text(a, R.id.tvLike).equals("收藏"));
        assertNull(stored("3").getLtIdx());
    }

    /** The recording row hands the recording to the system's audio player. */
    @Test
    public void listenToRecording() throws Exception {
        signIn();
        MyReservationDatailActivity a = detail("6");
        a.findViewById(R.id.llRecoding).performClick();
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("audio/mp3", player.getType());
        assertEquals("https://api.service.example/files/record6.mp4", player.getDataString());
    }

    static PopupScoreSelect scoreSelect(MyReservationDatailActivity a) throws InterruptedException {
        a.findViewById(R.id.tv_replace).performClick();
        Intent i = started(a, PopupScoreSelect.class);
        leave(a);
        assertTrue(i.getBooleanExtra("replaceScore", false));
        return open(PopupScoreSelect.class, i);
    }

    /** A whole score of the recent ones replaces the lesson's score. */
    @Test
    public void replaceScoreWithWholeScore() throws Exception {
        signIn();
        PopupScoreSelect p = scoreSelect(detail("3"));
        ListView recent = p.findViewById(R.id.listview);
        assertTrue(texts(row(recent, 0)).contains("考级曲目选"));
        row(recent, 0).findViewById(R.id.llItem).performClick();
        waitUntil(() -> ((ViewGroup) row(recent, 0).findViewById(R.id.ai)).getChildCount() == 3);
        p.findViewById(R.id.tv_done).performClick();
        waitUntil(p::isFinishing);
        assertEquals("考级曲目选", stored("3").getSbmTitle());
    }

    /** After a rotation: the re-created picker's tabs still answer Done, and a whole score replaces the lesson's score. */
    @Test
    public void replaceScoreAfterRotation() throws Exception {
        signIn();
        MyReservationDatailActivity d = detail("3");
        d.findViewById(R.id.tv_replace).performClick();
        Intent i = started(d, PopupScoreSelect.class);
        leave(d);
        org.robolectric.android.controller.ActivityController<PopupScoreSelect> c = org.robolectric.Robolectric.buildActivity(PopupScoreSelect.class, i);
        setUp(c);
        try {
            c.recreate();
            PopupScoreSelect p = c.get();
            ListView recent = p.findViewById(R.id.listview);
            row(recent, 0).findViewById(R.id.llItem).performClick();
            waitUntil(() -> ((ViewGroup) row(recent, 0).findViewById(R.id.ai)).getChildCount() == 3);
            p.findViewById(R.id.tv_done).performClick();
            waitUntil(p::isFinishing);
            assertEquals("考级曲目选", stored("3").getSbmTitle());
        } finally {
            (c.get().isFinishing() ? c : c.pause()).stop().destroy();
        }
    }

    /** Rules: Done with nothing chosen (the list not even loaded) does nothing; a page subset is a custom score that needs a name; it becomes the lesson's score. */
    @Test
    public void replaceScoreWithChosenPages() throws Exception {
        signIn();
        PopupScoreSelect p = scoreSelect(detail("3"));
        ListView recent = p.findViewById(R.id.listview);
        p.findViewById(R.id.tv_done).performClick();
        assertEquals(View.GONE, p.findViewById(R.id.pop_ll).getVisibility());
        row(recent, 0).findViewById(R.id.llPreview).performClick();
        waitUntil(() -> ((ViewGroup) row(recent, 0).findViewById(R.id.ai)).getChildCount() == 3);
        ((ViewGroup) row(recent, 0).findViewById(R.id.ai)).getChildAt(1).findViewById(R.id.iv_select).performClick();
        p.findViewById(R.id.tv_done).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.pop_ll).getVisibility());
        assertTrue(((EditText) p.findViewById(R.id.pop_et)).getText().toString().startsWith("自定义"));
        ((EditText) p.findViewById(R.id.pop_et)).setText("第二页");
        p.findViewById(R.id.pop_tv).performClick();
        waitUntil(p::isFinishing);
        assertEquals("第二页", stored("3").getSbmTitle());
    }

    /** The first tap on a recent score's preview shows its pages, each with its tick. */
    @Test
    public void previewShowsPages() throws Exception {
        signIn();
        PopupScoreSelect p = scoreSelect(detail("3"));
        ListView recent = p.findViewById(R.id.listview);
        row(recent, 0).findViewById(R.id.llPreview).performClick();
        waitUntil(() -> ((ViewGroup) row(recent, 0).findViewById(R.id.ai)).getChildCount() == 3);
        assertTrue(((ViewGroup) row(recent, 0).findViewById(R.id.ai)).getChildAt(2).findViewById(R.id.iv_select).isShown());
    }

    /** A long press on one of my scores deletes it after confirming. */
    @Test
    public void deleteMyScore() throws Exception {
        signIn();
        PopupScoreSelect p = scoreSelect(detail("3"));
        p.findViewById(R.id.llPackage3).performClick();
        ListView lv = p.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScoreTab3Fragment).findFirst().get().getView().findViewById(R.id.listview);
        assertTrue(texts(row(lv, 0)).contains("考级曲目选"));
        row(lv, 0).findViewById(R.id.llItem).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_confirm).performClick();
        waitUntil(() -> lv.getCount() == 1 && !texts(row(lv, 0)).contains("考级曲目选"));
    }

    /** Entry: "add" on the score picker opens the upload screen, whose success result switches to my scores. */
    @Test
    public void addScoreOpensUpload() throws Exception {
        signIn();
        PopupScoreSelect p = scoreSelect(detail("3"));
        p.findViewById(R.id.tv_add).performClick();
        Intent add = started(p, ScoreAddActivity.class);
        shadowOf(p).receiveResult(add, 31, null);
        assertTrue(p.findViewById(R.id.tvPackage3).isSelected());
        assertEquals(2, ((ViewPager) p.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
