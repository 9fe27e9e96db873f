/*
 * Drives the one-to-one inquiry screen under Robolectric against the server the app calls. The add
 * form's Done button is pressed again and again, with one more field filled each time, until a
 * confirm dialog sends the inquiry. The list tab is then checked for its count, title search,
 * paging and local times. Some tests also read the stored inquiries back over the API. The
 * time-zone test puts the default zone back in finally, so the shifted zone does not leak into
 * other tests.
 */
package com.dorvovan.tiantian.ui.myoneinquiry;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorvovan.tiantian.ui.myoneinquiry.activities.MyOneInquiryActivity;
import com.dorvovan.tiantian.ui.myoneinquiry.activities.MyOneInquiryDetailActivity;
import com.dorvovan.tiantian.ui.myoneinquiry.views.MyOneInquiryAddFragment;
import com.dorvovan.tiantian.ui.myoneinquiry.views.MyOneInquiryListFragment;
import com.youji.TianTianTeacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sending a one-to-one inquiry, and reading my inquiries and their answers. */
@RunWith(RobolectricTestRunner.class)
public class InquiryJobsTest {

    /** The view of the screen's tab page of this class. */
    private static View page(MyOneInquiryActivity a, Class<? extends Fragment> cls) {
        // isInstance also accepts subclasses of cls, and the first matching attached fragment
        // wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        // Fails the test with the class name when no such fragment is attached.
        throw new AssertionError(cls.getSimpleName());
    }

    /** Category, title and body are asked for in turn; with a photo the inquiry is sent and heads my list. */
    @Test
    public void sendInquiryWithPhoto() throws Exception {
        signIn();
        MyOneInquiryActivity a = open(MyOneInquiryActivity.class, null);
        View form = page(a, MyOneInquiryAddFragment.class);
        // With nothing filled in, Done must stop at the category prompt.
        form.findViewById(R.id.tvDone).performClick();
        waitForText(a, a.getString(R.string.consulting1));
        // The picker lists the loaded categories, so the test waits for all four first; item 1 is
        // expected to read 结算问题.
        waitUntil(() -> a.getCategoryList().size() == 4);
        form.findViewById(R.id.btn1).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("结算问题", ((TextView) form.findViewById(R.id.tvID)).getText().toString());
        // With a category set, Done now asks for the title, and after that for the body.
        form.findViewById(R.id.tvDone).performClick();
        waitForText(a, a.getString(R.string.consulting2));
        ((EditText) form.findViewById(R.id.etTitle)).setText("发票怎么开");
        form.findViewById(R.id.tvDone).performClick();
        waitForText(a, a.getString(R.string.consulting3));
        ((EditText) form.findViewById(R.id.etBody)).setText("请问课时费发票如何申请？");
        // The add icon starts the photo pick; an 8x8 JPEG is written to the cache directory and
        // handed back through pick.
        form.findViewById(R.id.ivAdd).performClick();
        File photo = new File(a.getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(a, photo);
        // The delete icon appearing shows that the picked photo was attached to the form.
        waitUntil(() -> form.findViewById(R.id.iv_detele).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.tvDone).performClick();
        // With every field set, Done opens the confirmation dialog, and its confirm button sends
        // the inquiry.
        waitForText(a, a.getString(R.string.umy_oneinquiry_add_confirm_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        ListView list = page(a, MyOneInquiryListFragment.class).findViewById(R.id.listview);
        // After sending, the pager moves to page 1 and the list grows to 3: the 2 earlier
        // inquiries plus the new one.
        waitUntil(() -> ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem() == 1 && list.getCount() == 3);
        assertTrue(texts(list.getChildAt(0)).startsWith("发票怎么开\n"));
        String mine = apiGet("board/qna/", profile("accessToken"));
        // The server copy must carry bqType 2 for the category at index 1, the body, and an
        // uploaded file path.
        assertTrue(mine, mine.contains("\"bqType\":\"2\"") && mine.contains("请问课时费发票如何申请？") && mine.contains("/files/"));
    }

    /** My inquiries with their count and state; a title search; an answered one opens with its answer. */
    @Test
    public void browseSearchAndReadAnswer() throws Exception {
        signIn();
        MyOneInquiryActivity a = open(MyOneInquiryActivity.class, null);
        // The second tab header switches the pager to the list.
        a.findViewById(R.id.llPackage2).performClick();
        View tab = page(a, MyOneInquiryListFragment.class);
        ListView list = tab.findViewById(R.id.listview);
        waitForText(a, "共2条咨询");
        assertTrue(texts(list).contains("上月课时费没有到账\n") && texts(list).contains(a.getString(R.string.my_oneinquiry_list_receipt)));
        ((EditText) tab.findViewById(R.id.etTitle)).setText("修改");
        // Searching titles for 修改 narrows the count from 2 to 1, and that row shows the answered
        // state.
        tab.findViewById(R.id.ivSearch).performClick();
        waitForText(a, "共1条咨询");
        assertTrue(texts(list).contains(a.getString(R.string.umy_oneinquiry_list_answer)));
        list.getChildAt(0).performClick();
        // The detail intent carries the category name as dtype.
        Intent detail = started(a, MyOneInquiryDetailActivity.class);
        assertEquals("课程问题", detail.getStringExtra("dtype"));
        MyOneInquiryDetailActivity d = open(MyOneInquiryDetailActivity.class, detail);
        String shown = texts(d.getWindow().getDecorView());
        assertTrue(shown, shown.contains("如何修改上课时间？") && shown.contains("请在预约详情中取消后，由学生重新预约。"));
    }

    /** Paging: the list loads the next page when scrolled to its end. */
    @Test
    public void inquiryListLoadsNextPage() throws Exception {
        signIn();
        // Eleven inquiries are posted straight to the API, so with the 2 existing ones there are
        // 13, more than one page of 10.
        for (int i = 0; i < 11; i++) {
            okhttp3.RequestBody form = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("bqType", "4").addFormDataPart("bqTitle", "问题" + i).addFormDataPart("bqContent", "内容").build();
            new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("https://api.service.example/v2/board/qna/")
                    .header("Authorization", profile("accessToken")).post(form).build()).execute().close();
        }
        MyOneInquiryActivity a = open(MyOneInquiryActivity.class, null);
        ListView list = page(a, MyOneInquiryListFragment.class).findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 10);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible 7 plus 3 visible reaches the total of 10, so the last row is in view; the
        // idle state that follows triggers the next load, 10 + 3 = 13.
        scroll.onScroll(list, 7, 3, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> list.getCount() == 13);
    }

    /** Dates: the local time of a row, also right after midnight (an inquiry of 20:00 seen four hours east). */
    @Test
    public void inquiryRowShowsLocalTime() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The current offset plus four hours; under UTC+8 this gives UTC+12, so an inquiry
            // made at 20:00 is shown at 00:00 of the next day.
            int east = ZoneId.systemDefault().getRules().getOffset(java.time.Instant.now()).getTotalSeconds() + 4 * 3600;
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(east)));
            signIn();
            MyOneInquiryActivity a = open(MyOneInquiryActivity.class, null);
            a.findViewById(R.id.llPackage2).performClick();
            waitForText(a, "共2条咨询");
            String rows = texts(page(a, MyOneInquiryListFragment.class).findViewById(R.id.listview));
            assertTrue(rows, rows.contains(" 00:00 " + a.getString(R.string.umy_oneinquiry_add_date)));
        } finally {
            // Restores the saved default zone even when an assertion failed.
            TimeZone.setDefault(zone);
        }
    }
}
