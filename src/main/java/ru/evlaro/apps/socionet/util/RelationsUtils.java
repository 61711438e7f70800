/*
 * Maps a relation index from SocioRelations to a title string id and a mood icon drawable id. The
 * two arrays share the index order, so each holds 16 entries. In the icon table, indices 0 to 4
 * use the good-mood drawable, 12 to 14 use the bad-mood drawable, and the rest hold 0, meaning no
 * icon. A relation that fails isValidRelations gets the unknown title, or 0 for the icon.
 */
package ru.evlaro.apps.socionet.util;

import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.model.SocioRelations;

public class RelationsUtils {

    private static final int[] RELATIONS_TITLES = {
            R.string.sr_dual_title,
            R.string.sr_equal_title,
            R.string.sr_activation_title,
            R.string.sr_mirror,
            R.string.sr_semidual_title,
            R.string.sr_mirage_title,
            R.string.sr_relatives_title,
            R.string.sr_orderfollower_title,
            R.string.sr_orderleader,
            R.string.sr_opposite_title,
            R.string.sr_quasiequal_title,

            R.string.sr_business,

            R.string.sr_superego_title,
            R.string.sr_conflict_title,
            R.string.sr_revisionfollower_title,
            R.string.sr_revisionleader_title,
    };

    private static final int[] RELATIONS_MOOD_ICONS = {
            R.drawable.relation_mood_good,
            R.drawable.relation_mood_good,
            R.drawable.relation_mood_good,
            R.drawable.relation_mood_good,
            R.drawable.relation_mood_good,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            R.drawable.relation_mood_bad,
            R.drawable.relation_mood_bad,
            R.drawable.relation_mood_bad,
            0,
    };

    public static int getRelationsTitle(int relations) {
        return SocioRelations.isValidRelations(relations) ? RELATIONS_TITLES[relations] : R.string.sr_unknown_title;
    }

    public static int getRelationsMoodIcon(int relations) {
        return SocioRelations.isValidRelations(relations) ? RELATIONS_MOOD_ICONS[relations] : 0;
    }
}
