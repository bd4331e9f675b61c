// Stand-in for the chart library (com.github.mikephil.charting): a value with fixed decimals and a suffix.
package com.github.mikephil.charting.formatter;

public class DefaultValueFormatter extends ValueFormatter {
    private final String mFormat;

    public DefaultValueFormatter(int digits, String suffix) { mFormat = "%." + digits + "f" + suffix.replace("%", "%%"); }

    @Override
    public String getFormattedValue(float value) { return String.format(mFormat, value); }
}
