package com.dorvovan.tiantian.framework.tencentrtc.view.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

/**
 * Holds one video view per (userId, streamType), up to MAX_TILES. The first remote view fills the
 * layout (the own view when it is alone); the others are small tiles down the right edge.
 */
public class TRTCVideoLayoutManager extends RelativeLayout {
    private static final int MAX_TILES = 7;

    public interface IVideoLayoutListener {
        void onClickItemMuteAudio(String userId, boolean needMute);

        void onClickItemMuteVideo(String userId, int streamType, boolean needMute);

        void onClickItemFill(String userId, int streamType, boolean needFill);
    }

    private ArrayList<TXCloudVideoView> tiles = new ArrayList<TXCloudVideoView>();
    private String mySelfUserId;
    private IVideoLayoutListener listener;

    public TRTCVideoLayoutManager(Context context) {
        super(context);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMySelfUserId(String userId) {
        mySelfUserId = userId;
    }

    public void setIVideoLayoutListener(IVideoLayoutListener l) {
        listener = l;
    }

    /**
     * Returns the view already given to this stream, or null.
     */
    public TXCloudVideoView findCloudViewView(String userId, int streamType) {
        for (TXCloudVideoView view : tiles) {
            if ((userId + "_" + streamType).equals(view.getTag())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Gives a new view to this stream, or null when all tiles are taken.
     */
    public TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
        if (tiles.size() >= MAX_TILES) {
            return null;
        }
        TXCloudVideoView view = new TXCloudVideoView(getContext());
        view.setTag(userId + "_" + streamType);
        tiles.add(view);
        addView(view);
        layoutTiles();
        return view;
    }

    public void recyclerCloudViewView(String userId, int streamType) {
        TXCloudVideoView view = findCloudViewView(userId, streamType);
        if (view != null) {
            tiles.remove(view);
            removeView(view);
            layoutTiles();
        }
    }

    /**
     * Hides the user's main-stream view while the user sends no video.
     */
    public void updateVideoStatus(String userId, boolean hasVideo) {
        TXCloudVideoView view = findCloudViewView(userId, 0);
        if (view != null) {
            view.setVisibility(hasVideo ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void layoutTiles() {
        TXCloudVideoView main = tiles.isEmpty() ? null : tiles.get(0);
        for (TXCloudVideoView view : tiles) {
            if (!String.valueOf(view.getTag()).startsWith(mySelfUserId + "_")) {
                main = view;
                break;
            }
        }
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        int top = 0;
        for (TXCloudVideoView view : tiles) {
            LayoutParams lp;
            if (view == main) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                lp = new LayoutParams(size, size * 4 / 3);
                lp.addRule(ALIGN_PARENT_RIGHT);
                lp.topMargin = top;
                top += size * 4 / 3;
            }
            view.setLayoutParams(lp);
        }
        // the full-size view goes underneath the small ones
        if (main != null && indexOfChild(main) != 0) {
            removeView(main);
            addView(main, 0);
        }
    }
}
