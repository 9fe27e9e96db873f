/*
 * Adds two buttons to the bottom bar: home, which opens ReservationActivity, and my info, which
 * opens MyinfoActivity. Both go through open, which starts the target screen and then finishes the
 * activity hosting the bar.
 */
package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youji.TianTianTeacher.R;

/**
 * The bottom bar of the schedule and reservation screens: home (ReservationActivity) and my info
 * (MyinfoActivity). Either button closes the screen it sits on.
 */
public class BottomFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.legacy_bottom_bar, container, false);
        view.findViewById(R.id.bottomHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(ReservationActivity.class);
            }
        });
        view.findViewById(R.id.bottomMyinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(MyinfoActivity.class);
            }
        });
        return view;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses the target if it is already in the task and closes the
     * screens above it. Finishing the host afterwards keeps the screen that was left from staying
     * in the back stack. getActivity is only non-null while the fragment is attached, which holds
     * for a button click.
     */
    void open(Class<?> screen) {
        startActivity(new Intent(getActivity(), screen).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        getActivity().finish();
    }
}
