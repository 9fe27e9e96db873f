/*
 * Shows the stored WeChat ID in a text field, lets the user clear or edit it, and sends the text
 * as a user update when Done is pressed. mWorkResultListener, registered with WorkerHttp from
 * onStart to onStop, closes the screen when a stopped WorkGetUserUpdate reports success and toasts
 * the server message when it reports failure. No loading indicator is shown or dismissed on this
 * screen.
 */
package com.dorvovan.tiantian.ui.my.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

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

/**
 * Screen for editing the WeChat ID; Done saves it through WorkGetUserUpdate.
 */
public class MyInfo_EditWechatActivity extends BaseActivity {
    private Handler handler = new Handler();
    /**
     * Acts only on WorkGetUserUpdate in State.Stop. A response code other than RESPONSE_OK leaves
     * the screen open with no message.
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
                            ToastMgr.getInstance(MyInfo_EditWechatActivity.this).toast(workGetUserUpdate.getResponse().getMessage());
                        }
                    }
                }
            }
        }


    };

    private void init() {

        View ivClose = findViewById(R.id.ivClose);
        // Clearing only empties the field. Nothing is sent until Done is pressed.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etView = findViewById(R.id.editText);
                etView.setText("");
            }
        });

        TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
        topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's text is sent exactly as typed, so an empty field sends an empty
                // string rather than null.
                EditText etView = findViewById(R.id.editText);
                // The WeChat ID goes in as the last argument with all others null.
                new WorkGetUserUpdate(null, null, null, null, null, null, null, null, null, null, null, null, etView.getText().toString()).start();
            }
        });
    }

    private void setContent() {
        EditText etView = findViewById(R.id.editText);

        PreferenceMgr pref = PreferenceMgr.getInstance(this, PreferenceMgr.PrefName.MyProfile);
        // The value stored under uWechat is shown as the starting text. This runs after init, so
        // the clear and Done handlers are already attached.
        etView.setText(pref.getString("uWechat"));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_wechatid);

        init();
        setContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added in onStart and removed in onStop, so a reply that arrives while the screen is
        // stopped is not seen here.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }
}
