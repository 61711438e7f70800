/*
 * Shows a questionnaire's introduction text and a start button whose caption also comes from the
 * intro, and reports a tap on the button to the hosting activity together with the questionnaire
 * id. newInstance packs the id and the intro into the arguments. onCreate reads them back,
 * preferring saved instance state, and onSaveInstanceState writes them under the same keys so
 * either source works. The activity must implement Callbacks, which onAttach checks, and a no-op
 * implementation stands in while the fragment is detached.
 */
package ru.evlaro.apps.socionet;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.evlaro.apps.socionet.model.SocioQuestionnaire;

public class NewTestIntroFragment extends Fragment {
    public static final String ARG_QUESTIONNAIRE_ID = "ntqf_q_id";
    public static final String ARG_INTRO = "ntqf_intro";

    /**
     * Use this factory rather than the bare constructor, since onCreate takes its data only from
     * the arguments or from saved state.
     */
    public static NewTestIntroFragment newInstance(int qid, SocioQuestionnaire.Intro intro) {
        Bundle b = new Bundle();
        b.putInt(ARG_QUESTIONNAIRE_ID, qid);
        b.putParcelable(ARG_INTRO, intro);

        NewTestIntroFragment f = new NewTestIntroFragment();
        f.setArguments(b);
        return f;
    }

    private int mQId;
    private SocioQuestionnaire.Intro mIntro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is written under the argument keys, so after recreation it carries the same
        // id and intro.
        if (savedInstanceState != null) {
            initData(savedInstanceState);
        } else if (getArguments() != null) {
            initData(getArguments());
        }
    }

    private void initData(Bundle args) {
        mQId = args.getInt(ARG_QUESTIONNAIRE_ID);
        mIntro = args.getParcelable(ARG_INTRO);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_QUESTIONNAIRE_ID, mQId);
        outState.putParcelable(ARG_INTRO, mIntro);
    }

    // callbacks

    public static interface Callbacks {
        void onIntroGoClicked(int qid);
    }

    /**
     * A shared no-op implementation, so a click that arrives while the fragment is detached is
     * ignored without any null check.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onIntroGoClicked(int qid) {

        }
    };

    /**
     * Callbacks of the attached activity; a dummy implementation while detached.
     */
    protected Callbacks mCallbacks = sDummyCallbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails with a clear message instead of the ClassCastException the cast below would throw.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    // Views
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Relies on mIntro having been set in onCreate; its text fills both the title and the
        // button.
        View ret = inflater.inflate(R.layout.fragment_new_test_intro, container, false);

        TextView tv = ret.findViewById(R.id.new_test_i_title);
        tv.setText(mIntro.getIntroText());

        Button btn = ret.findViewById(R.id.new_test_i_go);
        btn.setText(mIntro.getGoButtonTitle());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the questionnaire id taken from the arguments or saved state.
                mCallbacks.onIntroGoClicked(mQId);
            }
        });

        return ret;
    }
}
