/*
 * Shows a confirmation screen for a weekly schedule that arrives in Intent extras: its title, date
 * range, chosen weekdays and marked half-hour slots. onCreate inflates the layout, init wires the
 * confirm button, and setContent formats the dates and weekdays before setTimeContent marks the
 * slot views. Between onStart and onStop the activity listens to the shared HTTP worker for
 * address-code and user-update results. A successful user update closes the screen, and an
 * unsuccessful one toasts the server message.
 */
package com.dorvovan.tiantian.ui.schedule.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.code.WorkGetCodeAddress;
import com.dorvovan.tiantian.framework.works.user.WorkGetUserUpdate;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.my.popup.PopupAddressSelect;
import com.youji.TianTianTeacher.R;

public class ScheduleConfirmActivity extends BaseActivity {

    /**
     * Created with the activity and handed to the HTTP worker together with the listener in
     * onStart.
     */
    private Handler handler = new Handler();

    /**
     * Static so the listener can pass it to the address popup; set in init and cleared in
     * onDestroy.
     */
    public static Context context;

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            // Only the Stop state of each work is acted on; other states fall through.
            if (work instanceof WorkGetCodeAddress) {
                if (state == State.Stop) {
                    WorkGetCodeAddress w = (WorkGetCodeAddress) work;
                    // Responses whose code is not RESPONSE_OK return with no toast, so the user
                    // sees nothing.
                    if (w.getResponse().getCode() != Constants.RESPONSE_OK)
                        return;

                    if (w.getResponse().isSuccess()) {
                        // The popup gets the list from the response data and uses the static
                        // context, which is null after onDestroy.
                        PopupAddressSelect pas = new PopupAddressSelect(context, w.getResponse().getData().getList());
                        pas.show();
                    }
                    else {
                        ToastMgr.getInstance(ScheduleConfirmActivity.this).toast(w.getResponse().getMessage());
                    }
                }
            }
            else if (work instanceof WorkGetUserUpdate) {
                if (state == State.Stop) {
                    WorkGetUserUpdate w = (WorkGetUserUpdate) work;
                    if (w.getResponse().getCode() != Constants.RESPONSE_OK)
                        return;

                    if (w.getResponse().isSuccess()) {
                        // A successful user update closes this screen.
                        finish();
                    }
                    else {
                        ToastMgr.getInstance(ScheduleConfirmActivity.this).toast(w.getResponse().getMessage());
                    }
                }
            }
        }
    };

    private void init() {
        context = this;

        View tvConfirm = findViewById(R.id.tvConfirm);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes this screen and opens ScheduleActivity in its place.
                finish();
                gotoActivity(ScheduleActivity.class);
            }
        });
    }

    private void setContent() {
        TextView tvNameInfo = findViewById(R.id.tvbTitle);
        TextView tvDatInfo = findViewById(R.id.tvDatInfo);

        String selectStartDate = getIntent().getStringExtra("selectStartDate");
        String selectEndDate = getIntent().getStringExtra("selectEndDate");
        String selectDay = getIntent().getStringExtra("selectDay");

        String[] weekArr = new String[7];
        weekArr[0] = getString(R.string.my_schedule_info1_1);
        weekArr[1] = getString(R.string.my_schedule_info1_2);
        weekArr[2] = getString(R.string.my_schedule_info1_3);
        weekArr[3] = getString(R.string.my_schedule_info1_4);
        weekArr[4] = getString(R.string.my_schedule_info1_5);
        weekArr[5] = getString(R.string.my_schedule_info1_6);
        weekArr[6] = getString(R.string.my_schedule_info1_7);

        String weekStr = "";
        for (int i = 0; i < 7; i++) {
            // selectDay is read as seven flag characters, one per weekArr entry, so "1010000"
            // gives weekArr[0] + ", " + weekArr[2]. A null value or one shorter than seven
            // characters throws here.
            if (selectDay.substring(i, i + 1).equals("1")) {
                if (weekStr.length() == 0) {
                    weekStr = weekArr[i];
                } else {
                    weekStr = weekStr + ", " + weekArr[i];
                }
            }
        }

        // A missing or too-short end date becomes "9999-12-31" so the fixed substrings below
        // cannot fail; the start date has no such guard.
        if (selectEndDate == null || selectEndDate.length() < 10)
            selectEndDate = "9999-12-31";

        String titleStr = getIntent().getStringExtra("selectTitle");
        tvNameInfo.setText(titleStr);
        // Both dates are cut by position as yyyy-MM-dd: characters 0–4 are the year, 5–7 the month
        // and 8–10 the day, so the fallback gives 9999, 12 and 31, each followed by its date-unit
        // string.
        String str = "" + selectStartDate.substring(0, 4) + getString(R.string.home_schedule_date1) + selectStartDate.substring(5, 7)
                + getString(R.string.home_schedule_date2) + selectStartDate.substring(8, 10) + getString(R.string.home_schedule_date3)
                + "-" + selectEndDate.substring(0, 4) + getString(R.string.home_schedule_date1) + selectEndDate.substring(5, 7)
                + getString(R.string.home_schedule_date2) + selectEndDate.substring(8, 10) + getString(R.string.home_schedule_date3)
                + getString(R.string.home_schedule_date4 ) + weekStr + getString(R.string.home_schedule_date5);
        tvDatInfo.setText(str);

        setTimeContent();
    }

    private void setTimeContent() {
        // 26 views, one per half hour from 08:30 to 21:00, in the same order as the flags read
        // below.
        int[] timeViews = {R.id.time_0830, R.id.time_0900, R.id.time_0930, R.id.time_1000,
                R.id.time_1030, R.id.time_1100, R.id.time_1130, R.id.time_1200, R.id.time_1230,
                R.id.time_1300, R.id.time_1330, R.id.time_1400, R.id.time_1430, R.id.time_1500,
                R.id.time_1530, R.id.time_1600, R.id.time_1630, R.id.time_1700, R.id.time_1730,
                R.id.time_1800, R.id.time_1830, R.id.time_1900, R.id.time_1930, R.id.time_2000,
                R.id.time_2030, R.id.time_2100};

        for (int index = 0; index < timeViews.length; index++) {
            TextView tv = findViewById(timeViews[index]);

            // the slot flags for 08:30 start at offset 17 of the selectTime string
            String selectTime = getIntent().getStringExtra("selectTime");
            // Slot index i reads character 17 + i, so 08:30 is character 17 and 21:00 (index 25)
            // is character 42. selectTime must therefore hold at least 43 characters. Only "1"
            // selects a view; any other character clears it.
            String serverTimeIndex = selectTime.substring(index + 17, index + 18);
            if (serverTimeIndex.equals("1"))
                tv.setSelected(true);
            else
                tv.setSelected(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_confirm);
        init();
        setContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered only while the activity is started, so results that finish
        // while it is stopped are not handled here.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with onStart, so the worker does not hold the listener after
        // the activity stops.
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }
}
