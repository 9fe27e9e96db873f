/*
 * Lists the teacher's schedules through WorkGetSchedule, one page per request, with a title and
 * period per row. onStart requests page 1, and the scroll listener asks for the page after
 * currentPage when scrolling settles at the last row. A successful reply sets currentPage to the
 * page it carried and either replaces the list (page 1) or appends to it. Deleting goes through a
 * confirmation popup and WorkGetScheduleDelete, and a successful delete reloads from page 1. All
 * results arrive on the one WorkerHttp listener, attached only while the activity is started.
 */
package com.dorvovan.tiantian.ui.myschedule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetScheduleRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.schedule.WorkGetSchedule;
import com.dorvovan.tiantian.framework.works.schedule.WorkGetScheduleDelete;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.common.popup.PopupConfirmCancel;
import com.dorvovan.tiantian.ui.home.views.ScheduleDialog;
import com.dorvovan.tiantian.ui.schedule.activities.ScheduleActivity;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

/**
 * The teacher's own schedules, page by page. Adding asks single or multiple first (ScheduleDialog),
 * a row opens ScheduleActivity in change mode, and delete asks for confirmation.
 */
public class MyScheduleActivity extends BaseActivity {
    private Handler handler = new Handler();
    private ListView listview;
    private ArrayList<GetScheduleRes.list> response;
    private ScheduleAdapter adapter;
    private PopupConfirmCancel popup;
    /**
     * Page of the last successful reply; a refused next page leaves it unchanged.
     */
    private int currentPage = 1;
    boolean hasMore = true;
    /**
     * Set while a next-page request is pending, so scrolling cannot send a second one.
     */
    boolean loading = false;

    private void init() {
        findViewById(R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ScheduleDialog(MyScheduleActivity.this).show();
            }
        });
        // listview is kept for the result listener, which sets a new adapter on it for every page
        // 1 reply.
        listview = findViewById(R.id.listview);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean lastitemVisibleFlag = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && lastitemVisibleFlag && hasMore && !loading) {
                    loading = true;
                    // currentPage is not advanced here; the reply sets it, so a failed request
                    // retries the same page on the next scroll.
                    new WorkGetSchedule(currentPage + 1).start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // first 0, visible 8, total 8 gives 8 >= 8, so the last row counts as reached; an
                // empty list never does.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schedule);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
        // Reloaded on every start, so a schedule saved in ScheduleActivity shows on return.
        currentPage = 1;
        // Cleared here because page 1 replies never clear it, and a next-page reply that ends
        // while the activity is stopped is not seen.
        loading = false;
        new WorkGetSchedule(currentPage).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetSchedule && state == State.Stop) {
                WorkGetSchedule w = (WorkGetSchedule) work;
                // Only next-page replies clear loading; it is cleared before the code check, so a
                // failed page does not block scrolling.
                if (w.getPage() > 1) loading = false;
                if (w.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if (w.getResponse().isSuccess()) {
                    // totalPage is text: page 1 of "1" sets hasMore to false and stops scroll
                    // loading.
                    hasMore = w.getPage() < Integer.valueOf(w.getResponse().getData().getPaging().getTotalPage());
                    currentPage = w.getPage();
                    // Page 1 swaps in a new list and adapter; later pages append in place and
                    // notify the existing adapter.
                    if (w.getPage() == 1) {
                        response = w.getResponse().getData().getList();
                        adapter = new ScheduleAdapter();
                        listview.setAdapter(adapter);
                    } else {
                        response.addAll(w.getResponse().getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastMgr.getInstance(MyScheduleActivity.this).toast(w.getResponse().getMessage());
                }
            } else if (work instanceof WorkGetScheduleDelete && state == State.Stop) {
                WorkGetScheduleDelete w = (WorkGetScheduleDelete) work;
                if (w.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if (w.getResponse().isSuccess()) {
                    // After a delete the list is rebuilt from page 1 rather than removing the row
                    // locally.
                    currentPage = 1;
                    new WorkGetSchedule(currentPage).start();
                } else {
                    ToastMgr.getInstance(MyScheduleActivity.this).toast(w.getResponse().getMessage());
                }
            }
        }
    };

    /**
     * Title and period per row; the list is read by reference.
     */
    class ScheduleAdapter extends ArrayAdapter<GetScheduleRes.list> {
        ScheduleAdapter() {
            // The adapter is given the current response list, so rows appended to it later show
            // after notifyDataSetChanged.
            super(MyScheduleActivity.this, R.layout.item_my_schedule, response);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; every field and both click listeners are set again on each
            // bind, replacing those of the row's previous item.
            View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_my_schedule, parent, false);
            // final so the click listeners below can capture the item of this bind.
            final GetScheduleRes.list item = getItem(position);
            ((TextView) v.findViewById(R.id.tvTitle)).setText(item.getTsTitle());
            ((TextView) v.findViewById(R.id.tvDate)).setText(getString(R.string.ui_schedule_period, item.getTsDtStart(), item.getTsDtEnd() == null ? "" : item.getTsDtEnd()));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the names ScheduleActivity reads in change mode
                    Intent intent = new Intent(MyScheduleActivity.this, ScheduleActivity.class);
                    intent.putExtra("scheduleChange", true);
                    intent.putExtra("tsIdx", item.getTsIdx());
                    intent.putExtra("tsTitle", item.getTsTitle());
                    intent.putExtra("tsTimes", item.getTsTimes());
                    intent.putExtra("tsDays", item.getTsDays());
                    intent.putExtra("tsUse", item.getTsUse());
                    intent.putExtra("tsDtStart", item.getTsDtStart());
                    intent.putExtra("tsDtEnd", item.getTsDtEnd());
                    intent.putExtra("tsType", item.getTsType());
                    startActivity(intent);
                }
            });
            v.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored in the field so the confirm listener can reach and dismiss it; each
                    // delete tap replaces it.
                    popup = new PopupConfirmCancel(MyScheduleActivity.this, getString(R.string.ui_delete), getString(R.string.ui_schedule_delete_body), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            // The row is deleted by tsIdx; the reply reaches the listener's
                            // WorkGetScheduleDelete branch, which reloads on success.
                            new WorkGetScheduleDelete(item.getTsIdx()).start();
                        }
                    });
                    popup.show();
                }
            });
            return v;
        }
    }
}
