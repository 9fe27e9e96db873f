package com.dorvovan.tiantian.ui.my.activities;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dorvovan.tiantian.ui.myfaq.activities.FAQActivity;
import com.dorvovan.tiantian.ui.mynotievent.activities.FunctionIntroductionActivity;
import com.dorvovan.tiantian.ui.myrecommend.activities.MyRecommendActivity;
import com.dorvovan.tiantian.ui.myteacher.activities.MyTeacherActivity;
import com.youji.TianTianTeacher.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** About the app, FAQ, function introduction, sharing the invite, liked teachers. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {

    private static String text(android.app.Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** The installed version; a newer one offers the download; rating opens the market; the terms show. */
    @Test
    public void aboutTheApp() throws Exception {
        signIn();
        AboutUsActivity a = open(AboutUsActivity.class, null);
        assertEquals("V 1.0", text(a, R.id.tv_version_now));
        waitUntil(() -> text(a, R.id.tv_version_num).equals(a.getString(R.string.go_updata) + "V1.1"));
        a.findViewById(R.id.ll_update_app).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn1).performClick();
        assertEquals(Uri.parse("https://api.service.example/files/teacher.apk"), shadowOf(a).getNextStartedActivity().getData());
        a.findViewById(R.id.ll_to_score).performClick();
        assertEquals(Uri.parse("market://details?id=com.youji.TianTianTeacher"), shadowOf(a).getNextStartedActivity().getData());
        a.findViewById(R.id.ll_terms).performClick();
        assertTrue(dialog().startsWith(a.getString(R.string.terms_app) + "\n"));
    }

    /** The questions are listed; a tap opens one answer at a time, a second tap closes it. */
    @Test
    public void readFaq() throws Exception {
        signIn();
        FAQActivity a = open(FAQActivity.class, null);
        ListView list = a.findViewById(R.id.listview);
        waitUntil(() -> list.getChildCount() == 3);
        String first = "上课时间到达后，在首页点击课程右侧的进入按钮。", second = "在首页点击预约按钮，设置每周可上课的时间段。";
        assertFalse(texts(list).contains(first));
        list.getChildAt(0).performClick();
        waitUntil(() -> texts(list).contains(first));
        list.getChildAt(1).performClick();
        waitUntil(() -> texts(list).contains(second) && !texts(list).contains(first));
        list.getChildAt(1).performClick();
        waitUntil(() -> !texts(list).contains(second));
    }

    /** The built-in introduction image is shown. */
    @Test
    public void viewFunctionIntroduction() throws Exception {
        FunctionIntroductionActivity a = open(FunctionIntroductionActivity.class, null);
        assertTrue(((SubsamplingScaleImageView) a.findViewById(R.id.imageView)).hasImage());
    }

    /** My invite link and its QR code; the link and the saved QR card go to the share sheet. */
    @Test
    public void shareInvite() throws Exception {
        signIn();
        MyRecommendActivity a = open(MyRecommendActivity.class, null);
        waitUntil(() -> text(a, R.id.tvURL).equals("https://api.service.example/invite/1"));
        assertNotNull(((ImageView) a.findViewById(R.id.ivQrCode)).getDrawable());
        assertEquals(View.GONE, a.findViewById(R.id.tv1).getVisibility());
        File card = new File(Environment.getExternalStorageDirectory(), "myttpl.jpg");
        waitUntil(() -> card.length() > 0 && a.findViewById(R.id.rl_share).getVisibility() == View.GONE);
        a.findViewById(R.id.tvURLBtn).performClick();
        Intent link = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://api.service.example/invite/1", link.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        a.findViewById(R.id.tvQRBtn).performClick();
        Intent qr = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.youji.TianTianTeacher.fileprovider", ((Uri) qr.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    /** No entry leads here: the teachers I liked, with lessons, rating and the day of the like on this phone. */
    @Test
    public void seeLikedTeachers() throws Exception {
        signIn();
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/Bogota"));
        try {
            MyTeacherActivity a = open(MyTeacherActivity.class, null);
            waitForText(a, "赵老师");
            String rows = texts(a.findViewById(R.id.listview));
            assertTrue(rows, rows.contains("李老师\n上课35次\n评分4.5\n") && rows.contains("赵老师\n上课60次\n评分4.9\n"));
            // the seeded likes were made 10 and 30 days ago at 10:00 on the server's clock; each shows that moment's day here
            for (int days : new int[]{10, 30}) {
                java.time.LocalDate day = java.time.LocalDate.now(zone.toZoneId()).minusDays(days).atTime(10, 0).atZone(zone.toZoneId())
                        .withZoneSameInstant(java.time.ZoneId.of("America/Bogota")).toLocalDate();
                assertTrue(rows, rows.contains(day.format(java.time.format.DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + " 提交"));
            }
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }
}
