/*
 * Static slots that share one types object and a flag process-wide.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Classes;

import ru.evlaro.apps.socionet.model.SocioPersonTypes;

public class SavedTypes {
    public static SocioPersonTypes types;
    public static boolean savedTest;

}
