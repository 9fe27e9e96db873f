/*
 * Shows the detail returned by WorkGetFeeDetail for the "cmDate" extra, and opens the matching
 * per-tab lists. init wires four click targets and starts the request. The result comes back
 * through mWorkResultListener, which is registered with WorkerHttp only between onStart and
 * onStop. On success setConetnt fills a fixed grid of text views with row amounts, group totals
 * and grand totals. onClick either shows an explanation popup or forwards the same cmDate, plus a
 * tab index, to InvoicingDetailsListActivity.
 */
package com.dorvovan.tiantian.ui.invoicing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetFeeDetailRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.fee.WorkGetFeeDetail;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.invoicing.popup.PopupInvoicingExplain;
import com.youji.TianTianTeacher.R;

import java.text.DecimalFormat;

// 수금명세서
public class InvoicingDetailsActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * that thread's Looper; it is handed to WorkerHttp together with the listener in onStart.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoicing_details);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration pairs with the removal in onStop, so work results reach this screen only
        // while it is started; the request itself is started earlier, from onCreate via init.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the same object that onStart added, since mWorkResultListener is a single field
        // created once per activity.
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    /**
     * Makes this activity the click handler for the explain icon and the three check buttons, then
     * starts the request with the cmDate extra passed as is.
     */
    private void init() {
        findViewById(R.id.iv_explain).setOnClickListener(this);
        findViewById(R.id.tv_check_primary).setOnClickListener(this);
        findViewById(R.id.tv_check_intermediate).setOnClickListener(this);
        findViewById(R.id.tv_check_advanced).setOnClickListener(this);
        new WorkGetFeeDetail(getIntent().getStringExtra("cmDate")).start();
    }

    /**
     * Fills the grid from data, which must hold at least two entries in list1, two in list2 and
     * three in list3, or get throws IndexOutOfBoundsException. Each row shows four count strings
     * as received, plus an amount equal to its normal plus abnormal amount. Every amount and count
     * must parse as a number, or Float.valueOf or Integer.valueOf throws.
     */
    private void setConetnt(GetFeeDetailRes.data data) {
        TextView tvDate = findViewById(R.id.tv_invoicing);
        // cmDate needs at least six characters. A value such as "abcdef" shows "abcd", the date1
        // text, " ef", the date2 text, a space and the invoicing_add1 text.
        tvDate.setText(getIntent().getStringExtra("cmDate").substring(0, 4) +
                getString(R.string.home_schedule_date1) + " " + getIntent().getStringExtra("cmDate").substring(4, 6) +
                getString(R.string.home_schedule_date2) + " " + getString(R.string.invoicing_add1));

        // Shows at most two decimals and drops trailing zeros: 12.5 + 3.0 gives "15.5", 20.0 + 0.0
        // gives "20", and 1.25 + 1.0 gives "2.25".
        DecimalFormat df = new DecimalFormat("#.##");

        TextView tvList111 = findViewById(R.id.tvList_1_1_1); // 수강 과목 수
        TextView tvList112 = findViewById(R.id.tvList_1_1_2); // 미결석 수
        TextView tvList113 = findViewById(R.id.tvList_1_1_3); // 결석 수
        TextView tvList114 = findViewById(R.id.tvList_1_1_4); // 출석 수
        TextView tvList115 = findViewById(R.id.tvList_1_1_5); // 금 액
        tvList111.setText(data.getList1().get(0).getCrCount());
        tvList112.setText(data.getList1().get(0).getCrAbnormalUncount());
        tvList113.setText(data.getList1().get(0).getCrAbnormalCount());
        tvList114.setText(data.getList1().get(0).getCrNormalCount());
        // The row amount is summed as a float before formatting; list1_1 and list1_2 are kept
        // unrounded for tvTotal1 and the grand total.
        float list1_1 = Float.valueOf(data.getList1().get(0).getCrNormalAmount()) + Float.valueOf(data.getList1().get(0).getCrAbnormalAmount());
        tvList115.setText(df.format(list1_1));

        TextView tvList121 = findViewById(R.id.tvList_1_2_1); // 수강 과목 수
        TextView tvList122 = findViewById(R.id.tvList_1_2_2); // 미결석 수
        TextView tvList123 = findViewById(R.id.tvList_1_2_3); // 결석 수
        TextView tvList124 = findViewById(R.id.tvList_1_2_4); // 출석 수
        TextView tvList125 = findViewById(R.id.tvList_1_2_5); // 금 액
        tvList121.setText(data.getList1().get(1).getCrCount());
        tvList122.setText(data.getList1().get(1).getCrAbnormalUncount());
        tvList123.setText(data.getList1().get(1).getCrAbnormalCount());
        tvList124.setText(data.getList1().get(1).getCrNormalCount());
        float list1_2 = Float.valueOf(data.getList1().get(1).getCrNormalAmount()) + Float.valueOf(data.getList1().get(1).getCrAbnormalAmount());
        tvList125.setText(df.format(list1_2));

        TextView tvTotal1 = findViewById(R.id.tvTotal1);
        // Totals add the unrounded row floats, so they can differ from adding the rounded values
        // shown above them: two rows of 1.004 each show "1", but the total shows "2.01".
        tvTotal1.setText(String.valueOf(df.format(list1_1 + list1_2)));

        TextView tvList211 = findViewById(R.id.tvList_2_1_1); // 수강 과목 수
        TextView tvList212 = findViewById(R.id.tvList_2_1_2); // 미결석 수
        TextView tvList213 = findViewById(R.id.tvList_2_1_3); // 결석 수
        TextView tvList214 = findViewById(R.id.tvList_2_1_4); // 출석 수
        TextView tvList215 = findViewById(R.id.tvList_2_1_5); // 금 액
        tvList211.setText(data.getList2().get(0).getCrCount());
        tvList212.setText(data.getList2().get(0).getCrAbnormalUncount());
        tvList213.setText(data.getList2().get(0).getCrAbnormalCount());
        tvList214.setText(data.getList2().get(0).getCrNormalCount());
        float list2_1 = Float.valueOf(data.getList2().get(0).getCrNormalAmount()) + Float.valueOf(data.getList2().get(0).getCrAbnormalAmount());
        tvList215.setText(df.format(list2_1));

        TextView tvList221 = findViewById(R.id.tvList_2_2_1); // 수강 과목 수
        TextView tvList222 = findViewById(R.id.tvList_2_2_2); // 미결석 수
        TextView tvList223 = findViewById(R.id.tvList_2_2_3); // 결석 수
        TextView tvList224 = findViewById(R.id.tvList_2_2_4); // 출석 수
        TextView tvList225 = findViewById(R.id.tvList_2_2_5); // 금 액
        tvList221.setText(data.getList2().get(1).getCrCount());
        tvList222.setText(data.getList2().get(1).getCrAbnormalUncount());
        tvList223.setText(data.getList2().get(1).getCrAbnormalCount());
        tvList224.setText(data.getList2().get(1).getCrNormalCount());
        float list2_2 = Float.valueOf(data.getList2().get(1).getCrNormalAmount()) + Float.valueOf(data.getList2().get(1).getCrAbnormalAmount());
        tvList225.setText(df.format(list2_2));

        TextView tvTotal2 = findViewById(R.id.tvTotal2);
        // Same pattern as tvTotal1, applied to list2's two rows.
        tvTotal2.setText(String.valueOf(df.format(list2_1 + list2_2)));

        TextView tvList311 = findViewById(R.id.tvList_3_1_1); // 수강 과목 수
        TextView tvList312 = findViewById(R.id.tvList_3_1_2); // 미결석 수
        TextView tvList313 = findViewById(R.id.tvList_3_1_3); // 결석 수
        TextView tvList314 = findViewById(R.id.tvList_3_1_4); // 출석 수
        TextView tvList315 = findViewById(R.id.tvList_3_1_5); // 금 액
        tvList311.setText(data.getList3().get(0).getCrCount());
        tvList312.setText(data.getList3().get(0).getCrAbnormalUncount());
        tvList313.setText(data.getList3().get(0).getCrAbnormalCount());
        tvList314.setText(data.getList3().get(0).getCrNormalCount());
        float list3_1 = Float.valueOf(data.getList3().get(0).getCrNormalAmount()) + Float.valueOf(data.getList3().get(0).getCrAbnormalAmount());
        tvList315.setText(df.format(list3_1));

        TextView tvList321 = findViewById(R.id.tvList_3_2_1); // 수강 과목 수
        TextView tvList322 = findViewById(R.id.tvList_3_2_2); // 미결석 수
        TextView tvList323 = findViewById(R.id.tvList_3_2_3); // 결석 수
        TextView tvList324 = findViewById(R.id.tvList_3_2_4); // 출석 수
        TextView tvList325 = findViewById(R.id.tvList_3_2_5); // 금 액
        tvList321.setText(data.getList3().get(1).getCrCount());
        tvList322.setText(data.getList3().get(1).getCrAbnormalUncount());
        tvList323.setText(data.getList3().get(1).getCrAbnormalCount());
        tvList324.setText(data.getList3().get(1).getCrNormalCount());
        float list3_2 = Float.valueOf(data.getList3().get(1).getCrNormalAmount()) + Float.valueOf(data.getList3().get(1).getCrAbnormalAmount());
        tvList325.setText(df.format(list3_2));

        // list3 is the only group with a third row, read from index 2.
        TextView tvList331 = findViewById(R.id.tvList_3_3_1); // 수강 과목 수
        TextView tvList332 = findViewById(R.id.tvList_3_3_2); // 미결석 수
        TextView tvList333 = findViewById(R.id.tvList_3_3_3); // 결석 수
        TextView tvList334 = findViewById(R.id.tvList_3_3_4); // 출석 수
        TextView tvList335 = findViewById(R.id.tvList_3_3_5); // 금 액
        tvList331.setText(data.getList3().get(2).getCrCount());
        tvList332.setText(data.getList3().get(2).getCrAbnormalUncount());
        tvList333.setText(data.getList3().get(2).getCrAbnormalCount());
        tvList334.setText(data.getList3().get(2).getCrNormalCount());
        float list3_3 = Float.valueOf(data.getList3().get(2).getCrNormalAmount()) + Float.valueOf(data.getList3().get(2).getCrAbnormalAmount());
        tvList335.setText(df.format(list3_3));

        TextView tvTotal3 = findViewById(R.id.tvTotal3);
        // list3's total adds three row amounts instead of two.
        tvTotal3.setText(String.valueOf(df.format(list3_1 + list3_2 + list3_3)));

        TextView tvTotalPay = findViewById(R.id.tvTotalPay);
        // The grand total adds all seven row floats directly, not the three formatted group
        // totals.
        tvTotalPay.setText(String.valueOf(df.format(list1_1 + list1_2 + list2_1 + list2_2 + list3_1 + list3_2 + list3_3)));

        // Adds the seven crCount strings as ints, and the result fills the invoicing_detail_count
        // format string. For example, counts 2, 1, 0, 3, 1, 1 and 2 give 10.
        int i = Integer.valueOf(data.getList1().get(0).getCrCount()) + Integer.valueOf(data.getList1().get(1).getCrCount()) +
                Integer.valueOf(data.getList2().get(0).getCrCount()) + Integer.valueOf(data.getList2().get(1).getCrCount()) +
                Integer.valueOf(data.getList3().get(0).getCrCount()) + Integer.valueOf(data.getList3().get(1).getCrCount()) + Integer.valueOf(data.getList3().get(2).getCrCount());
        TextView tvTotalCount = findViewById(R.id.tvTotalCount);
        tvTotalCount.setText(String.format(getString(R.string.invoicing_detail_count), String.valueOf(i)));
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent per click carries cmDate forward. Only the three check buttons use it,
        // and they differ only in the tab value 0, 1 or 2, which the list screen uses to pick its
        // starting page.
        Intent intent = new Intent();
        intent.putExtra("cmDate", getIntent().getStringExtra("cmDate"));

        switch (v.getId()) {
            case R.id.iv_explain:
                // A new popup is built on every tap of the explain icon.
                PopupInvoicingExplain popupInvoicingExplain = new PopupInvoicingExplain(this);
                popupInvoicingExplain.show();
                break;
            case R.id.tv_check_primary:
                intent.putExtra("tab", 0);
                gotoActivity(InvoicingDetailsListActivity.class, intent);
                break;
            case R.id.tv_check_intermediate:
                intent.putExtra("tab", 1);
                gotoActivity(InvoicingDetailsListActivity.class, intent);
                break;
            case R.id.tv_check_advanced:
                intent.putExtra("tab", 2);
                gotoActivity(InvoicingDetailsListActivity.class, intent);
                break;
        }
    }

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker caller, Work work, State state) {
            // Reacts only to a WorkGetFeeDetail that has reached State.Stop; other works and
            // states fall through with no effect.
            if (work instanceof WorkGetFeeDetail) {
                if (state == State.Stop) {
                    WorkGetFeeDetail w = (WorkGetFeeDetail) work;
                    // The response code must equal Constants.RESPONSE_OK, then isSuccess chooses
                    // between filling the grid and toasting the response message. Any other code
                    // is dropped without feedback.
                    if (w.getResponse().getCode() == Constants.RESPONSE_OK) {
                        // 성공
                        if (w.getResponse().isSuccess()) {
                            setConetnt(w.getResponse().getData());
                        } else {
                            ToastMgr.getInstance(InvoicingDetailsActivity.this).toast(w.getResponse().getMessage());
                        }
                    }
                }

            }
        }
    };
}
