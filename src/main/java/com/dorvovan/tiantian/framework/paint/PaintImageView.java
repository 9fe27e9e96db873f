/*
 * Draws freehand strokes over an image, page by page, and reports finished strokes and eraser hits
 * to an UpMotionEventListener. Strokes are stored in a 30000 by 40000 space that does not depend
 * on the view's size. The drawing lives in a list of pages, each holding a list of strokes.
 * setArraylist must create the pages before any touch or addPaintPointList, because init leaves
 * that list empty. When touchCheck is set, onTouchEvent builds strokes; when eraserFlag is set, it
 * hit-tests for erasing; when checkFlag is set, a fling changes currentPage. Each stroke carries a
 * sequence number taken from seq and echoed in seqList, and undoPaint and undoPaintSeq use it to
 * remove strokes.
 */
package com.dorvovan.tiantian.framework.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorvovan.tiantian.framework.tencentrtc.view.activity.ClassRoomActivity;
import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationDatailActivity;

import java.util.ArrayList;

public class PaintImageView extends AppCompatImageView {
    private GestureDetector m_gestureDetector;
    /**
     * The outer index is the page number, and the inner list holds that page's strokes in drawing
     * order; the methods that add or undo strokes lock on this object.
     */
    private ArrayList<ArrayList<PaintImageViewList>> list;
    /**
     * The stroke being drawn by the current touch. ACTION_DOWN sets it and ACTION_MOVE extends it,
     * so a move with no earlier down lands in the caught NullPointerException.
     */
    private PaintImageViewList currentList;

    /**
     * Counts strokes added minus strokes removed, across all pages. It is kept by hand and never
     * recomputed from list.
     */
    private int currentListSize = 0;
    private int currentPage = 0;
    /**
     * Sequence number given to the next stroke started by touch.
     */
    public int seq = 0;
    /**
     * Index into paintColorList: 0 is blue, 1 green and 2 yellow.
     */
    int colorState = BLUE_STATE;
    Paint[] paintColorList = new Paint[3];
    /**
     * Sequence numbers of strokes started here by touch, in the order they began.
     */
    public ArrayList<Integer> seqList;

    boolean touchCheck = false;
    boolean eraserFlag;
    boolean painting = false;
    private static final String TAG = "PaintImageView";
    static final int BLUE_STATE = 0;
    static final int GREEN_STATE = 1;
    static final int YELLOW_STATE = 2;

    UpMotionEventListener listener;

    /**
     * Adds a stroke built elsewhere to the current page and redraws. currentPage must already
     * exist in list. The stroke keeps whatever sequence it carries and is not recorded in seqList.
     */
    public void addPaintPointList(PaintImageViewList list) {
        synchronized (this.list) {
            this.list.get(currentPage).add(list);
            currentListSize++;
        }
        invalidate();
    }

    public int getColorState() {
        return colorState;
    }

    public PaintImageViewList getCurrentList() {
        return currentList;
    }

    public int getCurrentListSize() {
        return currentListSize;
    }

    public int getRemoveSeq() {
        return removeSeq;
    }

    public int getSeq() {
        return seq;
    }

    public void init() {
        m_gestureDetector = new GestureDetector(new MyGestureDetector());
        // The 1000 is only the initial capacity; the list holds no pages until setArraylist adds
        // them.
        list = new ArrayList<ArrayList<PaintImageViewList>>(1000);
        Log.d("listsize", "" + list.size());
        currentListSize = 0;
        seq = 0;
        currentList = null;
        touchCheck = false;
        seqList = new ArrayList<Integer>();

        // Three 5-pixel anti-aliased paints; their order in the array must match the BLUE, GREEN
        // and YELLOW state constants.
        Paint bluePaint = new Paint();
        bluePaint.setColor(Color.parseColor("#0caaec"));
        bluePaint.setStrokeWidth(5);
        bluePaint.setAntiAlias(true);

        Paint greenPaint = new Paint();
        greenPaint.setColor(Color.parseColor("#6fd217"));
        greenPaint.setStrokeWidth(5);
        greenPaint.setAntiAlias(true);

        Paint yellowPaint = new Paint();
        yellowPaint.setColor(Color.parseColor("#ffa60a"));
        yellowPaint.setStrokeWidth(5);
        yellowPaint.setAntiAlias(true);

        paintColorList[0] = bluePaint;
        paintColorList[1] = greenPaint;
        paintColorList[2] = yellowPaint;
    }

    public PaintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaintImageView(Context context) {
        super(context);
        init();
    }

    public boolean isPainting() {
        return painting;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped until pages exist. Each stroke is drawn as segments between
        // consecutive points, coloured by the later point's colorState, so a one-point stroke
        // draws nothing. The division scales stored points back to pixels: x 15000 on a
        // 600-pixel-wide view lands at 300.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.get(currentPage).size(); i++) {
                PaintImageViewList list2 = list.get(currentPage).get(i);
                for (int j = 1; j < list2.getPaintPoints().size(); j++) {
                    list2.getPaintPoints().get(j);
                    // points are stored in a 30000 x 40000 virtual space and scaled to the view size
                    canvas.drawLine(list2.getPaintPoints().get(j - 1).x * getWidth() / 30000,
                            list2.getPaintPoints().get(j - 1).y * getHeight() / 40000,
                            list2.getPaintPoints().get(j).x * getWidth() / 30000,
                            list2.getPaintPoints().get(j).y * getHeight() / 40000,
                            paintColorList[list2.getPaintPoints().get(j).colorState]);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // keep a 3:4 aspect ratio, shrinking to fit the available width
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Width follows height at 3:4, and if that is wider than the space offered, both shrink by
        // the same factor. Example: height 800 gives width 600; with only 480 available, a is 0.8,
        // giving 480 by 640.
        int width = height * 3 / 4;
        int devSpecWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (width > devSpecWidth) {
            float a = (float) devSpecWidth / width;
            width = (int) (a * width);
            height = (int) (a * height);
        }
        setMeasuredDimension(width, height);

    }

    int removeSeq = -1;
    boolean checkFlag;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With checkFlag off, the detector is never fed, so flings cannot change pages. With
        // checkFlag on, the event reaches drawing or erasing only when the detector returns false;
        // onSingleTapUp returns true, so a tap's release skips the stroke-ending branch.
        if (!checkFlag || !m_gestureDetector.onTouchEvent(event)) {
            // Maps view pixels into the 30000 by 40000 stroke space; the cast applies to getX
            // before the multiplication. Example: x 300 on a 600-pixel-wide view becomes 15000.
            int x = (int) event.getX() * 30000 / getWidth();
            int y = (int) event.getY() * 40000 / getHeight();
            if (touchCheck) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Starts a new stroke tagged with the current seq. Its first point is
                        // flagged true, and later MOVE points are flagged false.
                        PaintPoint point = new PaintPoint(x, y, true, colorState);
                        PaintImageViewList paintImageViewList = new PaintImageViewList();
                        paintImageViewList.setSequence(seq);
                        synchronized (list) {
                            if (list.get(currentPage) == null) {
                                list.add(new ArrayList<PaintImageViewList>());
                            }
                            list.get(currentPage).add(paintImageViewList);
                            currentListSize++;
                        }
                        currentList = paintImageViewList;
                        currentList.add(point);
                        // Recorded so that undoPaint and undoPaintSeq can drop this sequence
                        // later.
                        seqList.add(seq);
                        Log.d("seqList add", seq + "");
                        painting = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        painting = true;
                        point = new PaintPoint(x, y, false, colorState);
                        try {
                            currentList.add(point);
                            invalidate();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        Log.e("ACTION_MOVE", "x:" + x + "y:" + y);
                        break;
                    // Ends the stroke and hands its points to the listener. seq advances only when
                    // a listener is set, because the increment sits inside the same branch.
                    case MotionEvent.ACTION_UP:
                        painting = false;
                        if (listener != null)
                            try {
                                seq++;
                                listener.onUpMotionEvent(currentList.getPaintPoints());
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                        break;
                }
            } else if (eraserFlag) {
                // Erasing only hit-tests. It finds the first stroke on the current page with a
                // point within 300 units on both axes and reports that stroke's sequence to the
                // listener, leaving list unchanged.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("ACTION_DOWN", "x:" + x + "y:" + y);
                    ArrayList<PaintImageViewList> tempList = list.get(currentPage);
                    if (tempList != null) {
                        for (PaintImageViewList paintImageViewList2 : tempList) {
                            int sequence = paintImageViewList2.getSequence();
                            for (PaintPoint paintPoint : paintImageViewList2.getPaintPoints()) {
                                int pointX = paintPoint.getX();
                                int pintY = paintPoint.getY();
                                // erase the first stroke that has a point near the touch
                                if (Math.abs(x - pointX) < 300 && Math.abs(y - pintY) < 300) {
                                    if (listener != null)
                                        try {
                                            listener.onEraserEvent(sequence);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    // Stops at the first hit, so one touch reports at most one
                                    // stroke.
                                    return true;
                                }

                            }

                        }
                    }
                }
            }
        }
        // The event is always consumed, so the later MOVE and UP events of the same gesture keep
        // arriving.
        return true;
    }

    /**
     * Appends pageCnt empty pages. Calling it again adds more pages rather than resetting the
     * list.
     */
    public void setArraylist(int pageCnt) {

        for (int i = 0; i < pageCnt; i++) {
            list.add(new ArrayList<PaintImageViewList>());
        }
        Log.d("listsize", "" + list.size());
    }

    public void setCheck(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    /**
     * Out-of-range states are ignored, which keeps the paintColorList lookup in onDraw within
     * bounds.
     */
    public void setColorState(int state) {
        if (state >= 0 && state < paintColorList.length)
            colorState = state;
    }

    /**
     * There is no bounds check, so the page must already exist in list before the next draw or
     * touch.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setEraser(boolean eraserFlag) {
        this.eraserFlag = eraserFlag;

    }

    public void setListener(UpMotionEventListener listener) {
        this.listener = listener;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setTouchCheck(boolean touchCheck) {
        this.touchCheck = touchCheck;
    }

    /**
     * Removes the last stroke on the given page, stores its sequence in removeSeq for
     * getRemoveSeq, and drops one matching entry from seqList. An empty page leaves everything
     * unchanged but still redraws.
     */
    public void undoPaint(int page) {
        synchronized (list) {

            if (list.get(page).size() > 0) {
                removeSeq = list.get(page).get((list.get(page).size() - 1)).getSequence();
                list.get(page).remove(list.get(page).get((list.get(page).size() - 1)));

                for (int i = 0; i < seqList.size(); i++) {
                    if (seqList.get(i) == removeSeq) {
                        seqList.remove(i);
                        break;
                    }
                }
                currentListSize--;
            }

        }
        invalidate();
    }

    /**
     * Removes every stroke with this sequence on all pages, and every matching seqList entry. The
     * j-- and i-- step back after each removal so the element shifted into that index is still
     * checked. Example: seqList [2,5,5] with seq 5 ends as [2].
     */
    public void undoPaintSeq(int seq) {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.get(i).size(); j++) {
                    if (list.get(i).get(j).getSequence() == seq) {
                        list.get(i).remove(j--);
                        currentListSize--;
                    }
                }
            }
            for (int i = 0; i < seqList.size(); i++) {
                if (seqList.get(i) == seq) {
                    // i is an int, so remove drops the entry by index, not by value.
                    seqList.remove(i--);
                }
            }
        }
        invalidate();
    }

    /**
     * Turns horizontal flings into page changes and tells the hosting screen, using whichever
     * activity has a non-null static context.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > 150) { // ignore mostly vertical flings
                    return false;
                }

                if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) { // swipe left: next page
                    // Stops at the last page; list.size() is the page count.
                    if (currentPage >= list.size() - 1) {
                        return false;
                    } else {
                        currentPage++;

                        // ClassRoomActivity is checked first, so when both contexts are set only
                        // it is notified.
                        if (ClassRoomActivity.context != null) {
                            ((ClassRoomActivity) ClassRoomActivity.context).setPageChage(currentPage, true);
                        } else if (MyReservationDatailActivity.context != null) {
                            ((MyReservationDatailActivity) MyReservationDatailActivity.context).setPageChage(currentPage);
                        }
                    }
                } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) { // swipe right: previous page
                    if (currentPage <= 0) {
                        return false;
                    } else {
                        currentPage--;
                        if (ClassRoomActivity.context != null) {
                            ((ClassRoomActivity) ClassRoomActivity.context).setPageChage(currentPage, true);
                        } else if (MyReservationDatailActivity.context != null) {
                            ((MyReservationDatailActivity) MyReservationDatailActivity.context).setPageChage(currentPage);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Always returns false, even after a page change, so the same event also reaches the
            // drawing and erasing code in onTouchEvent.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returning true makes the detector report a tap as handled, which keeps that event
            // out of onTouchEvent's drawing path.
            return true;

        }

    }

}
