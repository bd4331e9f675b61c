// Stand-in for the chart library (com.github.mikephil.charting): base of the line and bar charts: axes, tap selection, marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    protected float mXMin, mXMax, mYMin, mYMax;
    private Entry mHighlighted;
    private Highlight mHighlight;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    /**
     * The drag, scale, zoom, grid background and border setters are no-ops; the library pans and
     * zooms on gestures, which this stub never does.
     */
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setScaleXEnabled(boolean enabled) { }
    public void setScaleYEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDoubleTapToZoomEnabled(boolean enabled) { }
    public void setDrawGridBackground(boolean enabled) { }
    public void setDrawBorders(boolean enabled) { }
    public void setVisibleYRangeMinimum(float minYRange, YAxis.AxisDependency axis) { }
    public void setScaleMinima(float scaleX, float scaleY) { }

    @Override
    public void setData(T data) {
        mHighlighted = null;
        super.setData(data);
    }

    /** A tap selects the entry of the first data set nearest to it, tells the listener and shows the marker. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike the library, a second tap on the highlighted entry keeps it selected instead of
        // clearing it, and onNothingSelected is never called.
        if (!mTouchEnabled || mData == null || mData.getDataSetCount() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            calcBounds();
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(0);
            Entry best = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (best == null || Math.abs(xPos(e.getX()) - event.getX()) < Math.abs(xPos(best.getX()) - event.getX())) best = e;
            }
            if (best == null) return true;
            mHighlighted = best;
            mHighlight = new Highlight(mHighlighted.getX(), mHighlighted.getY(), 0);
            if (mSelectionListener != null) mSelectionListener.onValueSelected(mHighlighted, mHighlight);
            invalidate();
        }
        return true;
    }

    @Override
    protected void drawData(Canvas canvas) {
        calcBounds();
        drawDataSets(canvas);
        if (mMarker != null && mHighlighted != null) {
            mMarker.refreshContent(mHighlighted, mHighlight);
            mMarker.draw(canvas, xPos(mHighlighted.getX()), yPos(mHighlighted.getY()));
        }
    }

    protected abstract void drawDataSets(Canvas canvas);

    /** The value range shown: the data's, or the axis limits where the code set them. */
    protected void calcBounds() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getY());
                mYMax = Math.max(mYMax, e.getY());
            }
        }
        if (!Float.isNaN(mXAxis.getAxisMinimum())) mXMin = mXAxis.getAxisMinimum();
        if (!Float.isNaN(mXAxis.getAxisMaximum())) mXMax = mXAxis.getAxisMaximum();
        // Only the left axis limits set the y range here; the library scales data sets tied to the
        // right axis by the right axis.
        if (!Float.isNaN(mAxisLeft.getAxisMinimum())) mYMin = mAxisLeft.getAxisMinimum();
        if (!Float.isNaN(mAxisLeft.getAxisMaximum())) mYMax = mAxisLeft.getAxisMaximum();
    }

    protected float xPos(float x) {
        return mXMax > mXMin ? (x - mXMin) / (mXMax - mXMin) * getWidth() : getWidth() / 2f;
    }

    protected float yPos(float y) {
        return mYMax > mYMin ? getHeight() - (y - mYMin) / (mYMax - mYMin) * getHeight() : getHeight() / 2f;
    }
}
