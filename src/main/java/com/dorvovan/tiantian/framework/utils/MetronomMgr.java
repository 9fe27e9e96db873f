/*
 * Plays a tone every 60000 / bpm milliseconds through a Handler on the main looper, with a
 * different tone on each bar's first beat. setSoundCheck(true) calls stop() first, which cancels
 * the pending tick and releases the ToneGenerator, so a new generator is made before ticking
 * starts again.
 */
package com.dorvovan.tiantian.framework.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

/**
 * Ticks at bpm beats a minute while switched on, the first beat of each bar higher.
 */
public class MetronomMgr {

    private double bpm;
    private int beatsPerBar;
    private int beat;
    private boolean soundCheck;
    private ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            tone.startTone(beat == 0 ? ToneGenerator.TONE_PROP_BEEP2 : ToneGenerator.TONE_PROP_BEEP, 50);
            // Counts 0 to beatsPerBar - 1; with beatsPerBar 4 the beats run 0, 1, 2, 3, 0, so
            // every fourth tone is BEEP2.
            beat = (beat + 1) % beatsPerBar;
            // bpm is read at each tick, so setBpm changes the rate from the next beat; at 120 bpm
            // the delay is 60000 / 120 = 500 ms.
            handler.postDelayed(this, (long) (60000 / bpm));
        }
    };

    public MetronomMgr(int bpm, int beatsPerBar, Context context) {
        this.bpm = bpm;
        this.beatsPerBar = beatsPerBar;
    }

    public boolean isSoundCheck() {
        return soundCheck;
    }

    /**
     * true starts ticking from the first beat of a bar, false stops.
     */
    public void setSoundCheck(boolean soundCheck) {
        stop();
        if (soundCheck) {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            }
            this.soundCheck = true;
            handler.post(tick);
        }
    }

    public void stop() {
        soundCheck = false;
        beat = 0;
        handler.removeCallbacks(tick);
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }

    public double getBpm() {
        return bpm;
    }

    public void setBpm(double bpm) {
        this.bpm = bpm;
    }
}
