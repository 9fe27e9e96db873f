/*
 * Chart marker for the charting library that shows the highlighted entry's Y value as a whole
 * number followed by a percent sign, centered above the touched point.
 */
package com.dorvovan.tiantian.ui.common.views;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.youji.TianTianTeacher.R;

import java.text.DecimalFormat;

public class RadarMarkerView extends MarkerView {
    private TextView tvContent;
    private DecimalFormat format = new DecimalFormat("##0");

    public RadarMarkerView (Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent = findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The "##0" pattern drops decimals, so 42.6 shows as "43 %" and 0.4 as "0 %".
        tvContent.setText(format.format(e.getY()) + " %");
        super.refreshContent(e, highlight);
    }
    @Override
    public MPPointF getOffset() {
        // For a marker 80 wide and 40 high the offset is (-40, -50), which centers it horizontally
        // and lifts it 10px above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight() - 10);
    }
}
