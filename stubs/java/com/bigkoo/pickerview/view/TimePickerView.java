// Stand-in for the picker library (com.bigkoo.pickerview): the date/time picker dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

/**
 * Inflates the custom layout into its container and drives the wheels it holds (ids year, month,
 * day, hour, min, second), keeping them within the range dates.
 */
public class TimePickerView {
    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder mBuilder;
    private final ViewGroup mContainer;
    private final Dialog mDialog;
    private final WheelView[] mWheels = new WheelView[FIELDS.length];

    public TimePickerView(TimePickerBuilder builder) {
        mBuilder = builder;
        Context context = builder.context;
        FrameLayout root = new FrameLayout(context);
        mContainer = new FrameLayout(context);
        root.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        View content = LayoutInflater.from(context).inflate(builder.layoutRes, mContainer, false);
        mContainer.addView(content);
        builder.customListener.customLayout(content);
        for (int i = 0; i < FIELDS.length; i++) {
            // the layout belongs to the app, so its ids are found by name
            mWheels[i] = content.findViewById(context.getResources().getIdentifier(WHEEL_IDS[i], "id", context.getPackageName()));
            mWheels[i].setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            mWheels[i].setOnItemSelectedListener(index -> onWheelChanged());
        }
        fill(builder.date != null ? builder.date : Calendar.getInstance());
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
    }

    public void show() { mDialog.show(); }
    public void dismiss() { mDialog.dismiss(); }
    public Dialog getDialog() { return mDialog; }
    public ViewGroup getDialogContainerLayout() { return mContainer; }

    /** Hands the date on the wheels to the OnTimeSelectListener. */
    public void returnData() {
        if (mBuilder.timeSelectListener != null) mBuilder.timeSelectListener.onTimeSelect(current().getTime(), null);
    }

    private void onWheelChanged() {
        fill(current());
        if (mBuilder.timeSelectChangeListener != null) mBuilder.timeSelectChangeListener.onTimeSelectChanged(current().getTime());
    }

    /** Sets every wheel to the date, clamped to the range; a wheel is narrowed where the wheels before it sit on a range end. */
    private void fill(Calendar date) {
        Calendar start = mBuilder.startDate, end = mBuilder.endDate;
        Calendar c = (Calendar) (date.before(start) ? start : date.after(end) ? end : date).clone();
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int f = FIELDS[i], shift = f == Calendar.MONTH ? 1 : 0, v = c.get(f);
            int min = atStart ? start.get(f) : c.getActualMinimum(f);
            int max = atEnd ? end.get(f) : c.getActualMaximum(f);
            mWheels[i].setRange(min + shift, max + shift, v + shift);
            atStart &= v == start.get(f);
            atEnd &= v == end.get(f);
        }
    }

    private Calendar current() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0), value(1) - 1, 1, value(3), value(4), value(5));
        c.set(Calendar.DAY_OF_MONTH, Math.min(value(2), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private int value(int wheel) { return mWheels[wheel].getValue(); }
}
