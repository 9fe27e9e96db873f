/*
 * Callback that receives a finished stroke's points, or the sequence of a stroke hit by the
 * eraser.
 */
package com.dorvovan.tiantian.framework.paint;

import java.util.ArrayList;

public interface UpMotionEventListener {
    public void onUpMotionEvent(ArrayList<PaintPoint> list);
    public void onEraserEvent(int seq);
}
