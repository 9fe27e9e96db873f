/*
 * Score-picker screen with three tabs of score fragments in a ViewPager, a header row per tab, and
 * close, add, cancel and done buttons. frgmentId records the highlighted tab, and cancel and done
 * use it to choose which fragment to act on. Done takes one of two paths. A preset entry arrives
 * as an "id,name" string and is split. A custom selection of ids is joined with commas, and a
 * naming prompt is shown. When the replaceScore extra is true, either path sends WorkReplaceScore,
 * and a successful reply closes the screen. The static context and view fields are cleared on
 * destroy.
 */
package com.dorvovan.tiantian.ui.myreservation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.score.WorkGetScorePreview;
import com.dorvovan.tiantian.framework.works.teacher.WorkReplaceScore;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.dorvovan.tiantian.ui.myreservation.views.ScoreTab1Fragment;
import com.dorvovan.tiantian.ui.myreservation.views.ScoreTab2Fragment;
import com.dorvovan.tiantian.ui.myreservation.views.ScoreTab3Fragment;
import com.dorvovan.tiantian.ui.schedule.activities.ScoreAddActivity;
import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PopupScoreSelect extends BaseActivity implements View.OnClickListener{
		

	private Handler handler = new Handler();
	public static Context context;
	/**
	 * Defaults to false when the extra is absent; in that case done only updates the fields and
	 * sends nothing.
	 */
	private boolean replaceScore;
	private String sbmIdx;
	private String scoreName;
	/**
	 * Starts as the intent extra and is overwritten with the comma-joined ids of a custom
	 * selection.
	 */
	private String sIdxArr;
	private String rIdx;
	
	/**
	 * layout id of the selected tab (R.id.llPackage1 / llPackage2 / llPackage3)
	 */
	private int frgmentId;
	
	private final int PACKAGE1_TAB = 0;
	private final int PACKAGE2_TAB = 1;
	private final int PACKAGE3_TAB = 2;
	private final int COUNT_TAB = 3;
	
	/**
	 * Target pager position chosen by the last header tap, read by the runnable posted at the end
	 * of onClick.
	 */
	private int currentPage = 0;
	private ViewPager vpScore;
	private ScoreTab1Fragment scoreTab1Fragment;
	private ScoreTab2Fragment scoreTab2Fragment;
	private ScoreTab3Fragment scoreTab3Fragment;
	
	private void init()
	{
		((TopTitleBarView)findViewById(R.id.topTitleBarView)).setIvMainTitle(getString(R.string.booking_popup_score_title));
		
		// Static reference to the current instance, reset to null in onDestroy.
		context = this;
		
		sbmIdx = getIntent().getStringExtra("sbmIdx");
		scoreName = getIntent().getStringExtra("scoreName");
		sIdxArr = getIntent().getStringExtra("sIdxArr");
		rIdx = getIntent().getStringExtra("rIdx");
		replaceScore = getIntent().getBooleanExtra("replaceScore", false);
		
		
		vpScore = findViewById(R.id.viewpager);
		vpScore.setAdapter(new ScorePagerAdapter(getSupportFragmentManager()));
		vpScore.setCurrentItem(0);
		// With three pages and a limit of three, every tab's fragment stays alive, so cancel and
		// done can reach any of them.
		vpScore.setOffscreenPageLimit(COUNT_TAB);
		vpScore.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch(position)
				{
				case PACKAGE1_TAB:
					setSelectTab(R.id.llPackage1);
					break;
				case PACKAGE2_TAB:
					setSelectTab(R.id.llPackage2);
					break;
				case PACKAGE3_TAB:
					setSelectTab(R.id.llPackage3);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		// Also sets frgmentId to the first tab, so cancel and done have a tab to act on before any
		// tap.
		setSelectTab(R.id.llPackage1);
		
		findViewById(R.id.llPackage1).setOnClickListener(this);
		findViewById(R.id.llPackage2).setOnClickListener(this);
		findViewById(R.id.llPackage3).setOnClickListener(this);
		findViewById(R.id.ivClose).setOnClickListener(this);
		findViewById(R.id.tv_done).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
	}


	/**
	 * Stores the id in frgmentId before highlighting, which is what cancel and done later switch
	 * on; only the three labels' selected state is changed here.
	 */
	private void setSelectTab(int frgmentId)
	{
		TextView tvPackage1 = findViewById(R.id.tvPackage1);
		TextView tvPackage2 = findViewById(R.id.tvPackage2);
		TextView tvPackage3 = findViewById(R.id.tvPackage3);
		
		this.frgmentId = frgmentId;
		
		View ivPackage1 = findViewById(R.id.ivPackage1);
		View ivPackage2 = findViewById(R.id.ivPackage2);
		View ivPackage3 = findViewById(R.id.ivPackage3);
		
		tvPackage1.setSelected(false);
		tvPackage2.setSelected(false);	
		tvPackage3.setSelected(false);		
		switch(frgmentId)
		{
		case R.id.llPackage1:
			
			tvPackage1.setSelected(true);
			break;
		case R.id.llPackage2:
			
			tvPackage2.setSelected(true);
			break;
		case R.id.llPackage3:
			
			tvPackage3.setSelected(true);
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_booking_score_select);
		init();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code: a result of 31 moves the pager to
		// the third tab and highlights it, and any other result is ignored.
		if (resultCode == 31){
			vpScore.setCurrentItem(2);
			setSelectTab(R.id.llPackage3);
		}
			
			
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		context = null;
		// Static view references are nulled with the instance so they do not outlive this screen.
		ivSelectIcon = null;
		tvSelectName = null;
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

	
	private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
		@Override
		public void OnWorkState(Worker worker, Work work, State state) {
			// For a score preview, only a failed reply is acted on, by showing its message; a
			// successful reply needs nothing here.
			if (work instanceof WorkGetScorePreview) {
				if (state != State.Stop)
					return;
				
				WorkGetScorePreview wr = (WorkGetScorePreview)work;
				if (wr.getResponse().getCode() == Constants.RESPONSE_OK) {
					if (!wr.getResponse().isSuccess()) {
						ToastMgr.getInstance(PopupScoreSelect.this).toast(wr.getResponse().getMessage());
					}
				}
			}else if(work instanceof WorkReplaceScore){
				if (state != State.Stop)
					return;
				
				WorkReplaceScore wr = (WorkReplaceScore)work;
				if (wr.getResponse().getCode() == Constants.RESPONSE_OK) {
					if (wr.getResponse().isSuccess() ) {
						finish();
					}
					else{
						ToastMgr.getInstance(PopupScoreSelect.this).toast(wr.getResponse().getMessage());
					}
				}
			}
		}
	};
	
	public static View ivSelectIcon;
	public static View tvSelectName;
	private class ScorePagerAdapter extends FragmentPagerAdapter {
	
		public ScorePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return COUNT_TAB;
		}
		
		/**
		 * Stores the fragment the pager actually attaches, which can be one the fragment manager
		 * restored rather than the one getItem built. This keeps the fields used by cancel and
		 * done pointing at the fragment on screen.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int i) {
			Object ff = super.instantiateItem(container, i);
			switch(i)
			{
			case PACKAGE1_TAB:
				scoreTab1Fragment = (ScoreTab1Fragment)ff;
				break;
			case PACKAGE2_TAB:
				scoreTab2Fragment = (ScoreTab2Fragment)ff;
				break;
			case PACKAGE3_TAB:
				scoreTab3Fragment = (ScoreTab3Fragment)ff;
				break;
			}
			return ff;
		}
		
		@Override
		public Fragment getItem(int i) {
			// Creates each tab's fragment at most once per field; a position outside 0 to 2 yields
			// null.
			Fragment ff = null;
			switch(i)
			{
			case PACKAGE1_TAB:
				
				if(null == scoreTab1Fragment)	
					scoreTab1Fragment = new ScoreTab1Fragment();
				ff = scoreTab1Fragment;
				break;
			case PACKAGE2_TAB:
				if(null == scoreTab2Fragment)	
					scoreTab2Fragment = new ScoreTab2Fragment();
				ff = scoreTab2Fragment;
				break;
			case PACKAGE3_TAB:
				if(null == scoreTab3Fragment)	
					scoreTab3Fragment = new ScoreTab3Fragment();
				ff = scoreTab3Fragment;
				break;
			}
			
			return ff;
		}
	
	}


	/**
	 * Replaces the chosen score id and name without sending anything.
	 */
	public void setScore(String sbmIdx, String scoreName) {
		this.sbmIdx = sbmIdx;
		this.scoreName = scoreName;
		
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.llPackage1:
			currentPage = PACKAGE1_TAB;
			break;
		case R.id.llPackage2:
			currentPage = PACKAGE2_TAB;
			break;
		case R.id.llPackage3:
			currentPage = PACKAGE3_TAB;
			break;
		case R.id.ivClose:
			finish();
			return;
		case R.id.tv_add:
			// Opens the add screen with request code 25; the result is handled in
			// onActivityResult.
			gotoActivityForResult(ScoreAddActivity.class, 25);
			return;
		case R.id.tv_cancel:
			// Clears the selection in whichever tab's fragment is currently highlighted.
			switch(this.frgmentId)
			{
			case R.id.llPackage1:
				
				scoreTab1Fragment.deleteSelect();
				break;
			case R.id.llPackage2:
				scoreTab2Fragment.deleteSelect();
				break;
			case R.id.llPackage3:
				scoreTab3Fragment.deleteSelect();
				break;
			}
			return;
		case R.id.tv_done:
			List<String> selects = null;
			String fSboIdx = null;
			switch(this.frgmentId)
			{
			case R.id.llPackage1:
				
				selects = scoreTab1Fragment.getSelect();
				fSboIdx = scoreTab1Fragment.getSbmIdx();
				break;
			case R.id.llPackage2:
				
				selects = scoreTab2Fragment.getSelect();
				fSboIdx = scoreTab2Fragment.getSbmIdx();
				break;
			case R.id.llPackage3:
				selects = scoreTab3Fragment.getSelect();
				fSboIdx = scoreTab3Fragment.getSbmIdx();
				break;
			}
			//如果在点击自定义的情况下获取的sbmidx为null
			if (fSboIdx == null && selects != null && !selects.isEmpty()){
				String str = null;
				for (String sIdx : selects) {
					if (str == null)
						str = sIdx;
					else
						str= str+","+sIdx;
				}
				sIdxArr = str;
				findViewById(R.id.pop_ll).setVisibility(View.VISIBLE);
				final EditText et = findViewById(R.id.pop_et);
				// Pre-fills the name with a fixed prefix followed by the current time in
				// yyyy-MM-dd HH:mm form, which the user may edit.
				et.setText("自定义" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				// Each tap of done replaces this listener. On confirm, the edited name is sent
				// with a null score id and the joined ids, but only when replaceScore is set.
				findViewById(R.id.pop_tv).setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						scoreName = et.getText().toString();
						if (replaceScore)
							new WorkReplaceScore(null, sIdxArr, scoreName, "10001", rIdx).start();
					}
				});
				
				// Dismisses the naming prompt without sending anything.
				findViewById(R.id.pop_tv_c).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								findViewById(R.id.pop_ll).setVisibility(View.GONE);							
							}
						});
			}else if (fSboIdx != null){
			
				// The preset string holds the id before the comma and the name after it, e.g.
				// "12,Scale A" gives sbmIdx "12" and scoreName "Scale A"; sIdxArr is sent as it
				// currently stands.
				String str [] = fSboIdx.split(",");
				
				sbmIdx = str[0];
				scoreName = str[1];
				if (replaceScore)
					new WorkReplaceScore(sbmIdx, sIdxArr, scoreName, "10001", rIdx).start();
			}
			
			
			// Returning here, as for close, add and cancel, keeps the tab-switching code below
			// from running.
			return;
			
		}
		
		// Only the three header rows reach this point; the page change is queued and the highlight
		// is applied immediately after.
		vpScore.post(new Runnable() {
			@Override
			public void run() {
				vpScore.setCurrentItem(currentPage);
			}
		});
		setSelectTab(v.getId());
	}


}
