/*
 * Maps type and function indices to Android string resource ids for display, and formats a type's
 * probability as a whole percentage.
 */
package ru.evlaro.apps.socionet.util;

import java.util.Locale;

import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;

public class PersonTypeUtils {

    /**
     * Indexed by type number 0 to 15, so the order must follow SocioPersonTypes numbering.
     * TYPE_DETAILS follows the same order.
     */
    private static final int[] TYPE_TITLES = {
            R.string.st_ile_title,
            R.string.st_sei_title,
            R.string.st_ese_title,
            R.string.st_lii_title,
            R.string.st_eie_title,
            R.string.st_lsi_title,
            R.string.st_sle_title,
            R.string.st_iei_title,
            R.string.st_see_title,
            R.string.st_ili_title,
            R.string.st_lie_title,
            R.string.st_esi_title,
            R.string.st_lse_title,
            R.string.st_eii_title,
            R.string.st_iee_title,
            R.string.st_sli_title,
    };

    private static final int[] TYPE_DETAILS = {
            R.string.st_ile_details,
            R.string.st_sei_details,
            R.string.st_ese_details,
            R.string.st_lii_details,
            R.string.st_eie_details,
            R.string.st_lsi_details,
            R.string.st_sle_details,
            R.string.st_iei_details,
            R.string.st_see_details,
            R.string.st_ili_details,
            R.string.st_lie_details,
            R.string.st_esi_details,
            R.string.st_lse_details,
            R.string.st_eii_details,
            R.string.st_iee_details,
            R.string.st_sli_details,
    };

    /**
     * Indexed by the SocioTestScore FUNC_ constants, with ra_unknown at FUNC_UNDEFINED (8).
     * getFunctionTitle does no range check, so only 0 to 8 are accepted.
     */
    private static final int[] FUNCTION_TITLES = {
            R.string.ra_extraversion,
            R.string.ra_introversion,
            R.string.ra_sensing,
            R.string.ra_intuition,
            R.string.ra_logic,
            R.string.ra_ethics,
            R.string.ra_rational,
            R.string.ra_irrational,
            R.string.ra_unknown,
    };

    public static int getTypeTitle(SocioPersonTypes.PersonType personType) {
        return getTypeTitle(personType.getType());
    }

    public static int getTypeTitle(int type) {
        // A type that fails isValidType falls back to the unknown title instead of indexing the
        // array.
        return SocioPersonTypes.isValidType(type) ? TYPE_TITLES[type] : R.string.st_unknown_title;
    }

    public static int getTypeDetails(SocioPersonTypes.PersonType personType) {
        return getTypeDetails(personType.getType());
    }

    public static int getTypeDetails(int type) {
        return SocioPersonTypes.isValidType(type) ? TYPE_DETAILS[type] : R.string.st_unknown_details;
    }

    public static int getFunctionTitle(int function) {
        return FUNCTION_TITLES[function];
    }

    public static CharSequence getProbability(SocioPersonTypes.PersonType personType) {
        final float probability = personType.getProbability();
        // 1.46f marks an undefined probability
        return (probability == 1.46f) ?
                "" : String.format(Locale.US, "%.0f%%", probability * 100);
    }
}
