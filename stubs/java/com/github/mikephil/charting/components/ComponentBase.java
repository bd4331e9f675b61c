// Stand-in for the chart library (com.github.mikephil.charting): base of the chart components.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean mEnabled = true;

    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public void setTextColor(int color) { }
    public void setTextSize(float size) { }
    public void setYOffset(float offset) { }
}
