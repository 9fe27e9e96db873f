/*
 * Shows the user's one-to-one inquiry list with a total count, a title search box and page-by-page
 * loading as the list is scrolled. Every load is a WorkGetQnaList request started from onStart,
 * the search button or the scroll listener. Its result comes back through mWorkResultListener,
 * which is registered in onStart and removed in onStop. The starters and the listener share
 * currentPage, hasMore, pendingWork and response: page 1 rebuilds the adapter, and later pages are
 * appended to the rows already kept.
 */
package com.dorvovan.tiantian.ui.myoneinquiry.views;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetQnaListRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.board.WorkGetQnaList;
import com.dorvovan.tiantian.ui.myoneinquiry.adapters.OneInquiryAdapter;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class MyOneInquiryListFragment extends Fragment implements View.OnClickListener {
    private Handler handler = new Handler();
    private View mainView;
    private TextView tvCount;
    private ListView listview;
    private OneInquiryAdapter adapter;
    private EditText etTitle;
    private View ivSearch;
    /**
     * Last page that has been shown. A scroll load asks for currentPage + 1, and the listener sets
     * it from each accepted result, so after pages 1 and 2 arrive the next request is page 3.
     */
    private int currentPage=1;
    /**
     * Cleared when the accepted page number reaches the server's total page count, which stops
     * scroll loads until a later result says more pages remain.
     */
    boolean hasMore = true;

    private void init(View mainView) {
        this.mainView = mainView;

        etTitle = mainView.findViewById(R.id.etTitle);
        ivSearch = mainView.findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search always starts over from page 1 with the typed title, and the
                // listener replaces the whole list when that page arrives.
                currentPage = 1;
                pendingWork = new WorkGetQnaList(currentPage, null, etTitle.getText().toString(), null);
                pendingWork.start();
            }
        });
        tvCount = mainView.findViewById(R.id.tvCount);
        listview = mainView.findViewById(R.id.listview);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once scrolling stops at the end of the list
                if (scrollState == SCROLL_STATE_IDLE && lastitemVisibleFlag && hasMore && pendingWork == null) {
                    PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
                    // Asks for the page after the last one shown, with the same title filter.
                    // Assigning pendingWork blocks further scroll loads until this result is
                    // handled.
                    pendingWork = new WorkGetQnaList(currentPage + 1, null, etTitle.getText().toString(), null);
                    pendingWork.start();
                }
            }

            // Set by onScroll and read only when scrolling stops, so a load is triggered once per
            // stop rather than on every scroll frame.
            boolean lastitemVisibleFlag = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen: for example, first visible 10, 8 visible
                // and 18 total gives 18 >= 18. An empty list never counts as the end.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });
    }

    private void setContent() {
        // Shows a count of 0 until the first result replaces it with the server's total record
        // count.
        tvCount.setText(String.format(getString(R.string.my_oneInquiry_part2_info2), 0));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_inquiry_tab2, container, false);
        init(view);
        setContent();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered before the request starts so that its result reaches the listener; removed
        // again in onStop.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
        currentPage = 1;
        PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
        // Each time the fragment starts, the list is reloaded from page 1 with the current search
        // text.
        pendingWork = new WorkGetQnaList(currentPage, null, etTitle.getText().toString(), null);
        pendingWork.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    /**
     * Rows kept from the page-1 result; the rows of later pages are appended here.
     */
    private ArrayList<GetQnaListRes.list> response;
    /**
     * Most recently started request that this fragment tracks. Null means none is outstanding,
     * which the scroll listener requires before loading more.
     */
    private WorkGetQnaList pendingWork;
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetQnaList && state == State.Stop) {
                // A result that is not the tracked request, such as one replaced by a later
                // search, is still applied if it is for page 1 and is otherwise dropped.
                if (work == pendingWork) pendingWork = null;
                else if (((WorkGetQnaList) work).getPage() != 1) return;
                WorkGetQnaList qnaList = (WorkGetQnaList) work;
                // A response code other than RESPONSE_OK is ignored without any message; only an
                // unsuccessful OK response shows a toast.
                if (qnaList.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if (qnaList.getResponse().isSuccess()) {
                    // totalPage arrives as a string and is parsed. For example, page 2 of "3"
                    // keeps hasMore true, while page 3 of "3" sets it false.
                    if (qnaList.getPage() < Integer.valueOf(qnaList.getResponse().getData().getPaging().getTotalPage()))
                        hasMore = true;
                    else
                        hasMore = false;

                    // Page 1 replaces both the kept rows and the adapter, which also resets the
                    // list after a search.
                    if (qnaList.getPage() == 1){
                        currentPage = 1;
                        response = qnaList.getResponse().getData().getList();
                        adapter = new OneInquiryAdapter(getActivity(), qnaList.getResponse().getData().getList());
                        listview.setAdapter(adapter);
                    }else {
                        // Later pages advance currentPage and append to the kept rows, and then
                        // the adapter is told to redraw.
                        currentPage = qnaList.getPage();
                        response.addAll(qnaList.getResponse().getData().getList());
                        adapter.notifyDataSetChanged();
                    }

                    // The count shows the server's total record count, not the number of rows
                    // loaded so far.
                    tvCount.setText(String.format(getString(R.string.my_oneInquiry_part2_info2), Integer.valueOf(qnaList.getResponse().getData().getPaging().getTotalRecords())));

                } else {
                    ToastMgr.getInstance(getContext()).toast(qnaList.getResponse().getMessage());
                }
            }
        }
    };
}
