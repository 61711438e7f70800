/*
 * Notifies one optional listener after each size change, once the superclass has handled it. The
 * listener gets the view itself plus the new and old width and height. Setting a listener replaces
 * the previous one, and passing null stops the notifications.
 */
package ru.evlaro.apps.socionet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class TrackableImageView extends ImageView {
    private OnSizeChangeListener mSizeListener;

    public TrackableImageView(Context context) {
        super(context);
    }

    public TrackableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeListener != null) {
            // On the first layout, oldw and oldh are 0, so listeners can treat that as the initial
            // sizing.
            mSizeListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangeListener l) {
        mSizeListener = l;
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(final View v, final int w, final int h, final int oldw, final int oldh);
    }
}
