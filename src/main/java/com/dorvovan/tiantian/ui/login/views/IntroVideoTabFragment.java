/*
 * Intro page that loops a raw video resource in a CenterCropVideoView. Playback starts when the
 * page resumes and pauses when it pauses. The completion listener is reused on prepare, so
 * playback begins as soon as the video is ready and restarts from the start each time it ends.
 */
package com.dorvovan.tiantian.ui.login.views;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorvovan.tiantian.ui.common.views.CenterCropVideoView;
import com.youji.TianTianTeacher.R;

/**
 * First intro page: loops the intro video (res/raw/intro, a plain one-colour placeholder) while the page is resumed.
 */
public class IntroVideoTabFragment extends Fragment {
    private CenterCropVideoView videoView;

    public static IntroVideoTabFragment newInstance(int position) {
        return new IntroVideoTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the video view itself, so the inflated view is cast and returned as
        // the page.
        videoView = (CenterCropVideoView) inflater.inflate(R.layout.fragment_intro_video, container, false);
        // Restarts from 0 when prepared and when finished, so it loops.
        MediaPlayer.OnCompletionListener loop = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.seekTo(0);
                videoView.start();
            }
        };
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loop.onCompletion(mp);
            }
        });
        videoView.setOnCompletionListener(loop);
        // The android.resource scheme, with the package name and raw/intro, names the video
        // bundled in the app's raw resources.
        videoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/raw/intro"));
        return videoView;
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }
}
