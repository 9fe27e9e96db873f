/*
 * Lets the user link another account by entering an id, which must look like a phone number before
 * an SMS code can be requested, and a password. Tapping the SMS button starts WorkGetRequestToken,
 * and tapping the bind button starts WorkGetBindUnionAccount. Both results come back through
 * mWorkResultListener, which is registered with the WorkerHttp singleton between onStart and
 * onStop and called through handler. A successful token request stores secret and sslIdx for the
 * later bind call and starts a 120-second countdown on the SMS button through smsTimeHandler. A
 * successful bind finishes the activity.
 */
package com.dorvovan.tiantian.ui.my.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.sms.WorkGetRequestToken;
import com.dorvovan.tiantian.framework.works.user.WorkGetBindUnionAccount;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.youji.TianTianTeacher.R;

import java.util.regex.Matcher;

public class AccountBinding extends BaseActivity {
    private TextView tvSMS;
    private EditText etId;
    private EditText etPw;
    private TextView tvError;
    private TextView tv_bind;
    private String secret;
    private String sslIdx;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * activity; WorkerHttp uses it to deliver listener callbacks there, where touching views is
     * allowed.
     */
    private Handler handler = new Handler();

    /**
     * Runs the SMS countdown: msg.what is the number of seconds left. Each message shows that
     * number and posts what-1 one second later, and a negative value restores the button. Starting
     * from the listener's 120, the button shows 119 at 1 s and 0 at 120 s, then is re-enabled at
     * 121 s.
     */
    public Handler smsTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what < 0) {
                // Re-enables the button without re-checking the phone pattern, unlike the text
                // watcher.
                tvSMS.setEnabled(true);
                tvSMS.setText(getString(R.string.login_signup_tab2_sms));
                tvSMS.setBackgroundResource(R.drawable.selector_btn_logintab_login);
                tvSMS.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvSMS.setEnabled(false);
                tvSMS.setText(String.format(getString(R.string.time_sms_second), msg.what));
                smsTimeHandler.sendEmptyMessageDelayed(msg.what - 1, 1000);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_binding);
        init();
    }

    @Override
    public void onDestroy() {
        // Drops pending countdown messages so none run against the views after the activity is
        // destroyed.
        smsTimeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    private void init() {
        tvSMS = findViewById(R.id.tvSMS);
        etId = findViewById(R.id.etId);
        etPw = findViewById(R.id.etPw);
        tvError = findViewById(R.id.tvError);
        tv_bind = findViewById(R.id.tv_bind);
        etId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bind button needs both the id and the password to be non-empty; the same
                // check runs in the password watcher, so editing either field keeps it up to date.
                if (etId.getText().length() == 0 || etPw.getText().length() == 0) {
                    tv_bind.setEnabled(false);
                } else {
                    tv_bind.setEnabled(true);
                }

                //sms
                if (etId.getText().length() == 0) {
                    tvSMS.setEnabled(false);
                } else {
                    // Only an id matching Android's Patterns.PHONE can request an SMS code.
                    Matcher mr = Patterns.PHONE.matcher(etId.getText().toString());
                    tvSMS.setEnabled(mr.matches());
                }
            }
        });
        etPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etId.getText().length() == 0 || etPw.getText().length() == 0) {
                    tv_bind.setEnabled(false);
                } else {
                    tv_bind.setEnabled(true);
                }
            }
        });
        tvSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps do not send more requests; the result handler
                // or the countdown enables it again.
                tvSMS.setEnabled(false);
                new WorkGetRequestToken(DeviceMgr.getCountryPhone(AccountBinding.this), etId.getText().toString()).start();
            }
        });

        tv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // secret and sslIdx are set only by a successful token response, so they are still
                // null if no code has been requested yet.
                new WorkGetBindUnionAccount(etId.getText().toString(), etPw.getText().toString(), secret, sslIdx).start();
            }
        });

        // Both fields start empty, so both buttons start disabled; the text watchers enable them
        // later.
        tv_bind.setEnabled(false);
        tvSMS.setEnabled(false);
    }

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetRequestToken) {
                // Only State.Stop is handled, when the work has finished and its response can be
                // read.
                if (state != State.Stop) return;
                WorkGetRequestToken wrk = (WorkGetRequestToken) work;
                // When the response code is not RESPONSE_OK, the button is re-enabled only if the
                // id still matches the phone pattern, and no message is shown.
                if (wrk.getResponse().getCode() != Constants.RESPONSE_OK) {
                    tvSMS.setEnabled(Patterns.PHONE.matcher(etId.getText().toString()).matches());
                    return;
                }

                if (wrk.getResponse().isSuccess()) {
                    try {
                        // Clears any countdown still running so a second successful request does
                        // not run two chains at once.
                        smsTimeHandler.removeCallbacksAndMessages(null);
                    }catch(Exception e){
                        ;
                    }
                    tvSMS.setText(String.format(getString(R.string.time_sms_second), 120));
                    tvSMS.setTextColor(getResources().getColor(R.color.bottombar_nor));
                    // Posts 119 because 120 is already shown above; the handler counts down from
                    // there.
                    smsTimeHandler.sendEmptyMessageDelayed(120 - 1, 1000);

                    // Re-checks both fields so the bind button matches the current input once a
                    // secret is available.
                    tv_bind.setEnabled(etId.getText().length() != 0 && etPw.getText().length() != 0);
                    secret = wrk.getResponse().getData().getSecret();
                    sslIdx = wrk.getResponse().getData().getSslIdx();

                    tvSMS.setBackgroundResource(R.drawable.border_login_sms_btn);
                } else {
                    // Server-side failure: the SMS button is made available again and the server
                    // message is shown both as a toast and in tvError.
                    tvSMS.setEnabled(Patterns.PHONE.matcher(etId.getText().toString()).matches());
                    ToastMgr.getInstance(AccountBinding.this).toast(wrk.getResponse().getMessage());
                    tvError.setText(wrk.getResponse().getMessage());
                }
            } else if (work instanceof WorkGetBindUnionAccount) {
                if (state != State.Stop) return;
                WorkGetBindUnionAccount wrk = (WorkGetBindUnionAccount) work;
                ToastMgr toastMgr = ToastMgr.getInstance(AccountBinding.this);

                // A bind response whose code is not RESPONSE_OK is ignored without any message.
                if (wrk.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if (wrk.getResponse().isSuccess()) {
                    try {
                        // Stops the countdown before finishing so no delayed message is left
                        // queued.
                        smsTimeHandler.removeCallbacksAndMessages(null);
                    } catch (Exception e) {
                        ;
                    }
                    toastMgr.toast("绑定账户成功");
                    finish();
                } else {
                    toastMgr.toast(wrk.getResponse().getMessage());
                    tvError.setText(wrk.getResponse().getMessage());
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so this listener is registered only while the
        // activity is started.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }
}
