/*
 * Reuses the single-input step layout, giving it the recommender hint and turning its next button
 * into the sign-up button; a click hands the input to the hosting activity through
 * RecommenderStepListener.
 */
package com.gardeto.teacher.tiantian;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.youji.TianTianTeacher.R;

/**
 * Sign-up step 4: the recommender's username, which may stay empty. Its button sends the
 * registration; onRegisterError tells of a recommender the server does not know.
 */
public class RecommenderStepFragment extends SignUpStepFragment {
    public interface RecommenderStepListener {
        void onRecommenderEntered(String recommender);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_step, container, false);
        final EditText recommenderInput = view.findViewById(R.id.stepInput);
        recommenderInput.setHint(R.string.recommender_id);
        Button doneButton = view.findViewById(R.id.stepNext);
        doneButton.setText(R.string.signup);
        // The text is trimmed, so spaces alone count as no recommender, and an empty value is
        // passed on, not blocked; the hosting activity must implement RecommenderStepListener or
        // the cast throws.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RecommenderStepListener) getActivity()).onRecommenderEntered(recommenderInput.getText().toString().trim());
            }
        });
        return view;
    }

    public void onRegisterError() {
        show(R.string.incorrect_recommender);
    }
}
