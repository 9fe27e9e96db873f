package com.dorvovan.tiantian.framework.paint;

/**
 * One point of a stroke in the 30000 x 40000 virtual space, with the pen colour index (0 blue,
 * 1 green, 2 orange). firstPoint marks the touch-down point of a stroke.
 */
public class PaintPoint {
    int x, y;
    boolean firstPoint;
    int colorState;

    public PaintPoint(int x, int y, boolean firstPoint, int colorState) {
        this.x = x;
        this.y = y;
        this.firstPoint = firstPoint;
        this.colorState = colorState;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getColorState() {
        return colorState;
    }
}
