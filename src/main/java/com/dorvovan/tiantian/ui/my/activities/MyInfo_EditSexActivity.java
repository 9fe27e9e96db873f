/*
 * Lets the user choose between two gender options and saves the choice as a user update. The
 * choice is held only in which of two check-mark images is visible. setContent sets it from the
 * uGender preference, the two row handlers in init flip it, and the Done handler reads it back,
 * shows loading and starts a WorkGetUserUpdate. mWorkResultListener, registered with WorkerHttp
 * from onStart to onStop, closes the screen on success and toasts the server message on a rejected
 * update.
 */
package com.dorvovan.tiantian.ui.my.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.user.WorkGetUserUpdate;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.youji.TianTianTeacher.R;

public class MyInfo_EditSexActivity extends BaseActivity {
    private Handler handler = new Handler();
    /**
     * Only WorkGetUserUpdate work in State.Stop is handled. A response code other than RESPONSE_OK
     * is not reported to the user.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetUserUpdate) {
                if (state == State.Stop) {

                    WorkGetUserUpdate workGetUserUpdate = (WorkGetUserUpdate) work;

                    if (workGetUserUpdate.getResponse().getCode() == Constants.RESPONSE_OK) {
                        if (workGetUserUpdate.getResponse().isSuccess()) {
                            finish();
                        } else {
                            ToastMgr.getInstance(MyInfo_EditSexActivity.this).toast(workGetUserUpdate.getResponse().getMessage());
                        }
                    }
                    // finish() does not end the activity immediately, so the loading indicator
                    // is still dismissed here on every outcome.
                    dismissLoading();
                }
            }
        }


    };

    private void init() {

        View llCheck1 = findViewById(R.id.llCheck1);
        View llCheck2 = findViewById(R.id.llCheck2);

        // The two handlers form a radio pair: each shows its own check mark and hides the other,
        // so exactly one stays visible after any tap.
        llCheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView ivCheck1 = findViewById(R.id.ivCheck1);
                ImageView ivCheck2 = findViewById(R.id.ivCheck2);

                ivCheck1.setVisibility(View.VISIBLE);
                ivCheck2.setVisibility(View.INVISIBLE);
            }
        });

        llCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView ivCheck1 = findViewById(R.id.ivCheck1);
                ImageView ivCheck2 = findViewById(R.id.ivCheck2);

                ivCheck1.setVisibility(View.INVISIBLE);
                ivCheck2.setVisibility(View.VISIBLE);
            }
        });




        TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
        topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();

                ImageView ivCheck1 = findViewById(R.id.ivCheck1);

                String gender = null;

                // Only ivCheck1 is tested. Whenever it is not shown the value is "F", including
                // the case where neither image is visible.
                if (ivCheck1.isShown()) {
                    gender = "M";
                } else {
                    gender = "F";
                }

                // The gender goes in as the twelfth argument, and the other eleven are null.
                WorkGetUserUpdate taskGetUserUpdate = new WorkGetUserUpdate(
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        gender
                );

                taskGetUserUpdate.start();
            }
        });

    }

    private void setContent() {

        PreferenceMgr prefs = PreferenceMgr.getInstance(this, PreferenceMgr.PrefName.MyProfile);
        // Only an exact "F" selects the second row. "M", an empty string or any other stored value
        // checks the first row.
        if(prefs.getString("uGender").equals("F")) {
            ImageView ivCheck1 = findViewById(R.id.ivCheck1);
            ImageView ivCheck2 = findViewById(R.id.ivCheck2);

            ivCheck1.setVisibility(View.INVISIBLE);
            ivCheck2.setVisibility(View.VISIBLE);
        } else {
            ImageView ivCheck1 = findViewById(R.id.ivCheck1);
            ImageView ivCheck2 = findViewById(R.id.ivCheck2);

            ivCheck1.setVisibility(View.VISIBLE);
            ivCheck2.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_sex);

        // The layout is set just above because init and setContent find their views by id.
        init();
        setContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so update results are handled only while the
        // screen is started.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }
}
