// Stand-in for the chart library (com.github.mikephil.charting): line chart, drawn as plain lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public LineData getLineData() { return mData; }

    @Override
    protected void drawDataSets(Canvas canvas) {
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Only the segments are drawn, in each set's first colour; the library also draws point
        // circles, value labels and any fill.
        for (ILineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor(0));
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                canvas.drawLine(xPos(a.getX()), yPos(a.getY()), xPos(b.getX()), yPos(b.getY()), mPaint);
            }
        }
    }
}
