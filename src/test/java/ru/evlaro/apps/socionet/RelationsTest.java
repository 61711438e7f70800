/*
 * Checks RelationsActivity: its title, sixteen type rows whose positions match the type constants
 * and show that type's title and details, and that after taps on rows 1 and then 2 only row 2's
 * arrow shows disclosure_indicator.
 */
package ru.evlaro.apps.socionet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.evlaro.apps.socionet.model.SocioPersonTypes;

@RunWith(RobolectricTestRunner.class)
public class RelationsTest {

    @Test
    public void listsTheSixteenTypesAndMarksOnlyTheLastTappedRow() {
        RelationsActivity relations = Robolectric.buildActivity(RelationsActivity.class).setup().get();
        Ui.idle();
        assertEquals(relations.getString(R.string.relations_title), relations.getTitle().toString());
        RecyclerView list = relations.findViewById(R.id.relativeList);
        assertEquals(16, list.getAdapter().getItemCount());
        // findViewByPosition returns null for a row that is not laid out, so the ST_LII row must
        // be on the first screen.
        View lii = list.getLayoutManager().findViewByPosition(SocioPersonTypes.ST_LII);
        assertEquals(relations.getString(R.string.st_lii_title), HandbookTest.text(lii, R.id.title));
        assertEquals(relations.getString(R.string.st_lii_details), HandbookTest.text(lii, R.id.description));

        Ui.tapRow(list, 1);
        Ui.tapRow(list, 2);
        // Two taps leave one active arrow, so tapping a new row clears the previous row's mark.
        assertEquals(1, HandbookTest.countActiveArrows(list, R.id.relations_arrow));
        ImageView arrow = list.getLayoutManager().findViewByPosition(2).findViewById(R.id.relations_arrow);
        assertEquals(R.drawable.disclosure_indicator, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }
}
