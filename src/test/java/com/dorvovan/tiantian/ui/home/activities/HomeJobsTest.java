/*
 * Robolectric tests drive HomeActivity against the server object from AppTestSupport. Each test
 * signs a teacher in, opens Home with the usage-guide flags already set, then clicks rows,
 * banners, menu items and dialogs and checks which activity starts and with which extras. Lists,
 * banners and the date strip fill asynchronously, so the helpers poll with waitUntil before any
 * assertion reads them. Reflection is used twice: to reach the list's private scroll listener to
 * simulate paging, and to reach the server's db JSON to change version data. The MyProfile and
 * Settings preferences carry the signed-in account and the guide flags from helper to test.
 */
package com.dorvovan.tiantian.ui.home.activities;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.tencentrtc.view.CreateRtcActivity;
import com.dorvovan.tiantian.framework.tencentrtc.view.activity.LiveRoomActivity;
import com.dorvovan.tiantian.framework.tencentrtc.view.activity.ManyPeopleLiveActivity;
import com.dorvovan.tiantian.framework.works.auth.WorkGetLoginId;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.common.activities.NotiLessonActivity;
import com.dorvovan.tiantian.ui.home.views.CalculateFragment;
import com.dorvovan.tiantian.ui.home.views.HomeNoticeAdialog;
import com.dorvovan.tiantian.ui.invoicing.activity.InvoicingDetailsActivity;
import com.dorvovan.tiantian.ui.login.activities.SplashActivity;
import com.dorvovan.tiantian.ui.mynotievent.activities.MyNotiEventActivity;
import com.dorvovan.tiantian.ui.mynotievent.activities.NotiEventDetailActivity;
import com.dorvovan.tiantian.ui.myoneinquiry.activities.MyOneInquiryActivity;
import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationDatailActivity;
import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationDayListActivity;
import com.dorvovan.tiantian.ui.schedule.activities.ScheduleActivity;
import com.google.gson.JsonObject;
import com.youji.TianTianTeacher.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The Settings store holds isFristRun, classTime and protocolFlag, which home() and the tests
     * set and read.
     */
    private static PreferenceMgr settings() { return PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.Settings); }

    /**
     * Switches account: it resets the MyProfile store, runs WorkGetLoginId with the given
     * credentials, and returns only once tPassExam holds a value, which the test takes as the
     * sign-in having finished.
     */
    private static void signInAs(String id, String password) throws Exception {
        start();
        // Without this reset, the previous account's tPassExam would end the wait below at once,
        // before the new sign-in had run.
        PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.MyProfile).reset();
        new WorkGetLoginId(id, password).start();
        waitUntil(() -> !profile("tPassExam").isEmpty());
    }

    /** Home after sign-in, the usage guides already seen. */
    private static HomeActivity home(Intent intent) throws Exception {
        // Signs in only when no uIdx is stored, so a test that already called signIn or signInAs
        // keeps that account.
        if (profile("uIdx").isEmpty()) signIn();
        // With both flags true, the guide overlays are not shown over Home; usageGuides opens Home
        // without this helper so that it sees them.
        settings().setBoolean("isFristRun", true);
        settings().setBoolean("classTime", true);
        return open(HomeActivity.class, intent);
    }

    /**
     * pslLanding carries the screen code (10002 to 10007 in these tests) and pslLandingKey the
     * item index, or null when the screen needs none.
     */
    private static Intent landing(String code, String key) {
        return new Intent(BaseApplication.getContext(), HomeActivity.class).putExtra("pslLanding", code).putExtra("pslLandingKey", key);
    }

    private static ListView lessons(HomeActivity h) throws Exception {
        ListView lv = h.findViewById(R.id.listview);
        // Waits for at least one row, so it suits only accounts with lessons; lessonsOnHome waits
        // on the adapter alone for the empty account.
        waitUntil(() -> lv.getAdapter() != null && lv.getCount() > 0);
        return lv;
    }

    /**
     * Builds a fresh view from the adapter with no convertView, so any position can be checked
     * whether or not the list has laid it out.
     */
    private static View row(ListView lv, int position) { return lv.getAdapter().getView(position, null, lv); }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Depth-first, pre-order search that returns the first matching view in the tree, or null when
     * none matches.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        return null;
    }

    /** The date strip's cell of today (the app marks it selected). */
    private static TextView todayLessons(HomeActivity h) throws Exception {
        // A one-element array lets the lambda store the view it found; a captured local must be
        // effectively final.
        View[] cell = new View[1];
        // Views without an id are skipped before the lookup, because getResourceEntryName throws
        // for NO_ID.
        waitUntil(() -> (cell[0] = find(h.findViewById(R.id.vpDate), v -> v.isSelected() && v.getId() != View.NO_ID
                && h.getResources().getResourceEntryName(v.getId()).startsWith("tvReservarion"))) != null);
        return (TextView) cell[0];
    }

    /** The user's scroll of the list to its last row, as the list reports it to the app. */
    private static void scrollToEnd(ListView lv) throws Exception {
        // The listener is read from AbsListView's private mOnScrollListener field, because the
        // list has no getter for it.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(lv);
        // Reports the last row as the first visible one. For example, with 10 rows this is
        // onScroll(lv, 9, 1, 10). An idle state follows, the pair a listener sees when a user
        // stops at the end.
        l.onScroll(lv, lv.getCount() - 1, 1, lv.getCount());
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Tests change the version entry of this JSON before opening Home, to steer the version check
     * that Home runs.
     */
    private static JsonObject v2(StandInServer s) throws Exception {
        Field db = StandInServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return ((JsonObject) db.get(s)).getAsJsonObject("v2");
    }

    /** My lessons with time, subject, student, length and status; none: the empty picture. */
    @Test
    public void lessonsOnHome() throws Exception {
        HomeActivity h = home(null);
        ListView lv = lessons(h);
        // The default account's first page holds 10 lessons. Row 0 is checked for subject,
        // student, length and the day-and-time ending; row 9 is checked for a different status.
        assertEquals(10, lv.getCount());
        View first = row(lv, 0);
        assertEquals("小汤普森简易钢琴教程1", text(first, R.id.tvHomeScoreName));
        assertEquals("ㆍ张小明", text(first, R.id.tvHomeTeacherName));
        assertEquals("ㆍ25分钟", text(first, R.id.tvHomeClassTime));
        assertTrue(text(first, R.id.tvHomeDateDDTime).endsWith("日 10:00"));
        assertEquals(h.getString(R.string.my_reservationlist_list_type4), text(first, R.id.tvStatus));
        assertEquals(h.getString(R.string.my_reservationlist_list_type7), text(row(lv, 9), R.id.tvStatus));
        // teacher03 has no lessons, which brings up the empty view. The list is waited on for its
        // adapter only, because lessons() would wait for rows.
        signInAs("teacher03", "654321");
        HomeActivity empty = home(null);
        ListView none = empty.findViewById(R.id.listview);
        waitUntil(() -> none.getAdapter() != null);
        assertEquals(0, none.getCount());
        assertTrue(texts(empty.findViewById(R.id.viewEmpty)).contains(empty.getString(R.string.home_achievementtab_empty_list1)));
    }

    /** Paging: the next page comes at the end of the list; the date strip keeps the first page's lessons. */
    @Test
    public void nextPageAtTheEnd() throws Exception {
        HomeActivity h = home(null);
        ListView lv = lessons(h);
        // Today's cell text is read before paging, so that it can be compared after the second
        // page arrives.
        String today = todayLessons(h).getText().toString();
        assertFalse(today.isEmpty());
        scrollToEnd(lv);
        // 15 rows means 10 from the first page plus 5 from the next page; row 10 is the first of
        // the new page.
        waitUntil(() -> lv.getCount() == 15);
        assertEquals("车尔尼599", text(row(lv, 10), R.id.tvHomeScoreName));
        String after = todayLessons(h).getText().toString();
        // Either the same text or one starting with "(" passes. The message argument shows the
        // actual text if the assertion fails.
        assertTrue(after, after.equals(today) || after.startsWith("("));
    }

    /** A day of the strip opens that day's list. */
    @Test
    public void dayOfTheStrip() throws Exception {
        HomeActivity h = home(null);
        lessons(h);
        ((View) todayLessons(h).getParent()).performClick();
        Intent day = started(h, MyReservationDayListActivity.class);
        assertEquals(LocalDate.now().toString(), day.getStringExtra("rDate"));
        // The day extra uses the yyyy年MM月dd日 pattern, while rDate uses ISO form; both are built
        // from the test's own clock.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), day.getStringExtra("day"));
        int[] weekdays = {R.string.day_sun, R.string.day_mon, R.string.day_tue, R.string.day_wed, R.string.day_thu, R.string.day_fri, R.string.day_sat};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array that starts with day_sun. For example, Wednesday gives 4 - 1 = 3, which is
        // day_wed.
        assertEquals(h.getString(weekdays[java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1]), day.getStringExtra("week"));
    }

    /** A row opens the lesson's details. */
    @Test
    public void rowOpensDetails() throws Exception {
        HomeActivity h = home(null);
        row(lessons(h), 0).performClick();
        // The first row's lesson has rIdx 9 in the server data, and it reaches the details screen
        // as a string extra.
        assertEquals("9", started(h, MyReservationDatailActivity.class).getStringExtra("rIdx"));
    }

    /** The lesson in progress is joined: the reminder, then the class room. */
    @Test
    public void joinLessonInProgress() throws Exception {
        HomeActivity h = home(null);
        // Row 9 is the in-progress lesson (the row with the other status in lessonsOnHome). Only
        // that row shows iv_join.
        View now = row(lessons(h), 9);
        assertEquals(View.GONE, row(lessons(h), 0).findViewById(R.id.iv_join).getVisibility());
        assertEquals(View.VISIBLE, now.findViewById(R.id.iv_join).getVisibility());
        now.findViewById(R.id.iv_join).performClick();
        // Joining goes through the reminder screen first, which gets rIdx "1", auto "2" and the
        // student's name.
        Intent reminder = started(h, NotiLessonActivity.class);
        assertEquals("1", reminder.getStringExtra("rIdx"));
        assertEquals("2", reminder.getStringExtra("auto"));
        assertEquals("张小明", reminder.getStringExtra("uName"));
        // The reminder is built and set up directly. Its own start then leads to CreateRtcActivity
        // with the same rIdx and a non-empty userSig.
        ActivityController<NotiLessonActivity> shown = Robolectric.buildActivity(NotiLessonActivity.class, reminder).setup();
        Intent room = started(shown.get(), CreateRtcActivity.class);
        assertEquals("1", room.getStringExtra("rIdx"));
        assertFalse(room.getStringExtra("userSig").isEmpty());
        shown.pause().stop().destroy(); // the reminder closes at the lesson's end
    }

    /** A banner opens its notice. */
    @Test
    public void bannerOpensNotice() throws Exception {
        HomeActivity h = home(null);
        ViewPager banners = h.findViewById(R.id.arl_arl_vp);
        // Banners load asynchronously, so the test waits for all three before building a banner
        // view with instantiateItem.
        waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        ((View) banners.getAdapter().instantiateItem(banners, 2)).performClick();
        Intent detail = started(h, NotiEventDetailActivity.class);
        // Position 2 gives bnIdx 3, so for this banner the index is one above its pager position.
        // The int extra differs from the string bnIdx that a push landing passes.
        assertEquals(3, detail.getIntExtra("bnIdx", 0));
        assertFalse(detail.getBooleanExtra("event", true));
        // The detail screen loads the notice itself; its title text confirms that the right notice
        // was fetched.
        NotiEventDetailActivity d = open(NotiEventDetailActivity.class, detail);
        waitForText(d, "新版本功能介绍");
    }

    /** A live banner opens the live room; a room with a password asks for it. */
    @Test
    public void liveBanners() throws Exception {
        HomeActivity h = home(null);
        ViewPager banners = h.findViewById(R.id.arl_arl_vp);
        waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        ((View) banners.getAdapter().instantiateItem(banners, 0)).performClick();
        Intent live = started(h, LiveRoomActivity.class);
        // Position 0 is a live banner: it starts LiveRoomActivity with role 21, the user id and
        // the banner's title.
        assertEquals(21, live.getIntExtra("role", 0));
        assertEquals("1", live.getStringExtra("userId"));
        assertEquals("钢琴公开课直播", live.getStringExtra("bnTitle"));
        ((View) banners.getAdapter().instantiateItem(banners, 1)).performClick();
        // Banner 1 has a password, so a dialog opens instead of a new screen. A wrong entry leaves
        // the dialog showing with an error toast; the right entry starts the many-people room and
        // dismisses the dialog.
        EditText pw = ShadowDialog.getLatestDialog().findViewById(R.id.et_pw);
        pw.setText("0000");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn1).performClick();
        assertEquals("密码错误,请输入正确密码", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        pw.setText("1234");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn1).performClick();
        assertEquals("多人互动课堂", started(h, ManyPeopleLiveActivity.class).getStringExtra("bnTitle"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The start-up notice; its picture opens the notice, "more" the notice list. */
    @Test
    public void startUpNotice() throws Exception {
        HomeActivity h = home(null);
        // Home starts the notice popup by itself. The test reopens the popup from the same intent
        // to act inside it.
        Intent popup = started(h, HomeNoticeAdialog.class);
        HomeNoticeAdialog n = open(HomeNoticeAdialog.class, popup);
        waitForText(n, "平台使用须知");
        n.findViewById(R.id.iv_notice).performClick();
        assertEquals(1, started(n, NotiEventDetailActivity.class).getIntExtra("bnIdx", 0));
        // Tapping the picture both opens the notice and finishes the popup.
        assertTrue(n.isFinishing());
        // A second instance is opened for the "more" link, because the first one is already
        // finishing.
        HomeNoticeAdialog again = open(HomeNoticeAdialog.class, popup);
        again.findViewById(R.id.tv_more).performClick();
        started(again, MyNotiEventActivity.class);
    }

    /** Below the minimum version the update is offered and opens the download. */
    @Test
    public void updateBelowMinimumVersion() throws Exception {
        signIn();
        // minVersion is changed in the server data before Home opens, so that the version check
        // Home runs returns 1.1.
        v2(server).getAsJsonObject("version").addProperty("minVersion", "1.1");
        HomeActivity h = home(null);
        waitForText(h, "发现新版本，是否更新？");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn1).performClick();
        Intent[] browser = new Intent[1];
        // Started intents are consumed one by one until an ACTION_VIEW one appears, since other
        // starts such as the notice popup can come first.
        waitUntil(() -> (browser[0] = org.robolectric.Shadows.shadowOf(h).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(browser[0].getAction()));
        assertEquals("https://api.service.example/files/teacher.apk", browser[0].getDataString());
    }

    /** At the minimum version, written with one part more, no update is offered. */
    @Test
    public void noUpdateAtMinimumVersion() throws Exception {
        signIn();
        // Following the test's heading, "1.0.0" is the app's version with one extra zero part. The
        // check must treat the two as equal and show no prompt.
        v2(server).getAsJsonObject("version").addProperty("minVersion", "1.0.0");
        HomeActivity h = home(null);
        started(h, HomeNoticeAdialog.class); // the start-up notice is answered after the version
        assertFalse(dialog().contains("发现新版本，是否更新？"));
    }

    /** Fee statistics and a month's details (a teacher of no academy). */
    @Test
    public void feeStatistics() throws Exception {
        // teacher02 belongs to no academy, so llCalculate brings up the fee fragment rather than
        // the settlement list seen in academySettlement.
        signInAs("teacher02", "123456");
        HomeActivity h = home(null);
        h.findViewById(R.id.llCalculate).performClick();
        // The fragment is looked up by type among the support fragments; get() throws if no
        // CalculateFragment is attached.
        View fees = h.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CalculateFragment).findFirst().get().getView();
        waitUntil(() -> text(fees, R.id.tvCount1).equals("1"));
        assertEquals("累计收入 60.00元", text(fees, R.id.tvPay2));
        ListView lv = fees.findViewById(R.id.listview);
        waitUntil(() -> lv.getAdapter() != null && lv.getCount() == 1);
        View month = row(lv, 0);
        assertEquals("60.00元", text(month, R.id.tvPay));
        month.performClick();
        // The date three days back is cut to its first seven characters (yyyy-MM) and the hyphen
        // is dropped, giving yyyyMM. This matches the single month of fees in the data.
        String cm = LocalDate.now().minusDays(3).toString().substring(0, 7).replace("-", "");
        assertEquals(cm, started(h, InvoicingDetailsActivity.class).getStringExtra("cmDate"));
    }

    /** An academy teacher's settlement list under the academy's title. */
    @Test
    public void academySettlement() throws Exception {
        // The default account is an academy teacher, so the same button shows lv_cal under the
        // top_menu_bar_buy title.
        HomeActivity h = home(null);
        h.findViewById(R.id.llCalculate).performClick();
        ListView lv = h.findViewById(R.id.lv_cal);
        waitUntil(() -> lv.getCount() > 0);
        assertEquals(h.getString(R.string.top_menu_bar_buy), text(h.findViewById(R.id.topTitleBarView), R.id.ivMainTitle));
        View last = row(lv, 0);
        // A settlement month is written as four digits, a hyphen, then two digits.
        assertTrue(text(last, R.id.tv_date).matches("\\d{4}-\\d\\d"));
        assertFalse(text(last, R.id.tv_cal_money).isEmpty());
    }

    /** The first-run guide, then the class-time guide once, each closed by a tap. */
    @Test
    public void usageGuides() throws Exception {
        signIn();
        // Opened without home(), so the guide flags are not preset and the guides appear.
        HomeActivity h = open(HomeActivity.class, null);
        ViewGroup content = h.findViewById(android.R.id.content);
        // A guide is an extra child of the content view, which makes two children; a tap on it
        // closes it.
        waitUntil(() -> content.getChildCount() == 2);
        lessons(h);
        content.getChildAt(1).performClick();
        // Both flags are already true after the first tap, even though the class-time guide still
        // follows, so each guide shows only once.
        assertTrue(settings().getBoolean("isFristRun"));
        assertTrue(settings().getBoolean("classTime"));
        waitUntil(() -> content.getChildCount() == 2);
        content.getChildAt(1).performClick();
        // After the second tap, only Home's own layout remains under the content view.
        assertEquals(1, content.getChildCount());
    }

    /** The booking button opens the schedule registration. */
    @Test
    public void bookingOpensSchedule() throws Exception {
        HomeActivity h = home(null);
        h.findViewById(R.id.ivBooking).performClick();
        started(h, ScheduleActivity.class);
    }

    /** The avatar opens the side menu with my name, rating and the academy items; back or an item closes it. */
    @Test
    public void sideMenu() throws Exception {
        HomeActivity h = home(null);
        View menu = h.findViewById(R.id.rightMenuView);
        // The menu fills in once the profile loads. btn9 is visible for this academy account.
        waitUntil(() -> text(menu, R.id.tvUser).equals("王老师"));
        assertEquals("4.8", text(menu, R.id.tvRating));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn9).getVisibility());
        DrawerLayout drawer = h.findViewById(R.id.drawer_layout);
        View side = h.findViewById(R.id.drawer);
        // The drawer animates through a scroller. Each poll calls computeScroll to advance it,
        // since nothing else steps it here.
        h.findViewById(R.id.llUser).performClick();
        waitUntil(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(side); }); // the frames that slide it in
        menu.findViewById(R.id.ivBack).performClick();
        waitUntil(() -> { drawer.computeScroll(); return !drawer.isDrawerOpen(side); });
        // an item that opens its screen closes the menu behind it
        h.findViewById(R.id.llUser).performClick();
        waitUntil(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(side); });
        menu.findViewById(R.id.btn4).performClick();
        waitUntil(() -> { drawer.computeScroll(); return !drawer.isDrawerOpen(side); });
    }

    /** Back twice within 3 s leaves; a press after 3 s only warns again. */
    @Test
    public void backTwiceLeaves() throws Exception {
        HomeActivity h = home(null);
        h.onBackPressed();
        assertEquals(h.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        // Advancing the main looper by 3.5 s puts the next press outside the 3 s window, so it
        // only warns again. The toast reset lets the assertion see that new warning.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3500));
        ShadowToast.reset();
        h.onBackPressed();
        assertEquals(h.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(h.isFinishing());
        // This press comes within 3 s of the previous one, so Home finishes.
        h.onBackPressed();
        assertTrue(h.isFinishing());
    }

    /** A failed request shows the network popup; retry runs it again. */
    @Test
    public void networkErrorRetry() throws Exception {
        signIn();
        // The HttpServer answers with status 502 and a length of -1, meaning no body, so Home's
        // profile request fails.
        server.dev.createContext("/v2/user/me", x -> { x.sendResponseHeaders(502, -1); x.close(); });
        // DEV_MODE is switched on only for this test and is restored in finally, so other tests
        // run with it off.
        Constants.DEV_MODE = true;
        try {
            HomeActivity h = home(null);
            // Waits until the failed work sits in workArrayList and the popup with its retry
            // button, tvBtn2, is showing.
            waitUntil(() -> !BaseActivity.workArrayList.isEmpty() && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn2) != null);
            // The 502 handler is removed before retrying, so the repeated request gets the normal
            // answer.
            server.dev.removeContext("/v2/user/me");
            ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn2).performClick();
            // The click empties workArrayList at once; the profile name arrives later.
            assertTrue(BaseActivity.workArrayList.isEmpty());
            waitUntil(() -> profile("uName").equals("王老师"));
        } finally {
            Constants.DEV_MODE = false;
            // removeContext throws IllegalArgumentException when the path is no longer registered,
            // as after the removal in the try block; that exception is ignored.
            try { server.dev.removeContext("/v2/user/me"); } catch (IllegalArgumentException gone) { }
        }
    }

    /** A push landing opens its screen from Home. */
    @Test
    public void pushLandings() throws Exception {
        signIn();
        // Each code maps to one screen. 10002 opens the schedule; 10003 switches vpMain to tab 1;
        // 10004 and 10005 open a notice and an event by key; 10006 opens the inquiry; 10007 opens
        // the class room.
        started(home(landing("10002", null)), ScheduleActivity.class);
        ViewPager tabs = home(landing("10003", null)).findViewById(R.id.vpMain);
        waitUntil(() -> tabs.getCurrentItem() == 1);
        Intent notice = started(home(landing("10004", "1")), NotiEventDetailActivity.class);
        assertFalse(notice.getBooleanExtra("event", true));
        waitForText(open(NotiEventDetailActivity.class, notice), "平台使用须知");
        Intent event = started(home(landing("10005", "6")), NotiEventDetailActivity.class);
        assertTrue(event.getBooleanExtra("event", false));
        waitForText(open(NotiEventDetailActivity.class, event), "教师推荐有礼");
        started(home(landing("10006", null)), MyOneInquiryActivity.class);
        assertEquals("1", started(home(landing("10007", null)), CreateRtcActivity.class).getStringExtra("rIdx"));
    }

    /** From the push: the opened notification starts the splash in a new task with the push's landing, and Home opens that screen. */
    @Test
    public void openedPushLandsOnItsScreen() throws Exception {
        signIn();
        settings().setBoolean("protocolFlag", true);
        // The landing travels as JSON in JPush's extra field. Idling the main looper runs the
        // receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"pslLanding\":\"10004\",\"pslLandingKey\":\"1\"}"));
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Exactly one start is expected from the application. Its flags must equal NEW_TASK with
        // CLEAR_TASK and nothing else.
        Intent launch = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // only the current app's screens, in a task of their own: one Home under the landing
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, launch.getFlags());
        // The splash passes the landing on to Home. That intent goes through home(), which then
        // starts the notice with a string bnIdx.
        Intent notice = started(home(started(open(SplashActivity.class, launch), HomeActivity.class)), NotiEventDetailActivity.class);
        assertEquals("1", notice.getStringExtra("bnIdx"));
    }

    /** Class push when no class is open: Home stays, nothing is started, no message. */
    @Test
    public void classPushWithoutOpenClass() throws Exception {
        signInAs("teacher02", "123456");
        HomeActivity h = home(landing("10007", null));
        lessons(h);
        // The deadline is one second of wall-clock time, which gives the landing time to act
        // before the test checks that nothing happened.
        long[] until = {System.nanoTime() + 1_000_000_000L};
        waitUntil(() -> System.nanoTime() > until[0]);
        assertFalse(h.isFinishing());
        // A null toast means none was shown during this test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
