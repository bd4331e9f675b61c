// Stand-in for the chart library (com.github.mikephil.charting): the entries of one line.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR }

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    public void setMode(Mode mode) { }
    public void setAxisDependency(YAxis.AxisDependency dependency) { }
    public void setDrawFilled(boolean filled) { }
    public void setFillColor(int color) { }
    public void setFillAlpha(int alpha) { }
    public void setLineWidth(float width) { }
    public void setCubicIntensity(float intensity) { }
    public void setDrawCircles(boolean enabled) { }
    public void setCircleColor(int color) { }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { }
    public void setHighLightColor(int color) { }
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) { }
}
