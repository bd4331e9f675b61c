// Stand-in for the chart library (com.github.mikephil.charting): the slices of a pie.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    public PieDataSet(List<PieEntry> values, String label) { super(values, label); }

    public void setSelectionShift(float shift) { }
    public void setValueTextColor(int color) { }
    public void setValueTextSize(float size) { }
    public void setYValuePosition(ValuePosition position) { }
}
