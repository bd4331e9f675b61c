// Stand-in for the chart library (com.github.mikephil.charting): turns a value into a label.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
