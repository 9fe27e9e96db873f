/*
 * Wraps this layout's background in a HoleDrawable and, after each layout pass, cuts a rectangular
 * hole in it that matches the bounds of the child with id crop_image_cover_view_hole. The
 * constructors install the drawable once, and onLayout then feeds it that child's rectangle, so
 * the hole follows the child whenever its position or size changes.
 */
package com.dorvovan.tiantian.ui.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youji.TianTianTeacher.R;

public class HoleBackgroundLayout extends FrameLayout {

    private HoleDrawable background;

    public HoleBackgroundLayout(Context context) {
        super(context);

        initView(context, null, 0);
    }

    public HoleBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs, 0);
    }

    public HoleBackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // After the superclass constructor any XML background is already applied, so it is kept;
        // without one, a transparent drawable is wrapped so the HoleDrawable always has an inner
        // drawable to draw.
        Drawable existing = getBackground();
        if (existing == null) {
            existing = new ColorDrawable(Color.TRANSPARENT);
        }
        background = new HoleDrawable(existing);

        setBackground(background);
    }

    /**
     * Child bounds are relative to this layout, which matches the drawable's coordinates because
     * the drawable is this layout's own background. When no such child exists, the drawable keeps
     * its previous path.
     */
    private void resetBackgroundHoleArea() {
        View targetView = findViewById(R.id.crop_image_cover_view_hole);
        Path targetPath = null;

        if (targetView != null) {
            targetPath = new Path();
            int left = targetView.getLeft();
            int top = targetView.getTop();
            int right = targetView.getRight();
            int bottom = targetView.getBottom();
            targetPath.addRect(left, top, right, bottom, Path.Direction.CW);
        }

        if (targetPath != null) {
            background.setSrcPath(targetPath);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super runs first so the child's bounds are final before they are read.
        super.onLayout(changed, left, top, right, bottom);
        resetBackgroundHoleArea();
    }
}
