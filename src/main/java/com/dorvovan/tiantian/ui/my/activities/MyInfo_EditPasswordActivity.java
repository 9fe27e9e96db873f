/*
 * Password change screen. The done button reads both fields, checks them locally and only then
 * starts WorkGetUserUpdate with the new password. On success the result listener shows a
 * confirmation toast and finishes the screen; on refusal it shows the server message. Loading is
 * shown only when a request is sent, and hidden when any update work finishes.
 */
package com.dorvovan.tiantian.ui.my.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.dorvovan.tiantian.framework.application.ToastMgr;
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
 * Changes the password: the new one typed twice, equal and at least 6 characters, saved through
 * WorkGetUserUpdate.
 */
public class MyInfo_EditPasswordActivity extends BaseActivity {
    private Handler handler = new Handler();

    private void init() {
        TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
        topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read fresh on every press, so edits made after a failed check are
                // picked up.
                String pw1 = ((EditText) findViewById(R.id.etPw1)).getText().toString();
                String pw2 = ((EditText) findViewById(R.id.etPw2)).getText().toString();
                // Length is checked first. "abc12" has 5 characters and gets the length toast even
                // if the second field matches; "abc123" against "abc124" passes this check and
                // gets the mismatch toast.
                if (pw1.length() < 6) {
                    ToastMgr.getInstance(MyInfo_EditPasswordActivity.this).toast(getString(R.string.password_over_5digit));
                } else if (!pw1.equals(pw2)) {
                    ToastMgr.getInstance(MyInfo_EditPasswordActivity.this).toast(getString(R.string.password_mismatch));
                } else {
                    showLoading();
                    // Only the fourth argument carries the password; pw2 is not sent.
                    new WorkGetUserUpdate(null, null, null, pw1, null, null, null, null, null, null, null, null).start();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_password);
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
            if (work instanceof WorkGetUserUpdate && state == State.Stop) {
                WorkGetUserUpdate w = (WorkGetUserUpdate) work;
                // Any other code leaves the screen open with no message; loading is still hidden
                // below.
                if (w.getResponse().getCode() == Constants.RESPONSE_OK) {
                    if (w.getResponse().isSuccess()) {
                        // The confirmation toast is shown before finish, using this activity's
                        // context.
                        ToastMgr.getInstance(MyInfo_EditPasswordActivity.this).toast(getString(R.string.change_done));
                        finish();
                    } else {
                        ToastMgr.getInstance(MyInfo_EditPasswordActivity.this).toast(w.getResponse().getMessage());
                    }
                }
                dismissLoading();
            }
        }
    };
}
