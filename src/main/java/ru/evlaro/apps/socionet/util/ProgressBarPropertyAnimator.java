/*
 * Supplies the ProgressBar's progress as the int property that IntPropertyAnimator reads and steps
 * over time.
 */
package ru.evlaro.apps.socionet.util;

import android.widget.ProgressBar;

/**
 * Helper class for animating progress bar' progress
 */
public class ProgressBarPropertyAnimator extends IntPropertyAnimator {

    private ProgressBar pb;

    public ProgressBarPropertyAnimator(ProgressBar pb) {
        this.pb = pb;
    }

    @Override
    protected int getValue() {
        return pb.getProgress();
    }

    @Override
    protected void setValue(int value) {
        pb.setProgress(value);
    }

    protected ProgressBar getProgressBar() {
        return pb;
    }
}
