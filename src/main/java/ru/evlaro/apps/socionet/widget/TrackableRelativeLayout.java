/*
 * Reports each size change to one optional listener, called after the superclass handler. The
 * listener receives this layout and its new and old dimensions. A later call to
 * setOnSizeChangedListener replaces the current listener, and null disables reporting.
 */
package ru.evlaro.apps.socionet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TrackableRelativeLayout extends RelativeLayout {
    // i.e. onSizeChanged
    private OnLayoutChangeListener mSizeListener;

    public TrackableRelativeLayout(Context context) {
        super(context);
    }

    public TrackableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeListener != null) {
            // On the first layout, oldw and oldh arrive as 0.
            mSizeListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangedListener(OnLayoutChangeListener l) {
        mSizeListener = l;
    }

    public interface OnLayoutChangeListener {
        void onSizeChanged(final View v, final int w, final int h, final int oldw, final int oldh);
    }
}
