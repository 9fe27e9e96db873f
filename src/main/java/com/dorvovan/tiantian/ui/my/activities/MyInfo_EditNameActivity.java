/*
 * Screen that edits one profile field. It prefills the text from the stored MyProfile preferences
 * under key, sends the edited text in the request built by update when done is pressed, and
 * finishes once the server reports success. The layout, key and update members are what a similar
 * screen changes; onCreate, init and the listener read them.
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
 * Edits the display name and saves it through WorkGetUserUpdate. The phone number screen is the
 * same with its own layout, profile key and request.
 */
public class MyInfo_EditNameActivity extends BaseActivity {
    private Handler handler = new Handler();
    /**
     * Read once in onCreate; changing it later has no effect.
     */
    int layout = R.layout.activity_my_edit_name;
    String key = "uName";

    WorkGetUserUpdate update(String text) {
        // Only the seventh argument carries the text; the rest are null.
        return new WorkGetUserUpdate(null, null, null, null, null, null, text, null, null, null, null, null);
    }

    private void init() {
        final EditText editText = findViewById(R.id.editText);
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the field only; nothing is sent until done is pressed.
                editText.setText("");
            }
        });

        TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
        topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // The text is sent as typed, even when empty.
                update(editText.getText().toString()).start();
            }
        });
        // Prefilled from the stored profile.
        editText.setText(PreferenceMgr.getInstance(this, PreferenceMgr.PrefName.MyProfile).getString(key));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        init();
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
            // Any finished WorkGetUserUpdate is handled while this screen is started, not only the
            // one it sent.
            if (work instanceof WorkGetUserUpdate && state == State.Stop) {
                WorkGetUserUpdate w = (WorkGetUserUpdate) work;
                if (w.getResponse().getCode() == Constants.RESPONSE_OK) {
                    // MyInfoActivity reloads the profile when it starts again.
                    if (w.getResponse().isSuccess()) {
                        finish();
                    } else {
                        // A refused change keeps the screen open and shows the server message.
                        ToastMgr.getInstance(MyInfo_EditNameActivity.this).toast(w.getResponse().getMessage());
                    }
                }
                // Runs for every finished update, whatever the code, so the loading shown on done
                // is always hidden.
                dismissLoading();
            }
        }
    };
}
