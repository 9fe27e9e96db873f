/*
 * Shows the sign-up completion screen with a video that loops without end, and a tvStart button
 * that opens Home and closes both this screen and IntroActivity if that is still alive. A work
 * listener is added in onStart and removed in onStop, but its callback is empty, so no work result
 * changes this screen.
 */
package com.dorvovan.tiantian.ui.login.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.common.views.CenterCropVideoView;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.youji.TianTianTeacher.R;

public class SignUpCompleteActivity extends BaseActivity {
    private Handler handler = new Handler();

    private CenterCropVideoView videoView;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_complete);

        init();
        setContent();
    }

    private void init(){
        videoView = findViewById(R.id.videoView);
        // Playback starts from position 0 as soon as the player reports it is prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.seekTo(0);
                videoView.start();
            }

        });
        // Seeking to 0 and starting again on every completion is what makes the video loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // VideoView가 재생을 완료할 때마다 호출됩니다.
                videoView.seekTo(0);
                videoView.start();
            }
        });

        findViewById(R.id.tvStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoActivity(HomeActivity.class);
                // IntroActivity is finished along with this screen so that neither stays in the
                // back stack under Home.
                if(IntroActivity.context != null)
                    ((IntroActivity)IntroActivity.context).finish();
                finish();
            }
        });
    }

    private void setContent(){

    }


    /**
     * The empty callback means registering this listener has no effect on any work result.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
        }
    };
}
