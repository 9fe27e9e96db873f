/*
 * Lists reservations of status group "1" for the teacher whose tIdx is stored in the MyProfile
 * preferences. Page 1 loads when the view is created, and later pages are appended as the user
 * scrolls to the bottom. Requests go out as WorkGetMyList jobs, and their results return through
 * mWorkResultListener, which is registered with WorkerHttp only between onStart and onStop.
 * currentPage, hasMore and isLoading are shared by the scroll listener and the result listener to
 * prevent double requests and to step back after a failed page.
 */
package com.dorvovan.tiantian.ui.myreservation.views;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocol.exception.BaseNoErrorException;
import com.dorvovan.tiantian.framework.protocols.GetReservationRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetMyList;
import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationListActivity;
import com.dorvovan.tiantian.ui.myreservation.adapters.MyReservationAdapter;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class ReservationListTab1Fragment extends Fragment implements View.OnClickListener {

    //region Fields
    private View mainView;
    private ListView listview;
    private MyReservationAdapter adapter;
    private ArrayList<GetReservationRes.list> response;
    private Handler handler = new Handler();
    /**
     * 1-based number of the last page requested; it is raised before each next-page request and
     * lowered again if that page fails.
     */
    private int currentPage = 1;
    //endregion
    //region Override Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_reservationlist, container, false);
        init(view);
        setContent();
        return view;
    }
    //endregion
    //region Methods
    private void init(View mainView) {
        this.mainView = mainView;

        listview = mainView.findViewById(R.id.listview);
        View emptyView = mainView.findViewById(R.id.viewEmpty);
        ImageView ivEmpty = emptyView.findViewById(R.id.ivEmpty);
        TextView tvEmpty  = emptyView.findViewById(R.id.tvEmpty);
        ivEmpty.setBackgroundResource(R.drawable.nothing1_pic);
        tvEmpty.setText( getString( R.string.my_reservationlist_empty_list1 ));
        listview.setEmptyView(emptyView);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean lastitemVisibleFlag = false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page is requested only when scrolling has stopped with the last row on
                // screen, the server reported more pages and no paging request is in flight.
                // Example: after page 1 of 3 arrives, hasMore is true, so stopping at the bottom
                // requests page 2.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastitemVisibleFlag && hasMore && !isLoading) {
                    currentPage++;
                    PreferenceMgr prefer = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
                    WorkGetMyList work = new WorkGetMyList(currentPage, prefer.getString("tIdx"), null, "10001", "1");
                    isLoading = true;
                    work.start();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the visible window reaches the last row, e.g. first row 5 plus 6
                // visible >= 11 total; an empty list never counts.
                lastitemVisibleFlag = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });
    }

    private void setContent() {
        // Always restarts at page 1, whose result replaces the adapter instead of appending to it.
        currentPage = 1;
        PreferenceMgr prefer = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
        WorkGetMyList work = new WorkGetMyList(currentPage, prefer.getString("tIdx"), null, "10001" , "1");
        work.start();
    }
    //endregion
    //region Listener, Watcher, Thread

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
        }
    }
    //endregion
    //region Network Methods/Listener
    boolean hasMore = true;
    /**
     * Set only by the scroll listener, so the page-1 load from setContent never blocks paging.
     */
    boolean isLoading = false;
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetMyList) {
                if(state == State.Stop) {
                    WorkGetMyList w = (WorkGetMyList)work;
                    if ("1".equals(w.getRsStatusGroup())) {
                        // Any finished group-1 job clears the flag, whatever its outcome.
                        isLoading = false;
                        // If a later page finished without an error exception but the response was
                        // not an OK success, currentPage returns to that page minus one. Example:
                        // a failed page 3 leaves currentPage at 2, so the next scroll asks for
                        // page 3 again.
                        if (w.getPage() > 1 && w.getException() instanceof BaseNoErrorException && !(w.getResponse().getCode() == Constants.RESPONSE_OK && w.getResponse().isSuccess())) currentPage = w.getPage() - 1;
                    }
                    if(w.getResponse().getCode() == Constants.RESPONSE_OK) {
                        if (w.getResponse().isSuccess() && w.getRsStatusGroup() != null && w.getRsStatusGroup().equals("1")) {
                            // totalPage arrives as a string; for example, page 2 with a totalPage
                            // of "2" sets hasMore false and stops paging.
                            if (w.getPage() < Integer.valueOf(w.getResponse().getData().getPaging().getTotalPage())) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }

                            // The adapter is built over the same list object kept in response, so
                            // later pages can addAll to response and notify this adapter. This
                            // means a page-1 result must arrive before any later page.
                            if (w.getPage() == 1) {
                                response = w.getResponse().getData().getList();
                                adapter = new MyReservationAdapter(getActivity(), w.getResponse().getData().getList());
                                listview.setAdapter(adapter);
                                ((MyReservationListActivity) MyReservationListActivity.context).setCount1(w.getResponse().getData().getPaging().getTotalRecords());
                            } else {
                                response.addAll(w.getResponse().getData().getList());
                                adapter.notifyDataSetChanged();
                            }
                        } else if ("1".equals(w.getRsStatusGroup())) {
                            ToastMgr.getInstance(getContext()).toast( w.getResponse().getMessage());
                        }
                    }
                }
            }
        }
    };
    //endregion
    //region Life Cycle Methods
    @Override
    public void onStart() {
        super.onStart();
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
        // Reset here because a result that finished while the listener was removed was never seen
        // and could not clear the flag.
        isLoading = false;
    }
    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }
    //endregion
}
