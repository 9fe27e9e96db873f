/*
 * Robolectric tests check the monthly fee statement and the per-level lesson list against the
 * server's own month list. month() runs WorkGetFeeMonthList synchronously and takes the first
 * entry. statement() opens the details screen with that entry's cmDate and waits until the lesson
 * count is displayed. Both tests call signIn before month().
 */
package com.dorvovan.tiantian.ui.invoicing;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorvovan.tiantian.framework.protocols.GetFeeMonthListRes;
import com.dorvovan.tiantian.framework.works.fee.WorkGetFeeMonthList;
import com.dorvovan.tiantian.ui.invoicing.activity.InvoicingDetailsActivity;
import com.dorvovan.tiantian.ui.invoicing.activity.InvoicingDetailsListActivity;
import com.youji.TianTianTeacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InvoicingJobsTest {

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** The newest month of the calculate page's list (its rows hand cmDate on), as the server has it. */
    static GetFeeMonthListRes.list month() {
        WorkGetFeeMonthList w = new WorkGetFeeMonthList(1);
        w.doSynchWork();
        // An empty month list would make get(0) throw here.
        return w.getResponse().getData().getList().get(0);
    }

    static InvoicingDetailsActivity statement(GetFeeMonthListRes.list m) throws InterruptedException {
        InvoicingDetailsActivity a = open(InvoicingDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvoicingDetailsActivity.class).putExtra("cmDate", m.getCmDate()));
        // Waits until the screen shows 共N节课, where N is the month's ctCount; for example, ctCount
        // "3" gives 共3节课.
        waitUntil(() -> text(a, R.id.tvTotalCount).equals("共" + m.getCtCount() + "节课"));
        return a;
    }

    /** A month's statement shows the month, the lessons and amounts of the three levels, and the explanation. */
    @Test
    public void seeMonthlyStatement() throws Exception {
        signIn();
        GetFeeMonthListRes.list m = month();
        InvoicingDetailsActivity a = statement(m);
        // cmDate is yyyyMM: the first four characters are the year and the rest is the month.
        assertEquals(m.getCmDate().substring(0, 4) + "年 " + m.getCmDate().substring(4) + "月 结算明细", text(a, R.id.tv_invoicing));
        // Amounts are compared as floats within 0.01, so formatting such as trailing zeros does
        // not matter.
        assertEquals(Float.parseFloat(m.getCtAmount()), Float.parseFloat(text(a, R.id.tvTotalPay)), 0.01);
        a.findViewById(R.id.iv_explain).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_finish).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A level's "check" lists that month's lessons by level; the three tabs count them all. */
    @Test
    public void seeLessonListOfOneLevel() throws Exception {
        signIn();
        GetFeeMonthListRes.list m = month();
        InvoicingDetailsActivity d = statement(m);
        d.findViewById(R.id.tv_check_intermediate).performClick();
        Intent i = started(d, InvoicingDetailsListActivity.class);
        // The intermediate level's check opens the list on tab 1, the second tab.
        assertEquals(1, i.getIntExtra("tab", -1));
        leave(d);
        InvoicingDetailsListActivity a = open(InvoicingDetailsListActivity.class, i);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(a.findViewById(R.id.tvType2).isSelected());
        waitUntil(() -> !text(a, R.id.tvTypeCount1).isEmpty() && !text(a, R.id.tvTypeCount2).isEmpty() && !text(a, R.id.tvTypeCount3).isEmpty()
                && text(a, R.id.tvTypeCount3).startsWith("("));
        int sum = 0;
        for (int id : new int[]{R.id.tvTypeCount1, R.id.tvTypeCount2, R.id.tvTypeCount3})
            sum += Integer.parseInt(text(a, id).replaceAll("[()]", ""));
        assertEquals(Integer.parseInt(m.getCtCount()), sum);
        // Some row must show a length in minutes, then on a later line a finished or abnormal
        // status.
        assertTrue(texts(a.getWindow().getDecorView()), texts(a.getWindow().getDecorView()).matches("(?s).*分钟\n.*(已完成|异常).*"));
    }
}
