/*
 * Serves as the base for the app's screens, with intent-building navigation helpers, a loading
 * popup, a shared network-error popup and, on the home screen only, press-back-twice-to-exit.
 * While an activity is started it listens to the HTTP worker. Works that stop with an error go
 * into a static list shared by every activity, and one retry popup is shown. Confirming that popup
 * restarts every queued work and empties the list, while cancelling only empties it. onCreate must
 * run before showLoading or dismissLoading because it builds the loading popup, and the error
 * popup exists only once onStart has run.
 */
package com.dorvovan.tiantian.ui.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocol.exception.BaseNetworkErrorException;
import com.dorvovan.tiantian.framework.protocol.exception.BaseNoErrorException;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.ui.common.popup.PopupLoading;
import com.dorvovan.tiantian.ui.common.popup.PopupNetworkError;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class BaseActivity extends FragmentActivity {

	private static String TAG = "BaseActivity";
	private static String INTENT_TAB ="tab";
	private Handler handler=new Handler();
	/**
	 * Only the Stop state is inspected, and BaseNoErrorException counts as success. A network
	 * error while connectivity is down is queued. A network error while connectivity is up is
	 * ignored if its localized message equals "no" and queued otherwise. Every other exception is
	 * queued, and so is a null one, because instanceof is false for null.
	 */
	private WorkerResultListener mWorkerHttpResultListener = new WorkerResultListener() {
		@Override
		public void OnWorkState(Worker worker, Work work, State state) {
			if (state == State.Stop) {
				Exception exception = work.getException();

				if (exception instanceof BaseNoErrorException) {
					// no error, nothing to report
				} else if (exception instanceof BaseNetworkErrorException) {
					if (!ProtocolMgr.getInstance(BaseActivity.this).isNetworkStatus(BaseActivity.this)) {
						workArrayList.add(work);

						// The work is queued before the isShowing check, so several failures that
						// arrive while the popup is open are all retried by a single confirm.
						if (popupNetworkError.isShowing()) {
							return;
						}
						popupNetworkError.show();
					} else if(exception.getLocalizedMessage().toString().equals("no") ){
						return;
					}else{
						workArrayList.add(work);

						if (popupNetworkError.isShowing()) {
							return;
						}
						popupNetworkError.show();
					}
				} else {
					workArrayList.add(work);

					if (popupNetworkError.isShowing()) {
						return;
					}

					popupNetworkError.show();
				}
			}
		}

	};

	private PopupLoading popupLoading;

	/** === Press Back KEY === */
	CountDownTimer observeSecondBackKey =null;
	public static final String MESSAGE_RECEIVED_ACTION = "com.dorvovan.tiantian..MESSAGE_RECEIVED_ACTION";

	private PopupNetworkError popupNetworkError;
	/**
	 * Static, so every activity's listener adds to this one list, and the confirm button of
	 * whichever popup is open restarts all of them.
	 */
	public static ArrayList<Work> workArrayList = new ArrayList<Work>();

	/**
	 * The first press shows a toast and starts a 3000 ms timer, whose onFinish clears the field. A
	 * second press while the field is set cancels the timer and finishes. For example, presses at
	 * 0 s and 2 s exit, but presses at 0 s and 4 s only start a new timer.
	 */
	private void startHandlePressBackeyTwice(){
		//첫 BACK KEY 이며 3초 이내 2번째 KEY가 와야 하는 시점
		if(observeSecondBackKey !=null){
			observeSecondBackKey.cancel();
			finish();
		}else { //Back Key를 처음 눌렀으면
			Toast.makeText(this, getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
			observeSecondBackKey = new CountDownTimer(3000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					observeSecondBackKey = null;
				}
			};
			observeSecondBackKey.start();

		}
	}

	public void dismissLoading() {
		popupLoading.dismiss();
	}

	public void gotoActivity(Intent intent){
		// The given intent is copied as is, with no reorder flag added.
		Intent intentActivity = new Intent(intent);
		startActivity(intentActivity);
	}

	public void gotoActivity(Class cls) {
		Intent intent = new Intent(BaseActivity.this, cls);
		// REORDER_TO_FRONT brings a running instance of the target to the front of the task
		// instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	/**
	 * Unlike the other overloads, this one adds no reorder flag, and the tab index travels in the
	 * "tab" extra.
	 */
	public void gotoActivity(Class cls , int tab) {
		Intent intent = new Intent(BaseActivity.this, cls);
		intent.putExtra(INTENT_TAB, tab);
		startActivity(intent);
	}

	public void gotoActivity(Class cls, Intent intent) {
		Intent intentActivity = new Intent(BaseActivity.this, cls);
		intentActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// putExtras(Intent) copies only the extras of the passed intent, so its component and
		// action are ignored in favour of cls.
		intentActivity.putExtras(intent);
		startActivity(intentActivity);
	}

	public void gotoActivityForResult(Class cls,int requestCode) {
		Intent intent = new Intent(BaseActivity.this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent,requestCode);
	}

	public void gotoActivityForResult(Class cls, Intent intent,int requestCode) {
		Intent intentActivity = new Intent(BaseActivity.this, cls);
		intentActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intentActivity.putExtras(intent);
		startActivityForResult(intentActivity,requestCode);
	}

	@Override
	public void onBackPressed() {
		if(this instanceof HomeActivity){
			startHandlePressBackeyTwice();
		}else{
			super.onBackPressed();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Clearing translucency and drawing the system bar backgrounds is what lets the navigation
		// bar colour below take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setNavigationBarColor(getResources().getColor(R.color.topbar_bg));

		popupLoading = new PopupLoading(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Zero enter and exit animations suppress the transition when screens switch.
		overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override
	protected void onResume() {
		overridePendingTransition(0, 0);
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The listener is registered here and removed in onStop, so errors are handled only while
		// this activity is started, and callbacks arrive through this activity's handler.
		WorkerHttp.getInstance().addListener(mWorkerHttpResultListener, handler);

		// The popup is rebuilt on every onStart. The first listener restarts every queued work,
		// clears the list and closes the popup. The second listener drops the queued works without
		// retrying them.
		popupNetworkError = new PopupNetworkError(this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 팝업의 확인 버튼을 눌렀을때

						for(int i=0;i<workArrayList.size();i++) {
							workArrayList.get(i).start();
						}
						workArrayList.clear();

						popupNetworkError.dismiss();
					}
				}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 팝업의 취소 버튼을 눌렀을때
				workArrayList.clear();
				popupNetworkError.dismiss();
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// The image cache is cleared whenever any screen stops.
		ImageLoaderMgr.getInstance(this).clearCache();
		WorkerHttp.getInstance().removeListener(mWorkerHttpResultListener);
	}

	public void showLoading() {
				popupLoading.show();
	}

}
