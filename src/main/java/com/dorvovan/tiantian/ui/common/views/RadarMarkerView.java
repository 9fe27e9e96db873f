package com.dorvovan.tiantian.ui.common.views;

import android.content.Context;
import android.widget.TextView;

import com.a.a.a.c.h;
import com.a.a.a.d.g;
import com.a.a.a.f.b_2;
import com.a.a.a.j.c_2;
import com.youji.TianTianTeacher.R;

import java.text.DecimalFormat;

public class RadarMarkerView extends h {
    private TextView tvContent;
    private DecimalFormat format = new DecimalFormat("##0");

    public RadarMarkerView (Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(g e, b_2 highlight) {
        // "##0" drops decimals, so 42.6 shows as "43 %".
        tvContent.setText(format.format(e.a()) + " %");
        super.refreshContent(e, highlight);
    }
    @Override
    public c_2 getOffset() {
        // Returns (-width/2, -height-10); a 120x60 view gives (-60, -70).
        return new c_2(-(getWidth() / 2), -getHeight() - 10);
    }
}
