/*
 * Shows one day's reservations in a list that loads page by page: page 1 is requested on create,
 * and the next page is requested when the user stops scrolling with the last row visible. Requests
 * go out as WorkGetMyList and their results come back through mWorkResultListener, which is
 * registered only between onStart and onStop. Three fields carry the paging state between the
 * scroll listener and the result listener: currentPage, hasMore and loading. A page-1 result
 * builds a new adapter. A later page is appended to response, and the adapter is notified.
 */
package com.dorvovan.tiantian.ui.myreservation.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.myreservation.adapters.MyReservationDayAdapter;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class MyReservationDayListActivity extends BaseActivity {
	/**
	 * Handed to WorkerHttp together with the result listener in onStart.
	 */
	private Handler handler = new Handler();
	private MyReservationDayAdapter adapter;
	private ListView listview;
	private String rDate;
	/**
	 * Rows shown in the list; a page-1 result replaces it and each later page is appended to it.
	 */
	private ArrayList<GetReservationRes.list> response;
	private int currentPage = 1;//当前加载页
	boolean hasMore = true;//是否还有更多信息可以请求
	private boolean loading = false;//是否有加载更多请求未返回

	private void init()
	{
		TextView tvDay = findViewById(R.id.tvDay);
		TextView tvWeekDay = findViewById(R.id.tvWeekDay);
		
		tvDay.setText(getIntent().getStringExtra("day"));
		tvWeekDay.setText(getIntent().getStringExtra("week"));

		
		rDate = getIntent().getStringExtra("rDate");
		
		listview = findViewById(R.id.listview);
		
		View viewEmpty = findViewById(R.id.viewEmpty);
		ImageView ivEmpty = viewEmpty.findViewById(R.id.ivEmpty);
		TextView tvEmpty = viewEmpty.findViewById(R.id.tvEmpty);

		ivEmpty.setBackgroundResource(R.drawable.nothing1_pic);
		tvEmpty.setText(getString(R.string.there_is_no_record));
		
		listview.setEmptyView(viewEmpty);
		
		
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Updated on every scroll callback and read only when the scroll state changes, so it
			// reflects the last position reached before the list came to rest.
			boolean lastitemVisibleFlag = false;
			 
		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        //计算最后一条条目是否可见
		        lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
		    }

		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		    	//通过scrollState来判断列表是否停止
		    	if ((scrollState == SCROLL_STATE_IDLE) && lastitemVisibleFlag && hasMore && !loading){
		    		// Set before the request is sent so that further idle events cannot start a
		    		// second request for the same page; the result listener clears it.
		    		loading = true;
		    		currentPage++;
		    		PreferenceMgr prefJoin = PreferenceMgr.getInstance(MyReservationDayListActivity.this, PreferenceMgr.PrefName.MyProfile);
		    		// Same request as setContent except for the page number, which was advanced
		    		// just above.
		    		new WorkGetMyList(rDate, currentPage , prefJoin.getString("tIdx") , null , "10001").start();
		    	}
		    }
		});
	}

	private void setContent()
	{
		// Resetting to 1 makes the result take the page-1 branch, which replaces the list and
		// adapter instead of appending.
		currentPage = 1;
		PreferenceMgr prefJoin = PreferenceMgr.getInstance(MyReservationDayListActivity.this, PreferenceMgr.PrefName.MyProfile);
		new  WorkGetMyList(rDate,currentPage,prefJoin.getString("tIdx"),null,"10001").start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_day_reservationlist);
		init();
		setContent();
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		WorkerHttp.getInstance().addListener(mWorkResultListener, handler);		
	}

	@Override
	public void onStop() {
		super.onStop();
		WorkerHttp.getInstance().removeListener(mWorkResultListener);
		// The listener is removed here, so the result of a request still in flight is not handled;
		// clearing loading lets scrolling request again after the activity returns.
		loading = false;
	}

	
	private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
		@Override
		public void OnWorkState(Worker worker, Work work, State state) {
			if (work instanceof WorkGetMyList) {
				// Only the finished state is handled; earlier states of the same work are ignored.
				if (state != State.Stop)
					return;
				
				WorkGetMyList wr = (WorkGetMyList)work;
				loading = false;
				// Undoes the increment made by the scroll listener when the latest more-page
				// request did not fully succeed, so the next scroll retries that page; for
				// example, a failed request for page 3 sets currentPage back to 2, and the next
				// idle-at-bottom request asks for 3 again. Page 1 and stale pages are not rolled
				// back.
				if (wr.getPage() > 1 && wr.getPage() == currentPage && wr.getException() instanceof BaseNoErrorException
						&& !(wr.getResponse().getCode() == Constants.RESPONSE_OK && wr.getResponse().isSuccess() && wr.getRsStatusGroup() == null))
					currentPage--;
				if (wr.getResponse().getCode() == Constants.RESPONSE_OK) {
					if (wr.getResponse().isSuccess() && wr.getRsStatusGroup() == null) {
						//是否还有数据 true 还有数据 false 已到最后一页
						if(wr.getPage() < Integer.valueOf(wr.getResponse().getData().getPaging().getTotalPage()))
					    	hasMore = true;
						else
							hasMore = false;
						
						// Page 1 starts over with a new adapter; any other page adds its rows to
						// the existing list.
						if(wr.getPage() == 1){
							response = wr.getResponse().getData().getList();
							   adapter = new MyReservationDayAdapter(MyReservationDayListActivity.this, wr.getResponse().getData().getList());
								listview.setAdapter(adapter);	
						}else{
							 response.addAll(wr.getResponse().getData().getList());
							 adapter.notifyDataSetChanged();	
						}
					}else {
						ToastMgr.getInstance(MyReservationDayListActivity.this).toast(wr.getResponse().getMessage());						
					}
				}
			}

		}
	};
	
}
