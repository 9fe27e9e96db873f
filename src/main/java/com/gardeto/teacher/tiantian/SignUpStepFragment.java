package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.widget.Toast;

/**
 * Base of the sign-up step fragments shown by SignUpFragmentVerActivity.
 */
public abstract class SignUpStepFragment extends Fragment {
    // a short message, skipped once the step has left its activity
    void show(int message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
