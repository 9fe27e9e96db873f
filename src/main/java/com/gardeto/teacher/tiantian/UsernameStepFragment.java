/*
 * Checks username and passwords locally in a fixed order, toasting only the first failed check,
 * and only then asks the server about the name; a successful answer hands username and password to
 * the hosting activity through UsernameStepListener.
 */
package com.gardeto.teacher.tiantian;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.youji.TianTianTeacher.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up step 2: username and password (entered twice). The username must be 6 to 10 letters and
 * digits starting with a letter and still free on the server; the password at least 6 characters.
 */
public class UsernameStepFragment extends SignUpStepFragment {
    public interface UsernameStepListener {
        void onUsernameEntered(String username, String password, String nickname);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_username_step, container, false);
        final EditText usernameInput = view.findViewById(R.id.stepUsername);
        final EditText passwordInput = view.findViewById(R.id.stepPassword);
        final EditText passwordInput2 = view.findViewById(R.id.stepPassword2);
        // The service is built each time the view is created; the token it sends is read from
        // preferences at each request.
        ServiceFactory factory = new ServiceFactory(getActivity());
        factory.init();
        final ApiService apiService = factory.getApiService();
        view.findViewById(R.id.stepNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither value is trimmed, so leading or trailing spaces count toward the lengths
                // and are sent as typed.
                final String username = usernameInput.getText().toString();
                final String password = passwordInput.getText().toString();
                IdValidator idValidator = new IdValidator();
                // The first character is checked before the length, so a short name with a bad
                // first character gets incorrect_type, while one such as ab1 that passes that
                // check stops at id_too_short.
                if (username.isEmpty()) {
                    show(R.string.please_input_id);
                } else if (!idValidator.isValidFirstChar(username.substring(0, 1))) {
                    show(R.string.incorrect_type);
                } else if (username.length() < 6) {
                    show(R.string.id_too_short);
                } else if (username.length() > 10) {
                    show(R.string.engdigit_6_10);
                } else if (!idValidator.isValid(username)) {
                    show(R.string.incorrect_type);
                } else if (password.isEmpty()) {
                    show(R.string.please_input_password);
                } else if (password.length() < 6) {
                    show(R.string.password_over_5digit);
                } else if (passwordInput2.getText().toString().isEmpty()) {
                    show(R.string.please_input_password_reenter);
                } else if (!password.equals(passwordInput2.getText().toString())) {
                    show(R.string.password_mismatch);
                } else {
                    // Reached only when every local check passes; any successful response means
                    // the name is free.
                    apiService.checkUsernameExists(username).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // a step that has left its activity goes no further
                            if (getActivity() == null) {
                                // Without an activity the cast below would fail, so the answer is
                                // dropped.
                                return;
                            }
                            // No nickname is asked for in this step, so null is passed.
                            if (response.isSuccessful()) {
                                ((UsernameStepListener) getActivity()).onUsernameEntered(username, password, null);
                            } else {
                                // Any unsuccessful status, server errors included, is reported as
                                // a taken username.
                                show(R.string.id_already_used);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // show itself skips the toast once the fragment has left its activity.
                            show(R.string.network_not_connected);
                        }
                    });
                }
            }
        });
        return view;
    }
}
