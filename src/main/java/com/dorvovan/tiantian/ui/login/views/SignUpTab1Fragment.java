/*
 * The name step of sign-up: one name field whose Next button stays disabled while the field is
 * empty. Tapping Next passes the current text to SignUpActivity.onNextNameClick, so the hosting
 * activity must be a SignUpActivity. getName reads the same field, which exists only after
 * onCreateView has run init.
 */
package com.dorvovan.tiantian.ui.login.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dorvovan.tiantian.ui.login.activities.SignUpActivity;
import com.youji.TianTianTeacher.R;

public class SignUpTab1Fragment extends Fragment {

    private EditText etName;
    private View tvNext;

    private void init(View view){

        etName = view.findViewById(R.id.etName);
        tvNext = view.findViewById(R.id.tvNext);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables Next, including text made only of spaces, because
                // only the length is checked.
                if(etName.getText().length() != 0){
                    tvNext.setEnabled(true);
                }else{
                    tvNext.setEnabled(false);
                }
            }
        });

        // Casts the host activity to SignUpActivity on each tap and passes the name as it reads at
        // that moment.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SignUpActivity)getActivity()).onNextNameClick(etName.getText().toString());
            }
        });
        // Disabled at the start because the field begins empty; only the watcher enables it.
        tvNext.setEnabled(false);
    }
    private void setContent(){}

    /**
     * Reads etName, which is assigned in init, so calling this before onCreateView would fail on a
     * null field.
     */
    public String getName(){
        return etName.getText().toString();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_tab1, container, false);
        init(view);
        setContent();
        return view;
    }
}
