/*
 * Shows one questionnaire question as a list of option rows and reports the chosen option id,
 * together with the question id, to the hosting activity through Callbacks. The question comes
 * from the factory arguments or from saved state and is kept in mQuestion. A row tap checks the
 * matching radio in a RadioGroup, which holds the current choice, and then calls onAnswerSelected
 * and onAnswerClicked; subclasses override these protected hooks. Option ids and radio ids differ
 * by one, and -1 means no choice in both. The host must implement Callbacks and must be a
 * NewTestActivity, which is handed the list's RecyclerView.
 */
package ru.evlaro.apps.socionet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.evlaro.apps.socionet.RedesignActivity.Adapters.RecyclerTouchListener;
import ru.evlaro.apps.socionet.RedesignActivity.Adapters.TestQuestionRecyclerViewAdapter;
import ru.evlaro.apps.socionet.model.SocioQuestionnaire;

public class NewTestQuestionFragment extends Fragment {

    public static final String ARG_QUESTION = "ntqf_question";
    public static final String ARG_OPTION_ID_CHECKED = "qfrag_option_id_checked";
    public static final String ARG_QUESTIONS_COUNT = "ntqf_questions_total";
    /**
     * The question number and the total are stored only when the total is non-zero. onCreateView
     * shows the counter only when the total it reads back is above 0.
     */
    public static final String ARG_QUESTION_NUM = "ntqf_question_num";

    public interface Callbacks {
        void onAnswerSelected(int qId, int optId);
        void onAnswerClicked(int qId, int optId);
    }

    List<String> answerList;

    private SocioQuestionnaire.Question mQuestion;

    /**
     * Points at a no-op implementation before attach and after detach, so answers reported at
     * those times are discarded.
     */
    protected Callbacks mCallbacks = sDummyCallbacks;
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onAnswerSelected(int qId, int optId) {
        }

        @Override
        public void onAnswerClicked(int qId, int optId) {
        }
    };

    private RadioGroup.OnCheckedChangeListener mOptChangeListener;

    public static NewTestQuestionFragment newInstance(SocioQuestionnaire.Question question, int optCheck) {
        // Passes a total of 0, so no counter arguments are stored and the counter stays hidden.
        return newInstance(question, optCheck, 0, 0);
    }

    public static NewTestQuestionFragment newInstance(SocioQuestionnaire.Question question, int optCheck, int curQuest, int questCount) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_QUESTION, question);
        args.putInt(ARG_OPTION_ID_CHECKED, optCheck);
        if (questCount != 0) {
            args.putInt(ARG_QUESTION_NUM, curQuest);
            args.putInt(ARG_QUESTIONS_COUNT, questCount);
        }
        NewTestQuestionFragment fragment = new NewTestQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NewTestQuestionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments. Both bundles hold the question under
        // ARG_QUESTION, so one initData can read either.
        if (savedInstanceState != null) {
            initData(savedInstanceState);
        } else if (getArguments() != null) {
            initData(getArguments());
        }
    }

    private void initData(Bundle data) {
        mQuestion = data.getParcelable(ARG_QUESTION);
    }

    @Override
    public void onSaveInstanceState(Bundle data) {
        super.onSaveInstanceState(data);
        data.putParcelable(ARG_QUESTION, mQuestion);
    }

    protected RadioGroup getRadioGroup() {
        // Returns null before the view is created and after it is destroyed, so callers must check
        // the result.
        return (getView() == null) ? null : (RadioGroup)getView().findViewById(R.id.new_test_q_container);
    }

    protected void onAnswerSelected(int optId) {
        // Relies on mQuestion having been set in onCreate. The question id tells the activity
        // which question the option belongs to.
        mCallbacks.onAnswerSelected(mQuestion.getId(), optId);
    }

    protected void onAnswerClicked(int optId) {
        mCallbacks.onAnswerClicked(mQuestion.getId(), optId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
    RecyclerView recyclerView;
    TestQuestionRecyclerViewAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_test_question, container, false);

        TextView questTitle = rootView.findViewById(R.id.new_test_q_title);
        questTitle.setText(mQuestion.getTitle());

        final RadioGroup optionsGroup = rootView.findViewById(R.id.new_test_q_container);

        View.OnClickListener optClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnswerClicked(radioId2OptionId(v.getId()));
            }
        };

       // Rebuilt from the question's options each time the view is created.
       answerList = new ArrayList<>();

        // Rows follow the order of getOptions, which is why an adapter position can be used as the
        // option id.
        for (SocioQuestionnaire.Option opt : mQuestion.getOptions()) {
            answerList.add(opt.getText().toString());
        }


        adapter = new TestQuestionRecyclerViewAdapter(answerList);

        recyclerView = rootView.findViewById(R.id.recycleView);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The adapter position is passed as the option id, unlike the radio ids which are
                // shifted by one. The radio group keeps the choice, which the selector subclass
                // reads once its change is confirmed.
                optionsGroup.check(optionId2RadioId(position));
                // Selection is reported before the click, so in the selector subclass the click of
                // an accepted option goes through.
                onAnswerSelected(position);
                onAnswerClicked(position);

                // Only attached children are recoloured, each by its adapter position.
                for (int i = 0; i < recyclerView.getChildCount(); i++ ) {
                    if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) == position) {
                        recyclerView.getChildAt(i).setBackgroundColor(Color.parseColor("#0a000000"));
                    } else {
                        recyclerView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Hosting this fragment in any other activity type throws ClassCastException here. The
        // activity is given the new RecyclerView each time the view is created.
        final NewTestActivity activity = (NewTestActivity) getActivity();
        activity.recyclerView = recyclerView;

        // Если в аргументах задано, что нужно отметить имеющийся ответ, делаем это:
        Bundle args = getArguments();
        // Applied only on a fresh start, so the argument is not reapplied when the fragment is
        // recreated from saved state.
        if (savedInstanceState == null && args != null) {
            // The default of -1 covers a missing argument and means nothing is checked.
            int checkedOptId = args.getInt(ARG_OPTION_ID_CHECKED, -1);
            if (checkedOptId != -1) {
                optionsGroup.check(optionId2RadioId(checkedOptId));
            }
        }

        if (args != null) {
            // A missing count reads as 0, which keeps the counter hidden. For question 3 of 10 the
            // text becomes "Вопрос 3 из 10".
            int totalCount = args.getInt(ARG_QUESTIONS_COUNT);
            if (totalCount > 0) {
                int curQuest = args.getInt(ARG_QUESTION_NUM);
                TextView progressIndicator = rootView.findViewById(R.id.new_test_counter);
                progressIndicator.setText("Вопрос " +
                        String.valueOf(curQuest) + " из " + String.valueOf(totalCount));
                progressIndicator.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mOptChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onAnswerSelected(radioId2OptionId(checkedId));
            }
        };
    }

    // Переводит идентификатор опции в идентификатор радио кнопки
    protected int optionId2RadioId(int optId) {
        // Example: option 0 maps to radio id 1, and radioId2OptionId maps 1 back to 0. -1 is kept
        // as -1 in both directions, so a RadioGroup with nothing checked maps to no option.
        return (optId == -1)? -1 : optId + 1;
    }

    protected int radioId2OptionId(int radioId) {
        return (radioId == -1)? -1 : radioId - 1;
    }
}
