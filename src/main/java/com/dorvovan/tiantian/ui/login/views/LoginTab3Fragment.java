/*
 * A login by SMS code, done in two steps: first request a token for the phone number, then log in
 * with the number, the typed code and the token's secret and sslIdx. The SMS button is usable only
 * while the id matches Patterns.PHONE. A successful token request stores secret and sslIdx and
 * starts a 120-second countdown through smsTimeHandler. A successful login clears the countdown,
 * restores the SMS button and opens HomeActivity. Both works report through one listener that is
 * registered with WorkerHttp between onStart and onStop. The DUPLICATION_ID error opens
 * PopupLoginSelect, and any other failure shows its message as a toast and in tvError.
 */
package com.dorvovan.tiantian.ui.login.views;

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
import com.dorvovan.tiantian.framework.works.sms.WorkGetRequestToken;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.login.activities.IntroActivity;
import com.dorvovan.tiantian.ui.login.popup.PopupLoginSelect;
import com.youji.TianTianTeacher.R;

import java.util.HashMap;

public class LoginTab3Fragment extends Fragment {
    private Handler handler = new Handler();
    private HashMap<String,String> country;

    private View mainView;
    public LoginTab3Fragment(){ }
    public LoginTab3Fragment(HashMap<String,String> country){
        super();
        this.country = country;
    }

    private EditText etId;
    private EditText etPw;
    /**
     * Copied from the last successful token response and passed unchanged to the login work and
     * PopupLoginSelect; both stay null until a token request succeeds.
     */
    private String secret;
    private String sslIdx;

    private View tvLogin;
    private TextView tvError;

    private TextView tvSMS;


    // Counts down the SMS resend timer once per second; a negative value re-enables the button
    public Handler smsTimeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the seconds still to show. Each tick shows its value and schedules
            // value minus 1 one second later. For example, after 120 is shown at the start, ticks
            // show 119 down to 0, and the -1 that arrives at about 121 seconds restores the
            // button.
            if(msg.what < 0){
                tvSMS.setEnabled(true);
                tvSMS.setText(getString(R.string.login_signup_tab2_sms));
                tvSMS.setBackgroundResource(R.drawable.selector_btn_logintab_login);
                // Restores the white text that the token handler replaced with bottombar_nor when
                // the countdown began.
                tvSMS.setTextColor(getContext().getResources().getColor(R.color.white));
            }else {
                tvSMS.setEnabled(false);
                String timeSMS = String.format(getString(R.string.time_sms_second), msg.what);
                tvSMS.setText(timeSMS);
                smsTimeHandler.sendEmptyMessageDelayed(msg.what - 1, 1000);
            }
        }
    };


    /**
     * Wires the views and listeners; it must run before onCreateView returns the view, since the
     * result listener relies on tvSMS, tvLogin and mainView being set.
     */
    private void init(View view){
        mainView = view;
        etId = view.findViewById(R.id.etId);
        etPw = view.findViewById(R.id.etPw);
        tvError = view.findViewById(R.id.tvError);

        tvLogin = view.findViewById(R.id.tvLogin);

        tvSMS = view.findViewById(R.id.tvSMS);

        etId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The login button follows the same rule in both watchers: the id and the code
                // must both be non-empty.
                if(etId.getText().length() != 0 && etPw.getText().length() != 0){
                    tvLogin.setEnabled(true);
                }else{
                    tvLogin.setEnabled(false);
                }

                //checkPhone
                if(etId.getText().length() != 0 && Patterns.PHONE.matcher(etId.getText().toString()).matches()){
                    // The SMS button depends on the id field alone and is enabled when the text is
                    // non-empty and fully matches Patterns.PHONE.
                    tvSMS.setEnabled(true);
                }else{
                    tvSMS.setEnabled(false);
                }
            }
        });
        etPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if(etId.getText().length() != 0 && etPw.getText().length() != 0){
                    tvLogin.setEnabled(true);
                }else{
                    tvLogin.setEnabled(false);
                }
            }
        });


        tvSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once to stop repeat taps while the request is pending; if the
                // request fails, it stays disabled until the number is edited again.
                tvSMS.setEnabled(false);
                // The country part of the number comes from DeviceMgr.getCountryPhone, not from
                // the country map given to the constructor.
                WorkGetRequestToken workSignUp = new WorkGetRequestToken(DeviceMgr.getCountryPhone(getContext()),etId.getText().toString());
                workSignUp.start();
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever secret and sslIdx the most recent successful token request
                // stored.
                WorkGetLoginPhonecert workSignUp = new WorkGetLoginPhonecert(etId.getText().toString(),etPw.getText().toString(),secret,sslIdx);
                workSignUp.start();
            }
        });

        // Both buttons start disabled because the fields start empty; the watchers and the token
        // result enable them later.
        tvLogin.setEnabled(false);
        tvSMS.setEnabled(false);
    }
    private void setContent(){}

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_tab3, container, false);
        init(view);
        setContent();
        return view;
    }

    @Override
    public void onDestroy() {
        // Drops pending countdown messages so no tick calls getString or getContext after the
        // fragment is destroyed.
        smsTimeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Registered only while the fragment is started, so token or login results that complete
        // while it is stopped are not handled here.
        WorkerHttp.getInstance().addListener(mWorkResultListener,handler);
    }
    @Override
    public void onStop(){
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }


    private PopupLoginSelect popup;
    private WorkerResultListener mWorkResultListener = new WorkerResultListener(){
        @Override
        public void OnWorkState(Worker wk, Work only, State state) {
            if(only instanceof WorkGetRequestToken){
                // Only the Stop state of a token request matters; earlier states return at once.
                if(state != State.Stop){
                    return;
                }

                WorkGetRequestToken work = (WorkGetRequestToken) only;

                // A response code other than RESPONSE_OK ends handling silently, leaving the SMS
                // button disabled from the tap.
                if(work.getResponse().getCode() != Constants.RESPONSE_OK){
                    return;
                }

                if(work.getResponse().isSuccess()){
                    try {
                        // Clears any countdown already running before starting a new one, so two
                        // tick chains never update the button together.
                        smsTimeHandler.removeCallbacksAndMessages(null);
                    }catch (Exception e){
                    }
                    tvSMS.setText(String.format(getString(R.string.time_sms_second), 120));
                    tvSMS.setTextColor(getContext().getResources().getColor(R.color.bottombar_nor));
                    // 120 is shown now and the first tick is posted with 119, so the display steps
                    // down once per second.
                    smsTimeHandler.sendEmptyMessageDelayed(119, 1000);
                    // Login is enabled as soon as the token arrives, even if no code has been
                    // typed yet; the next edit of either field reapplies the both-non-empty rule.
                    tvLogin.setEnabled(true);

                    secret = work.getResponse().getData().getSecret();
                    sslIdx = work.getResponse().getData().getSslIdx();

                    // The countdown uses the border background, and the -1 tick or a successful
                    // login switches back to the selector.
                    tvSMS.setBackgroundResource(R.drawable.border_login_sms_btn);
                }else{
                    // A failed token request shows the server message as a toast and in tvError,
                    // and it does not start a countdown.
                    ToastMgr.getInstance(getContext()).toast(work.getResponse().getMessage());
                    ((TextView) mainView.findViewById(R.id.tvError)).setText(work.getResponse().getMessage());
                }

            }else if(only instanceof WorkGetLoginPhonecert && state==State.Stop){
                // The login result is handled only in the Stop state, after the same RESPONSE_OK
                // check as the token request.
                WorkGetLoginPhonecert work = (WorkGetLoginPhonecert) only;

                if(work.getResponse().getCode() != Constants.RESPONSE_OK){
                    return;
                }

                if(work.getResponse().isSuccess()){
                    try {
                        // Stops the countdown and resets the SMS button before leaving, so no
                        // delayed tick still runs against this fragment.
                        smsTimeHandler.removeCallbacksAndMessages(null);
                    }catch (Exception e){
                    }

                    // Closes a PopupLoginSelect still showing from an earlier DUPLICATION_ID
                    // result before moving to HomeActivity.
                    if(popup != null) {
                        if (popup.isShowing()) {
                            popup.dismiss();
                        }
                    }

                    tvSMS.setEnabled(true);
                    tvSMS.setText(getString(R.string.login_signup_tab2_sms));
                    tvSMS.setBackgroundResource(R.drawable.selector_btn_logintab_login);
                    tvSMS.setTextColor(getContext().getResources().getColor(R.color.white));

                    ((BaseActivity)getActivity()).gotoActivity(HomeActivity.class);
                    getActivity().finish();
                    if(IntroActivity.context != null){
                        ((IntroActivity)(IntroActivity.context)).finish();
                    }

                    // Returns so the error handling below runs only for failed logins.
                    return;
                }

                if(work.getResponse().isSuccess() == false && work.getResponse().getErrorCode() == Constants.DUPLICATION_ID) {
                    // The popup receives the user data from the response together with the typed
                    // id, the code and the stored secret and sslIdx.
                    popup = new PopupLoginSelect(getActivity(), work.getResponse().getData().getUser(), etId.getText().toString(), etPw.getText().toString(),secret,sslIdx);
                    popup.show();
                } else {
                    ToastMgr.getInstance(getContext()).toast(work.getResponse().getMessage());
                    ((TextView) mainView.findViewById(R.id.tvError)).setText(work.getResponse().getMessage());
                }
            }

        }
    };
}
