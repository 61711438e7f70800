package ru.evlaro.apps.socionet.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Helper handler class for animating with uniform speed a property
 * that acceps int values: e.g., progress bar's progress.
 */
public abstract class IntPropertyAnimator extends Handler {

    private int from;
    private int delta;
    private long duration;
    private long startAnimationTime;

    /**
     * Runs the animation moving the property value
     * @param position destination property value
     * @param duration duration of the animation
     */
    public void run(int position, long duration) {
        removeMessages(MSG_ANIMATE);
        final int current = getValue();
        if (position == current) {
            return;
        }

        if(duration == 0) {
            // no time -- no animation
            setValue(position);
            return;
        }

        this.from = current;
        this.delta = position - current;
        this.duration = duration;
        startAnimationTime = SystemClock.uptimeMillis();

        // The first step runs one refresh interval after the start, not at once.
        sendMessageAtTime(obtainMessage(MSG_ANIMATE), startAnimationTime + REFRESH_RATE);
    }

    public void stop() {
        removeMessages(MSG_ANIMATE);
    }

    protected abstract int getValue();
    protected abstract void setValue(int value);

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case MSG_ANIMATE:
                doStep();
                break;
            default:
        }
    }

    protected void doStep() {
        final long time = SystemClock.uptimeMillis();
        int progress;
        // Once the duration has passed, the value snaps exactly to the target so integer
        // truncation cannot leave it short.
        if (time >= startAnimationTime + duration) {
            progress = from + delta;
        } else {
            // Linear interpolation; e.g. from 0, delta 100, 300 ms duration, 150 ms elapsed gives
            // 50.
            progress = (int) (from + delta * (time - startAnimationTime) / duration);
        }
        if(progress != getValue()) {
            setValue(progress);
        }

        // Steps keep being scheduled until the target is reached; afterwards no further message is
        // queued.
        if (progress != from + delta) {
            sendMessageAtTime(obtainMessage(MSG_ANIMATE), time + REFRESH_RATE);
        }
    }

    private static final int MSG_ANIMATE = 1000;
    /**
     * Delay between steps in milliseconds.
     */
    private static final long REFRESH_RATE = 30l;
}
