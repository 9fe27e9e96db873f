// Stand-in for Tencent TRTC's com.tencent.rtmp.ui.TXCloudVideoView: an empty FrameLayout where the SDK would
// render video; the TRTCCloud stand-in renders nothing into it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
