/*
 * Login tab for ID and password. A text watcher enables the login button, the button starts
 * WorkGetLoginId, and a result listener registered with WorkerHttp between onStart and onStop
 * handles the reply. On success it opens Home and finishes both the hosting activity and the intro
 * screen, if one is recorded. On a failed login it shows the server message as a toast and under
 * the fields.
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
import com.dorvovan.tiantian.framework.works.auth.WorkGetLoginId;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.login.activities.IntroActivity;
import com.youji.TianTianTeacher.R;

/**
 * Account ID and password login tab, the default one. Login is enabled only while both fields
 * hold text.
 */
public class LoginTab1Fragment extends Fragment {
    /**
     * Passed with the listener to WorkerHttp; it is bound to the thread that creates the fragment.
     */
    private Handler handler = new Handler();

    private EditText etId;
    private EditText etPw;
    private View ivPw;
    private View tvLogin;
    private TextView tvError;

    private void init(View view) {
        etId = view.findViewById(R.id.etId);
        etPw = view.findViewById(R.id.etPw);
        ivPw = view.findViewById(R.id.ivPw);
        tvError = view.findViewById(R.id.tvError);
        tvLogin = view.findViewById(R.id.tvLogin);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are read here, not just the edited one, so clearing either field
                // disables login again.
                tvLogin.setEnabled(etId.getText().length() != 0 && etPw.getText().length() != 0);
            }
        };
        etId.addTextChangedListener(watcher);
        etPw.addTextChangedListener(watcher);

        ivPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means masked.
                ivPw.setSelected(!ivPw.isSelected());
                // Masked uses the password variation of plain text; unmasked is plain text.
                etPw.setInputType(ivPw.isSelected() ? InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT);
            }
        });
        // Starts in the masked state, so the first tap shows the password.
        ivPw.setSelected(true);

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WorkGetLoginId(etId.getText().toString(), etPw.getText().toString()).start();
            }
        });
        // Stays disabled until the watcher sees text in both fields.
        tvLogin.setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_tab1, container, false);
        init(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart adds the listener and each onStop removes it, so it is registered once per
        // visible period.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker wk, Work only, State state) {
            // Only the finished state of a login work is handled; other works and states reaching
            // the shared listener pass through.
            if (only instanceof WorkGetLoginId && state == State.Stop) {
                WorkGetLoginId work = (WorkGetLoginId) only;

                // Any code other than RESPONSE_OK ends here with no message; only an OK response
                // is read for success.
                if (work.getResponse().getCode() != Constants.RESPONSE_OK) {
                    return;
                }

                // On success Home opens and neither this screen nor the intro stays behind it.
                if (work.getResponse().isSuccess()) {
                    ((BaseActivity) getActivity()).gotoActivity(HomeActivity.class);
                    // The host must be a BaseActivity for the call above. Finishing it after
                    // starting Home removes the login screen from the back stack.
                    getActivity().finish();
                    // IntroActivity.context is a static reference; when it is set, the intro
                    // activity is finished too.
                    if (IntroActivity.context != null) {
                        ((IntroActivity) (IntroActivity.context)).finish();
                    }
                } else {
                    ToastMgr.getInstance(getContext()).toast(work.getResponse().getMessage());
                    tvError.setText(work.getResponse().getMessage());
                }
            }
        }
    };
}
