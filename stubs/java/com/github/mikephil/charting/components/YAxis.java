// Stand-in for the chart library (com.github.mikephil.charting): the y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART }
    public enum AxisDependency { LEFT }

    public void setPosition(YAxisLabelPosition position) { }
}
