/*
 * Draws four horizontal bars, each comparing the scores of a left and a right function from a
 * SocioTestScore, and rates how ambiguous the result is. createView or attachToView binds the
 * controller to the inflated bar views and listens for their size changes. setScore first
 * recomputes each bar's ambiguity flag and then repaints. A bar is drawn by shrinking an
 * ImageView's left and right padding in proportion to the two scores and tinting it by ambiguity.
 * destroyView drops the view and fragment manager, and repaints then do nothing until a view is
 * attached again.
 */
package ru.evlaro.apps.socionet.controllers;

import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.handbook.HandbookHelper;
import ru.evlaro.apps.socionet.model.SocioTestScore;
import ru.evlaro.apps.socionet.widget.TrackableImageView;

public class DichotomyResultsController {
    public static final int AMBIGUITY_NONE = 0;
    public static final int AMBIGUITY_SOME = 1;
    public static final int AMBIGUITY_HIGH = 2;

    private static final String TAG = "DichotomyResults";
    private static final int MIN_CONTENT_WIDTH = 2;
    /**
     * A bar whose two scores differ by less than this is marked ambiguous. For example, scores of
     * 0.5 and 0.3 differ by 0.2, which falls below it.
     */
    private static final float AMBIGUITY_THRESH = 0.35f;

    private SocioTestScore mScore;
    /**
     * Keyed by bar view id. The BarInfo objects are shared state: updateAmbiguity writes their
     * flags, while updateBar and getAmbiguity read them.
     */
    private SparseArray<BarInfo> mBars;
    private View mRoot;
    private boolean mAllowTwoColumns = true;
    private FragmentManager mFm;
    /**
     * Width changes arrive after layout, so each bar is redrawn with its real width even when
     * setScore ran before the view was measured.
     */
    private TrackableImageView.OnSizeChangeListener mBarListener = new TrackableImageView.OnSizeChangeListener() {
        @Override
        public void onSizeChanged(View view, int w, int h, int oldw, int oldh) {
            updateBar((ImageView) view, w);
        }
    };

    public DichotomyResultsController() {
        mBars = createBars();
    }

    public void setScore(SocioTestScore score) {
        mScore = score;
        updateAmbiguity();
        updateBars();
    }

    public View createView(FragmentManager fm, LayoutInflater inflater, ViewGroup root, boolean attach) {
        // Both layouts must contain all four bar ids as TrackableImageView, or attachToView
        // throws.
        View view = inflater.inflate(mAllowTwoColumns ? R.layout.dichotomy_results : R.layout.dichotomy_results_one, root, attach);
        attachToView(fm, view);
        return view;
    }

    public void attachToView(FragmentManager fm, View root) {
        if(root == null) {
            throw new IllegalArgumentException("View can not be null!");
        }

        SparseArray<BarInfo> bars = mBars;
        for(int i = 0, l = bars.size(); i < l; ++i) {
            int id = bars.keyAt(i);
            View view = root.findViewById(id);
            if(view == null || !(view instanceof TrackableImageView)) {
                throw new IllegalArgumentException("View was not created by DichotomyResultsController.createView()!");
            }
            ((TrackableImageView) view).setOnSizeChangedListener(mBarListener);
        }
        mFm = fm;
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFm != null) {
                    // handbook page about the dichotomy results
                    HandbookHelper.showHandbookDialog(mFm, "hbd", HandbookHelper.getPageUrl(54), false);
                }
            }
        });

        mRoot = root;

        // A hidden root is skipped here, and its bars are drawn by the size listener once they are
        // laid out.
        if(mRoot.isShown()) {
            updateBars();
        }
    }

    public int getAmbiguity() {
        SparseArray<BarInfo> bars = mBars;
        int ambiguityCount = 0;
        for(int i = 0, l = bars.size(); i < l; ++i) {
            BarInfo info = bars.valueAt(i);
            if(info.ambiguous) ++ambiguityCount;
        }
        // Four ambiguous bars give HIGH, one to three give SOME, and none gives NONE. Before any
        // setScore every flag is false, so the result is NONE.
        if (ambiguityCount >= bars.size()) {
            return AMBIGUITY_HIGH;
        } else if (ambiguityCount > 0) {
            return AMBIGUITY_SOME;
        } else {
            return AMBIGUITY_NONE;
        }
    }

    private void updateBar(ImageView image, int w) {
        // When the bar is too narrow for content, the horizontal padding is cleared and the bar
        // keeps whatever image it had.
        if(w < MIN_CONTENT_WIDTH) {
            image.setPadding(0, image.getPaddingTop(), 0, image.getPaddingBottom());
            return;
        }

        // Before setScore there is nothing to draw; setScore draws the bars once it arrives.
        if(mScore == null) {
            return;
        }

        BarInfo info = mBars.get(image.getId());
        if(info == null) {
            // This should never happen!
            Log.e(TAG, "Bar with ID " + image.getId() + " not found!");
            return;
        }

        float l1 = mScore.getScore(info.fl);
        float r1 = mScore.getScore(info.fr);

        // Each side can cover at most half of the usable width, measured out from the centre. With
        // w of 102, max is 50; a left score of 0.6 then gives padLeft 20, and a right score of 0.4
        // gives padRight 30.
        float max = (w - MIN_CONTENT_WIDTH) / 2;
        int padLeft = (int) (max - l1 * max);
        int padRight = (int) (max - r1 * max);

        if(padRight != 0 && padLeft == 0) {
            // should draw at least a single pixel in the empty part
            padLeft = 1;
        }

        image.setPadding(padLeft, image.getPaddingTop(), padRight, image.getPaddingBottom());
        image.setImageResource(info.ambiguous ? R.color.dichotomy_low : R.color.dichotomy_high);
    }

    private void updateBars() {
        View root = mRoot;
        if(root == null || mScore == null) {
            return;
        }

        SparseArray<BarInfo> bars = mBars;
        for(int i = 0, l = bars.size(); i < l; ++i) {
            ImageView image = root.findViewById(bars.keyAt(i));
            // getWidth is 0 before layout, which takes the narrow branch; the size listener
            // supplies the real width later.
            updateBar(image, image.getWidth());
        }
    }

    private void updateAmbiguity() {
        if(mScore == null) {
            return;
        }

        SparseArray<BarInfo> bars = mBars;
        for(int i = 0, l = bars.size(); i < l; ++i) {
            BarInfo info = bars.valueAt(i);

            float l1 = mScore.getScore(info.fl);
            float r1 = mScore.getScore(info.fr);

            if(Math.abs(l1 - r1) >= AMBIGUITY_THRESH) {
                info.ambiguous = false;
            } else {
                info.ambiguous = true;
            }
        }
    }

    private static SparseArray<BarInfo> createBars() {
        // left and right function indices of each bar
        SparseArray<BarInfo> result = new SparseArray<BarInfo>(4);
        result.put(R.id.bar_le, new BarInfo(4, 5));
        result.put(R.id.bar_is, new BarInfo(3, 2));
        result.put(R.id.bar_ei, new BarInfo(0, 1));
        result.put(R.id.bar_ir, new BarInfo(7, 6));
        return result;
    }

    public void allowTwoColumns(boolean allowTwoColumns) {
        mAllowTwoColumns = allowTwoColumns;
    }

    public void destroyView() {
        // With the fragment manager cleared, the click handler does nothing. The bar size
        // listeners stay set on the old views.
        mRoot = null;
        mFm = null;
    }

    public View getView() {
        return mRoot;
    }

    public boolean isTwoColumnsAllowed() {
        return mAllowTwoColumns;
    }

    private static class BarInfo {
        public int fl;
        public int fr;
        public boolean ambiguous;

        public BarInfo(int fl, int fr) {
            this.fl = fl;
            this.fr = fr;
        }
    }
}
