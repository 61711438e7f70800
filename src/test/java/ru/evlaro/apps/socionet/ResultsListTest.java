/*
 * Tests the saved results list and its dialogs. Persons are written straight into ProfileUser, and
 * PersonListActivity lists them. Deleting a row removes it from both the adapter and the database,
 * and tapping a row starts SocioTypeActivity for that person's best type. AnswerFragment records
 * the callbacks so the yes/no and name dialogs can be checked through their target fragment.
 */
package ru.evlaro.apps.socionet;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.evlaro.apps.socionet.RedesignActivity.Activities.SocioTypeActivity;
import ru.evlaro.apps.socionet.SQLite.ProfileUser;
import ru.evlaro.apps.socionet.dialogs.PersonNameDialogFragment;
import ru.evlaro.apps.socionet.dialogs.YesNoDialogFragment;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;

@RunWith(RobolectricTestRunner.class)
public class ResultsListTest {

    /**
     * Builds scores for all 16 types: the chosen type gets 0.9 and every other type 0.1, so there
     * is exactly one best type; for best = ST_SEE, ST_SEE alone scores 0.9.
     */
    static SocioPersonTypes typesWithBest(int best) {
        List<SocioPersonTypes.PersonType> types = new ArrayList<>();
        for (int t = 0; t < 16; t++) {
            types.add(new SocioPersonTypes.PersonType(t, t == best ? 0.9f : 0.1f));
        }
        return new SocioPersonTypes(types);
    }

    @Test
    public void listsSavedPersonsDeletesOneAndOpensTheBestType() {
        ProfileUser db = new ProfileUser(RuntimeEnvironment.getApplication());
        // The test expects the list in insertion order: the first person created is at position 0
        // and the second at position 1.
        db.createPerson("Анна", typesWithBest(SocioPersonTypes.ST_LII));
        db.createPerson("Борис", typesWithBest(SocioPersonTypes.ST_SEE));

        PersonListActivity results = Robolectric.buildActivity(PersonListActivity.class).setup().get();
        Ui.idle();
        RecyclerView list = results.findViewById(R.id.saves_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        View anna = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Анна", HandbookTest.text(anna, R.id.person_name));
        // The type line shows the title of the highest-scoring type, here st_lii_title.
        assertEquals(results.getString(R.string.st_lii_title), HandbookTest.text(anna, R.id.person_type));

        // Deleting must update both the adapter (2 to 1) and the table (one row left); the cursor
        // is closed after its count is read.
        anna.findViewById(R.id.delete_persone).performClick();
        Ui.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        Cursor rows = db.SelectAllPersons();
        assertEquals(1, rows.getCount());
        rows.close();

        // After the delete, the remaining person moves up to position 0.
        View boris = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Борис", HandbookTest.text(boris, R.id.person_name));
        boris.performClick();
        Intent intent = Ui.nextStarted(results);
        assertEquals(SocioTypeActivity.class.getName(), intent.getComponent().getClassName());
        // The "index" extra carries the best type, ST_SEE, and -1 would mean it is missing.
        assertEquals(SocioPersonTypes.ST_SEE, intent.getIntExtra("index", -1));
    }

    @Test
    public void emptyDatabaseShowsAnEmptyList() {
        PersonListActivity results = Robolectric.buildActivity(PersonListActivity.class).setup().get();
        RecyclerView list = results.findViewById(R.id.saves_recycler);
        // Each Robolectric test starts with a fresh application, so with no persons saved the
        // adapter has no rows.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    public static class AnswerFragment extends Fragment implements YesNoDialogFragment.Callbacks, PersonNameDialogFragment.Callbacks {
        /**
         * Holds answers in call order, as "tag=positive" for yes/no and "name=value" for the name
         * dialog.
         */
        final List<String> answers = new ArrayList<>();

        @Override
        public void onYesNoDialogResult(String tag, boolean positive) {
            answers.add(tag + "=" + positive);
        }

        @Override
        public void onPersonNameChanged(String name) {
            answers.add("name=" + name);
        }
    }

    @Test
    public void yesNoAndNameDialogsAnswerTheirTargetFragment() {
        PersonListActivity host = Robolectric.buildActivity(PersonListActivity.class).setup().get();
        AnswerFragment target = new AnswerFragment();
        // commitNow attaches the target right away, so it is already added when the dialogs set it
        // as their target.
        host.getSupportFragmentManager().beginTransaction().add(target, "target").commitNow();

        YesNoDialogFragment yesNo = YesNoDialogFragment.newInstance(0, R.string.dlg_confirm_remove_person);
        yesNo.setTargetFragment(target, 0);
        yesNo.show(host.getSupportFragmentManager(), "remove");
        // Pressing the negative button must report "remove=false" to the target.
        Ui.press(Ui.dialog(host, "remove"), DialogInterface.BUTTON_NEGATIVE);

        // The name dialog opens filled with the given name; after the text is edited, the positive
        // button reports the new value.
        PersonNameDialogFragment name = PersonNameDialogFragment.createInstance(SocioPersonTypes.ST_ILE, "Анна");
        name.setTargetFragment(target, 0);
        name.show(host.getSupportFragmentManager(), "name");
        AlertDialog dialog = Ui.dialog(host, "name");
        EditText field = dialog.findViewById(R.id.person_displayname);
        assertEquals("Анна", field.getText().toString());
        field.setText("Вера");
        Ui.press(dialog, DialogInterface.BUTTON_POSITIVE);

        // The exact list proves that each dialog answered once, with the yes/no dialog first.
        assertEquals("[remove=false, name=Вера]", target.answers.toString());
    }
}
