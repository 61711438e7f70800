/*
 * Maps a Reinin aspect index to string resource ids for its two opposite poles. The two arrays are
 * paired by index, so entry 0 reads as logic versus ethics and entry 2 as extraversion versus
 * introversion. Both arrays must keep the same length and order as the aspect numbering in
 * SocioReininScore. An aspect that fails isValidAspect gets ra_unknown from either side.
 */
package ru.evlaro.apps.socionet.util;

import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.model.SocioReininScore;

public class ReininCalcUtils {

    private static final int[] ASPECT_NAME_LEFT = {
            R.string.ra_logic,
            R.string.ra_intuition,
            R.string.ra_extraversion,
            R.string.ra_irrational,
            R.string.ra_democracy,
            R.string.ra_pliancy,
            R.string.ra_nonchalance,
            R.string.ra_constructionism,
            R.string.ra_tactics,
            R.string.ra_statics,
            R.string.ra_positivism,
            R.string.ra_process,
            R.string.ra_joviality,
            R.string.ra_judgment,
            R.string.ra_questim,
    };

    private static final int[] ASPECT_NAME_RIGHT = {
            R.string.ra_ethics,
            R.string.ra_sensing,
            R.string.ra_introversion,
            R.string.ra_rational,
            R.string.ra_aristocracy,
            R.string.ra_obstinacy,
            R.string.ra_forethought,
            R.string.ra_emotivism,
            R.string.ra_strategy,
            R.string.ra_dynamics,
            R.string.ra_negativism,
            R.string.ra_result,
            R.string.ra_seriousness,
            R.string.ra_resoluteness,
            R.string.ra_declatim,
    };

    public static int getAspectNameLeft(int aspect) {
        return SocioReininScore.isValidAspect(aspect) ? ASPECT_NAME_LEFT[aspect] : R.string.ra_unknown;
    }

    public static int getAspectNameRight(int aspect) {
        return SocioReininScore.isValidAspect(aspect) ? ASPECT_NAME_RIGHT[aspect] : R.string.ra_unknown;
    }
}
