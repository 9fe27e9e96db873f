package com.dorvovan.tiantian.ui.mynotievent;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.mynotievent.activities.MyNotiEventActivity;
import com.dorvovan.tiantian.ui.mynotievent.activities.NotiEventDetailActivity;
import com.dorvovan.tiantian.ui.mynotievent.views.EventFragment;
import com.dorvovan.tiantian.ui.mynotievent.views.NotiFragment;
import com.youji.TianTianTeacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The notice and event lists and their details. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    /** The list of the screen's tab page of exactly this class. */
    private static ListView list(MyNotiEventActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.getClass() == cls) return (ListView) f.getView();
        throw new AssertionError(cls.getSimpleName());
    }

    /** Opens the row showing this title and returns the detail screen the app starts for it. */
    private static NotiEventDetailActivity openRow(MyNotiEventActivity a, ListView list, String title) throws Exception {
        waitUntil(() -> texts(list).contains(title));
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).startsWith(title + "\n")) list.performItemClick(list.getChildAt(i), i, 0);
        Intent detail = started(a, NotiEventDetailActivity.class);
        return open(NotiEventDetailActivity.class, detail);
    }

    /** The newest notices first; one opens with its text (line breaks expanded) and date. */
    @Test
    public void readNotice() throws Exception {
        signIn();
        MyNotiEventActivity a = open(MyNotiEventActivity.class, null);
        ListView list = list(a, NotiFragment.class);
        waitUntil(() -> texts(list).startsWith("平台使用须知\n"));
        NotiEventDetailActivity d = openRow(a, list, "节假日课程安排");
        assertEquals("2", d.getIntent().getStringExtra("bnIdx"));
        waitForText(d, "节假日期间课程照常进行。");
        d = openRow(a, list, "平台使用须知");
        waitForText(d, "欢迎使用教师端。\n上课前请检查网络和设备。");
        assertTrue(((TextView) d.findViewById(R.id.tvDate)).getText().toString().matches("\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ivBody).getVisibility());
    }

    /** The unread dot: Home shows it for a new notice and drops it after the notices were opened. */
    @Test
    public void openingNoticesClearsTheDot() throws Exception {
        signIn();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View dot = home.get().findViewById(R.id.topTitleBarView).findViewById(R.id.iv_dot);
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        home.pause().stop();
        open(MyNotiEventActivity.class, null);
        assertEquals("-1", profile("dotFlag"));
        home.restart().resume();
        waitUntil(() -> dot.getVisibility() == View.GONE);
    }

    /** The event tab lists the events; one opens as an event with its text and image. */
    @Test
    public void readEvent() throws Exception {
        signIn();
        MyNotiEventActivity a = open(MyNotiEventActivity.class, null);
        a.findViewById(R.id.llPackage2).performClick();
        ListView list = list(a, EventFragment.class);
        waitUntil(() -> list.getCount() == 2 && texts(list).contains("暑期教学活动\n"));
        NotiEventDetailActivity d = openRow(a, list, "教师推荐有礼");
        assertTrue(d.getIntent().getBooleanExtra("event", false));
        waitForText(d, "推荐新教师加入，双方均可获得奖励。");
        assertEquals(View.VISIBLE, d.findViewById(R.id.ivBody).getVisibility());
    }
}
