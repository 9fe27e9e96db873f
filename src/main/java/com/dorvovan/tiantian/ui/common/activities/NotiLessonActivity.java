/*
 * Shows a full-screen lesson alert that turns the screen on, shows over the lock screen and
 * disables the keyguard. It displays the reservation's subject, user, start time and a clock
 * counting relative to the start. The reservation data arrives as intent extras in onCreate. The
 * start button forwards the same extras to CreateRtcActivity and launches HomeActivity first when
 * its static context is null. An "auto" extra of "2" presses that button at once. A
 * self-rescheduling handler refreshes the clock every second until the computed end time passes,
 * then finishes the screen. onDestroy stops the clock and gives back the keyguard and the wake
 * lock.
 */
package com.dorvovan.tiantian.ui.common.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetFindClassRes;
import com.dorvovan.tiantian.framework.tencentrtc.view.CreateRtcActivity;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetReservationClassCount;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NotiLessonActivity extends BaseActivity{

	private String rIdx;//	예약번호
	private String tIdx; //선생님 번호
	private String usProfileImgUrl; //	유저 프로필 이미지
	private String rDuration; //	수업시간(분)
	private String uName; //	유저 이름
	private String sbmTitle; //	과목/수업이름
	private String sbmIdx; //	과목 번호
	private String ccCode; //	수업유형
	/**
	 * Epoch milliseconds, read with a default of 0, and the base for both the clock and rTimeEnd.
	 */
	private long rTimeStart; //	시간


	private String userId;
	private String userSig;


	/**
	 * Set in onCreate and cleared in onDestroy, and used as the context of the intent that opens
	 * the lesson.
	 */
	public static Context context;
	private String rRequestMemo;
	private String amCode;
	private ArrayList<GetFindClassRes.rRequestMemoUrl> memoUrl;


	private Handler handler=new Handler();
	/**
	 * The clock shows now minus start as signed minutes and seconds. Integer division truncates
	 * toward zero. A start 90,500 ms away gives min -1 and sec -30, which renders as "-01:30". An
	 * interval of -5000 gives min 0 but still keeps the sign, rendering "-00:05".
	 */
	Handler timeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			String sign = "";
			long millisCurrent = Calendar.getInstance().getTimeInMillis();
			int time_interval = (int) (millisCurrent - rTimeStart);
			int min = time_interval / (1000 * 60);
			int sec = (time_interval / 1000) % 60;

			if (time_interval < 0) {
				sign = "-";
			}

			String timeStr = "";
			if (Math.abs(min) < 10) {
				timeStr = sign + "0";
			} else {
				timeStr = sign;
			}
			timeStr = timeStr + Math.abs(min) + ":";

			if (Math.abs(sec) < 10) {
				timeStr = timeStr + "0";
			}
			timeStr = timeStr + Math.abs(sec);

			tvTime.setText(timeStr);

			// The clock stops re-posting and closes the screen once the lesson end is in the past,
			// so it ticks once per second until then.
			if (rTimeEnd < millisCurrent) {
				finish();
			} else {
				timeHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}

	};



	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyLock;
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Handles only a stopped WorkGetReservationClassCount whose response code is RESPONSE_OK. On
	 * success it fills the lesson count, and otherwise it toasts the server message. Other codes
	 * are ignored.
	 */
	private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
		@Override
		public void OnWorkState(Worker worker, Work work, WorkerResultListener.State state) {
			if (work instanceof WorkGetReservationClassCount) {
				if (state == WorkerResultListener.State.Stop) {
					WorkGetReservationClassCount realWork = (WorkGetReservationClassCount) work;
					if (realWork.getResponse().getCode() == Constants.RESPONSE_OK) {
						if (realWork.getResponse().isSuccess()) {
							TextView tvLessonCount = findViewById(R.id.tvLessonCount);
							tvLessonCount.setText(realWork.getResponse().getData().getMyClass());
						} else {
							ToastMgr.getInstance(NotiLessonActivity.this).toast(realWork.getResponse().getMessage());
						}
					}
				}
			}
		}
	};

	/**
	 * Back is swallowed, so this screen does not close through the back key, and the clock's
	 * finish closes it at lesson end.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//타이틀바 없애기
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//액티비티의 배경을 투명하게

		// Passing the same bits as both value and mask sets all three flags, keeping the screen
		// on, lit and visible above the lock screen.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// The keyguard is disabled here and re-enabled in onDestroy.
		keyLock = keyguardManager.newKeyguardLock("keyguard");
		keyLock.disableKeyguard();

		// FLAG_SECURE blocks screenshots and display on non-secure outputs.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// The wake lock is acquired with no timeout, so only the release in onDestroy lets it go.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
				PowerManager .ACQUIRE_CAUSES_WAKEUP, "TAG");
		mWakeLock.acquire();

		// The layout is set after requestWindowFeature, which must be called before any content is
		// set.
		this.setContentView(R.layout.popup_noti_lesson);

		context = this;
		rIdx = getIntent().getStringExtra("rIdx");
		tIdx = getIntent().getStringExtra("tIdx");
		usProfileImgUrl = getIntent().getStringExtra("usProfileImgUrl");
		rDuration = getIntent().getStringExtra("rDuration");
		uName = getIntent().getStringExtra("uName");
		sbmTitle = getIntent().getStringExtra("sbmTitle");
		sbmIdx = getIntent().getStringExtra("sbmIdx");
		ccCode = getIntent().getStringExtra("ccCode");
		rTimeStart = getIntent().getLongExtra("rTimeStart", 0);
		userId = getIntent().getStringExtra("userId");
		userSig = getIntent().getStringExtra("userSig");
		rRequestMemo = getIntent().getStringExtra("rRequestMemo");
		amCode = getIntent().getStringExtra("amCode");
		memoUrl = (ArrayList<GetFindClassRes.rRequestMemoUrl>)getIntent().getSerializableExtra("memoUrl");

		ImageLoaderMgr imageLoader = ImageLoaderMgr.getInstance(this);

		TextView tvScoreName = findViewById(R.id.tvScoreName);
		tvScoreName.setText(sbmTitle);
		ImageView ivTeacher = findViewById(R.id.ivTeacher);
		imageLoader.DisplayImageRound(usProfileImgUrl, ivTeacher, R.drawable.avatar1);
		TextView tvName = findViewById(R.id.tvName);
		tvName.setText(uName);
		TextView tvLessonCount = findViewById(R.id.tvLessonCount);
		TextView tvLessonTime = findViewById(R.id.tvLessonTime);
		Date date = new Date(rTimeStart);

		tvLessonTime.setText(new SimpleDateFormat("HH:mm").format(date));

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(rTimeStart);
		// The end time is the start plus rDuration minutes, so rDuration must be a decimal integer
		// string. A start of 10:00 with "50" gives an end of 10:50, and adding 0 seconds leaves
		// the value unchanged.
		cal.add(Calendar.MINUTE, Integer.valueOf(rDuration));
		cal.add(Calendar.SECOND, 0);
		rTimeEnd = cal.getTimeInMillis();

		tvTime = findViewById(R.id.tvTime);
		tvLessonStart = this.findViewById(R.id.tvLessonStart);
		tvLessonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// HomeActivity is started first in a new task when no live home screen has set its
				// static context.
				if (HomeActivity.context == null) {
					Intent intent = new Intent(NotiLessonActivity.this, HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

				// Disabling the button blocks repeat taps while the lesson screen opens, and
				// onStart enables it again when the user comes back.
				tvLessonStart.setEnabled(false);

				Intent intent = new Intent(NotiLessonActivity.context, CreateRtcActivity.class);
				intent.putExtra("rIdx", rIdx);
				intent.putExtra("tIdx", tIdx);
				intent.putExtra("usProfileImgUrl", usProfileImgUrl);
				intent.putExtra("rDuration", rDuration);
				intent.putExtra("uName", uName);
				intent.putExtra("sbmTitle", sbmTitle);
				intent.putExtra("sbmIdx", sbmIdx);
				intent.putExtra("ccCode", ccCode);
				intent.putExtra("rTimeStart", rTimeStart);
				intent.putExtra("userId", userId);
				intent.putExtra("userSig", userSig);
				intent.putExtra("rRequestMemo", rRequestMemo);
				intent.putExtra("amCode", amCode);
				intent.putExtra("memoUrl", memoUrl);
				startActivity(intent);
			}
		});

		// The reservation's class count is requested here, and its result is handled by
		// mWorkResultListener.
		new WorkGetReservationClassCount(rIdx).start();

		// The first tick runs at once so the clock is filled before the first one-second delay.
		timeHandler.sendEmptyMessage(0);

		// The "auto" value "2" runs the same click path, including the button disable and the
		// HomeActivity check.
		if("2".equals(getIntent().getStringExtra("auto"))){
			tvLessonStart.performClick();


		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		context = null;
		try {
			// Dropping pending ticks stops the handler from updating views or calling finish after
			// the screen is destroyed.
			timeHandler.removeCallbacksAndMessages(null);
		} catch(Exception e) {}
		if (keyLock != null) {
			keyLock.reenableKeyguard();
		}
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		tvLessonStart.setEnabled(true);

		// This listener is added alongside the base error listener that super.onStart registers.
		WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
	}

	@Override
	public void onStop() {
		super.onStop();

		WorkerHttp.getInstance().removeListener(mWorkResultListener);
	}

	private TextView tvTime;
	private View tvLessonStart;
	/**
	 * Computed once in onCreate and compared against the current time on every tick.
	 */
	private long rTimeEnd;
}
