/*
 * Holds a questionnaire plus the chosen option id for each question id, and turns the answers into
 * a SocioTestScore and matching SocioPersonTypes. Questions and options can be put in random order
 * or back into id order. Answers are keyed by id, so reordering never detaches them. store and
 * restore save and rebuild the controller in a Bundle, writing the answers in the current question
 * order and mapping them back to ids by position.
 */
package ru.evlaro.apps.socionet.controllers;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.model.SocioQuestionnaire.Option;
import ru.evlaro.apps.socionet.model.SocioQuestionnaire.Question;
import ru.evlaro.apps.socionet.model.SocioQuestionnaire.Questionnaire;
import ru.evlaro.apps.socionet.model.SocioTestScore;

public class SocioQuestController {
    private static final String TAG = "SocioQuestController";
    private static final String STORE_QUESTIONNAIRE = "sqc_questionnaire";
    private static final String STORE_ANSWERS = "sqc_answers";

    public static final int NO_ANSWER = -1;

    private Questionnaire mQuest;
    /**
     * Maps question id to option id; an unanswered question has no entry.
     */
    private SparseIntArray mAnswers;

    public SocioQuestController(Questionnaire questionnaire) {
        this(questionnaire, new SparseIntArray(questionnaire.getQuestions().size()));
    }

    protected SocioQuestController(Questionnaire questionnaire, SparseIntArray answers) {
        // Both arguments are checked here, so the other methods use them without null checks.
        if(questionnaire == null || questionnaire.isEmpty()) {
            throw new IllegalArgumentException("questionnaire can not be null or empty");
        }

        if(answers == null) {
            throw new IllegalArgumentException("answers can not be null");
        }

        mQuest = questionnaire;
        mAnswers = answers;
    }

    public void shuffle() {
        // Shuffles in place the lists returned by the questionnaire; getQuestion and store then
        // see the new order.
        Collections.shuffle(mQuest.getQuestions());
        for(Question q : mQuest.getQuestions()) {
            Collections.shuffle(q.getOptions());
        }
    }

    public void sort() {
        Collections.sort(mQuest.getQuestions(), new Comparator<Question>() {
            @Override
            public int compare(Question lhs, Question rhs) {
                // Sorts in ascending id order, which is the order questions and options have after
                // sort.
                return lhs.getId() - rhs.getId();
            }
        });

        for(Question q : mQuest.getQuestions()) {
            Collections.sort(q.getOptions(), new Comparator<Option>() {
                @Override
                public int compare(Option lhs, Option rhs) {
                    return lhs.getId() - rhs.getId();
                }
            });
        }
    }

    public void setAnswer(int questionId, int optionId) {
        // A second call for the same question replaces the earlier option.
        mAnswers.put(questionId, optionId);
    }

    public int getAnswerId(int questionId) {
        return mAnswers.get(questionId, NO_ANSWER);
    }

    public int getAnswersCount() {
        return mAnswers.size();
    }

    public boolean hasAllAnswers() {
        // Compares counts only; with 10 questions and answers stored under 10 ids, it returns
        // true.
        return mQuest.isEmpty() || mAnswers.size() == mQuest.getQuestions().size();
    }

    public SocioTestScore getTestScore() {
        final SocioTestScore score = new SocioTestScore();
        if(mQuest.isEmpty()) {
            return score;
        }

        for(Question q : mQuest.getQuestions()) {
            int answerId = mAnswers.get(q.getId(), NO_ANSWER);
            if(answerId == NO_ANSWER) {
                // leave the question unanswered
                continue;
            }

            // For an answered question, the chosen option adds its score to its function, and
            // every other option records its score as skipped. For example, with options A
            // (function 0, score 1) and B (function 1, score 1), choosing A calls addScore(0, 1)
            // and skipScore(1, 1).
            for(Option o : q.getOptions()) {
                if(o.getId() == answerId) {
                    score.addScore(o.getFunction(), o.getScore());
                } else {
                    score.skipScore(o.getFunction(), o.getScore());
                }
            }
        }
        return score;
    }

    public SocioPersonTypes getMatchingTypes() {
        final SocioTestScore testScore = getTestScore();
        return new SocioPersonTypes(testScore);
    }

    public boolean hasIntro() {
        return mQuest.hasIntro();
    }

    public int getQuestionsCount() {
        return mQuest.isEmpty() ? 0 : mQuest.getQuestions().size();
    }

    public Question getQuestion(int index) {
        return mQuest.isEmpty() ? null : mQuest.getQuestions().get(index);
    }

    public static void store(String key, SocioQuestController controller, Bundle savedInstanceState) {
        try {
            savedInstanceState.putParcelable(key + STORE_QUESTIONNAIRE, controller.mQuest);

            int questionsCount = controller.getQuestionsCount();
            // Has one slot per question in the current order, holding NO_ANSWER where nothing was
            // chosen.
            int[] answers = new int[questionsCount];
            for(int i = 0; i < questionsCount; ++i) {
                int questionId = controller.getQuestion(i).getId();
                int answerId = controller.getAnswerId(questionId);
                answers[i] = answerId;
            }
            savedInstanceState.putIntArray(key + STORE_ANSWERS, answers);
            // The marker under the bare key is written last, so a failure before it makes restore
            // return null.
            savedInstanceState.putBoolean(key, true);
        } catch (Exception e) {
            Log.e(TAG, "Failed to store controller " + key, e);
        }
    }

    public static SocioQuestController restore(String key, Bundle savedInstanceState) {
        try {
            if(!savedInstanceState.getBoolean(key, false)) {
                return null;
            }

            Questionnaire quest = savedInstanceState.getParcelable(key + STORE_QUESTIONNAIRE);
            int[] answers = savedInstanceState.getIntArray(key + STORE_ANSWERS);

            if(quest == null || answers == null) {
                Log.e(TAG, "Failed to restore controller: quest or answers are null");
                return null;
            }

            List<Question> questions = quest.getQuestions();
            int questionsCount = questions.size();
            // Answers are matched to questions by position, so arrays of different lengths cannot
            // be paired.
            if(answers.length != questionsCount) {
                Log.e(TAG, "Failed to restore controller: length of answers do not match length of questions: " +
                           answers.length + " vs " + questionsCount);
                return null;
            }

            SparseIntArray answersMap = new SparseIntArray(questionsCount);
            for(int i = 0; i < questionsCount; ++i) {
                // NO_ANSWER slots are left out of the map, so after restore getAnswersCount counts
                // only answered questions.
                if(answers[i] != NO_ANSWER) {
                    int questionId = questions.get(i).getId();
                    answersMap.put(questionId, answers[i]);
                }
            }

            return new SocioQuestController(quest, answersMap);
        } catch (Exception e) {
            Log.e(TAG, "Failed to restore controller " + key, e);
            return null;
        }
    }

    public Questionnaire getQuestionnaire() {
        return mQuest;
    }
}
