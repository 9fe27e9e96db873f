/*
 * A phone-and-password login form that starts a WorkGetLoginPhone work and reacts to its result.
 * The login button is enabled only while both fields are non-empty, and an icon toggles whether
 * the password is masked. Results come back through a WorkerResultListener that is registered with
 * the WorkerHttp singleton only between onStart and onStop. Responses whose code is not
 * Constants.RESPONSE_OK are dropped. A success opens HomeActivity and closes this activity and
 * IntroActivity. The DUPLICATION_ID error opens PopupLoginOther, and any other failure shows its
 * message as a toast and in tvError.
 */
package com.dorvovan.tiantian.ui.login.views;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.auth.WorkGetLoginPhone;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.login.activities.IntroActivity;
import com.dorvovan.tiantian.ui.login.activities.LoginActivity;
import com.dorvovan.tiantian.ui.login.popup.PopupLoginOther;
import com.youji.TianTianTeacher.R;

import java.util.HashMap;

public class LoginTab2Fragment extends Fragment {
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the fragment; it is handed to WorkerHttp along with the listener in onStart.
     */
    private Handler handler = new Handler();
    private HashMap<String,String> country;

    private View mainView;
    /**
     * The empty constructor leaves country null, while the other constructor stores the given map
     * by reference.
     */
    public LoginTab2Fragment(){ }
    public LoginTab2Fragment(HashMap<String,String> country){
        super();
        this.country = country;
    }

    private EditText etId;
    private EditText etPw;
    private View ivPw;
    private View tvLogin;
    private TextView tvError;

    /**
     * Must run before the view is returned from onCreateView, because every listener below reads
     * the fields assigned here; mainView is kept so the result listener can find tvError later.
     */
    private void init(View view){
        mainView = view;
        etId = view.findViewById(R.id.etId);
        etPw = view.findViewById(R.id.etPw);

        ivPw = view.findViewById(R.id.ivPw);

        tvError = view.findViewById(R.id.tvError);

        tvLogin = view.findViewById(R.id.tvLogin);
        etId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers repeat the same both-fields-non-empty test because an edit in
                // either field can change the answer; for example, clearing the password disables
                // login even when the id is filled.
                if(etId.getText().length() != 0 && etPw.getText().length() != 0){
                    tvLogin.setEnabled(true);
                }else{
                    tvLogin.setEnabled(false);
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

        ivPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state means masked: TYPE_CLASS_TEXT combined with
                // TYPE_TEXT_VARIATION_PASSWORD hides the characters, and plain TYPE_CLASS_TEXT
                // shows them.
                ivPw.setSelected(!ivPw.isSelected());
                if(ivPw.isSelected()){
                    //hide
                    etPw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else{
                    etPw.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        // Starts selected, which the click handler treats as masked, so the first tap reveals the
        // password.
        ivPw.setSelected(true);

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The work runs asynchronously, and its outcome reaches mWorkResultListener only
                // if the fragment is still started when it stops.
                WorkGetLoginPhone workSignUp = new WorkGetLoginPhone(etId.getText().toString(),etPw.getText().toString());
                workSignUp.start();
            }
        });
        // Disabled at first because both fields start empty; only the text watchers enable it.
        tvLogin.setEnabled(false);
    }
    private void setContent(){}

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_tab2, container, false);
        init(view);
        setContent();
        return view;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Paired with removeListener in onStop, so a login that finishes while the fragment is
        // stopped is never handled here.
        WorkerHttp.getInstance().addListener(mWorkResultListener,handler);
    }
    @Override
    public void onStop(){
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }


    PopupLoginOther popup;
    private WorkerResultListener mWorkResultListener = new WorkerResultListener(){
        @Override
        public void OnWorkState(Worker wk, Work only, State state) {
            // Only the Stop state of a WorkGetLoginPhone is handled; other works and intermediate
            // states fall through with no effect.
            if(only instanceof WorkGetLoginPhone && state==State.Stop){
                WorkGetLoginPhone work = (WorkGetLoginPhone) only;

                // A response code other than RESPONSE_OK returns without any message or UI change.
                if(work.getResponse().getCode() != Constants.RESPONSE_OK){
                    return;
                }

                if(work.getResponse().isSuccess()){
                    ((BaseActivity)getActivity()).gotoActivity(HomeActivity.class);
                    // Finishes the login activity so going back does not return to it;
                    // IntroActivity is reached through its static context and finished only when
                    // that is set.
                    getActivity().finish();
                    if(IntroActivity.context != null){
                        ((IntroActivity)(IntroActivity.context)).finish();
                    }
                }else{
                    if(work.getResponse().isSuccess() == false && work.getResponse().getErrorCode() == Constants.DUPLICATION_ID){
                        // The popup field must be assigned before either button is tapped, because
                        // both listeners dismiss it: the first switches LoginActivity to page 0
                        // and the second to page 2.
                        popup = new PopupLoginOther(getActivity(),new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                ((LoginActivity)getActivity()).setPage(0);
                                popup.dismiss();
                            }
                        },new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((LoginActivity)getActivity()).setPage(2);
                                popup.dismiss();
                            }
                        });
                        popup.show();
                    }else {
                        // Other failures show the server message twice, once as a toast and once
                        // in tvError.
                        ToastMgr.getInstance(getContext()).toast(work.getResponse().getMessage());
                        ((TextView) mainView.findViewById(R.id.tvError)).setText(work.getResponse().getMessage());
                    }
                }

            }

        }
    };
}
