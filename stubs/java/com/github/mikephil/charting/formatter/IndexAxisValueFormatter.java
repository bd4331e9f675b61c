// Stand-in for the chart library (com.github.mikephil.charting): labels by index; the code always overrides the lookup.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) { return ""; }
}
