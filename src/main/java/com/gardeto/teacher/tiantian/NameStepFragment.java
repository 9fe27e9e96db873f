/*
 * Shows the name step of sign-up in the shared single-input layout. On next it either shows the
 * hint message or hands the name to the host activity, which must implement NameStepListener.
 */
package com.gardeto.teacher.tiantian;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.youji.TianTianTeacher.R;

/**
 * Sign-up step 3: the teacher's name.
 */
public class NameStepFragment extends SignUpStepFragment {
    public interface NameStepListener {
        void onNameEntered(String name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_step, container, false);
        final EditText nameInput = view.findViewById(R.id.stepInput);
        nameInput.setHint(R.string.please_input_name);
        view.findViewById(R.id.stepNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming rejects a name made only of spaces. The untrimmed text is the one
                // passed on, so leading and trailing spaces reach the activity.
                if (nameInput.getText().toString().trim().isEmpty()) {
                    show(R.string.please_input_name);
                } else {
                    ((NameStepListener) getActivity()).onNameEntered(nameInput.getText().toString());
                }
            }
        });
        return view;
    }
}
