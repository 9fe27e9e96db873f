/*
 * Shows a lesson notice as an activity that can appear over the lock screen and wake the device.
 * onCreate sets the window flags, disables the keyguard and takes a bright-screen wake lock before
 * it checks the intent. onDestroy releases the wake lock and re-enables the keyguard, so the two
 * methods must stay paired. The score name, teacher name, photo URL, lesson count and lesson time
 * come from intent extras as strings, and tapping the start button only finishes the activity.
 */
package com.dorvovan.tiantian.ui.common.popup;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.youji.TianTianTeacher.R;

public class PopupNotiLessonActivity extends Activity {
	private Handler handler = new Handler();
	TextView tvTime;
	private KeyguardLock kl;
	private PowerManager.WakeLock pmLock;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A color of 0 is fully transparent, so only the layout's own content shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	    		WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
	    kl = km.newKeyguardLock("keyguard");
	    // The lock is kept in a field so onDestroy can re-enable the keyguard.
	    kl.disableKeyguard();
		
		pmLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(
			PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"TAG");
		// The lock is acquired without a timeout and stays held until onDestroy releases it,
		// including when the early finish below runs.
		pmLock.acquire();
		
		// Missing extras end the activity before any layout is set; onDestroy still undoes the
		// wake lock and keyguard changes made above.
		if(getIntent() == null || getIntent().getExtras() == null) {
			finish();
			return;
		}
		
		setContentView(R.layout.popup_noti_lesson);
		
		// getString returns null for an absent key, and setText shows null as empty text.
		String title = getIntent().getExtras().getString("scoreName");
		String teacherName = getIntent().getExtras().getString("teacherName");
		String teacherUrl = getIntent().getExtras().getString("teacherUrl");
		String lessonCount = getIntent().getExtras().getString("lessonCount");
		String lessonTime = getIntent().getExtras().getString("lessonTime");
		tvTime = ((TextView) findViewById(R.id.tvTime));
		TextView tvScoreName = ((TextView) findViewById(R.id.tvScoreName));
		tvScoreName.setText(title);
		((TextView) findViewById(R.id.tvName)).setText(teacherName);
		ImageLoaderMgr.getInstance(this).DisplayImage(teacherUrl, ((ImageView) findViewById(R.id.ivTeacher)));
		
		tvScoreName.setText(title);
		((TextView) findViewById(R.id.tvLessonCount)).setText(lessonCount);
		((TextView) findViewById(R.id.tvLessonTime)).setText(lessonTime);
		
		findViewById(R.id.tvLessonStart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releasing a wake lock that is not held throws, hence the isHeld check.
		if (pmLock != null && pmLock.isHeld()) {
			pmLock.release();
		}
		if (kl != null) {
			kl.reenableKeyguard();
		}
		super.onDestroy();
	}

}
