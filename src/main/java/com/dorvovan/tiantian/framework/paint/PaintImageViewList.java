package com.dorvovan.tiantian.framework.paint;

import java.util.ArrayList;

/**
 * One stroke: its points in drawing order and its sequence number (the server's rpSeq), which
 * erase and undo look up.
 */
public class PaintImageViewList {
    private ArrayList<PaintPoint> paintPoints = new ArrayList<PaintPoint>();
    private int sequence;

    public void add(PaintPoint point) {
        paintPoints.add(point);
    }

    public ArrayList<PaintPoint> getPaintPoints() {
        return paintPoints;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
