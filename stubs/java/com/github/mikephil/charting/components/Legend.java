// Stand-in for the chart library (com.github.mikephil.charting): the chart legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { CENTER }
    public enum LegendHorizontalAlignment { RIGHT }
    public enum LegendOrientation { VERTICAL }
    public enum LegendForm { CIRCLE }
    public enum LegendDirection { LEFT_TO_RIGHT }

    private boolean mDrawInside;

    public boolean isDrawInsideEnabled() { return mDrawInside; }
    public void setDrawInside(boolean drawInside) { mDrawInside = drawInside; }
    /**
     * These settings are ignored and no legend is drawn, unlike the library, which draws one while
     * enabled.
     */
    public void setVerticalAlignment(LegendVerticalAlignment alignment) { }
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { }
    public void setOrientation(LegendOrientation orientation) { }
    public void setXEntrySpace(float space) { }
    public void setYEntrySpace(float space) { }
    public void setForm(LegendForm form) { }
    public void setWordWrapEnabled(boolean enabled) { }
    public void setDirection(LegendDirection direction) { }
}
