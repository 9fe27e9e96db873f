/*
 * Lays out a grid of image cells, each inflated from item_expandable_lv2 and filled from a URL
 * list by setImageUrls. onMeasure chooses the column count and one shared cell width and height,
 * writes that size into every child's layout params, and sizes the view from padding, cell size
 * and spacing. onLayout then places each child by its index using the same fields. Spacing starts
 * as 2.5dp converted to pixels in the constructor, and the aspect ratio comes from setImageUrls or
 * setItemAspectRatio, so a measure pass uses whatever values those set last.
 */
package com.dorvovan.tiantian.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;
import java.util.List;

public class AutoImageView extends ViewGroup {
    private final float DEFAULT_SPACING = 2.5f;
    /**
     * This is the fraction of the given width used for the single cell computed when there are no
     * children.
     */
    private final float MAX_WIDTH_PERCENTAGE = 0.7714286f;

    private float mSpacing;
    private int mColumnCount;
    private float mItemAspectRatio;
    private int mItemHeight;
    private int mItemWidth;

    /**
     * Rows are counted with integer division, so a partial last row still counts. For example, 7
     * children in 3 columns give rows = 2, so the height is 3 cells plus 2 gaps: with 355px cells
     * and 7.5px spacing that is 1080 plus top and bottom padding.
     */
    private int getDesiredHeight(int size) {
        int desiredHeight = getPaddingTop() + getPaddingBottom();
        int childCount = getChildCount();

        if (childCount > 0) {
            final int rows = (childCount - 1) / mColumnCount;
            desiredHeight += (size * (rows+1) + mSpacing * rows);
        }

        return desiredHeight;
    }

    /**
     * Width of the widest row, at most mColumnCount children. 3 or more children of 328 with 7.5
     * spacing give 999 plus padding.
     */
    private int getDesiredWidth(int size) {
        int desiredWidth = getPaddingLeft() + getPaddingRight();
        int childCount = Math.min(getChildCount(), mColumnCount);

        if (childCount > 0) {
            desiredWidth += (childCount * size + mSpacing * (childCount - 1));
        }

        return desiredWidth;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public float getItemAspectRatio() {
        return mItemAspectRatio;
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    public int getItemWidth() {
        return mItemWidth;
    }

    public float getSpacing() {
        return mSpacing;
    }

    /**
     * onMeasure sets the child's width and height to exact pixel values, so getChildMeasureSpec
     * returns EXACTLY at the cell size for both, whatever the parent's spec and padding.
     */
    protected void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams layoutParams = child.getLayoutParams();
        child.measure(
          getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width),
          getChildMeasureSpec(heightMeasureSpec, getPaddingLeft() + getPaddingRight(), layoutParams.height));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cells go row by row and read the fields set by the last onMeasure. With 3 columns, 355px
        // cells and 7.5px spacing, index 4 lands at column 1, row 1, so left = paddingLeft + 362
        // and top = paddingTop + 362, after the int casts truncate 362.5.
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            int col = index % mColumnCount;
            int row = index / mColumnCount;
            int left = (int) (getPaddingLeft() + col * (mItemWidth + mSpacing));
            int top = (int) (getPaddingTop() + row * (mItemHeight + mSpacing));
            child.layout(left, top, left + mItemWidth, top + mItemHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalItemCount = getChildCount();
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);

        // With no children there is one column, and the cell is sized from 0.7714286 of the given
        // width; the int compound assignment truncates, so 1080 becomes 833. The longer side of
        // the aspect ratio takes that full length, but nothing is laid out, and the desired sizes
        // below reduce to padding.
        if (totalItemCount == 0) {
            mColumnCount = 1;
            contentWidth *= MAX_WIDTH_PERCENTAGE;

            if (mItemAspectRatio < 1) {
                mItemHeight = contentWidth;
                mItemWidth = (int) (mItemHeight * mItemAspectRatio);
            }
            else {
                mItemWidth = contentWidth;
                mItemHeight = (int) (mItemWidth / mItemAspectRatio);
            }
        }
        else {
            // Three columns share the width left after padding and two gaps. For example, 1080px
            // with no padding and 7.5px spacing gives (1080 - 15) / 3 = 355 per cell, and a ratio
            // of 1 makes each cell 355 high.
            mColumnCount = 3;
            mItemWidth = (int) ((contentWidth - getPaddingLeft() - getPaddingRight() - 2 * mSpacing) / 3f);
            mItemHeight = (int) (mItemWidth / mItemAspectRatio);
        }

        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            LayoutParams layoutParams = child.getLayoutParams();
            // Writing the cell size into each child's params makes measureChild give every child
            // the same exact size.
            layoutParams.width = mItemWidth;
            layoutParams.height = mItemHeight;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        int desiredHeight;
        int measureHeight = heightMeasureSpec;

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // An EXACTLY height spec passes through unchanged, while UNSPECIFIED or AT_MOST is
        // replaced by the content height from getDesiredHeight, so the grid wraps its rows.
        if (heightSpecMode == MeasureSpec.UNSPECIFIED
          || heightSpecMode == MeasureSpec.AT_MOST) {
            desiredHeight = getDesiredHeight(mItemHeight);
            measureHeight = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
        }

        int desiredWidth;
        int measureWidth = widthMeasureSpec;

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthSpecMode == MeasureSpec.UNSPECIFIED
          || widthSpecMode == MeasureSpec.AT_MOST) {
            desiredWidth = getDesiredWidth(mItemWidth);
            measureWidth = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
        }

        // The inherited View measure records exactly the sizes carried by EXACTLY specs.
        super.onMeasure(measureWidth, measureHeight);
    }

    /**
     * onMeasure reassigns mColumnCount on every pass, so a value set here lasts only until the
     * next measure.
     */
    public void setColumnCount(int columnCount) {
        mColumnCount = columnCount;
        invalidate();
    }


    /**
     * All current cells are removed first, so a null or empty list leaves the grid empty. Each URL
     * gets its own inflated cell, and its image loads through the shared ImageLoaderMgr. Tapping a
     * cell's select icon toggles that icon's selected state, which lives on the view itself.
     */
    public void setImageUrls(List<String> imageUrls) {
        removeAllViews();

        if(imageUrls == null || imageUrls.isEmpty()) {
            return;
        }

        mItemAspectRatio = imageUrls.size() == 0 ? 0.7267442f : 1f;

        for (int index = 0; index < imageUrls.size(); index++) {
            // Inflating with a null parent drops the root's XML layout params; addView then
            // supplies default params, and onMeasure overwrites them with the cell size anyway.
            View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_lv2, null);
            final ImageView ivScore = layoutView.findViewById(R.id.iv_score);
            final ImageView ivSelect = layoutView.findViewById(R.id.iv_select);
            String scoreUrl = imageUrls.get(index);
            ImageLoaderMgr.getInstance(BaseApplication.getContext()).DisplayImage(scoreUrl, ivScore);
            addView(layoutView);

            final List<String> selectedScoreIds = new ArrayList<>();

            ivScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                }
            });
        }
    }

    /**
     * The ratio is only stored here and nothing is remeasured until the next layout pass;
     * setImageUrls overwrites it.
     */
    public void setItemAspectRatio(float itemAspectRatio) {
        mItemAspectRatio = itemAspectRatio;
    }

    public void setSpacing(float spacing) {
        mSpacing = spacing;
        invalidate();
    }

    public AutoImageView(Context context) {
        this(context, null);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 2.5dp becomes 7.5px at a density of 3, which is the spacing the measuring examples
        // assume.
        mSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SPACING,
          context.getResources().getDisplayMetrics());
    }
}
