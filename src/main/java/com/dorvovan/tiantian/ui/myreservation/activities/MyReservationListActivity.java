/*
 * Hosts three reservation-list fragments in a ViewPager under a header of three clickable rows,
 * and keeps the highlighted row and the pager position in step whichever one the user changes.
 * Swiping reaches setSelectTab through onPageSelected. Tapping a row goes through onClick, which
 * records the target position in currentPage, posts the page change and highlights the row at
 * once. The static context field and the public setCount methods give other code access to the
 * running screen and to the three count labels. A work-result listener is registered from onStart
 * to onStop but reacts to nothing.
 */
package com.dorvovan.tiantian.ui.myreservation.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.myreservation.views.ReservationListTab1Fragment;
import com.dorvovan.tiantian.ui.myreservation.views.ReservationListTab2Fragment;
import com.dorvovan.tiantian.ui.myreservation.views.ReservationListTab3Fragment;
import com.youji.TianTianTeacher.R;

public class MyReservationListActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Points to the most recently initialised instance; set in init and reset to null in
	 * onDestroy.
	 */
	public static Context context;
	
	private Handler handler = new Handler();
	
	private ViewPager viewpager;
	private ReservationListTab1Fragment reservationListTab1Fragment;
	private ReservationListTab2Fragment reservationListTab2Fragment;
	private ReservationListTab3Fragment reservationListTab3Fragment;
	
	/**
	 * Tab constants are pager positions 0 to 2 and must match the case labels in onPageSelected,
	 * onClick and the adapter's getItem.
	 */
	private final int TAB_1 = 0;
	private final int TAB_2 = 1;
	private final int TAB_3 = 2;
	/**
	 * Used both as the page count and as the offscreen limit, so every tab's fragment is kept
	 * alive while the user switches between them.
	 */
	private final int COUNT_TAB = 3;
	
	/**
	 * Pager position chosen by the last header tap; the runnable posted in onClick reads it.
	 */
	private int currentPage = 0;
	
	private void init()
	{
		context = this;
		
		viewpager = findViewById(R.id.viewpager);
		viewpager.setAdapter(new ReservationPagerAdapter(getSupportFragmentManager()));
		viewpager.setCurrentItem(0);
		// With a limit of 3 and only 3 pages, no tab's fragment is released when another tab is
		// shown.
		viewpager.setOffscreenPageLimit(COUNT_TAB);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Maps a page position back to its header row id, the reverse of the mapping in
				// onClick; any other position leaves the header unchanged.
				switch(position)
				{
				case TAB_1:
					setSelectTab(R.id.llType1);
					break;
				case TAB_2:
					setSelectTab(R.id.llType2);
					break;
				case TAB_3:
					setSelectTab(R.id.llType3);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		findViewById(R.id.llType1).setOnClickListener(this);
		findViewById(R.id.llType2).setOnClickListener(this);
		findViewById(R.id.llType3).setOnClickListener(this);
		
		// Highlights the first row to match setCurrentItem(0) above.
		setSelectTab(R.id.llType1);
	}
	
	
	private void setContent()
	{
		
	}
	
	/**
	 * First clears the selected state and hides the indicator of all three rows, then marks only
	 * the row whose id matches; an id that matches none leaves every row cleared. The views are
	 * looked up again on each call.
	 */
	private void setSelectTab(int selectMenu)
	{
		TextView tvType1 = findViewById(R.id.tvType1);
		TextView tvTypeCount1 = findViewById(R.id.tvTypeCount1);
		View ivType1 = findViewById(R.id.ivType1);
		
		TextView tvType2 = findViewById(R.id.tvType2);
		TextView tvTypeCount2 = findViewById(R.id.tvTypeCount2);
		View ivType2 = findViewById(R.id.ivType2);	
		
		TextView tvType3 = findViewById(R.id.tvType3);
		TextView tvTypeCount3 = findViewById(R.id.tvTypeCount3);
		View ivType3 = findViewById(R.id.ivType3);	
		
		tvType1.setSelected(false);
		tvTypeCount1.setSelected(false);
		ivType1.setVisibility(View.INVISIBLE);
		tvType2.setSelected(false);
		tvTypeCount2.setSelected(false);
		ivType2.setVisibility(View.INVISIBLE);	
		tvType3.setSelected(false);
		tvTypeCount3.setSelected(false);
		ivType3.setVisibility(View.INVISIBLE);		
		
		switch(selectMenu)
		{
		case R.id.llType1:
			tvType1.setSelected(true);
			tvTypeCount1.setSelected(true);
			ivType1.setVisibility(View.VISIBLE);
			break;
		case R.id.llType2:
			tvType2.setSelected(true);
			tvTypeCount2.setSelected(true);
			ivType2.setVisibility(View.VISIBLE);
			break;
		case R.id.llType3:
			tvType3.setSelected(true);
			tvTypeCount3.setSelected(true);
			ivType3.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reservationlist);
		init();
		setContent();
		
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
		WorkerHttp.getInstance().removeListener(mWorkResultListener);
	}

	
	/**
	 * Receives every work state while the activity is started and ignores all of them.
	 */
	private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
		@Override
		public void OnWorkState(Worker worker, Work work, State state) {
		}
	};
	


	private class ReservationPagerAdapter extends FragmentPagerAdapter {
	
		public ReservationPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return COUNT_TAB;
		}
		
		@Override
		public Fragment getItem(int i) {
			// Reuses the fragment cached in this activity's field and creates it only on first
			// request; a position outside 0 to 2 yields null.
			Fragment ff = null;
			switch(i)
			{
			case TAB_1:
				if(null == reservationListTab1Fragment)				
					reservationListTab1Fragment = new ReservationListTab1Fragment();
				ff = reservationListTab1Fragment;
				break;
			case TAB_2:
				if(null == reservationListTab2Fragment)				
					reservationListTab2Fragment = new ReservationListTab2Fragment();
				ff = reservationListTab2Fragment;
				break;
				
			case TAB_3:
				if(null == reservationListTab3Fragment)				
					reservationListTab3Fragment = new ReservationListTab3Fragment();
				ff = reservationListTab3Fragment;
				break;
			}
			
			return ff;
		}
	
	}

	@Override
	public void onClick(View v) {
		// A view id not listed keeps the previous currentPage, so the pager stays where it was.
		switch(v.getId())
		{
		case R.id.llType1:
			currentPage = TAB_1;
			break;
		case R.id.llType2:
			currentPage = TAB_2;
			break;
		case R.id.llType3:
			currentPage = TAB_3;
			break;
		}
		
		// The page change is queued on the view, so the header highlight below is applied first;
		// the resulting onPageSelected then applies the same highlight again.
		viewpager.post(new Runnable() {
			@Override
			public void run() {
				viewpager.setCurrentItem(currentPage);
			}
		});
		setSelectTab(v.getId());
	}
	
	/**
	 * Wraps the given text in parentheses, e.g. "5" becomes "(5)", and does nothing when the label
	 * is not found.
	 */
	public void setCount1(String count){
		TextView tvTypeCount1 = findViewById(R.id.tvTypeCount1);
		if(tvTypeCount1 != null)
			tvTypeCount1.setText("("+count+")");
	}
	
	public void setCount2(String count){
		TextView tvTypeCount2 = findViewById(R.id.tvTypeCount2);
		if(tvTypeCount2 != null)
			tvTypeCount2.setText("("+count+")");
	}
	
	public void setCount3(String count){
		TextView tvTypeCount3 = findViewById(R.id.tvTypeCount3);
		if(tvTypeCount3 != null)
			tvTypeCount3.setText("("+count+")");
	}
	

}
