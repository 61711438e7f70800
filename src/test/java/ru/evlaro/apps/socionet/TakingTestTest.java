/*
 * Drives the app's test-taking screens end to end under Robolectric. openTest taps an entry in the
 * redesigned test list and starts whatever activity it launches. answerToward then taps, page by
 * page, the option that matches a type's functions. Each test checks the finish page that results:
 * its header, its first listed type, and the dialogs and activities it opens. The helpers keep no
 * state, and every test builds its own activities, so the tests can run in any order.
 */
package ru.evlaro.apps.socionet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import ru.evlaro.apps.socionet.RedesignActivity.Activities.RedesignNewTestActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.SocioTypeActivity;
import ru.evlaro.apps.socionet.SQLite.ProfileUser;
import ru.evlaro.apps.socionet.controllers.DichotomyResultsController;
import ru.evlaro.apps.socionet.controllers.PersonTypesListAdapter;
import ru.evlaro.apps.socionet.controllers.SocioQuestXmlFactory;
import ru.evlaro.apps.socionet.handbook.HandbookHelper;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.model.SocioQuestionnaire;
import ru.evlaro.apps.socionet.model.SocioReininScore;
import ru.evlaro.apps.socionet.model.SocioTestScore;
import ru.evlaro.apps.socionet.util.ReininCalcUtils;

@RunWith(RobolectricTestRunner.class)
public class TakingTestTest {

    /** Opens the test list's entry at that position. */
    static NewTestActivity openTest(int position) throws Exception {
        // setup() takes the list activity through create, start and resume; the idle that follows
        // runs any posts queued meanwhile, so the RecyclerView has laid out rows before one is
        // tapped.
        RedesignNewTestActivity tests = Robolectric.buildActivity(RedesignNewTestActivity.class).setup().get();
        Ui.idle();
        RecyclerView list = tests.findViewById(R.id.testList);
        // The list has five entries. Position 0 is the express test, 1 is used for the
        // leave-confirmation test and 4 opens the Reinin calculator.
        assertEquals(5, list.getAdapter().getItemCount());
        Ui.tapRow(list, position);
        Intent intent = Ui.nextStarted(tests);
        // The tapped row's index travels to the new activity as the "position" extra; -1 is only
        // the fallback when the extra is missing.
        assertEquals(position, intent.getIntExtra("position", -1));
        // Ui.start builds whichever activity the intent names; the generic return lets it be used
        // as a NewTestActivity without a cast.
        return Ui.start(intent);
    }

    /** Taps, on each of the first count question pages, the option toward that type. */
    static void answerToward(NewTestActivity test, int type, int count) {
        // The questionnaire is read again from the factory with ids 0, 0, the same one the express
        // entry shows, so each page's title and options can be checked against the source data.
        SocioQuestionnaire.Questionnaire quest = new SocioQuestXmlFactory(test).getQuestionnaire(test, 0, 0);
        int[] functions = SocioPersonTypes.getTypeFunctions(type);
        for (int q = 0; q < count; q++) {
            NewTestQuestionFragment page = Ui.shown(test, NewTestQuestionFragment.class);
            // Checks the page being answered is question q. After each tap the pager must have
            // moved on by itself, or this title check fails on the next pass.
            assertEquals(quest.getQuestions().get(q).getTitle(), HandbookTest.text(page.getView(), R.id.new_test_q_title));
            // Picks the last option whose function is among the type's functions and falls back to
            // option 0 when none matches. The option's id is then used as the row position to tap,
            // so ids are taken to equal row order.
            int option = 0;
            for (SocioQuestionnaire.Option o : quest.getQuestions().get(q).getOptions()) {
                for (int f : functions) if (o.getFunction() == f) option = o.getId();
            }
            Ui.tapRow((RecyclerView) page.getView().findViewById(R.id.recycleView), option);
            // settle rather than idle: the page change after a tap runs through delayed posts and
            // the pager's scroll animation, which need clock time to pass.
            Ui.settle();
        }
    }

    static String header(BaseFinishFragment finish) {
        // The finish fragments are list fragments whose list carries a header row; its text is
        // what the tests compare against string resources.
        return HandbookTest.text(finish.getListView(), R.id.item_type_list_header_text);
    }

    @Test
    public void expressTestTowardOneTypeListsThatTypeFirst() throws Exception {
        NewTestActivity test = openTest(0);
        // All nine express-test questions are answered, so the finish page sees a complete test
        // and can pick the "many high" header.
        answerToward(test, SocioPersonTypes.ST_LII, 9);

        NewFinishTestFragment finish = Ui.shown(test, NewFinishTestFragment.class);
        PersonTypesListAdapter types = (PersonTypesListAdapter) finish.getListAdapter();
        // The adapter's item ids are type constants, so id 0 being ST_LII means LII ranks first.
        assertEquals(SocioPersonTypes.ST_LII, types.getItemId(0));
        assertEquals(test.getString(R.string.new_quest_finish_many_high), header(finish));

        ListView list = finish.getListView();
        // The answers' dichotomy bars head the list; a tap explains them in a handbook dialog.
        ((View) list.findViewById(R.id.bar_le).getParent()).performClick();
        // The dialog is looked up by its fragment tag "hbd", and its WebView is found by walking
        // the dialog window's view tree.
        WebView page = Ui.find(Ui.dialog(test, "hbd").getWindow().getDecorView(), WebView.class);
        assertEquals(HandbookHelper.getPageUrl(HandbookHelper.Pages.PAGE_FUNCS_BRIEF), shadowOf(page).getLastLoadedUrl());
        // Header views (the dichotomy bars) occupy the first positions, so the first type row sits
        // at getHeaderViewsCount().
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, list.getItemIdAtPosition(first));
        Intent intent = Ui.nextStarted(test);
        assertEquals(SocioTypeActivity.class.getName(), intent.getComponent().getClassName());
        // The type page receives the chosen type's constant under the "index" extra.
        assertEquals(SocioPersonTypes.ST_LII, intent.getIntExtra("index", -1));
    }

    @Test
    public void dichotomyBarsLaidOutBeforeTheirScoreAreDrawnWhenItArrives() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DichotomyResultsController bars = new DichotomyResultsController();
        // The bars' view is built and laid out before any score is given to the controller.
        host.setContentView(bars.createView(host.getSupportFragmentManager(), host.getLayoutInflater(), null, false));
        Ui.idle();
        ImageView bar = host.findViewById(R.id.bar_ei);
        // With no score the bar is never drawn, so it has no drawable yet.
        assertNull(bar.getDrawable());
        // A default score is enough; setting it must draw into the already laid-out bar at once,
        // with no looper run in between.
        bars.setScore(new SocioTestScore());
        assertNotNull(bar.getDrawable());
    }

    @Test
    public void halfAnsweredTestShowsTheNotFinishedHeader() throws Exception {
        NewTestActivity test = openTest(0);
        // Answers only four of the nine questions, then swipes the pager forward one page at a
        // time to its last page, the finish page.
        answerToward(test, SocioPersonTypes.ST_ILE, 4);
        ViewPager pager = test.findViewById(R.id.new_test_container);
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            Ui.settle();
        }
        NewFinishTestFragment finish = Ui.shown(test, NewFinishTestFragment.class);
        // The header is formatted with the answered count and the total, 4 and 9.
        assertEquals(test.getString(R.string.new_quest_not_finished, 4, 9), header(finish));
    }

    @Test
    public void reininCalculatorAnsweredTowardLiiListsLiiFirst() throws Exception {
        NewTestActivity test = openTest(4);
        ReininCalcFragment calc = Ui.shown(test, ReininCalcFragment.class);
        ViewGroup aspects = calc.getView().findViewById(R.id.reinin_calc_cnt);
        // LII: introvert, intuitive, logical, rational; each aspect's left pole is a product of these signs.
        int e = -1, n = 1, t = 1, p = -1;
        // Fifteen aspects: four single signs, six pairs, four triples and the product of all four.
        // For example, aspect 4 is n*t = 1*1 = 1, so it picks the left chooser; aspect 5 is e*t =
        // -1*1 = -1, so it picks chooser 5.
        int[] left = {t, n, e, p, n * t, e * t, e * n, t * p, n * p, e * p, e * n * t, n * t * p, e * t * p, e * n * p, e * n * t * p};
        for (int a = 0; a < 15; a++) {
            // Children are offset by one because the container's first child is not an aspect row;
            // the left-name check confirms row a is aspect a.
            ViewGroup item = (ViewGroup) aspects.getChildAt(a + 1);
            assertEquals(test.getString(ReininCalcUtils.getAspectNameLeft(a)), HandbookTest.text(item, R.id.reinin_aspect_left));
            ((RadioButton) item.findViewById(left[a] > 0 ? R.id.reinin_chooser_1 : R.id.reinin_chooser_5)).performClick();
        }
        // The done action is fed straight to the fragment's menu handler; settle lets the pager
        // move to the finish page.
        calc.onOptionsItemSelected(new RoboMenuItem(R.id.action_reinin_done));
        Ui.settle();

        NewFinishReininFragment finish = Ui.shown(test, NewFinishReininFragment.class);
        assertEquals(SocioPersonTypes.ST_LII, finish.getListAdapter().getItemId(0));
        // Answers that all agree with one type give the single-type title.
        assertEquals(test.getString(R.string.new_reinin_finish_single_title), header(finish));
    }

    @Test
    public void savingStoresThePersonAndOpensTheResults() throws Exception {
        NewTestActivity test = openTest(0);
        answerToward(test, SocioPersonTypes.ST_SEE, 9);
        NewFinishTestFragment finish = Ui.shown(test, NewFinishTestFragment.class);

        // The save flow is a chain of three steps: a mode dialog (item 0 is chosen), a name
        // dialog, and then the positive button, whose result arrives through the main looper.
        finish.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_person));
        Ui.idle();
        shadowOf(Ui.dialog(test, "save_person_mode_dialog")).clickOnItem(0);
        AlertDialog name = Ui.dialog(test, "new_person_dialog");
        ((TextView) name.findViewById(R.id.person_displayname)).setText("Глеб");
        Ui.press(name, DialogInterface.BUTTON_POSITIVE);

        Cursor rows = new ProfileUser(test).SelectAllPersons();
        // Exactly one row is expected, because each Robolectric test starts with fresh application
        // storage; the cursor is closed once the name has been read.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Глеб", rows.getString(rows.getColumnIndex("name")));
        rows.close();
        // After saving, the person list is started and the test activity finishes itself.
        assertEquals(PersonListActivity.class.getName(), Ui.nextStarted(test).getComponent().getClassName());
        assertTrue(test.isFinishing());
    }

    @Test
    public void upOnAnUnfinishedTestAsksBeforeLeaving() throws Exception {
        NewTestActivity test = openTest(1);
        // Up on a test that is not finished does not leave at once; it shows the "save_bef_ex"
        // dialog, and the activity is not finishing until the positive button is pressed.
        test.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        AlertDialog ask = Ui.dialog(test, "save_bef_ex");
        assertFalse(test.isFinishing());
        Ui.press(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue(test.isFinishing());
    }

    @Test
    public void reininScoreRules() {
        SocioReininScore score = new SocioReininScore();
        assertTrue(score.isEmpty());
        // Valid aspects are 0 to 14, so 15 and -1 both fail; a name lookup for 15 gives the
        // unknown-aspect string rather than throwing.
        assertFalse(SocioReininScore.isValidAspect(15));
        assertFalse(SocioReininScore.isValidAspect(-1));
        assertEquals(R.string.ra_unknown, ReininCalcUtils.getAspectNameLeft(15));
        try {
            score.setValue(15, 1);
            // AssertionError is not an IllegalArgumentException, so if setValue accepts 15 this
            // escapes the catch and fails the test.
            throw new AssertionError("an invalid aspect is refused");
        } catch (IllegalArgumentException expected) {
        }
        // A logic answer alone: the eight logical types match fully, the others not at all.
        score.setValue(0, 1);
        assertFalse(score.isEmpty());
        SocioPersonTypes types = new SocioPersonTypes(score);
        // Eight relevant types, each with probability exactly 1 (the delta is 0), so a single
        // aspect answer is enough for a full match.
        assertEquals(8, types.getRelevantTypesCount());
        for (SocioPersonTypes.PersonType type : types.getRelevantTypes()) {
            assertEquals(1f, type.getProbability(), 0f);
        }
    }
}
