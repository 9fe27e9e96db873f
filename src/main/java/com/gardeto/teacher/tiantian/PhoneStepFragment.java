/*
 * Handles the phone step of sign-up in two server calls that must run in order. The send button
 * checks the number with PhoneValidator and calls requestSmsToken, keeping the returned secret.
 * The next button sends phone, code and that secret to verifySmsCode and, on success, passes all
 * three to the host activity. Any edit to the number clears the secret and resets the activity's
 * user data, so a code fetched for one number can't be used with another. The host activity must
 * implement PhoneStepListener.
 */
package com.gardeto.teacher.tiantian;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.youji.TianTianTeacher.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up step 1: the phone number and its SMS code. The send button asks for a code; next checks
 * the code and hands phone, code and secret to the activity. Editing the number drops what the
 * activity holds of an earlier one.
 */
public class PhoneStepFragment extends SignUpStepFragment {
    public interface PhoneStepListener {
        void onPhoneVerified(String phone, String smstoken, String signature);

        void resetUserData();
    }

    /**
     * Built in onCreateView from a ServiceFactory after init, so it is only usable once the view
     * exists.
     */
    ApiService apiService;
    /**
     * Set by a successful send and cleared by any edit of the phone field. null means no code has
     * been requested for the number as it now stands.
     */
    String secret;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_step, container, false);
        final EditText phoneInput = view.findViewById(R.id.stepPhone);
        final EditText codeInput = view.findViewById(R.id.stepCode);
        // The cast throws ClassCastException if the host activity does not implement
        // PhoneStepListener.
        final PhoneStepListener listener = (PhoneStepListener) getActivity();
        ServiceFactory factory = new ServiceFactory(getActivity());
        factory.init();
        apiService = factory.getApiService();

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the secret forces a new code for the edited number: next then stops at
                // the "get verification number" message until send succeeds again.
                secret = null;
                listener.resetUserData();
            }
        });
        view.findViewById(R.id.stepSendCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                // The empty case gets its own message before the format check, so a blank field
                // asks for a number instead of calling it malformed.
                if (phone.isEmpty()) {
                    show(R.string.input_mobile_phone_number);
                } else if (!new PhoneValidator().isValid(phone)) {
                    show(R.string.incorrect_mobilephone_type);
                } else {
                    apiService.requestSmsToken(phone).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if (response.isSuccessful()) {
                                // A response that is not successful leaves any earlier secret in
                                // place and shows the format message.
                                secret = response.body().getSecret();
                                show(R.string.verification_sent_input_verification_number);
                            } else {
                                show(R.string.incorrect_mobilephone_type);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            show(R.string.network_not_connected);
                        }
                    });
                }
            }
        });
        view.findViewById(R.id.stepNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneInput.getText().toString();
                final String code = codeInput.getText().toString();
                // Both checks run before the network call: the missing secret first, then the
                // empty code.
                if (secret == null) {
                    show(R.string.new_please_get_verification_number);
                } else if (code.isEmpty()) {
                    show(R.string.please_input_verification_number);
                } else {
                    apiService.verifySmsCode(phone, code, secret).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            // a step that has left its activity goes no further
                            if (getActivity() == null) {
                                return;
                            }
                            // any result but "fail" is a verified code
                            if (response.isSuccessful() && !"fail".equals(response.body().getResult())) {
                                // The code is passed as the smstoken argument and the secret as
                                // the signature, matching the listener's parameter order.
                                listener.onPhoneVerified(phone, code, secret);
                            } else {
                                show(R.string.incorrect_verification_number);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            show(R.string.network_not_connected);
                        }
                    });
                }
            }
        });
        return view;
    }
}
