/*
 * Runs a personality test inside a full-screen ViewPager whose adapter depends on the chosen test
 * kind: either a questionnaire adapter with one page per question plus a results page, or a
 * two-page Reinin calculator with its results. The launching intent's "position" extra picks the
 * kind through setState. The page fragments then report answers through the Callbacks methods,
 * which store them in the current adapter and schedule a delayed move to the next page through
 * GoNextPageRunnable. The questionnaire adapter drives a progress bar as wide as the screen
 * through ProgressAnimator. The action bar home button exits at once only for a completed test
 * already marked saved in the shared SavedTypes.savedTest flag; every other case asks first in a
 * yes/no dialog.
 */
package ru.evlaro.apps.socionet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ru.evlaro.apps.socionet.RedesignActivity.Classes.SavedTypes;
import ru.evlaro.apps.socionet.controllers.SocioQuestController;
import ru.evlaro.apps.socionet.controllers.SocioQuestXmlFactory;
import ru.evlaro.apps.socionet.dialogs.YesNoDialogFragment;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.model.SocioQuestionnaire;
import ru.evlaro.apps.socionet.model.SocioReininScore;
import ru.evlaro.apps.socionet.util.ProgressBarPropertyAnimator;

public class NewTestActivity extends BaseChildActivity
        implements NewTestQuestSelectorFragment.Callbacks,
        NewTestQuestionFragment.Callbacks, NewTestIntroFragment.Callbacks,
        ReininCalcFragment.Callbacks, YesNoDialogFragment.Callbacks {
    private static final String TAG = "NewTestActivity";
    public static final String EXTRA_RAW_CONTACT_ID = "nta_raw_contact_id";
    private static final String INSTANCE_STATE_SELECTOR_ANSWER = "nta_quest_sel";
    private static final String INSTANCE_STATE_LAST_ITEM = "nta_last_item";
    public static final String EXTRA_QUEST_SELECTOR_ANSWER = INSTANCE_STATE_SELECTOR_ANSWER;
    /**
     * Equals 32767 * 2 + 1 = 65535. Answers carrying this question id come from the test-kind
     * selector rather than from a questionnaire question, and onAnswerSelected and onAnswerClicked
     * branch on it.
     */
    private static final int QUEST_SELECTOR_ID = Short.MAX_VALUE * 2 + 1;
    private static final int FULLSCREEN_FLAGS =
            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    private static final long NO_ID = -1;
    private static final String DLG_EXIT_NO_SAVE = "save_bef_ex";
    private static final String DLG_EXIT_NO_SAVE_TEST_COMPLETE = "save_bef_ex_test_completed";
    private static final int STATE_QUESTIONNAIRE = 0;
    private static final int STATE_REININ = 1;
    private static final int QUEST_ANSWER_NONE = -1;
    public RecyclerView recyclerView;
    protected ViewPager mPager;
    protected ProgressBar mProgress;
    protected ProgressAnimator mAnimateProgress;
    private SocioQuestionnaire.Question mQuestSelector;
    private SocioQuestXmlFactory mQuests;
    /**
     * Index of the chosen test kind. Values below the questionnaire count name a questionnaire and
     * any other value names the Reinin calculator; it holds QUEST_ANSWER_NONE until setState or
     * restoreState runs.
     */
    private int mQuestSelectorAnswer = QUEST_ANSWER_NONE;
    private long mRawContactId = NO_ID;

    protected Handler mHandler;

    protected GoNextPageRunnable mGoToNextPage;

    /**
     * The Handler, GoNextPageRunnable and mAnimateProgress are all created before setState runs,
     * because the QuestionsPagerAdapter constructor calls mAnimateProgress.setMax straight away
     * and the fragments may ask to advance soon after.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(FULLSCREEN_FLAGS);
        setContentView(R.layout.activity_new_test);

        mQuests = new SocioQuestXmlFactory(getApplicationContext());
        mHandler = new Handler();
        mGoToNextPage = new GoNextPageRunnable();

        mPager =  findViewById(R.id.new_test_container);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Shades the recycler child whose adapter position equals the stored answer to the new
            // page's question and resets the rest to white. Any exception, such as recyclerView
            // still being null, is logged and the page change goes on.
            @Override
            public void onPageSelected(int position) {
                try {
                    if (mPager.getAdapter() instanceof QuestionsPagerAdapter) {
                        QuestionsPagerAdapter questions = (QuestionsPagerAdapter) mPager.getAdapter();
                        int question = questions.positionToQuestion(position);
                        int answer = question < 0 ? SocioQuestController.NO_ANSWER
                                : questions.mController.getAnswerId(questions.mController.getQuestion(question).getId());
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) == answer)
                                recyclerView.getChildAt(i).setBackgroundColor(Color.parseColor("#0a000000"));
                            else recyclerView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                    }
                }catch (Exception e){Log.e("OnPageChangeListener:",e.getMessage());}
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        mProgress = findViewById(R.id.new_test_progress);
        // The bar's maximum is the screen width in pixels, so ProgressAnimator turns a question
        // index into a pixel count; on a 1080-pixel-wide screen the bar holds values 0 to 1080.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mProgress.setMax(dm.widthPixels);
        // Stays hidden until a question page becomes primary in
        // QuestionsPagerAdapter.onPrimaryItemChanged.
        mProgress.setVisibility(View.GONE);
        mAnimateProgress = new ProgressAnimator(mProgress);

        Intent i = getIntent();
        mRawContactId = i.getLongExtra(EXTRA_RAW_CONTACT_ID, NO_ID);

        mPager.setCurrentItem(0, false);

        // The "position" extra names the test kind by the same index as the selector options;
        // without the extra it is 0, the first questionnaire.
        setState(getIntent().getIntExtra("position",0));
    }

    /**
     * With 4 questionnaires, 0 to 3 give STATE_QUESTIONNAIRE, while 4 (the index of the Reinin
     * selector option) or -1 give STATE_REININ.
     */
    private int getState(int qid) {
        if (qid >= 0&&qid< mQuests.getCount()) {
            return STATE_QUESTIONNAIRE;
        } else {
            return STATE_REININ;
        }
    }

        private PagerAdapter createSelectorAdapter(int state, int qid) {
        PagerAdapter a = null;

        switch (state) {
            case STATE_QUESTIONNAIRE:
                SocioQuestionnaire.Questionnaire questionnaire = mQuests.getQuestionnaire(getApplicationContext(), qid, qid);
                a = new QuestionsPagerAdapter(getSupportFragmentManager(), questionnaire);
                break;

            case STATE_REININ:
                a = new ReininPagerAdapter(getSupportFragmentManager());
                break;
        }

        return a;
    }

    /**
     * Builds a fresh adapter for qid, so any answers held by the previous adapter are dropped.
     * When no adapter comes back, a toast reports the test as unavailable and both
     * mQuestSelectorAnswer and the pager's adapter stay as they were.
     */
    private void setState(int qid) {
        int state = getState(qid);

        PagerAdapter a = createSelectorAdapter(state, qid);

        if (a == null) {
            Toast.makeText(this, R.string.err_test_unavailable, Toast.LENGTH_LONG).show();
        } else {
            switch (state) {
                case STATE_QUESTIONNAIRE:
                    mProgress.setVisibility(View.GONE);
                    break;

                case STATE_REININ:
                    mProgress.setVisibility(View.GONE);
                    break;
            }

            mQuestSelectorAnswer = qid;

            mPager.setAdapter(a);
        }
    }

    /**
     * Unlike setState, this builds the questionnaire adapter without a questionnaire, so its
     * controller is null and its page count is 0 until StatefulPagerAdapter.restoreState hands it
     * the saved controller.
     */
    private void restoreState(int qid, Bundle state) {
        int newState = getState(qid);
        PagerAdapter a = null;

        switch (newState) {
            case STATE_QUESTIONNAIRE:
                mProgress.setVisibility(View.GONE);
                a = new QuestionsPagerAdapter(getSupportFragmentManager());
                break;

            case STATE_REININ:
                mProgress.setVisibility(View.GONE);
                a = new ReininPagerAdapter(getSupportFragmentManager());
                break;
        }

        mQuestSelectorAnswer = qid;

        mPager.setAdapter(a);
    }


    @Override
    public void onPause() {
        // Stops a progress animation that may still be running, before the activity goes to the
        // background.
        mAnimateProgress.stop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mAnimateProgress = null;
        super.onDestroy();
    }

    /**
     * Saves the chosen test kind and the current page. The adapter's own fields, such as answers
     * or the Reinin score, travel separately through StatefulPagerAdapter.saveState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(INSTANCE_STATE_SELECTOR_ANSWER, mQuestSelectorAnswer);
        outState.putInt(INSTANCE_STATE_LAST_ITEM, mPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * A completed test that is already saved exits at once and clears SavedTypes.savedTest, so the
     * next test starts as unsaved. A completed unsaved test and a test still in progress both ask
     * first, with different messages, under the same DLG_EXIT_NO_SAVE tag, so onYesNoDialogResult
     * treats them alike.
     */
    @Override
    protected void onActionBarHomeClicked() {
        PagerAdapter a = mPager.getAdapter();

        if (a != null && a instanceof SocioTestAdapter && ((SocioTestAdapter) a).isTestCompleted()) {
            if (!SavedTypes.savedTest) {
                YesNoDialogFragment.newInstance(R.string.dlg_exit_no_save_person, R.string.dlg_exit_no_save_person_msg).
                        show(getSupportFragmentManager(), DLG_EXIT_NO_SAVE);
            } else {
                SavedTypes.savedTest = false;
                // Calls the superclass back handling directly, bypassing this class's
                // onBackPressed, which would only step back one page.
                super.onBackPressed();
            }
        } else {
            YesNoDialogFragment.newInstance(R.string.dlg_exit_no_save_person, R.string.dlg_exit_on_progress).
                    show(getSupportFragmentManager(), DLG_EXIT_NO_SAVE);
        }
    }

    @Override
    public void onYesNoDialogResult(String tag, boolean result) {
        // Only a yes on the exit dialog leaves. A no, or any other tag, does nothing and the test
        // stays open.
        if (DLG_EXIT_NO_SAVE.equals(tag) && result) {
            SavedTypes.savedTest = false;
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on Back jumps straight to the first page, and a long press there exits;
        // returning true marks the key event as handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mPager.getCurrentItem() == 0) {
                    super.onBackPressed();
                } else {
                    mPager.setCurrentItem(0);
                }

                return true;

            default:
                return super.onKeyLongPress(keyCode, event);
        }
    }

    private Fragment newSelectorFragment() {
        return NewTestQuestSelectorFragment.newInstance(getSelectorQuestion(), mQuestSelectorAnswer);
    }

    /**
     * Built once and cached. Option ids run from 0 to count-1 for the questionnaires, and the
     * Reinin calculator gets id count, matching getState: with 3 questionnaires the Reinin option
     * gets id 3, which getState maps to STATE_REININ.
     */
    protected SocioQuestionnaire.Question getSelectorQuestion() {
        if (mQuestSelector == null) {
            List<SocioQuestionnaire.Option> options = new ArrayList<SocioQuestionnaire.Option>();
            for (int i = 0, c = mQuests.getCount(); i < c; i++) {
                options.add(new SocioQuestionnaire.Option(i, mQuests.getTitle(i), 8, 0));
            }

            options.add(new SocioQuestionnaire.Option(options.size(), getResources().getText(R.string.quest_array_reinin), 8, 0));

            mQuestSelector = new SocioQuestionnaire.Question(QUEST_SELECTOR_ID, getResources().getText(R.string.new_test_selector_intro), options);
        }

        return mQuestSelector;
    }

    /**
     * Picking the kind already shown keeps the current adapter and its answers, while another kind
     * replaces the adapter through setState. Either way the pager advances after the runnable's
     * delay.
     */
    private void onQuestTypeSelected(int qid) {
        if (mQuestSelectorAnswer == qid) {
            mGoToNextPage.goNext();
        } else {
            setState(qid);
            mGoToNextPage.goNext();
        }
    }

    //// NewTestQuestSelectorFragment.Callbacks

    @Override
    public boolean needSelectorChangeConfirmation(int selectorPosition) {
        // Confirmation is needed only when switching would throw something away: at least one
        // questionnaire answer or a non-empty Reinin score. Any other adapter, or none at all,
        // needs no confirmation.
        PagerAdapter a = mPager.getAdapter();

        if (a instanceof QuestionsPagerAdapter) {
            return ((QuestionsPagerAdapter) a).hasRelevantData();
        }

        if (a instanceof ReininPagerAdapter) {
            return ((ReininPagerAdapter) a).hasRelevantData();
        }

        return false;
    }


    //// NewTestIntroFragment.Callbacks
    @Override
    public void onIntroGoClicked(int questionnaireId) {
        mGoToNextPage.goNext();
    }

    //// NewTestQuestionFragment.Callbacks

    @Override
    public void onAnswerSelected(int questionId, int answerId) {
        PagerAdapter a = mPager.getAdapter();

        // Selector answers carry QUEST_SELECTOR_ID and switch the test kind. Other answers are
        // stored in the questionnaire controller; with any other adapter they are only logged,
        // with a stack trace.
        if (QUEST_SELECTOR_ID == questionId) {
            onQuestTypeSelected(answerId);
        } else if (a instanceof QuestionsPagerAdapter) {
            ((QuestionsPagerAdapter) a).onAnswerSelected(questionId, answerId);
        } else { // something strange
            Log.w(TAG, "Something strange has occured: q=" + questionId + ", o=" + answerId, new Exception("stack trace"));
        }
    }

    @Override
    public void onAnswerClicked(int questionId, int answerId) {
        // Clicking an answer to a question moves on after the delay; selector answers already
        // advance through onQuestTypeSelected.
        if (QUEST_SELECTOR_ID != questionId) {
            mGoToNextPage.goNext();
        }
    }

    //// ReininCalcFragment.Callbacks

    @Override
    public void onReininScoreChanged(SocioReininScore r) {
        PagerAdapter a = mPager.getAdapter();

        // A score that arrives while the questionnaire adapter is shown is dropped.
        if (a instanceof ReininPagerAdapter) {
            ((ReininPagerAdapter) a).onReininScoreChanged(r);
        }
    }

    @Override
    public void onReininDoneClicked() {
        mGoToNextPage.goNext();
    }

    /**
     * Advances the pager by one page 300 ms after the latest goNext call.
     */
    private class GoNextPageRunnable implements Runnable {
        private static final long NEXT_QUESTION_DELAY = 300;

        public void goNext() {
            // Removing the pending post first means several calls within 300 ms cause only one
            // page move.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, NEXT_QUESTION_DELAY);
        }

        @Override
        public void run() {
            ViewPager pager = mPager;
            if (pager.getAdapter() != null) {
                int count = pager.getAdapter().getCount();
                int current = pager.getCurrentItem();
                // Stops at the last page: with 11 pages, current page 10 stays where it is.
                if (current < count - 1) {
                    pager.setCurrentItem(current + 1, true);
                }
            }
        }
    }

    ///// Misc

    private static abstract class StatefulPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Lets subclasses keep their own fields in the adapter's saved state. saveState nests the
         * superclass state under this key next to the subclass's entries, and restoreState
         * recognises that nesting by the same key.
         */
        private static final String STATE_SUPER = "spa_super";
        /**
         * The value -2 matches no page position, so the first setPrimaryItem call always reaches
         * onPrimaryItemChanged.
         */
        private int mLastPrimaryPosition = -2;

        public StatefulPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            boolean restored = false;
            if (state != null && state instanceof Bundle) {
                Bundle instanceState = (Bundle) state;
                instanceState.setClassLoader(loader);
                if (instanceState.containsKey(STATE_SUPER)) {
                    Parcelable superState = instanceState.getParcelable(STATE_SUPER);
                    super.restoreState(superState, loader);
                    restored = onRestoreState(instanceState);
                    if (restored) notifyDataSetChanged();
                } else {
                    super.restoreState(state, loader);
                }
            } else {// state is null or not a Bundle
                super.restoreState(state, loader);
            }
        }

        @Override
        public Parcelable saveState() {
            Bundle state = new Bundle();
            onSaveState(state);
            // When the subclass adds nothing, the plain superclass state is returned, and
            // restoreState later passes it through as it is.
            if (!state.isEmpty()) {
                state.putParcelable(STATE_SUPER, super.saveState());
                return state;
            } else {
                return super.saveState();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager can call setPrimaryItem repeatedly for the same page, so the position
            // check turns those calls into one call per page change.
            super.setPrimaryItem(container, position, object);
            if (position != mLastPrimaryPosition) {
                mLastPrimaryPosition = position;
                onPrimaryItemChanged(container, position, object);
            }
        }

        /**
         * Called when the primary page position changes
         *
         * @see #setPrimaryItem(android.view.ViewGroup, int, Object)
         */
        protected void onPrimaryItemChanged(ViewGroup container, int position, Object object) {
        }

        /**
         * Called on state restore
         *
         * @return true if adapter state have been modified
         * @see #onSaveState(Bundle)
         */
        protected boolean onRestoreState(Bundle state) {
            return false;
        }

        /**
         * Called on save instance state
         *
         * @see #onRestoreState(Bundle)
         */
        protected void onSaveState(Bundle state) {
        }
    }

    /**
     * Lets onActionBarHomeClicked ask either test adapter whether the shown test is finished.
     */
    private interface SocioTestAdapter {
        boolean isTestCompleted();
    }


    /**
     * A single page holding the test-kind selector fragment, built from getSelectorQuestion and
     * given the current mQuestSelectorAnswer.
     */
    private class SelectorPagerAdapter extends FragmentStatePagerAdapter {
        public SelectorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return newSelectorFragment();
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Two pages: the Reinin calculator, then its results. The score comes from ReininCalcFragment
     * through onReininScoreChanged, is passed to both fragments and survives state saves.
     */
    private class ReininPagerAdapter extends StatefulPagerAdapter implements SocioTestAdapter {
        private static final int PAGE_REININ = 0;
        private static final int PAGE_RESULTS = PAGE_REININ + 1;
        private static final int PAGE_COUNT = PAGE_RESULTS + 1;
        private static final String STATE_SCORE = "rpa_score";

        private SocioReininScore mReininScore;

        public ReininPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected boolean onRestoreState(Bundle state) {
            // Returns true only when a score was saved, which makes the base class call
            // notifyDataSetChanged.
            mReininScore = (SocioReininScore) state.getParcelable(STATE_SCORE);
            return mReininScore != null;
        }

        @Override
        protected void onSaveState(Bundle state) {
            state.putParcelable(STATE_SCORE, mReininScore);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;

            switch (position) {
                case PAGE_REININ:
                    // Each page gets the score as it is when the fragment is created; the results
                    // page gets the latest score again in onPrimaryItemChanged.
                    f = ReininCalcFragment.newInstance(mReininScore);
                    break;

                case PAGE_RESULTS:
                    f = NewFinishReininFragment.newInstance(mReininScore);
                    break;
            }

            return f;
        }

        @Override
        protected void onPrimaryItemChanged(ViewGroup container, int position, Object object) {
            super.onPrimaryItemChanged(container, position, object);
            switch (position) {
                case PAGE_REININ:
                    setTitle(R.string.reinin_calc_title);
                    break;

                case PAGE_RESULTS:
                    setTitle(R.string.new_quest_results_title);
                    ((NewFinishReininFragment) object).updateStatus(mReininScore);
                    break;
            }
        }

        @Override
        public boolean isTestCompleted() {
            // The test counts as complete only with a non-empty score, the results page showing
            // and at least one relevant type derived from the score.
            return (mReininScore != null && !mReininScore.isEmpty() && mPager.getCurrentItem() == getCount() - 1
                    && new SocioPersonTypes(mReininScore).getRelevantTypesCount() > 0);
        }

        /**
         * Any non-empty score counts as data worth confirming before the test kind is switched.
         */
        public boolean hasRelevantData() {
            return (mReininScore != null && !mReininScore.isEmpty());
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        public void onReininScoreChanged(SocioReininScore r) {
            mReininScore = r;
        }
    }


    /**
     * For n questions, pages 0 to n-1 show the questions in controller order, which may be
     * shuffled, and page n shows the results.
     */
    private class QuestionsPagerAdapter extends StatefulPagerAdapter implements SocioTestAdapter {
        private static final String INSTANCE_STATE_QUEST_CONTROLLER = "nta_quest_controller";
        /**
         * Page-type codes returned by getPageType, not page positions.
         */
        private static final int PAGE_QUESTION = 1;
        private static final int PAGE_FINISH = PAGE_QUESTION + 1;
        private int mIntroPos = -1;
        private int mFirstQuestPos = -1;
        private int mFinishPos = -1;

        /**
         * Holds the questions and answers; the activity's page listener also reads answers from it
         * directly.
         */
        public SocioQuestController mController;

        public QuestionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public QuestionsPagerAdapter(FragmentManager fm, SocioQuestionnaire.Questionnaire q) {
            super(fm);

            // The order matters here: setMax needs the controller, and initFirstLast has to run
            // before the pager asks for getCount.
            mController = createController(q);
            mAnimateProgress.setMax(mController);
            initFirstLast();
        }

        @Override
        protected void onSaveState(Bundle state) {
            // With no controller nothing is stored, so the base class saves only the plain
            // superclass state.
            if (mController != null) {
                SocioQuestController.store(INSTANCE_STATE_QUEST_CONTROLLER, mController, state);
            }
        }

        @Override
        protected boolean onRestoreState(Bundle state) {
            // If restore yields null, setMax makes the progress range 0 and initFirstLast makes
            // the page count 0, and the return value tells the base class to skip
            // notifyDataSetChanged.
            mController = SocioQuestController.restore(INSTANCE_STATE_QUEST_CONTROLLER, state);
            mAnimateProgress.setMax(mController);
            initFirstLast();
            return mController != null;
        }

        /**
         * Questions start at page 0, with or without an intro, so 10 questions give mFinishPos 10
         * and count 11. With no controller, count is 0.
         */
        private void initFirstLast() {
            if (mController != null) {
                mFirstQuestPos = 0;
                mFinishPos = mFirstQuestPos + mController.getQuestionsCount();
            } else {
                mFinishPos = mFirstQuestPos = -1;
            }
        }

        private SocioQuestController createController(SocioQuestionnaire.Questionnaire q) {
            SocioQuestController c = new SocioQuestController(q);

            // Shuffling happens only when the questionnaire allows it, and before any page is
            // built, so page order and controller order agree.
            if (q.canShuffle()) {
                c.shuffle();
            }

            return c;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            int pageType = getPageType(position);

            switch (pageType) {
                case PAGE_QUESTION:
                    int qpos = positionToQuestion(position);
                    SocioQuestionnaire.Question q = mController.getQuestion(qpos);
                    // Passes the stored answer id and the 1-based question number, so index 0 is
                    // shown as 1 of n.
                    f = NewTestQuestionFragment.newInstance(q, mController.getAnswerId(q.getId()),
                            qpos + 1, mController.getQuestionsCount());
                    break;

                case PAGE_FINISH:
                    f = NewFinishTestFragment.newInstance(mController);
                    break;
            }

            return f;
        }

        @Override
        protected void onPrimaryItemChanged(ViewGroup container, int position, Object object) {
            super.onPrimaryItemChanged(container, position, object);
            int pageType = getPageType(position);

            // The bar is shown on question pages and hidden on the results page. The results
            // fragment is refreshed with the controller because answers can change after the
            // fragment was built.
            switch (pageType) {
                case PAGE_QUESTION:
                    setTitle(mController.getQuestionnaire().getTitle());
                    mProgress.setVisibility(View.VISIBLE);
                    break;

                case PAGE_FINISH:
                    setTitle(R.string.new_quest_results_title);
                    ((NewFinishTestFragment) object).updateStatus(mController);
                    mProgress.setVisibility(View.GONE);
                    break;
            }

            // positionToQuestion gives -1 for the results page.
            mAnimateProgress.run(positionToQuestion(position));
        }

        public void onAnswerSelected(int qid, int oid) {
            if (mController != null) {
                mController.setAnswer(qid, oid);
            }
        }

        @Override
        public boolean isTestCompleted() {
            return (mController != null && mPager.getCurrentItem() == getCount() - 1
                    && mController.hasAllAnswers());
        }

        public boolean hasRelevantData() {
            return (mController != null && mController.getAnswersCount() > 0);
        }

        private int getPageType(int position) {
            int ret = 0;

            // With 10 questions mFinishPos is 10, so positions 0 to 9 are question pages and every
            // position from 10 on is the results page.
            if (position < mFinishPos) {
                ret = PAGE_QUESTION;
            } else {
                ret = PAGE_FINISH;
            }

            return ret;
        }

        private int positionToQuestion(int position) {
            // Returns -1 outside the question range, for example for the results page.
            return (position >= mFirstQuestPos && position < mFinishPos) ? position - mFirstQuestPos : -1;
        }

        @Override
        public int getCount() {
            // One past the finish position; with no controller mFinishPos is -1, so the count is
            // 0.
            return mFinishPos + 1;
        }
    }


    /**
     * Maps a question index onto the progress bar's pixel range.
     */
    private static class ProgressAnimator extends ProgressBarPropertyAnimator {
        private int max = 1;
        private static final long ANIM_DURATION = 200;

        public ProgressAnimator(ProgressBar pb) {
            super(pb);
        }

        public void setMax(SocioQuestController c) {
            // Holds the index of the last question. A null controller or a single question gives
            // 0, which run treats as no progress.
            max = c == null ? 0 : c.getQuestionsCount() - 1;
        }

        public void run(int pos) {
            // Scales linearly so the last question fills the bar: with 11 questions max is 10, and
            // on a 1080-pixel bar question 5 gives 5 * 1080 / 10 = 540. Multiplying before
            // dividing keeps integer precision.
            super.run(max > 0 ? pos * getProgressBar().getMax() / max : 0, ANIM_DURATION);
        }
    }

}
