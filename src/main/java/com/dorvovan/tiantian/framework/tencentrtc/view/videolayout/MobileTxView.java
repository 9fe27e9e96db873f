/*
 * A Tencent cloud video view that the user can drag around the screen. onMeasure records the
 * view's own size and a bounding area of the screen width by the screen height minus the status
 * bar. onTouchEvent moves the view with layout() on each move, clamped to that area. On release it
 * stores the final position as RelativeLayout margins so later layout passes keep it. isDrag
 * reports whether the latest move actually shifted the view.
 */
package com.dorvovan.tiantian.framework.tencentrtc.view.videolayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class MobileTxView extends TXCloudVideoView {

    // 設定 view 的最大寬、高
    private int maxWidth;
    private int maxHeight;

    // 設定 view 欲從哪開始移動
    private float downX;
    private float downY;

    // 手指要往左上角移動 x, y 軸
    int left;
    int top;

    // 手指要往右下角移動 x, y 軸
    int right;
    int bottom;

    /**
     * Cleared on each down event and set only when a move goes past the one-pixel threshold.
     */
    private boolean isDrag = false;

    // 本次觸控是否已移動過 view
    private boolean hasMoved = false;

    private Context context;

    // 設定 view size
    private int width, height;

    public MobileTxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    /** 取得最底下 NavigationBar 的高度 (pix) */
    public int getNavigationBarHeight() {
        // A nonzero identifier only means the platform defines this resource; its boolean value is
        // not read.
        int hasMenuKey = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (hasMenuKey != 0) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public int getStatusBarHeight() {
        // Assumes the platform defines status_bar_height; the identifier found is used without
        // checking it.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resId);
    }

    public boolean isDrag() {
        return isDrag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept so that right and bottom can always be computed as left plus width and top plus
        // height while dragging.
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        maxWidth = dm.widthPixels;
        // Example: a 1920-pixel-high display with a 63-pixel status bar gives a maxHeight of 1857.
        maxHeight = dm.heightPixels- getStatusBarHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles the event first, its result is ignored, and this method decides
        // what to return.
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isDrag = false;
                hasMoved = false;
                // The coordinates are relative to the view. Because the view is laid out again
                // after every move, the offset from this down point is the movement since the last
                // layout.
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                // Moves of at most one pixel on both axes count as jitter and do not move the
                // view.
                if (Math.abs(moveX) <= 1 && Math.abs(moveY) <= 1) {
                    isDrag = false;
                    break;
                }
                left = (int) (this.getLeft() + moveX);
                right = left + width;
                top = (int) (this.getTop() + moveY);
                bottom = top + height;

                // Example: width 300, maxWidth 1080 and a computed left of 900 give right 1200,
                // which is clamped to 1080 with left set to 780.
                if (left < 0) {
                    left = 0;
                    right = left + width;
                } else if (right > maxWidth) {
                    right = maxWidth;
                    left = right - width;
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + height;
                } else if (bottom > maxHeight) {
                    bottom = maxHeight;
                    top = bottom - height;
                }
                // Moves the view immediately, but only until the next layout pass, so the position
                // is saved as margins on release.
                layout(left, top, right, bottom);
                hasMoved = true;
                isDrag = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A tap without movement leaves the layout params unchanged.
                if (!hasMoved) {
                    break;
                }
                // This cast requires the parent to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        this.getLayoutParams();
                layoutParams.setMargins(left, top, 0, 0);
                this.setLayoutParams(layoutParams);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                this.setPressed(false);
                break;
            }
        }
        // Consuming every event while enabled ensures the later move and up events of the gesture
        // reach this view.
        return true;
    }
}
