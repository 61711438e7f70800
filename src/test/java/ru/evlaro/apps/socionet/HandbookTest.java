/*
 * Exercises the handbook screens under Robolectric: the nine-row index and the screen each row
 * starts, the content those screens load, a type detail screen, profession rows that add and
 * remove a description, screen recreation, the relation and trait lists, and the handbook page
 * dialog. Most tests build an activity with setup, tap a row, read the intent it started, then
 * start that intent to inspect the target screen. The static helpers text, count and
 * countActiveArrows are also called from the other test classes in this package.
 */
package ru.evlaro.apps.socionet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.HashSet;
import java.util.Set;

import ru.evlaro.apps.socionet.RedesignActivity.Activities.InfoAspectsActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.ModelAActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.ProfessionChooseActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.QuadraActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.RedesignModelAFunction;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.RedesignNewTestActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.ReinAttrDiscript;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.ReinAttrsList;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.RelationTypeDescriptionActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.RelationTypeListActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.SocioTypeActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.TheoryActivity;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.TypesActivity;
import ru.evlaro.apps.socionet.RedesignActivity.ProfessionDescriptionFragment;
import ru.evlaro.apps.socionet.RedesignActivity.RedesignTestListFragment;
import ru.evlaro.apps.socionet.handbook.HandbookHelper;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.model.SocioRelations;

@RunWith(RobolectricTestRunner.class)
public class HandbookTest {
    /**
     * Row i of the handbook index must start SCREENS[i]; the nine entries match the adapter's item
     * count.
     */
    private static final Class<?>[] SCREENS = {TheoryActivity.class, TypesActivity.class,
            ProfessionChooseActivity.class, RelationTypeListActivity.class, QuadraActivity.class,
            InfoAspectsActivity.class, ModelAActivity.class, RedesignModelAFunction.class, ReinAttrsList.class};

    @Test
    public void indexRowsOpenTheirScreensWithContent() throws Exception {
        HandbookActivity index = Robolectric.buildActivity(HandbookActivity.class).setup().get();
        Ui.idle();
        RecyclerView rows = index.findViewById(R.id.recycleHandbook);
        assertEquals(9, rows.getAdapter().getItemCount());
        for (int i = 0; i < SCREENS.length; i++) {
            // Each started intent is checked and then launched, so every screen must build and
            // show a non-empty title.
            Ui.tapRow(rows, i);
            Intent intent = Ui.nextStarted(index);
            assertEquals(SCREENS[i].getName(), intent.getComponent().getClassName());
            BaseChildActivity screen = Ui.start(intent);
            assertTrue(screen.getTitle().length() > 0);
        }
        // The last tapped row alone shows the active arrow.
        Ui.tapRow(rows, 0);
        // Only rows attached as RecyclerView children are counted, so rows scrolled out of view
        // are not checked.
        assertEquals(1, countActiveArrows(rows, R.id.arrow));

        // Spot checks that screens load real text: the theory text's first word, the first quadra
        // heading, and eight children in the aspects container.
        assertTrue(text(Ui.start(new Intent(index, TheoryActivity.class)), R.id.textView).startsWith("Соционика"));
        assertEquals("Альфа", text(Ui.start(new Intent(index, QuadraActivity.class)), R.id.quadra_a_head));
        ViewGroup aspects = Ui.<InfoAspectsActivity>start(new Intent(index, InfoAspectsActivity.class))
                .findViewById(R.id.main_inform_container);
        assertEquals(8, aspects.getChildCount());
        TextView article = Ui.<RedesignModelAFunction>start(new Intent(index, RedesignModelAFunction.class))
                .findViewById(R.id.htmlTextView);
        Set<String> icons = new HashSet<>();
        // Every ImageSpan in the article must have a loaded drawable; the set collapses repeated
        // sources, so eight entries means eight different icons.
        for (ImageSpan span : ((Spanned) article.getText()).getSpans(0, article.length(), ImageSpan.class)) {
            assertNotNull(span.getDrawable());
            icons.add(span.getSource());
        }
        assertEquals(8, icons.size());
    }

    @Test
    public void typeScreenShowsTheTypeAndItsLabelledFunctions() throws Exception {
        TypesActivity types = Robolectric.buildActivity(TypesActivity.class).setup().get();
        Ui.idle();
        // The row position equals the type constant, so tapping ST_LII starts SocioTypeActivity
        // with the extra "index" set to ST_LII; -1 is only the default for a missing extra.
        Ui.tapRow((RecyclerView) types.findViewById(R.id.types_array_view), SocioPersonTypes.ST_LII);
        Intent intent = Ui.nextStarted(types);
        assertEquals(SocioTypeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SocioPersonTypes.ST_LII, intent.getIntExtra("index", -1));

        SocioTypeActivity lii = Ui.start(intent);
        assertEquals("Робеспьер (ЛИИ)", lii.getTitle().toString());
        assertEquals("Логико-интуитивный интроверт", text(lii, R.id.socio_type_name));
        assertEquals("Базовая функция: Структурная логика (БЛ)", text(lii, R.id.base_function_name));
        int[] labels = {R.id.base_function_name, R.id.creative_function_name, R.id.role_function_name,
                R.id.pain_function_name, R.id.suggestive_function_name, R.id.ref_function_name,
                R.id.limitation_function_name, R.id.release_function_name};
        for (int id : labels) {
            // Each of the eight labels must be one word of letters, then the fixed literal, then a
            // non-empty function name.
            assertTrue(text(lii, id).matches("\\p{L}+ функция: .+"));
        }
        View details = lii.findViewById(R.id.detail_description_fragment);
        // The details start GONE, and the button makes them VISIBLE.
        assertEquals(View.GONE, details.getVisibility());
        lii.findViewById(R.id.detail_description_btn).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        // Up goes back.
        lii.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(lii.isFinishing());
    }

    @Test
    public void professionRowAddsItsDescriptionAndRemovesItOnTheSecondTap() {
        ProfessionChooseActivity professions = Robolectric.buildActivity(ProfessionChooseActivity.class).setup().get();
        // Row 5 puts its description into its own container: the first tap adds one child, and the
        // second tap leaves the container empty.
        ViewGroup container = professions.findViewById(R.id.type_description_container_5);
        View row = professions.findViewById(R.id.type_5);

        row.performClick();
        Ui.idle();
        assertEquals(1, container.getChildCount());
        assertTrue(text(container, R.id.profession_spheres).length() > 0);
        row.performClick();
        Ui.idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void recreatedScreensKeepOneCopyOfTheirFragments() {
        ActivityController<HandbookActivity> handbook = Robolectric.buildActivity(HandbookActivity.class).setup();
        // After recreate there must be exactly one HandbookPageFragment; a count of two would mean
        // a restored copy plus a newly added one.
        handbook.recreate();
        assertEquals(1, count(handbook.get(), HandbookPageFragment.class));

        ActivityController<RedesignNewTestActivity> tests = Robolectric.buildActivity(RedesignNewTestActivity.class).setup();
        tests.recreate();
        assertEquals(1, count(tests.get(), RedesignTestListFragment.class));

        // An expanded profession row stays expanded, and its next tap collapses it.
        ActivityController<ProfessionChooseActivity> professions = Robolectric.buildActivity(ProfessionChooseActivity.class).setup();
        professions.get().findViewById(R.id.type_5).performClick();
        Ui.idle();
        // Row 5 is expanded before recreate; the container is looked up again because the old view
        // belongs to the destroyed activity.
        professions.recreate();
        ViewGroup container = professions.get().findViewById(R.id.type_description_container_5);
        assertEquals(1, container.getChildCount());
        professions.get().findViewById(R.id.type_5).performClick();
        Ui.idle();
        assertEquals(0, container.getChildCount());
        // No ProfessionDescriptionFragment remains after the collapse, so the second tap removes
        // the fragment itself, not only its view.
        assertEquals(0, count(professions.get(), ProfessionDescriptionFragment.class));
    }

    /**
     * Counts only fragments in the activity's own manager; child fragments nested inside fragments
     * are not included.
     */
    static int count(FragmentActivity activity, Class<?> cls) {
        int found = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) found++;
        }
        return found;
    }

    @Test
    public void listsOpenTheirDetailScreens() throws Exception {
        RelationTypeListActivity relations = Robolectric.buildActivity(RelationTypeListActivity.class).setup().get();
        Ui.idle();
        RecyclerView list = relations.findViewById(R.id.types_list);
        // The relation list has fourteen rows; position 12 opens a screen whose body is
        // relation_detail_12 and whose button makes it visible.
        assertEquals(14, list.getAdapter().getItemCount());
        Ui.tapRow(list, 12);
        RelationTypeDescriptionActivity conflict = Ui.start(Ui.nextStarted(relations));
        assertEquals("Конфликтные", conflict.getTitle().toString());
        TextView detail = conflict.findViewById(R.id.detail_description_fragment);
        assertEquals(conflict.getString(R.string.relation_detail_12), detail.getText().toString());
        conflict.findViewById(R.id.detail_description_btn).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());

        ReinAttrsList traits = Robolectric.buildActivity(ReinAttrsList.class).setup().get();
        Ui.idle();
        // Row 14 of the trait list opens ReinAttrDiscript, and its text must be rein_atr_14, so
        // the row position and the resource suffix agree.
        Ui.tapRow((RecyclerView) traits.findViewById(R.id.rein_items), 14);
        ReinAttrDiscript trait = Ui.start(Ui.nextStarted(traits));
        assertEquals("Квестимы — Деклатимы", trait.getTitle().toString());
        assertEquals(trait.getString(R.string.rein_atr_14), text(trait, R.id.rein_item));
    }

    @Test
    public void handbookDialogShowsThePageAndCanOpenItInTheHandbook() {
        HandbookActivity host = Robolectric.buildActivity(HandbookActivity.class).setup().get();
        String url = HandbookHelper.getRelationsPageUrl(SocioRelations.SR_DUAL);
        // The dialog is shown under the tag "relation", and its WebView must have loaded exactly
        // the dual relation URL.
        HandbookHelper.showHandbookDialog(host.getSupportFragmentManager(), "relation", url, true);
        AlertDialog dialog = Ui.dialog(host, "relation");
        assertEquals(url, shadowOf(Ui.find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // The neutral button starts HandbookActivity with the same URL under ARG_PAGE_URL, so the
        // page opens in the full handbook.
        Ui.press(dialog, DialogInterface.BUTTON_NEUTRAL);
        Intent intent = Ui.nextStarted(host);
        assertEquals(HandbookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(HandbookPageFragment.ARG_PAGE_URL));
    }

    /**
     * Both overloads cast the found view to TextView: a missing id throws NullPointerException,
     * and a view of another type throws ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Rows whose arrow shows the active disclosure_indicator drawable. */
    static int countActiveArrows(RecyclerView list, int arrowId) {
        int active = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView arrow = list.getChildAt(i).findViewById(arrowId);
            // A row counts as active only when its arrow drawable was created from
            // disclosure_indicator.
            if (shadowOf(arrow.getDrawable()).getCreatedFromResId() == R.drawable.disclosure_indicator) active++;
        }
        return active;
    }
}
