/*
 * Shows a two-page ViewPager, with an add page first and a list page second, under two clickable
 * tab headers whose highlight follows the page. On creation it starts a code-list request. The
 * result comes back through mWorkResultListener, which is registered with the shared WorkerHttp
 * only between onStart and onStop. A successful result replaces the category list that getCategory
 * and getCategoryList expose to other code. Header clicks, swipes and setListPage all end in
 * setSelectTab, so the highlighted header matches the page being shown.
 */
package com.dorvovan.tiantian.ui.myoneinquiry.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetCodeRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.code.WorkGetCodeList;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.myoneinquiry.views.MyOneInquiryAddFragment;
import com.dorvovan.tiantian.ui.myoneinquiry.views.MyOneInquiryListFragment;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class MyOneInquiryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Public and static so other classes can reach the live activity; it is set in init and
	 * cleared in onDestroy.
	 */
	public static Context context;
	/**
	 * Given to WorkerHttp together with the listener in onStart.
	 */
	private Handler handler = new Handler();

	private ViewPager viewpager;
	private MyOneInquiryAddFragment myOneInquiryAddFragment;
	private MyOneInquiryListFragment myOneInquiryListFragment;

	/**
	 * Page indices, also used as case labels in onPageSelected and in the adapter's getItem.
	 */
	private final int TAB_1 = 0;
	private final int TAB_2 = 1;
	private final int COUNT_TAB = 2;

	private int currentPage = 0;
	
	private WorkerResultListener mWorkResultListener;
	/**
	 * Starts empty, so getCategory returns "" until a successful response replaces the whole list.
	 */
	private ArrayList<GetCodeRes.list> list;
	
	public MyOneInquiryActivity() {
		list = new ArrayList<GetCodeRes.list>();
		
		mWorkResultListener = new WorkerResultListener() {
			
			@Override
			public void OnWorkState(Worker w, Work work, State state) {
				// Only finished code-list works are handled; other works and intermediate states
				// are ignored. A non-OK response code is dropped without feedback, while an
				// unsuccessful result shows the server message as a toast.
				if(work instanceof WorkGetCodeList && state == State.Stop) {
					WorkGetCodeList workObject = (WorkGetCodeList) work;
					if(workObject.getResponse().getCode() != Constants.RESPONSE_OK) {
						return;
					}
					
					if(workObject.getResponse().isSuccess()) {
						list = workObject.getResponse().getData().getList();
					} else {
						ToastMgr.getInstance(MyOneInquiryActivity.this).toast(workObject.getResponse().getMessage());
					}
				}
			}
		};
	}
	
	/**
	 * Initializing Widget 
	 * */
	private void init() {
		context = this;

		viewpager = findViewById(R.id.viewpager);
		viewpager.setAdapter(new ReservationPagerAdapter(getSupportFragmentManager()));
		viewpager.setCurrentItem(TAB_1);
		// With a limit of 2 on a two-page pager, both fragments stay alive when the user switches
		// pages.
		viewpager.setOffscreenPageLimit(COUNT_TAB);
		// Maps the selected page index to its header layout id, so swiping moves the highlight as
		// well.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrollStateChanged(int arg0) { }
			@Override public void onPageScrolled(int arg0, float arg1, int arg2) { }

			@Override
			public void onPageSelected(int pos) {
				switch(pos) {
					case TAB_1 :setSelectTab(R.id.llPackage1);break;
					case TAB_2 : setSelectTab(R.id.llPackage2);break;
				}
			}
		});

		int [] viewIds = new int[] {
			R.id.llPackage1,
			R.id.llPackage2
		};

		// Both headers route to onClick, which tells them apart by view id.
		for(int id : viewIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	private void setContent() {}

	/**
	 * Highlights the tab belonging to the given layout id.
	 * @param selectId
	 */
	private void setSelectTab(int selectId) {
		TextView tvPackage1 = findViewById(R.id.tvPackage1);
		View vArrow1 = findViewById(R.id.ivPackage1);
		TextView tvPackage2 = findViewById(R.id.tvPackage2);
		View vArrow2 = findViewById(R.id.ivPackage2);

		tvPackage1.setSelected(false);
		vArrow1.setVisibility(View.INVISIBLE);
		tvPackage2.setSelected(false);
		vArrow2.setVisibility(View.INVISIBLE);

		switch(selectId) {
			case R.id.llPackage1 : 
				tvPackage1.setSelected(true);
				vArrow1.setVisibility(View.VISIBLE);
				break;
				case R.id.llPackage2 :
					tvPackage2.setSelected(true);
				vArrow2.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * Linear scan without a break, so the last matching entry wins. For example, if two entries
	 * share a code, the later entry's name is returned. Returns "" when nothing matches.
	 */
	public String getCategory(String code) {
		String str = "";
		for(int i=0;i<list.size(); i++) {
			if(list.get(i).getCdCode().equals(code)) {
				str = list.get(i).getCdNameZhCn();
			}
		}
		return str;
	}
	
	public ArrayList<GetCodeRes.list> getCategoryList() {
		return list;
	}
	
	@Override
	public void onClick(View v) {
		int[] viewIds = new int[] {
			R.id.llPackage1,
			R.id.llPackage2
		};

		switch(v.getId()) {
			case R.id.llPackage1 : currentPage = 0; break;
			case R.id.llPackage2 : currentPage = 1; break;
		}

		// The page change is posted to the pager's queue, and currentPage is read only when the
		// runnable runs, so the most recent value at that point is the one used.
		viewpager.post(new Runnable() {
			@Override
			public void run() {
				viewpager.setCurrentItem(currentPage);
			}
		});
		
		setSelectTab(v.getId());
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_one_inquiry);

		init();
		setContent();
		
		// Its completion is reported to mWorkResultListener, which onStart registers.
		new WorkGetCodeList("10002", "Y").start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		context = null;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregistering here pairs with onStart, so results are not handled while the activity is
		// stopped.
		WorkerHttp.getInstance().removeListener(mWorkResultListener);
	}

	/**
	 * Sets ListPage
	 * */
	public void setListPage() {
		currentPage=1;
		viewpager.post(new Runnable() {
			@Override
			public void run() {
				viewpager.setCurrentItem(currentPage);
			}
		});
		setSelectTab(R.id.llPackage2);			
	}

	/**
	 * Each fragment is created on first request and cached in the activity's fields, so later
	 * calls return the same instance. Positions other than the two tabs return null, and getCount
	 * keeps the pager within 0..1.
	 */
	private class ReservationPagerAdapter extends FragmentPagerAdapter {
		public ReservationPagerAdapter(FragmentManager fm) {
			super(fm);
		}	

		@Override
		public int getCount() {
			return COUNT_TAB;
		}

		@Override
		public Fragment getItem(int pos) {
			switch(pos) {
				case TAB_1 :
					if(null == myOneInquiryAddFragment) myOneInquiryAddFragment = new MyOneInquiryAddFragment();
					return myOneInquiryAddFragment;

				case TAB_2 :
					if(null == myOneInquiryListFragment) myOneInquiryListFragment = new MyOneInquiryListFragment();
					return myOneInquiryListFragment;
			}
			return null;
		}
	}

}
