// Stand-in for the chart library (com.github.mikephil.charting): base of the axes: the label formatter and the range.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter mFormatter = new DefaultValueFormatter(0, "");
    private float mMin = Float.NaN;
    private float mMax = Float.NaN;

    public ValueFormatter getValueFormatter() { return mFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { mFormatter = formatter; }
    /** NaN until set. */
    public float getAxisMinimum() { return mMin; }
    public void setAxisMinimum(float min) { mMin = min; }
    /** NaN until set. */
    public float getAxisMaximum() { return mMax; }
    public void setAxisMaximum(float max) { mMax = max; }
    /**
     * These setters are ignored; the library draws the axis line, grid and labels, and none of the
     * chart stubs here draw any of them.
     */
    public void setDrawAxisLine(boolean enabled) { }
    public void setDrawGridLines(boolean enabled) { }
    public void setDrawLabels(boolean enabled) { }
    public void setCenterAxisLabels(boolean enabled) { }
    public void setGranularity(float granularity) { }
    public void setLabelCount(int count) { }
    public void setLabelCount(int count, boolean force) { }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { }
}
