// Stand-in for the chart library (com.github.mikephil.charting): the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) { }
    public void setLabelRotationAngle(float angle) { }
    public void setDrawScale(boolean enabled) { }
}
