// Stands in for com.core.androidlibraly.customviews.AutoSizeTextView from the maker's own Android library, which is
// not served: a TextView that shrinks its text size until the text fits its width.
package com.core.androidlibraly.customviews;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoSizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE_PX = 8;

    private float maxTextSize;
    private final Paint testPaint = new Paint();

    public AutoSizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    private void fitText(int viewWidth) {
        int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0 || maxTextSize == 0) {
            return;
        }
        String text = getText().toString();
        testPaint.set(getPaint());
        float size = maxTextSize;
        testPaint.setTextSize(size);
        while (size > MIN_TEXT_SIZE_PX && testPaint.measureText(text) > available) {
            size -= 1;
            testPaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fitText(w);
        }
    }
}
