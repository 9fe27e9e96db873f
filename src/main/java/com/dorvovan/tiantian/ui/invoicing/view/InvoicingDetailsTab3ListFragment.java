/*
 * Shows one paged list of fee-detail records for its date string, using 2 as the
 * WorkGetFeeDetailList second argument and handling only finished results whose detail code is 2.
 * The other tabs use 0 and 1 on the same WorkerHttp. Page 1 is requested from onCreateView, and
 * later pages come from stopping a scroll at the bottom. Unlike the other tabs, a result is used
 * only when its page equals currentPage, and onStart gives back a page whose request was still
 * pending when the fragment stopped. A stale or late page is therefore dropped rather than
 * appended. Page 1 rebuilds the adapter and reports the total through setCount3, and later pages
 * are appended.
 */
package com.dorvovan.tiantian.ui.invoicing.view;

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
import com.dorvovan.tiantian.framework.protocols.GetFeeDetailListRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.fee.WorkGetFeeDetailList;
import com.dorvovan.tiantian.ui.invoicing.activity.InvoicingDetailsListActivity;
import com.dorvovan.tiantian.ui.invoicing.adapter.InvoicingDetailsListAdapter;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class InvoicingDetailsTab3ListFragment extends Fragment {

    private Handler handler = new Handler();

    private View mainView;
    private ListView listview;

    /**
     * Forwarded as-is as the first request argument; only the one-argument constructor assigns it.
     */
    private String cmDate;

    /**
     * The displayed list; later pages are appended to it.
     */
    private ArrayList<GetFeeDetailListRes.list> response;

    private InvoicingDetailsListAdapter adapter;

    /**
     * The page the next accepted result must carry; the result listener ignores results for any
     * other page.
     */
    private int currentPage = 1;

    public InvoicingDetailsTab3ListFragment() {

    }

    public InvoicingDetailsTab3ListFragment(String cmDate) {
        this.cmDate = cmDate;
    }

    private void init(View view) {
        mainView = view;

        listview = mainView.findViewById(R.id.listview);

        View listempty = mainView.findViewById(R.id.viewEmpty);
        ImageView iVEmpty = listempty.findViewById(R.id.ivEmpty);

        TextView tvEmpty = listempty.findViewById(R.id.tvEmpty);
        iVEmpty.setBackgroundResource(R.drawable.nothing1_pic);
        tvEmpty.setText(getString(R.string.my_reservationlist_empty_list1));
        listview.setEmptyView(listempty);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean lastitemVisibleFlag = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Item의 총 개수가 0개 보다 큰지 & 가장 아래에 있는 아이템까지 보여졌는지 체크한다.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a scroll that settles with the last item visible can start a request.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if(lastitemVisibleFlag) {
                        if (hasMore && !loading) {
                            loading = true;
                            // currentPage moves to the requested page first, and this is the value
                            // the result's page must match to be accepted.
                            currentPage++;
                            PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
                            new WorkGetFeeDetailList(cmDate, 2, currentPage).start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Set false when the received page reaches the total page count, which stops further scroll
     * requests.
     */
    boolean hasMore = true;

    /**
     * True only while a next-page request is outstanding; onStart uses it to decide whether to
     * give that page back.
     */
    boolean loading = false;

    private void setContent() {

        currentPage = 1;
        // The first request is left unmarked, so onStart never rolls back page 1.
        loading = false;

        PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
        new WorkGetFeeDetailList(cmDate, 2, currentPage).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoicingdetail, container, false);

        init(view);
        setContent();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A pending next page is undone when the fragment restarts. For example, currentPage 2
        // with loading true becomes currentPage 1 with loading false. A late result for page 2
        // then fails the page check below and is dropped, and the next bottom scroll asks for page
        // 2 again.
        if (loading) {
            loading = false;
            currentPage--;
        }
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, no results reach this fragment, which is why onStart repairs the paging
        // state.
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            // Results from other work types on the shared WorkerHttp are skipped.
            if(work instanceof WorkGetFeeDetailList == false) {
                return;
            }

            if(state == State.Stop) {
                WorkGetFeeDetailList workGetFeeDetailList = (WorkGetFeeDetailList)work;
                int code = workGetFeeDetailList.getResponse().getCode();

                if (workGetFeeDetailList.getDetailCode() == 2) {
                    // A category-2 result for any page other than currentPage returns here before
                    // it touches the flag or the list.
                    if (workGetFeeDetailList.getPage() != currentPage) {
                        return;
                    }
                    loading = false;
                    // On failure the counter steps back, though never below 1. For example, page 3
                    // fails, currentPage becomes 2, and the next scroll retries 3.
                    if ((code != Constants.RESPONSE_OK || !workGetFeeDetailList.getResponse().isSuccess()) && currentPage > 1) {
                        currentPage--;
                    }
                }

                // A non-OK transport code ends handling after the flag reset, with no toast.
                if (code == Constants.RESPONSE_OK) {

                    boolean success = workGetFeeDetailList.getResponse().isSuccess();
                    int detailCode = workGetFeeDetailList.getDetailCode();

                    if (success && detailCode == 2) {

                        // totalPage is parsed from a string. With "2", page 1 leaves hasMore true
                        // and page 2 clears it.
                        if(workGetFeeDetailList.getPage() < Integer.valueOf(workGetFeeDetailList.getResponse().getData().getPaging().getTotalPage())) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }

                        // The first page installs a new adapter over the received list and passes
                        // the total record count to InvoicingDetailsListActivity's setCount3.
                        if(workGetFeeDetailList.getPage() == 1) {
                            response = workGetFeeDetailList.getResponse().getData().getList();

                            adapter = new InvoicingDetailsListAdapter(getActivity(), workGetFeeDetailList.getResponse().getData().getList());

                            listview.setAdapter(adapter);

                            ((InvoicingDetailsListActivity)InvoicingDetailsListActivity.context).setCount3(workGetFeeDetailList.getResponse().getData().getPaging().getTotalRecords());
                        } else {
                            // No currentPage update is needed here, because the page check above
                            // already guarantees it equals the received page. The new rows show
                            // only if response is the list object the adapter holds.
                            response.addAll(workGetFeeDetailList.getResponse().getData().getList());
                            adapter.notifyDataSetChanged();
                        }
                    } else if (detailCode == 2) {
                        // An unsuccessful category-2 result with an OK code shows the server's
                        // message as a toast.
                        ToastMgr.getInstance(getContext()).toast(workGetFeeDetailList.getResponse().getMessage());
                    }
                }
            }
        }
    };

}
