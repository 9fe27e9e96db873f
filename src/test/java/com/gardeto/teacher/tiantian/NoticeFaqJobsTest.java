/*
 * Drives the notice and FAQ screens end to end under Robolectric. Each test signs in as the same
 * teacher, takes the intent for one my-info menu entry, opens the list screen and waits for its
 * adapter. It then picks a row and opens the detail intent that the list started. The list content
 * comes from rows held by the shared test support, so the empty case is reached by editing those
 * rows before the screen opens.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.youji.TianTianTeacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading notices and reading the FAQ, both from my info's menu. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFaqJobsTest {
    /**
     * Signs in before building the menu intent. item is the menu position handed to myInfoItem,
     * and screen is the class that entry is expected to start.
     */
    static Intent signedIn(int item, Class<?> screen) throws Exception {
        signIn("laoshi01", "123456");
        return myInfoItem(item, screen);
    }

    @Test
    public void readNotices() throws Exception {
        NoticeActivity notices = open(NoticeActivity.class, signedIn(5, NoticeActivity.class));
        ListView list = notices.findViewById(R.id.noticeList);
        // The adapter is set only once loading has finished, so counting rows before this wait
        // would find no adapter.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(texts(notices).contains("开学季平台公告"));
        pick(list, 1);
        NoticeDetailActivity detail = open(NoticeDetailActivity.class, started(notices));
        String shown = texts(detail);
        // The title is followed by a newline and a date beginning with "20", so this matches the
        // title-date join without fixing a particular date. The full screen text is passed as the
        // message so a failure shows it.
        assertTrue(shown, shown.contains("系统维护通知\n20") && shown.contains("本周日凌晨2点至4点系统维护。"));
        // The notice in row 1 has no image, so its image view stays hidden; row 0 is the notice
        // that carries one.
        assertFalse(detail.findViewById(R.id.noticeimage).isShown());
    }

    @Test
    public void readFaq() throws Exception {
        FAQActivity faq = open(FAQActivity.class, signedIn(6, FAQActivity.class));
        ListView list = faq.findViewById(R.id.faqlist);
        waitUntil(() -> list.getAdapter() != null);
        // only the teachers' entries (type 1)
        assertEquals(3, list.getAdapter().getCount());
        // This entry is a student question, and it is absent because the list keeps only type 1
        // entries.
        assertFalse(texts(faq).contains("学生如何购买课程？"));
        pick(list, 1);
        FaQDetailActivity detail = open(FaQDetailActivity.class, started(faq));
        assertTrue(texts(detail).contains("如何取消课程？\n在课程详情中点击取消，上课前3小时内不能取消。"));
        assertFalse(detail.findViewById(R.id.faqImage).isShown());
    }

    @Test
    public void noticeWithAnImageShowsIt() throws Exception {
        NoticeActivity notices = open(NoticeActivity.class, signedIn(5, NoticeActivity.class));
        ListView list = notices.findViewById(R.id.noticeList);
        waitUntil(() -> list.getAdapter() != null);
        pick(list, 0);
        Intent popup = started(notices, NoticeDetailActivity.class);
        // Only the end of the image extra is checked, because the host part of the URL is not
        // fixed by the test.
        assertTrue(popup.getStringExtra("image").endsWith("/files/notice1.png"));
        assertTrue(open(NoticeDetailActivity.class, popup).findViewById(R.id.noticeimage).isShown());
    }

    @Test
    public void faqWithoutTeacherEntriesShowsTheEmptyView() throws Exception {
        Intent in = signedIn(6, FAQActivity.class);
        // The three FAQ rows become type 2 after sign-in but before the screen opens, so the list
        // loads with no teacher entries.
        for (int id = 1; id <= 3; id++) row("faqs", "id", id).addProperty("type", 2);
        FAQActivity faq = open(FAQActivity.class, in);
        // The empty layout is only shown after loading, so the test waits for it to become visible
        // instead of checking at once.
        waitUntil(() -> faq.emptyLayout.getVisibility() == View.VISIBLE);
        assertFalse(faq.faqList.isShown());
    }
}
