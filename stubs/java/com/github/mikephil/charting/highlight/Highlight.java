// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight: the highlighted point handed to
// a marker; no chart here highlights anything.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
