/*
 * Static pass-through helpers that each forward one call to a method of an app bar, bottom app
 * bar, RecyclerView or ViewPager2, returning the result only for the outline provider getter. They
 * keep no state and need no call order, and overloads of m and m$1 are told apart only by their
 * parameter types.
 */
package androidx.tracing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static ViewOutlineProvider m(AppBarLayout appBarLayout) {
        return appBarLayout.getOutlineProvider();
    }

    /**
     * Hands the attribute array, attribute set, typed array and default style ids to the
     * RecyclerView's own saveAttributeDataForStyleable unchanged.
     */
    public static void m(RecyclerView recyclerView, Context context, int[] attrs, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        recyclerView.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static void m(ViewPager2 viewPager2, Context context, int[] attrs, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static void m(AppBarLayout appBarLayout, boolean isCluster) {
        appBarLayout.setKeyboardNavigationCluster(isCluster);
    }

    public static void m(BottomAppBar bottomAppBar, int color) {
        bottomAppBar.setOutlineAmbientShadowColor(color);
    }

    /**
     * The separate name m$1 is required because m at 28 already takes an AppBarLayout and a
     * boolean, and Java cannot overload two identical signatures.
     */
    public static void m$1(AppBarLayout appBarLayout, boolean blocksFocus) {
        appBarLayout.setTouchscreenBlocksFocus(blocksFocus);
    }

    /**
     * Also named m$1 because it would clash with m at 32, which likewise takes a BottomAppBar and
     * an int color.
     */
    public static void m$1(BottomAppBar bottomAppBar, int color) {
        bottomAppBar.setOutlineSpotShadowColor(color);
    }
}
