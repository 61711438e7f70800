/*
 * Checks the packaged questionnaires through SocioQuestXmlFactory: how many there are and their
 * titles in order. It also checks, for every one of them, that answering toward ILE makes ILE the
 * best type. Answers are set directly on a SocioQuestController with no UI. The score it yields is
 * then ranked by SocioPersonTypes.
 */
package ru.evlaro.apps.socionet.controllers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.model.SocioQuestionnaire;
import ru.evlaro.apps.socionet.model.SocioTestScore;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheFourPackagedQuestionnaires() {
        SocioQuestXmlFactory quests = new SocioQuestXmlFactory(context);

        assertEquals(4, quests.getCount());
        assertEquals("Экспресс тест", quests.getTitle(0).toString());
        assertEquals("Полный тест", quests.getTitle(1).toString());
        assertEquals("Тест В.Гуленко", quests.getTitle(2).toString());
        assertEquals("Тест института им. К.Юнга", quests.getTitle(3).toString());
    }

    @Test
    public void answersTowardOneTypeMakeItTheBest() {
        SocioQuestXmlFactory quests = new SocioQuestXmlFactory(context);
        for (int id = 0; id < quests.getCount(); id++) {
            // The loop index is passed as both id arguments, once for each questionnaire.
            SocioQuestionnaire.Questionnaire questionnaire = quests.getQuestionnaire(context, id, id);
            SocioQuestController controller = new SocioQuestController(questionnaire);
            // ILE: extraversion, intuition, thinking, perceiving
            answerToward(controller, SocioPersonTypes.getTypeFunctions(SocioPersonTypes.ST_ILE));

            SocioTestScore score = controller.getTestScore();
            // Answers made only toward extraversion leave that dichotomy at exactly 1 and
            // introversion at exactly 0.
            assertEquals(1f, score.getScore(SocioTestScore.FUNC_EXTRAVERSION), 0f);
            assertEquals(0f, score.getScore(SocioTestScore.FUNC_INTROVERSION), 0f);
            assertEquals(SocioPersonTypes.ST_ILE, new SocioPersonTypes(score).getBestType());
        }
    }

    /**
     * For each question, every option whose function is one of the given functions is set as the
     * answer, so the last match wins. A question with no matching option stays unanswered.
     */
    static void answerToward(SocioQuestController controller, int[] functions) {
        for (int i = 0; i < controller.getQuestionsCount(); i++) {
            SocioQuestionnaire.Question q = controller.getQuestion(i);
            for (SocioQuestionnaire.Option o : q.getOptions()) {
                for (int f : functions) {
                    if (o.getFunction() == f) controller.setAnswer(q.getId(), o.getId());
                }
            }
        }
    }
}
