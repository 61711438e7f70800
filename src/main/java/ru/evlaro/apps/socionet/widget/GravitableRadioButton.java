/*
 * Draws a radio button whose button drawable follows the view's horizontal gravity when there is
 * no text. A flag is recomputed whenever the drawable, text or gravity changes. onDraw reads that
 * flag, shifts the canvas sideways, lets the superclass draw, and then shifts it back. With centre
 * gravity the drawable lands in the middle, and with right gravity it lands at the right edge.
 */
package ru.evlaro.apps.socionet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class GravitableRadioButton extends RadioButton {
    private boolean mApplyOffset;
    private Drawable mButtonDrawable;

    public GravitableRadioButton(Context context) {
        super(context);
    }

    public GravitableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GravitableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void checkApplyOffset() {
        // The shift applies only when there is a drawable, the text is empty and the horizontal
        // gravity is not exactly LEFT.
        mApplyOffset = (mButtonDrawable != null) && TextUtils.isEmpty(getText()) && ((getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.LEFT);
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        super.setButtonDrawable(d);

        if (d != null) {
            mButtonDrawable = d;
            checkApplyOffset();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        checkApplyOffset();
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        checkApplyOffset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int offset = 0;

        if (mApplyOffset) {
            int hgrav = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            switch (hgrav) {
                case Gravity.CENTER_HORIZONTAL:
                    // For example, a width of 100 and a drawable 32 wide give (100 - 32) / 2 = 34.
                    // Right gravity would give 68 instead. Any other gravity leaves the offset at
                    // 0.
                    offset = (getWidth() - mButtonDrawable.getIntrinsicWidth()) / 2;
                    break;

                case Gravity.RIGHT:
                    offset = getWidth() - mButtonDrawable.getIntrinsicWidth();
                    break;
            }

            if (offset != 0) {
                canvas.translate(offset, 0);
            }
        }

        super.onDraw(canvas);

        // Reversing the translation restores the canvas, so drawing after this view is not
        // shifted.
        if (offset != 0) {
            canvas.translate(-offset, 0);
        }
    }
}
