/*
 * A compound title bar: it inflates a layout into itself, then wires four image buttons and two
 * side texts to optional callbacks. The constructor reads styleable attributes, shows each piece
 * only when its attribute is set, and falls back to black text, default sizes and a grey bottom
 * line. Setters later replace text and colors. The getters return the cached strings, which only
 * the attributes and non-empty setter calls change.
 */
package com.obberex.newcitypartner.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.newcitypartner.R;

public class TopTitleBar extends RelativeLayout {

    private RelativeLayout mTitleBar;
    private TextView mTitleText, mRightText, mLeftText;
    private ImageView mLeftButton1, mLeftButton2;
    private ImageView mRightButton1, mRightButton2;
    private View mBottomLine;

    /**
     * Cached copies of the displayed strings. They come from the attributes and are then updated
     * by the setters, so the getters can return them without reading the TextViews.
     */
    private String mTitleStr;
    private String mRightTextStr;
    private String mLeftTextStr;

    /**
     * A null listener means a click does nothing, except on left button 1, which then finishes the
     * hosting activity.
     */
    private OnLeftButton1BackClickListener mOnLeftButton1ClickListener;
    private OnLeftButton2ClickListener mOnLeftButton2ClickListener;
    private OnRightButton1ClickListener mOnRightButton1ClickListener;
    private OnRightButton2ClickListener mOnRightButton2ClickListener;
    private OnRightTextClickListener mOnRightTextClickListener;
    private OnLeftTextClickListener mOnLeftTextClickListener;

    public interface OnLeftButton1BackClickListener{
        void onClick();
    }

    public interface OnLeftButton2ClickListener{
        void onClick();
    }

    public interface OnRightButton1ClickListener{
        void onClick();
    }

    public interface OnRightButton2ClickListener{
        void onClick();
    }

    public interface OnRightTextClickListener {
        void onClick();
    }

    public interface OnLeftTextClickListener{
        void onClick();
    }

    /**
     * Passing null restores the default of closing the activity on click.
     */
    public void setOnLeftButton1BackClickListener(OnLeftButton1BackClickListener listener) {
        this.mOnLeftButton1ClickListener = listener;
    }

    public void setOnLeftButton2ClickListener(OnLeftButton2ClickListener listener) {
        this.mOnLeftButton2ClickListener = listener;
    }

    public void setOnRightButton1ClickListener(OnRightButton1ClickListener listener) {
        this.mOnRightButton1ClickListener = listener;
    }

    public void setOnRightButton2ClickListener(OnRightButton2ClickListener listener) {
        this.mOnRightButton2ClickListener = listener;
    }

    public void setOnRightTextClickListener(OnRightTextClickListener listener) {
        this.mOnRightTextClickListener = listener;
    }

    public void setOnLeftTextClickListener(OnLeftTextClickListener listener) {
        this.mOnLeftTextClickListener = listener;
    }

    public TopTitleBar(Context context) {
        this(context, null);
    }

    public TopTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: inflate first so the lookups find children, wire clicks, read attributes,
     * then apply them. The listener fields are read at click time, so setters called after
     * construction still take effect.
     */
    public TopTitleBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children directly, which is why
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_topbar, this);
        mTitleBar = (RelativeLayout) findViewById(R.id.rl);
        mTitleText = (TextView) findViewById(R.id.titleText);
        mLeftButton1 = (ImageView) findViewById(R.id.leftButton1);
        mLeftButton2 = (ImageView) findViewById(R.id.leftButton2);
        mRightButton1 = (ImageView) findViewById(R.id.rightButton1);
        mRightButton2 = (ImageView) findViewById(R.id.rightButton2);
        mRightText = (TextView) findViewById(R.id.titleTextRight);
        mLeftText = (TextView) findViewById(R.id.titleTextLeft);
        mBottomLine = findViewById(R.id.bottomLine);

        mLeftButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the context is cast to Activity and finished, so this default
                // assumes the bar was created with an Activity context.
                if (mOnLeftButton1ClickListener != null) {
                    mOnLeftButton1ClickListener.onClick();
                } else {
                    ((Activity) getContext()).finish();
                }
            }
        });

        mRightButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the remaining handlers, this one is a no-op when no listener was set.
                if (mOnRightButton1ClickListener != null) {
                    mOnRightButton1ClickListener.onClick();
                }
            }
        });

        mLeftButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLeftButton2ClickListener != null) {
                    mOnLeftButton2ClickListener.onClick();
                }
            }
        });

        mRightButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightButton2ClickListener != null) {
                    mOnRightButton2ClickListener.onClick();
                }
            }
        });

        mRightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightTextClickListener != null) {
                    mOnRightTextClickListener.onClick();
                }
            }
        });

        mLeftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLeftTextClickListener != null) {
                    mOnLeftTextClickListener.onClick();
                }
            }
        });

        // Indices into the TopTitleBar styleable attribute array
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopTitleBar);
        // A resource id of 0 means the attribute was absent; setImageButtonValue then hides the
        // matching button.
        int leftButton1Id = ta.getResourceId(2, 0);
        int leftButton2Id = ta.getResourceId(3, 0);
        int rightButton1Id = ta.getResourceId(7, 0);
        int rightButton2Id = ta.getResourceId(8, 0);
        mTitleStr = ta.getString(12);
        // Colors default to 0 and sizes to 0, which setTextValue treats as "use the fallback".
        int titleColor = ta.getColor(13, 0);
        float titleSize = ta.getDimension(14, 0);
        mRightTextStr = ta.getString(9);
        int rightTextColor = ta.getColor(10, 0);
        float rightTextSize = ta.getDimension(11, 0);
        mLeftTextStr = ta.getString(4);
        int leftTextColor = ta.getColor(5, 0);
        float leftTextSize = ta.getDimension(6, 0);
        // The bottom-line height is a dimension already converted to pixels.
        float bottomLineHeight =  ta.getDimension(1, 0);
        int bottomLineColor = ta.getColor(0, 0);
        // Every value is copied out before recycling, because the array must not be read after
        // recycle.
        ta.recycle();

        setImageButtonValue(mLeftButton1, leftButton1Id);
        setImageButtonValue(mLeftButton2, leftButton2Id);
        setImageButtonValue(mRightButton1, rightButton1Id);
        setImageButtonValue(mRightButton2, rightButton2Id);
        setTextValue(context, titleColor, titleSize, mTitleText, mTitleStr, 18);
        setTextValue(context, rightTextColor, rightTextSize, mRightText, mRightTextStr, 14);
        setTextValue(context, leftTextColor, leftTextSize, mLeftText, mLeftTextStr, 14);
        // No height attribute hides the line entirely instead of drawing a zero-height view.
        if (bottomLineHeight == 0) {
            mBottomLine.setVisibility(GONE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mBottomLine.getLayoutParams();
            // The cast truncates; a height of 1.5 px becomes 1 px.
            layoutParams.height = (int) bottomLineHeight;
            mBottomLine.setLayoutParams(layoutParams);
            // A color of 0 is fully transparent, so an explicitly transparent color also falls
            // back to the light grey here.
            if (bottomLineColor == 0) {
                mBottomLine.setBackgroundColor(Color.parseColor("#FFE5E5E5"));
            } else {
                mBottomLine.setBackgroundColor(bottomLineColor);
            }
        }
    }

    /**
     * A resource id of 0 hides the view, and any other id shows it with that drawable. Calling it
     * again with a real id makes a hidden button visible again.
     */
    private void setImageButtonValue(ImageView img, int resId) {
        if (resId == 0) {
            img.setVisibility(GONE);
        } else {
            img.setVisibility(VISIBLE);
            img.setImageResource(resId);
        }
    }

    /**
     * Visibility, color and size are each decided separately. A text with no string is hidden but
     * still gets its color and size set.
     */
    private void setTextValue(Context context, int color, float size, TextView textView, String str, float defaultSize) {
        // TextUtils.isEmpty is true for both null and "", so either hides the view.
        if (TextUtils.isEmpty(str)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(str);
        }

        if (color == 0) {
            textView.setTextColor(Color.BLACK);
        } else {
            textView.setTextColor(color);
        }

        // The single-argument setTextSize uses sp units, so the title falls back to 18 sp and the
        // side texts to 14 sp.
        if (size == 0) {
            textView.setTextSize(defaultSize);
        } else {
            // The attribute was read with getDimension, so it is already in pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Example: 14 sp at a scaledDensity of 2.0 gives 28 + 0.5 = 28.5. The added half makes a later
     * int cast round to the nearest pixel.
     */
    public float sp2px(Context context, float spVal) {
        return spVal * context.getResources().getDisplayMetrics().scaledDensity + 0.5f;
    }

    /**
     * Null or empty titles are ignored: the previous title stays shown and cached.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.mTitleStr = title;
            mTitleText.setText(mTitleStr);
            mTitleText.setVisibility(VISIBLE);
        }
    }

    public String getTitle() {
        return this.mTitleStr;
    }

    /**
     * Unlike setTitle and setLeftText, an empty value here hides the right text. The cached
     * mRightTextStr keeps its previous value, so getRightText still returns the old string.
     */
    public void setRightText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.mRightTextStr = text;
            mRightText.setText(text);
            mRightText.setVisibility(VISIBLE);
        } else {
            mRightText.setVisibility(GONE);
        }
    }

    public String getRightText() {
        return this.mRightTextStr;
    }

    /**
     * Null or empty input is ignored, leaving the current left text and its visibility unchanged.
     */
    public void setLeftText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.mLeftTextStr = text;
            mLeftText.setText(mLeftTextStr);
            mLeftText.setVisibility(VISIBLE);
        }
    }

    public String getLeftText() {
        return this.mLeftTextStr;
    }

    /**
     * The color is applied as given, without setTextValue's mapping of 0 to black, so 0 here makes
     * the title transparent.
     */
    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        mRightText.setTextColor(color);
    }
}
