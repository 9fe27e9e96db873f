/*
 * Loads notices, or events when event is set, one page at a time through WorkerHttp, and shows
 * each row's title and local registration time. onStart resets to page 1 and requests it. The
 * scroll listener asks for the next page once scrolling settles with the last row on screen. The
 * result listener fills response and the adapter. currentPage, hasMore and loading are shared by
 * these paths and keep scrolling from sending a second request while one is pending.
 */
package com.dorvovan.tiantian.ui.mynotievent.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetNotiListRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.board.WorkGetEventList;
import com.dorvovan.tiantian.framework.works.board.WorkGetNotiList;
import com.dorvovan.tiantian.ui.mynotievent.activities.NotiEventDetailActivity;
import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Notice list, page by page: page 1 replaces the list, later pages are appended when scrolling
 * stops at the last row. A row opens the notice in NotiEventDetailActivity. EventFragment is the
 * same list over the events.
 */
public class NotiFragment extends Fragment {
    private Handler handler = new Handler();
    /**
     * True for the event list.
     */
    boolean event;
    private ListView listview;
    private ArrayList<GetNotiListRes.list> response;
    private ArrayAdapter<GetNotiListRes.list> adapter;
    /**
     * Number of the last page requested; it advances when the request is sent, not when its reply
     * arrives.
     */
    private int currentPage = 1;
    /**
     * Cleared once a reply shows the last page has been reached, which ends further scroll
     * loading.
     */
    boolean hasMore = true;
    private boolean loading;

    /**
     * Sets loading first, so the scroll listener starts nothing more until the reply clears it.
     */
    private void load(int page) {
        loading = true;
        (event ? new WorkGetEventList(page) : new WorkGetNotiList(page, null)).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is cast straight to ListView, so fragment_noti must have a ListView as
        // its root.
        listview = (ListView) inflater.inflate(R.layout.fragment_noti, container, false);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen reads bnIdx as a String and fetches the notice or event.
                Intent intent = new Intent(getActivity(), NotiEventDetailActivity.class);
                // position indexes response directly; no header rows are added to this list.
                intent.putExtra("bnIdx", String.valueOf(response.get(position).getBnIdx()));
                intent.putExtra("event", event);
                startActivity(intent);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean lastitemVisibleFlag = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && lastitemVisibleFlag && hasMore && !loading) {
                    // Pre-increment: after page 2 this requests page 3 and leaves currentPage at
                    // 3.
                    load(++currentPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is at least partly on screen: first 5, visible 6, total
                // 11 gives 11 >= 11. An empty list never sets it.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });
        return listview;
    }

    @Override
    public void onStart() {
        super.onStart();
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
        // Each start reloads from page 1, which rebuilds the adapter when the reply arrives.
        currentPage = 1;
        load(currentPage);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            // A notice fragment ignores event replies and the reverse, so both kinds can listen on
            // WorkerHttp at once.
            if (state != State.Stop || !(event ? work instanceof WorkGetEventList : work instanceof WorkGetNotiList))
                return;
            // Cleared before the checks below, so a refused or failed page does not block later
            // scroll loads.
            loading = false;
            GetNotiListRes res = event ? ((WorkGetEventList) work).getResponse() : ((WorkGetNotiList) work).getResponse();
            int page = event ? ((WorkGetEventList) work).getPage() : ((WorkGetNotiList) work).getPage();
            if (res.getCode() != Constants.RESPONSE_OK) return;
            if (!res.isSuccess()) {
                ToastMgr.getInstance(getContext()).toast(res.getMessage());
                return;
            }
            // totalPage arrives as text: page 2 of "3" keeps hasMore, and page 3 of "3" ends it.
            hasMore = page < Integer.valueOf(res.getData().getPaging().getTotalPage());
            if (page == 1) {
                // Page 1 swaps in a new list and adapter; later pages append to that list in place
                // and only need notifyDataSetChanged.
                response = res.getData().getList();
                adapter = new NotiAdapter();
                listview.setAdapter(adapter);
            } else {
                response.addAll(res.getData().getList());
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Title and local registration date per row; the list is read by reference.
     */
    class NotiAdapter extends ArrayAdapter<GetNotiListRes.list> {
        NotiAdapter() {
            super(getActivity(), R.layout.item_noti, response);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; both text fields are set again on every bind.
            View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_noti, parent, false);
            GetNotiListRes.list item = getItem(position);
            // bnDtRegist is UTC "yyyy-MM-dd HH:mm...", read at fixed offsets.
            String d = item.getBnDtRegist();
            // Offsets 0-4 are the year, 5-7 the month, 8-10 the day, 11-13 the hour and 14-16 the
            // minute. The month is reduced by one because GregorianCalendar counts months from 0,
            // so "03" becomes 2.
            GregorianCalendar utc = new GregorianCalendar(Integer.valueOf(d.substring(0, 4)), Integer.valueOf(d.substring(5, 7)) - 1,
                    Integer.valueOf(d.substring(8, 10)), Integer.valueOf(d.substring(11, 13)), Integer.valueOf(d.substring(14, 16)));
            ((TextView) v.findViewById(R.id.tvTitle)).setText(item.getBnTitle());
            ((TextView) v.findViewById(R.id.tvDate)).setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(DeviceMgr.convertUTCToLocalTime(utc.getTime().getTime()))));
            return v;
        }
    }
}
