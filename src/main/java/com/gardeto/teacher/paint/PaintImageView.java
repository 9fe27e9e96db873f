/*
 * Lets the user draw strokes over an image and redraws those of the current page. Touch positions
 * are normalized to a 30000 by 40000 space on input and scaled back to view size in onDraw, so
 * stored strokes do not depend on view size. Each stroke carries a seq value, also recorded in
 * seqIds, which removeSeq uses to delete matching strokes from every page. Callers must add pages
 * with setArraylist and enable input with setTouchCheck, since reset leaves no pages and touch
 * off, and touch handling and addStroke index strokeLists by currentPage.
 */
package com.gardeto.teacher.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

public class PaintImageView extends AppCompatImageView {

    /**
     * Outer index is the page and inner lists hold strokes in drawing order; the outer list is
     * also the lock for every stroke mutation.
     */
    private ArrayList<ArrayList<Stroke>> strokeLists;
    private Stroke currentList;
    private int strokeCount = 0;
    private int currentPage = 0;


    /**
     * Shared by all strokes started until a finger-up with a listener set increments it, or setSeq
     * changes it.
     */
    public int seq=0;
    int colorState = 0;
    /**
     * Indexed by colorState when points are created and by each point's color when drawn, so both
     * must stay within 0 to 2.
     */
    Paint paints[] = new Paint[3];
    public ArrayList<Integer> seqIds;

    public void reset() {
        // 1000 is only initial capacity; there are no pages until setArraylist adds them.
        strokeLists = new ArrayList(1000);
        Log.d("listsize",""+strokeLists.size());
        strokeCount = 0;
        seq = 0;
        currentList = null;
        touchEnabled = false;
        seqIds = new ArrayList<>();

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#0caaec"));
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        Paint paint1 = new Paint();
        paint1.setColor(Color.parseColor("#6fd217"));
        paint1.setStrokeWidth(5f);
        paint1.setAntiAlias(true);
        Paint paint2 = new Paint();
        paint2.setColor(Color.parseColor("#ffa60a"));
        paint2.setStrokeWidth(5f);
        paint2.setAntiAlias(true);

        paints[0] = paint;
        paints[1] = paint1;
        paints[2] = paint2;

    }

    public PaintImageView(Context context) {
        super(context);
        reset();
    }

    public PaintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public void removeSeq(int del_po) {


        synchronized (strokeLists) {

            Log.d("seqList",(seqIds.size()) + "seq:" + del_po);

            int removed = 0;
            for (int j=0; j<strokeLists.size(); j++){

                for (int i=0; i<strokeLists.get(j).size(); i++) {

                    Log.d("seq", strokeLists.get(j).get(i).getSeq() + ":" + del_po);

                    // After a removal the next stroke shifts into index i, so i-- rechecks that
                    // slot; with seqs [2,2,3] and del_po 2, both 2s go and 3 stays.
                    if (strokeLists.get(j).get(i).getSeq() == del_po) {
                        strokeLists.get(j).remove(i);
                        i--;
                        removed++;
                    }
                }

                Log.d("seqList",(seqIds.size()) + "seq:" + del_po);
            }

            for(int k=0; k < (seqIds.size()); k++) {
                if (seqIds.get(k) == del_po) {
                    seqIds.remove(k);
                    k--;
                }
            }

            strokeCount -= removed;



        }

        invalidate();
    }


    public void addStroke(Stroke list) {
        synchronized (strokeLists) {

            strokeLists.get(currentPage).add(list);// add the list to strokes list
            strokeCount++;

        }
        invalidate();
    }


    boolean drawing = false;

    public boolean isDrawing() {
        return drawing;
    }

    public int getColorState() {
        return colorState;
    }

    public Stroke getCurrentList() {
        return currentList;
    }

    public int getCurrentListSize() {
        return strokeCount;
    }

    public int getSeq() {
        return seq;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (!strokeLists.isEmpty()) {

            for (int i = 0; i < strokeLists.get(currentPage).size(); i++) {
                Stroke list = strokeLists.get(currentPage).get(i);
                // Each segment joins point j-1 to point j in point j's color, so a one-point
                // stroke draws nothing; x 15000 on a 600-pixel-wide view lands at 300.
                for (int j = 1; j < list.getPoints().size(); j++) {
                    StrokePoint p = list.getPoints().get(j);
                    canvas.drawLine(list.getPoints().get(j - 1).x * getWidth() / 30000, list.getPoints().get(j - 1).y * getHeight() / 40000,
                            list.getPoints().get(j).x * getWidth() / 30000, list.getPoints().get(j).y * getHeight() / 40000, paints[list.getPoints().get(j).color]);
                }
            }
        }
    }


    boolean touchEnabled=false;
    StrokeListener l;


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // On a 600-pixel-wide view, touch x 300 is stored as 300*30000/600 = 15000.
        int x = (int) event.getX() * 30000 / getWidth();
        int y = (int) event.getY() * 40000 / getHeight();
        if(touchEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StrokePoint p = new StrokePoint(x, y, true, colorState);
                    Stroke stroke = new Stroke();
                    stroke.setSeq(seq);
                    synchronized (strokeLists) {
                        if (strokeLists.get(currentPage) == null) {
                            strokeLists.add(new ArrayList<Stroke>());
                        }
                        strokeLists.get(currentPage).add(stroke);
                        strokeCount++;
                    }
                    currentList = stroke;
                    currentList.addPoint(p);

                    // One entry per started stroke, so a seq shared by several strokes appears
                    // several times and removeSeq deletes every copy.
                    seqIds.add(seq);
                    Log.d("seqList add",""+seq);

                    drawing = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    drawing=true;
                    StrokePoint p2 = new StrokePoint(x, y, false, colorState);
                    try {
                        currentList.addPoint(p2);
                        invalidate();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    drawing=false;
                    if(l!=null) {
                        try {
                            // seq advances only when a listener is set; without one, all strokes
                            // share a seq and removeSeq deletes them together.
                            seq++;
                            l.onUpMotionEvent(currentList.getPoints());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        // Returning true even with touch disabled keeps the view consuming the whole gesture.
        return true;
    }

    public void setArraylist(int i) {
        // Each call appends i empty pages rather than resizing to i.
        for(int j=0; j<i; j++) {
            strokeLists.add(new ArrayList<Stroke>());
        }
        Log.d("listsize",""+strokeLists.size());
    }

    public void setColorState(int s) {
        // Out-of-range values are ignored, so colorState always indexes paints.
        if(s<0||s>=paints.length) return;
        colorState = s;
    }

    public void setCurrentpage(int page) {
        currentPage = page;
    }

    public void setListener(StrokeListener listener) {
        this.l = listener;
    }

    public void setSeq(int i) {
        seq = i;
    }

    public void setTouchCheck(boolean b) {
        touchEnabled = b;
    }
}
