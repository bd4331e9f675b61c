// Stand-in for the chart library (com.github.mikephil.charting): a value as a percentage.
package com.github.mikephil.charting.formatter;

public class PercentFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) { return String.format("%.1f %%", value); }
}
