// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase: the axis type handed to value
// formatters; no chart here has axes.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
}
