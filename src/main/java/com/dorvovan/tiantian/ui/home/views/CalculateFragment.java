/*
 * Shows fee totals and a paged month-by-month fee list. Each onStart registers the result listener
 * and starts a status request and page 1 of the month list; onStop removes the listener. Replies
 * arrive on the fragment's handler. A status reply fills four summary text views, and a month-list
 * reply either replaces the adapter (page 1) or appends to the stored list (later pages).
 * currentPage is raised before a page request is sent and lowered again if that page fails.
 */
package com.dorvovan.tiantian.ui.home.views;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocols.GetFeeMonthListRes;
import com.dorvovan.tiantian.framework.protocols.GetFeeStatusRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.fee.WorkGetFeeMonthList;
import com.dorvovan.tiantian.framework.works.fee.WorkGetFeeStatus;
import com.dorvovan.tiantian.ui.home.adapters.CalculateAdapter;
import com.youji.TianTianTeacher.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class CalculateFragment extends Fragment {

	private View mainView;
	private ListView listview;

	private CalculateAdapter adapter;

	/**
	 * This is set only by a page 1 reply, and later pages append to it, so they rely on page 1
	 * having arrived first.
	 */
	private ArrayList<GetFeeMonthListRes.list> response;

	private Handler handler = new Handler();

	private int currentPage = 1;
	boolean hasMore = true;
	boolean loading = false;
	
	private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
		@Override
		public void OnWorkState(Worker worker, Work work, State state) {
			if (work instanceof WorkGetFeeStatus) {
				if (state != State.Stop) {
					return;
				}
				WorkGetFeeStatus response = (WorkGetFeeStatus) work;
				if (response.getResponse().getCode() == HttpURLConnection.HTTP_OK) {
					if (response.getResponse().isSuccess()) {
						setContent(response.getResponse().getData());
					} else {
						ToastMgr.getInstance(getContext()).toast(response.getResponse().getMessage());
					}
				}
			} else if (work instanceof WorkGetFeeMonthList) {
				if (state != State.Stop) {
					return;
				}
				loading = false;
				WorkGetFeeMonthList response = (WorkGetFeeMonthList) work;
				// Undoes the increment made by the scroll listener. If page 3 was asked for and
				// fails, currentPage drops to 2 and the next scroll asks for 3 again. Page 1 is
				// never rolled back, and a reply for a page other than currentPage changes
				// nothing.
				if ((response.getResponse().getCode() != HttpURLConnection.HTTP_OK || !response.getResponse().isSuccess()) && response.getPage() > 1 && response.getPage() == currentPage) currentPage--;
				if (response.getResponse().getCode() == HttpURLConnection.HTTP_OK) {
					if (response.getResponse().isSuccess()) {
						if (response.getPage() < Integer.valueOf(response.getResponse().getData().getPaging().getTotalPage())) {
							hasMore = true;
						} else {
							hasMore = false;
						}
						// A page 1 reply builds a new adapter, so each onStart replaces whatever
						// rows were shown before.
						if (response.getPage() == 1) {
							CalculateFragment.this.response = response.getResponse().getData().getList();
							adapter = new CalculateAdapter(getActivity(), response.getResponse().getData().getList());
							listview.setAdapter(adapter);
							// The empty view is hidden only when page 1 has rows; with none, the
							// layout's own visibility stays.
							if (CalculateFragment.this.response.size() > 0) {
								mainView.findViewById(R.id.viewEmpty).setVisibility(View.GONE);
								listview.setVisibility(View.VISIBLE);
							}
						} else {
							CalculateFragment.this.response.addAll(response.getResponse().getData().getList());
							currentPage = response.getPage();
							adapter.notifyDataSetChanged();
						}
					} else {
						ToastMgr.getInstance(getContext()).toast(response.getResponse().getMessage());
					}
				}
			}
		}
	};

	private void init(View mainView) {
		this.mainView = mainView;
		listview = this.mainView.findViewById(R.id.listview);
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean lastitemVisibleFlag = false;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastitemVisibleFlag && hasMore && !loading) {
					loading = true;
					// Raised before the request is sent; the failure branch in the listener lowers
					// it again.
					currentPage++;
					new WorkGetFeeMonthList(currentPage).start();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
			}
		});
	}

	private void setContent(GetFeeStatusRes.data data) {
		TextView tvPay1 = mainView.findViewById(R.id.tvPay1);
		TextView tvPay2 = mainView.findViewById(R.id.tvPay2);
		TextView tvCount1 = mainView.findViewById(R.id.tvCount1);
		TextView tvCount2 = mainView.findViewById(R.id.tvCount2);

		// A null amount is shown as "0"; tvPay2 puts the total into the home_calculatetab_pay
		// format string.
		tvPay1.setText(data.getAmountCurrent() == null ? "0" : data.getAmountCurrent());
		tvPay2.setText(String.format(getString(R.string.home_calculatetab_pay), (data.getAmountTotal() == null ? "0" : data.getAmountTotal())));
		tvCount1.setText(data.getCountTotal());
		tvCount2.setText(data.getCountCurrent());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_calculate, container, false);
		init(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
		new WorkGetFeeStatus().start();
		// Reset so that each return to the fragment reloads from the first page.
		currentPage = 1;
		loading = true;
		new WorkGetFeeMonthList(currentPage).start();
	}

	@Override
	public void onStop() {
		super.onStop();
		WorkerHttp.getInstance().removeListener(mWorkResultListener);
	}
}
