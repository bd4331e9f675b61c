// Stand-in for the chart library (com.github.mikephil.charting): the entries of one bar series.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> values, String label) { super(values, label); }

    public void setFormLineWidth(float width) { }
    public void setFormSize(float size) { }
    public void setHighLightAlpha(int alpha) { }
}
