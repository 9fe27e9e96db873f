/*
 * Turns the framework seek bar upright by swapping width and height while measuring and sizing,
 * and by rotating the canvas before the parent draws. Touches are mapped from the vertical
 * position straight to a progress value, which goes into the bar and then to the listener.
 * onMeasure, onSizeChanged and onDraw must agree on the swap, or the track and thumb are laid out
 * along the wrong axis.
 */
package com.dorvovan.tiantian.ui.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dorvovan.tiantian.framework.tencentrtc.contract.MetronomeProgress;

/**
 * Seek bar turned upright, 0 at the top and 827 (the slowest metronome band) at the bottom. Only
 * the user's drags reach the listener: setProgress while dragging and setValue on release.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    private MetronomeProgress listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(827);
    }

    public void setChangedProgressListener(MetronomeProgress listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // moves the thumb of the turned drawing
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped so the parent measures a horizontal bar, and the result is
        // then swapped back into this view's upright size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent sizes its track along the long side, which here is the height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(90);
        canvas.translate(0, -getWidth());
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Progress follows y over the height: with a height of 400 and y at 100, 827 * 100
                // / 400 gives 206. Drags above or below the view clamp to 0 or 827.
                int progress = Math.max(0, Math.min(getMax(), (int) (getMax() * event.getY() / getHeight())));
                setProgress(progress);
                if (listener != null) {
                    listener.setProgress(progress);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        listener.setValue(progress);
                    }
                }
                break;
        }
        return true;
    }
}
