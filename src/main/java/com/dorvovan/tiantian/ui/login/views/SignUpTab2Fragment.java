/*
 * Runs the phone step of sign-up, where the user requests an SMS code for a phone number, then
 * submits the number with the second field to be checked. The two text watchers decide when the
 * SMS and next buttons are enabled. Button clicks start work objects, and their results come back
 * through mWorkResultListener, which is registered only between onStart and onStop. A successful
 * token response stores secret and sslIdx and starts a countdown on smsTimeHandler. A verify
 * response with no users moves to the next sign-up step; one with users offers a login that leads
 * to HomeActivity.
 */
package com.dorvovan.tiantian.ui.login.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.auth.WorkGetLoginPhonecert;
import com.dorvovan.tiantian.framework.works.sms.WorkGetJoinVerifyToken;
import com.dorvovan.tiantian.framework.works.sms.WorkGetRequestToken;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.common.popup.PopupConfirmClickListener;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.login.activities.IntroActivity;
import com.dorvovan.tiantian.ui.login.activities.SignUpActivity;
import com.youji.TianTianTeacher.R;

/**
 * Tab2 : 휴대폰
 */

public class SignUpTab2Fragment extends Fragment {

    public static Context context;

    private View mainView;

    private EditText etId;
    private EditText etPw;
    private TextView tvError;
    private View tvNext;
    private PopupConfirmClickListener popupConfirmClickListener;
    /**
     * Both come from the data of a successful WorkGetRequestToken response and are sent with the
     * verify and login requests. They stay null until the first such response.
     */
    private String secret;
    private String sslIdx;
    private TextView tvSMS;
    /**
     * This handler is passed to WorkerHttp.addListener in onStart together with the listener.
     */
    private Handler handler = new Handler();

    /**
     * Drives the resend countdown, where msg.what is the number of seconds left. Each message
     * shows that number and posts what-1 one second later. Starting from 119 after 120 is shown,
     * it runs 119, 118 … 0, and the -1 message restores the button, about 120 seconds after the
     * request succeeded.
     */
    public Handler smsTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // A negative value only arrives after 0 has been shown, so this branch ends the chain
            // by posting nothing further.
            if(msg.what < 0) {
                tvSMS.setEnabled(true);
                tvSMS.setText(getString(R.string.login_signup_tab2_sms));
                tvSMS.setBackgroundResource(R.drawable.selector_btn_logintab_login);
                tvSMS.setTextColor(getContext().getResources().getColor(R.color.white));
            }
            else {
                tvSMS.setEnabled(false);
                tvSMS.setText(String.format(getString(R.string.time_sms_second), msg.what));
                smsTimeHandler.sendEmptyMessageDelayed(msg.what - 1, 1000);
            }
        }
    };

    private void init(View view) {
        this.mainView = view;
        etId = mainView.findViewById(R.id.etId);
        etPw = mainView.findViewById(R.id.etPw);
        tvError = mainView.findViewById(R.id.tvError);
        tvNext = mainView.findViewById(R.id.tvNext);
        tvSMS = mainView.findViewById(R.id.tvSMS);

        // Runs after every edit of the phone field. The next button needs both fields non-empty,
        // and the SMS button needs a non-empty number matching Patterns.PHONE.
        etId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (etId.getText().length() == 0
                        || etPw.getText().length() == 0) {

                    tvNext.setEnabled(false);
                } else {
                    tvNext.setEnabled(true);
                }
                if (etId.getText().length() == 0
                        || !Patterns.PHONE.matcher((etId.getText().toString())).matches()) {

                    tvSMS.setEnabled(false);
                } else {
                    tvSMS.setEnabled(true);
                }
            }
        });

        // The SMS button depends only on the phone number, so edits here update only the next
        // button.
        etPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (etId.getText().length() == 0
                        || etPw.getText().length() == 0) {

                    tvNext.setEnabled(false);
                } else {
                    tvNext.setEnabled(true);
                }
            }
        });

        // Disabling before the request blocks repeated taps while it is in flight. If the response
        // fails, the button stays disabled until the phone field is edited again.
        tvSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSMS.setEnabled(false);
                new WorkGetRequestToken(DeviceMgr.getCountryPhone(getContext()), etId.getText().toString()).start();
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the device country code, the phone number, the second field and the stored
                // secret and sslIdx. The outcome is handled in the WorkGetJoinVerifyToken branch
                // of the listener.
                new WorkGetJoinVerifyToken(DeviceMgr.getCountryPhone(getContext()), etId.getText().toString(), etPw.getText().toString(), secret, sslIdx).start();
            }
        });

        // Both buttons start disabled because the fields start empty and the watchers only run on
        // a change.
        tvSMS.setEnabled(false);
        tvNext.setEnabled(false);
    }

    private void setContent() {

    }

    /**
     * Returns the same country code that the token and verify requests send.
     */
    public String getCountryPhone() {
        return DeviceMgr.getCountryPhone(getContext());
    }

    public String getPhoneNumber() {
        return etId.getText().toString();
    }

    /**
     * The null check allows this to be called before onCreateView has found the field.
     */
    public void initPassword() {
        if(etPw != null) {
            etPw.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_tab2, container, false);
        init(view);
        setContent();

        return view;
    }

    /**
     * The listener is attached only while the fragment is started, so results that finish while it
     * is stopped are not handled here.
     */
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

    /**
     * Pending countdown ticks are cleared so that handleMessage does not touch tvSMS or getContext
     * after the view is gone.
     */
    @Override
    public void onDestroyView() {
        smsTimeHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Dispatches on the work type. Each branch acts only at State.Stop and returns silently when
     * the response code is not RESPONSE_OK; only then does isSuccess choose between the success
     * path and showing the server message.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {

            if (work instanceof WorkGetRequestToken) {
                if (state != State.Stop) return;
                WorkGetRequestToken w = (WorkGetRequestToken) work;
                if (w.getResponse().getCode() != Constants.RESPONSE_OK) return;

                if (w.getResponse().isSuccess()) {
                    try {
                        // Clears any running countdown first, because a second chain alongside the
                        // old one would update the label twice per second.
                        smsTimeHandler.removeCallbacksAndMessages(null);
                    } catch (Exception ex) {

                    }
                    tvSMS.setEnabled(false);
                    // Shows 120 at once and schedules 119 one second later, which starts the
                    // countdown in smsTimeHandler.
                    tvSMS.setText(String.format(getString(R.string.time_sms_second), 120));
                    tvSMS.setTextColor(getContext().getResources().getColor(R.color.bottombar_nor));
                    smsTimeHandler.sendEmptyMessageDelayed(119, 1000);
                    tvNext.setEnabled(true);
                    // Keeps the values needed by the verify request and by a later login from the
                    // popup.
                    secret = w.getResponse().getData().getSecret();
                    sslIdx = w.getResponse().getData().getSslIdx();
                    tvSMS.setBackgroundResource(R.drawable.border_login_sms_btn);


                } else {
                    // Failure messages go both to a toast and to tvError.
                    ToastMgr.getInstance(getContext()).toast(w.getResponse().getMessage());
                    TextView textView = mainView.findViewById(R.id.tvError);
                    textView.setText(w.getResponse().getMessage());
                }

            } else if (work instanceof WorkGetJoinVerifyToken) {
                if (state != State.Stop) return;
                WorkGetJoinVerifyToken w = (WorkGetJoinVerifyToken) work;
                if (w.getResponse().getCode() != Constants.RESPONSE_OK) return;

                // A success with no data or an empty user list counts as a new number, so the SMS
                // button is reset and the host, which must be a SignUpActivity for this cast,
                // moves on. The next branch does not check isSuccess, so a failed response that
                // still carries users also opens the login popup.
                if (w.getResponse().isSuccess() && (w.getResponse().getData() == null || w.getResponse().getData().getUser() == null || w.getResponse().getData().getUser().size() <= 0 )) {
                    try {
                        smsTimeHandler.removeCallbacksAndMessages(null);
                        tvSMS.setEnabled(true);
                        tvSMS.setText(getString(R.string.login_signup_tab2_sms));
                        tvSMS.setBackgroundResource(R.drawable.selector_btn_logintab_login);
                        tvSMS.setTextColor(getContext().getResources().getColor(R.color.white));
                    } catch (Exception ex) {

                    }
                    ((SignUpActivity) getActivity()).onNextClick();
                } else if (w.getResponse().getData() != null && w.getResponse().getData().getUser() != null && w.getResponse().getData().getUser().size() > 0) {

                    try {
                        smsTimeHandler.removeCallbacksAndMessages(null);
                        tvSMS.setEnabled(true);
                        tvSMS.setText(getString(R.string.login_signup_tab2_sms));
                        tvSMS.setBackgroundResource(R.drawable.selector_btn_logintab_login);
                        tvSMS.setTextColor(getContext().getResources().getColor(R.color.white));
                    } catch (Exception ex) {

                    }

                    // The number already has users, so the popup offers to log in. On confirm it
                    // sends phone, second field, secret and sslIdx, with no country code, unlike
                    // the other two requests.
                    popupConfirmClickListener = new PopupConfirmClickListener(getActivity(), getString(R.string.login_signup_popup_login_title), getString(R.string.login_signup_popup_login_body), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new WorkGetLoginPhonecert(etId.getText().toString(), etPw.getText().toString(), secret, sslIdx).start();
                            popupConfirmClickListener.dismiss();
                        }
                    });
                    popupConfirmClickListener.show();

                } else {
                    ToastMgr.getInstance(getContext()).toast(w.getResponse().getMessage());
                    TextView textView = mainView.findViewById(R.id.tvError);
                    textView.setText(w.getResponse().getMessage());
                }
            } else if (work instanceof WorkGetLoginPhonecert) {
                // A successful login resets the SMS button and opens HomeActivity. It then
                // finishes this activity and, when IntroActivity.context is set, that activity
                // too, so back navigation does not return to either.
                if (state != State.Stop) return;
                WorkGetLoginPhonecert w = (WorkGetLoginPhonecert) work;
                if (w.getResponse().getCode() != Constants.RESPONSE_OK) return;

                if (w.getResponse().isSuccess()) {
                    try {
                        smsTimeHandler.removeCallbacksAndMessages(null);
                    } catch (Exception ex) {

                    }
                    tvSMS.setEnabled(true);
                    tvSMS.setText(getString(R.string.login_signup_tab2_sms));
                    tvSMS.setBackgroundResource(R.drawable.selector_btn_logintab_login);
                    tvSMS.setTextColor(getContext().getResources().getColor(R.color.white));
                    ((BaseActivity) getActivity()).gotoActivity(HomeActivity.class);
                    getActivity().finish();
                    if (IntroActivity.context != null) {
                        ((IntroActivity) IntroActivity.context).finish();
                    }
                } else {
                    ToastMgr.getInstance(getContext()).toast(w.getResponse().getMessage());
                    TextView textView = mainView.findViewById(R.id.tvError);
                    textView.setText(w.getResponse().getMessage());
                }

            }
        }
    };
}
