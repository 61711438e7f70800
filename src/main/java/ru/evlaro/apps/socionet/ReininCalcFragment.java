/*
 * Builds one five-way choice row for each of the SocioReininScore.ASPECT_COUNT aspects and checks
 * each row's stored value. Every new choice is written back into the held score, which is then
 * passed to the activity. The score comes from the saved state if there is one, else from the
 * arguments set by newInstance, else from a fresh SocioReininScore. It is saved again on each
 * state save. The host activity must implement Callbacks; while detached, calls go to do-nothing
 * callbacks.
 */
package ru.evlaro.apps.socionet;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.evlaro.apps.socionet.model.SocioReininScore;
import ru.evlaro.apps.socionet.util.ReininCalcUtils;

/**
 * The Reinin calculator: each of the fifteen aspects is answered on a five-step choice between
 * its two poles. Every change and the done action are reported to the activity.
 */
public class ReininCalcFragment extends Fragment {
    /**
     * The same key serves the arguments and the saved state, so onCreate reads either one with a
     * single lookup.
     */
    private static final String ARG_SCORE = "rcf_score";
    /** The five choices, from the left pole (value 2) to the right pole (value -2). */
    private static final int[] CHOOSERS = {R.id.reinin_chooser_1, R.id.reinin_chooser_2,
            R.id.reinin_chooser_3, R.id.reinin_chooser_4, R.id.reinin_chooser_5};

    public interface Callbacks {
        void onReininScoreChanged(SocioReininScore score);

        void onReininDoneClicked();
    }

    /**
     * Takes calls while no activity is attached, so mCallbacks is never null and the handlers need
     * no null check.
     */
    private static final Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onReininScoreChanged(SocioReininScore score) {
        }

        @Override
        public void onReininDoneClicked() {
        }
    };

    private Callbacks mCallbacks = sDummyCallbacks;
    private SocioReininScore mScore;

    public static ReininCalcFragment newInstance(SocioReininScore score) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_SCORE, score);
        ReininCalcFragment fragment = new ReininCalcFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, so a host without Callbacks is caught before any choice is made.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run and add the done action.
        setHasOptionsMenu(true);
        // Saved state takes priority over the arguments, so choices made before a rotation are
        // kept and not reset to the initial score.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        mScore = state == null ? null : (SocioReininScore) state.getParcelable(ARG_SCORE);
        if (mScore == null) {
            mScore = new SocioReininScore();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_SCORE, mScore);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reinin_calc, container, false);
        ViewGroup list = root.findViewById(R.id.reinin_calc_cnt);
        for (int aspect = 0; aspect < SocioReininScore.ASPECT_COUNT; aspect++) {
            View item = inflater.inflate(R.layout.item_reinin_slider, list, false);
            ((TextView) item.findViewById(R.id.reinin_aspect_left)).setText(ReininCalcUtils.getAspectNameLeft(aspect));
            ((TextView) item.findViewById(R.id.reinin_aspect_right)).setText(ReininCalcUtils.getAspectNameRight(aspect));
            RadioGroup chooser = item.findViewById(R.id.reinin_chooser);
            // A stored value maps to a choice as MAX_VALUE minus the value. If MAX_VALUE is 2, a
            // value of 2 checks CHOOSERS[0] and -1 checks CHOOSERS[3]. The row is checked before
            // its listener is attached, so this setup reports no change.
            chooser.check(CHOOSERS[SocioReininScore.MAX_VALUE - mScore.getValue(aspect)]);
            // A final copy of the loop index, which the listener needs in order to capture it.
            final int answeredAspect = aspect;
            chooser.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The reverse of the mapping above: step 4 stores MAX_VALUE minus 4, which is
                    // -2 when MAX_VALUE is 2. An ID outside CHOOSERS, such as -1 after the group
                    // is cleared, changes nothing.
                    for (int step = 0; step < CHOOSERS.length; step++) {
                        if (CHOOSERS[step] == checkedId) {
                            mScore.setValue(answeredAspect, SocioReininScore.MAX_VALUE - step);
                            mCallbacks.onReininScoreChanged(mScore);
                        }
                    }
                }
            });
            // The row was inflated with attachToRoot false, so it is added here explicitly, in
            // aspect order.
            list.addView(item);
        }
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.reinin_calc_ab, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reinin_done) {
            mCallbacks.onReininDoneClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
