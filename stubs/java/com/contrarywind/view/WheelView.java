// Stand-in for the wheel view library (com.contrarywind.view): a wheel of whole numbers.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Shows the selected value between its neighbours; a tap above or below the middle steps one item. */
public class WheelView extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMin;
    private int mCount;
    private int mCurrent;
    private OnItemSelectedListener mListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    /** Shows the values min..max with value selected, without telling the listener. */
    public void setRange(int min, int max, int value) {
        // setRange and getValue have no counterpart in the library, whose wheels take their items
        // from an adapter.
        mMin = min;
        mCount = max - min + 1;
        mCurrent = Math.max(0, Math.min(mCount - 1, value - min));
        invalidate();
    }

    public int getValue() { return mMin + mCurrent; }
    public int getItemsCount() { return mCount; }
    public int getCurrentItem() { return mCurrent; }
    public void setOnItemSelectedListener(OnItemSelectedListener listener) { mListener = listener; }

    /** Selects an item as a user would, and tells the listener. */
    public void setCurrentItem(int index) {
        // The library's setCurrentItem only moves the wheel and does not call
        // OnItemSelectedListener; here it does, so a programmatic change also reaches the picker's
        // change handling.
        mCurrent = index;
        invalidate();
        if (mListener != null) mListener.onItemSelected(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mPaint.getTextSize() * 6), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getY() < getHeight() / 3f && mCurrent > 0) setCurrentItem(mCurrent - 1);
            else if (event.getY() > getHeight() * 2 / 3f && mCurrent < mCount - 1) setCurrentItem(mCurrent + 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int row = -1; row <= 1; row++) {
            int index = mCurrent + row;
            if (index < 0 || index >= mCount) continue;
            mPaint.setColor(row == 0 ? Color.BLACK : Color.LTGRAY);
            canvas.drawText(String.valueOf(mMin + index), getWidth() / 2f, getHeight() * (row + 2) / 3f - getHeight() / 6f + mPaint.getTextSize() / 3, mPaint);
        }
    }
}
