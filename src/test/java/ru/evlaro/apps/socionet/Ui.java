package ru.evlaro.apps.socionet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Test helpers: run the main looper, tap a RecyclerView row, find shown fragments and dialogs, start the activity an intent names. */
public final class Ui {
    private Ui() {
    }

    public static void idle() {
        // Runs only tasks already due; delayed posts wait for settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a second of its clock: delayed posts and animations end. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The fragment of that class that its pager or host shows now (menu visible, added). */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Pager adapters also keep neighbouring pages added but not menu-visible, so the menu
            // flag singles out the current page. Gives null when none matches.
            if (cls.isInstance(f) && f.isAdded() && f.isMenuVisible()) return cls.cast(f);
        }
        return null;
    }

    /** Presses a dialog button; its answer is delivered through the main looper. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    public static AlertDialog dialog(FragmentActivity activity, String tag) {
        // Idle first so that a dialog fragment committed a moment ago is in the manager. An
        // unknown tag gives null and fails the call.
        idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    public static void tapRow(RecyclerView list, int position) {
        // Rows off screen are not laid out, and findViewByPosition gives null for them.
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // getLeft and getTop are relative to the list, matching the coordinates dispatchTouchEvent
        // expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up at the same point 10 ms after down, so the list sees a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The first view of that class in the tree under root. */
    public static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The intent must name its component explicitly.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }
}
