/*
 * Sizes a VideoView from the screen rather than from the parent's constraints once it has been
 * laid out. The first measure uses VideoView's own rules, and onSizeChanged records the resulting
 * size. Later measures set the width to the screen width and scale the screen height up when the
 * recorded width is narrower than the screen.
 */
package com.dorvovan.tiantian.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.VideoView;

public class CenterCropVideoView extends VideoView {

    int width, height;

    public CenterCropVideoView(Context context) {
        super(context);
        init(context);
    }

    public CenterCropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CenterCropVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until onSizeChanged has run there is no recorded size, so sizing falls back to
        // VideoView.
        if(width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // On a 1080 by 1920 screen with a recorded width of 720, the factor is 1.5 and the
        // measured height becomes 2880; a recorded width of 1080 or more keeps 1920.
        if (width < screenWidth) {
            float videoProportion = (float) screenWidth / (float) width;
            screenHeight = (int) (screenHeight * videoProportion);
        }

        setMeasuredDimension(screenWidth, screenHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The size is recorded so the next onMeasure can switch from VideoView's sizing to the
        // screen-based sizing.
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
