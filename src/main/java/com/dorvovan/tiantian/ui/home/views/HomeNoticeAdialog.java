/*
 * Shows a banner notice as a full-screen activity with a transparent background that turns the
 * screen on and appears over the lock screen, then routes taps to the notice list or to the notice
 * detail. onCreate reads the banner and its image URL from the launching intent, holds a screen
 * wake lock, and wires three views to one shared listener. onDestroy releases that lock. Every
 * handled tap finishes the activity after any launch.
 */
package com.dorvovan.tiantian.ui.home.views;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.banner.BannerList;
import com.dorvovan.tiantian.ui.mynotievent.activities.MyNotiEventActivity;
import com.dorvovan.tiantian.ui.mynotievent.activities.NotiEventDetailActivity;
import com.youji.TianTianTeacher.R;

public class HomeNoticeAdialog extends BaseActivity {

    /**
     * Banner taken from the "List" extra; it supplies the title and is passed whole to the detail
     * screen.
     */
    private  BannerList mItems;
    /**
     * Image URL taken from the "Original" extra; it is shown here and passed on as "Large".
     */
    private String original;
    /**
     * Acquired in onCreate with no timeout, so it stays held until onDestroy releases it.
     */
    private PowerManager.WakeLock wake;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED ,
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // FLAG_SECURE blocks screenshots and shows the window blank in the recent-apps list.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Touches outside the content do not close it; only the listener's views do.
        setFinishOnTouchOutside(false);

        PowerManager power = (PowerManager) getSystemService(POWER_SERVICE);
        wake = power.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wake.acquire();

        setContentView(R.layout.dialog_home_notice);

        mItems = getIntent().getParcelableExtra("List");
        original = getIntent().getStringExtra("Original");

        ((TextView)findViewById(R.id.tv_title)).setText(mItems.getBnTitle());

        findViewById(R.id.iv_finish).setOnClickListener(listener);
        findViewById(R.id.tv_more).setOnClickListener(listener);
        findViewById(R.id.iv_notice).setOnClickListener(listener);


        ImageLoaderMgr.getInstance(this).DisplayImage(original, (ImageView) findViewById(R.id.iv_notice));

    }
    /**
     * Each of the three cases breaks out to finish(), so the notice closes whether it was
     * dismissed or used to open another screen. Ids with no case return early and leave it open.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                // Close tap: there is no launch, only the finish() below.
                case R.id.iv_finish:
                    break;
                case R.id.tv_more:
                    startActivity(new Intent(HomeNoticeAdialog.this , MyNotiEventActivity.class));
                    break;
                case R.id.iv_notice:
                    // The detail screen gets the banner index, the whole banner and the image URL,
                    // with "event" set to false.
                    intent = new Intent(HomeNoticeAdialog.this , NotiEventDetailActivity.class);
                    intent.putExtra("bnIdx", mItems.getBnIdx());
                    intent.putExtra("event", false);
                    intent.putExtra("BannerList", mItems);
                    intent.putExtra("Large", original);
                    startActivity(intent);
                    break;
                default:
                    return;
            }
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // The isHeld check avoids releasing a lock that is not held, which would throw.
        if (wake != null && wake.isHeld()) {
            wake.release();
        }
        super.onDestroy();
    }

}
