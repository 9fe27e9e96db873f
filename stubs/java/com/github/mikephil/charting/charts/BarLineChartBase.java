// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarLineChartBase: the app only keeps a chart of
// this type in its axis formatter and builds no chart, so it is an empty view here that draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BarLineChartBase<T> extends View {
    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
