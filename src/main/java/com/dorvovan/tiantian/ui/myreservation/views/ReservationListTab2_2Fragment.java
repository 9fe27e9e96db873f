/*
 * Shows a paged list of reservations for status group "3", loading page 1 when the view is created
 * and the next page whenever scrolling stops with the last row visible. Each page is requested
 * with a WorkGetMyList job, and its result comes back through a listener that is registered on the
 * shared WorkerHttp instance between onStart and onStop. Results are checked for group "3" before
 * they touch this list, so jobs from other screens pass through untouched. The scroll listener and
 * the result listener share currentPage, loading and hasMore, which together keep out duplicate or
 * out-of-range page requests.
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
import com.dorvovan.tiantian.ui.myreservation.adapters.MyReservationAdapter;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class ReservationListTab2_2Fragment extends Fragment implements View.OnClickListener {

    private View mainView;
    private ListView listview;
    private MyReservationAdapter adapter;
    /**
     * Bound to the looper of the thread that constructs the fragment; it is handed to WorkerHttp
     * together with the result listener.
     */
    private Handler handler = new Handler();
    /**
     * Last page requested. It is raised by one before each next-page request and lowered again if
     * that request fails.
     */
    private int currentPage = 1;
    /**
     * True while a next-page request is pending, so a second scroll stop cannot ask for another
     * page.
     */
    private boolean loading = false;
    /**
     * Rows shown so far: page 1 replaces this list and later pages are appended to it.
     */
    private ArrayList<GetReservationRes.list> response;
    /**
     * Taken from the server's total page count; once false, scrolling no longer requests pages.
     */
    boolean hasMore = true;

    private void init(View view) {
        mainView = view;
        listview = view.findViewById(R.id.listview);

        //리스트가 비었을때
        View emptyView = view.findViewById(R.id.viewEmpty);
        ImageView iv = emptyView.findViewById(R.id.ivEmpty);
        TextView tv = emptyView.findViewById(R.id.tvEmpty);
        iv.setBackgroundResource(R.drawable.nothing1_pic);
        tv.setText(getString(R.string.my_reservationlist_empty_list1));
        // ListView shows this view by itself while the adapter is missing or empty, which includes
        // the time before page 1 arrives.
        listview.setEmptyView(emptyView);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Kept between callbacks because onScroll knows the position but not the scroll state,
            // and onScrollStateChanged knows only the state.
            boolean lastitemVisibleFlag = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                if (scrollState == SCROLL_STATE_IDLE && lastitemVisibleFlag) {
                    // A page is requested only when scrolling has settled at the bottom, more
                    // pages exist and none is pending; with currentPage 1, this sends page 2.
                    if (hasMore && !loading) {
                        // Set before the request starts, so repeated idle events cannot send the
                        // same page twice.
                        loading = true;
                        currentPage++;
                        PreferenceMgr prefer = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
                        String tIdx = prefer.getString("tIdx");
                        new WorkGetMyList(currentPage, tIdx, null, "10001", "3").start();
                    }
                }


            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                //스크롤이 마지막에 도달했는지 확인
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);


            }
        });

    }

    private void setContent() {
        // Back to the first page, so the result replaces the list instead of being appended.
        currentPage = 1;
        PreferenceMgr prefer = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);

        String tIdx = prefer.getString("tIdx");
        new WorkGetMyList(currentPage, tIdx, null, "10001", "3").start();
    }

    @Override
    public void onClick(View view) {

        view.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservationlist, container, false);
        // init must run first so listview exists when the first result arrives.
        init(view);
        setContent();
        return view;
    }

    /**
     * - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
     * network I/O response receive code
     * - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State workerState) {

            if (work instanceof WorkGetMyList) {
                // Only finished WorkGetMyList jobs are handled; every other job or state is
                // ignored.
                if (workerState == WorkerResultListener.State.Stop) {
                    WorkGetMyList work2 = (WorkGetMyList) work;
                    if ("3".equals(work2.getRsStatusGroup())) {
                        // Only this tab's group "3" requests clear the pending flag, because the
                        // worker also reports jobs started by other tabs.
                        loading = false;
                        // A later page that failed with a BaseNoErrorException and without an OK,
                        // successful response moves currentPage back one, so the next scroll asks
                        // for it again; a failed page 3 leaves currentPage at 2.
                        if (work2.getPage() > 1 && work2.getException() instanceof BaseNoErrorException && !(work2.getResponse().getCode() == Constants.RESPONSE_OK && work2.getResponse().isSuccess())) currentPage = work2.getPage() - 1;
                    }
                    int code = work2.getResponse().getCode();
                    if (code == Constants.RESPONSE_OK) {

                        boolean flag = work2.getResponse().isSuccess();
                        if (flag && work2.getRsStatusGroup() != null && work2.getRsStatusGroup().equals("3")) {

                            // totalPage arrives as text and is parsed; page 2 of "3" keeps loading
                            // open, page 3 of "3" closes it.
                            if (work2.getPage() < Integer.valueOf(work2.getResponse().getData().getPaging().getTotalPage())) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }

                            // Page 1 builds a new adapter, which replaces any rows shown before,
                            // and passes the total record count to setCount2 on the static
                            // ReservationListTab2Fragment.context.
                            if (work2.getPage() == 1) {
                                response = work2.getResponse().getData().getList();
                                adapter = new MyReservationAdapter(getActivity(), work2.getResponse().getData().getList());
                                listview.setAdapter(adapter);
                                ReservationListTab2Fragment.context.setCount2(work2.getResponse().getData().getPaging().getTotalRecords());

                            } else {
                                // Later pages are added to the list kept from page 1, then the
                                // adapter is told to redraw.
                                response.addAll(work2.getResponse().getData().getList());
                                adapter.notifyDataSetChanged();
                            }
                        } else if (!flag && "3".equals(work2.getRsStatusGroup())) {
                            // The response code was OK but the result was unsuccessful, so the
                            // server's message is shown to the user.
                            ToastMgr.getInstance(getContext()).toast(work2.getResponse().getMessage());
                        }
                    }
                }
            }
        }
    };


    //작업을 위한 workerhttp리스너 설정 구간
    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start, because a reply that came while the listener was removed never
        // reset it.
        loading = false;
        // Results reach this fragment only while registered, and removeListener in onStop keeps
        // the pair balanced.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);

    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }
}
