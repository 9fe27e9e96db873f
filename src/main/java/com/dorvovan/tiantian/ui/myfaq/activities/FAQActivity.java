/*
 * Shows a paged FAQ list: each start reloads page 1, and scrolling to the bottom requests the next
 * page. Requests run as WorkGetFaqList jobs through the shared WorkerHttp instance, whose results
 * reach mWorkResultListener, registered with this activity's handler in onStart and removed in
 * onStop. currentPage, hasMore and isLoading are shared between the scroll listener and the result
 * listener to keep one request in flight and to stop after the last page.
 */
package com.dorvovan.tiantian.ui.myfaq.activities;

import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetFaqListRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.board.WorkGetFaqList;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.myfaq.adapters.FAQAdapter;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class FAQActivity extends BaseActivity {
	private ArrayList<GetFaqListRes.list> response;
	
	private ListView listview;
	
	private FAQAdapter adapter;
	
	private Handler handler = new Handler();
	/**
	 * Last page whose results arrived; only a successful response advances it.
	 */
	private int currentPage = 1;
	boolean hasMore = true;
	private boolean isLoading = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_faq);
		
		init();
		setContent();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		WorkerHttp.getInstance().addListener(mWorkResultListener, handler);

		// Resets paging on every start, and isLoading blocks scroll-triggered loads until page 1
		// comes back.
		currentPage = 1;
		isLoading = true;

		WorkGetFaqList work = new WorkGetFaqList(currentPage, null, null); 
		work.start();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		WorkerHttp.getInstance().removeListener(mWorkResultListener);
	}
	
	private void init() {
		listview = findViewById(R.id.listview);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean lastitemVisibleFlag = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// True when the last row is on screen; for example, first 10, visible 5 and total
				// 15 gives 15 >= 15. An empty list never counts.
				lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only once scrolling has settled with the last row visible.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastitemVisibleFlag) {
					if(hasMore && !isLoading) {
						isLoading = true;

						PreferenceMgr.getInstance(FAQActivity.this, PreferenceMgr.PrefName.MyProfile);

						// 서비스 호출해서 게시 판글 읽음
						WorkGetFaqList work = new WorkGetFaqList(
								currentPage + 1, 
								null,
								null); 
						work.start();
					}
				}
			}
		});
	}
	
	private void setContent() {
		
	}
	
	private WorkerResultListener mWorkResultListener = new WorkerResultListener() {

		@Override
		public void OnWorkState(Worker worker, Work work, State state) {
			// Reacts only to finished FAQ jobs.
			if (work instanceof WorkGetFaqList && state == State.Stop) {
				WorkGetFaqList w = (WorkGetFaqList) work;
				// Cleared before the result is checked, so a failed response still allows another
				// request.
				isLoading = false;
				if(w.getResponse().getCode()  == Constants.RESPONSE_OK) {
					if(w.getResponse().isSuccess()) {
						currentPage = w.getPage();
						// totalPage arrives as a string and is parsed here, so a non-numeric value
						// throws. For example, page 3 of "3" sets hasMore to false.
						if(w.getPage() < Integer.valueOf(w.getResponse().getData().getPaging().getTotalPage())) {
							//있음
							hasMore = true;					
						} else {
							//없음
							hasMore = false;
						}

						// Page 1 replaces the list and adapter; later pages are appended to
						// response and the adapter is told to redraw.
						if(w.getPage() == 1) {
							response = w.getResponse().getData().getList();

							adapter = new FAQAdapter(FAQActivity.this, w.getResponse().getData().getList());
				    		listview.setAdapter(adapter);
						} else {
							response.addAll(w.getResponse().getData().getList());

							adapter.notifyDataSetChanged();
						}
					} else {
						// The server answered but reported failure, so its message is shown; a
						// non-OK response code is ignored silently.
						ToastMgr.getInstance(FAQActivity.this).toast(w.getResponse().getMessage());
					}
				}
			}
		}
	};
}
