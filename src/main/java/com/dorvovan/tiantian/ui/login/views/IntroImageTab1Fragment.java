/*
 * Intro page that shows one entry of the intro text array, chosen by the 1-based position stored
 * in its arguments.
 */
package com.dorvovan.tiantian.ui.login.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.youji.TianTianTeacher.R;

/**
 * Intro page 1 (pager position 1). Pages 2 and 3 extend it; each shows the intro text of its
 * position, kept in the arguments.
 */
public class IntroImageTab1Fragment extends Fragment {

    public static IntroImageTab1Fragment newInstance(int position) {
        return withPosition(new IntroImageTab1Fragment(), position);
    }

    /**
     * Generic so subclasses can share it and still get their own type back; onCreateView needs the
     * position it stores.
     */
    static <T extends Fragment> T withPosition(T fragment, int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Position 1 reads index 0 of the array; a position past the array's length throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_image, container, false);
        ((TextView) view.findViewById(R.id.tvInfo)).setText(getResources().getStringArray(R.array.ui_intro_pages)[getArguments().getInt("position") - 1]);
        return view;
    }
}
