// Stand-in for the chart library (com.github.mikephil.charting): bar chart, drawn as plain bars side by side.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public BarData getBarData() { return mData; }
    /**
     * These three setters do nothing here; the library draws bar shadows, highlights whole stacked
     * bars and pads the x range to fit the bars.
     */
    public void setDrawBarShadow(boolean enabled) { }
    public void setHighlightFullBarEnabled(boolean enabled) { }
    public void setFitBars(boolean enabled) { }

    @Override
    protected void calcBounds() {
        super.calcBounds();
        mXMin -= 0.5f;
        mYMin = Math.min(mYMin, 0);
    }

    @Override
    protected void drawDataSets(Canvas canvas) {
        int count = mData.getDataSetCount();
        float slot = (xPos(1) - xPos(0)) * mData.getBarWidth() / count;
        for (int s = 0; s < count; s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            mPaint.setColor(set.getColor(0));
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float left = xPos(e.getX()) - slot * count / 2 + slot * s;
                canvas.drawRect(left, Math.min(yPos(e.getY()), yPos(0)), left + slot, Math.max(yPos(e.getY()), yPos(0)), mPaint);
            }
        }
    }
}
