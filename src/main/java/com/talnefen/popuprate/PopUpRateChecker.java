package com.talnefen.popuprate;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnefen.popuprate.dialogParameters.ContextSingleton;

/**
 * Decides when to show the rating chain, from the preferences file "package name + PopUpRate"
 * that CorrectionDialog also writes. Once "popUpDialogDone" is set the chain is never shown again.
 * Until then every check() counts a launch in "launchCount", and the chain is shown on every
 * LAUNCHES_PER_POPUP-th launch: the 3rd, the 6th, the 9th and so on.
 */
public class PopUpRateChecker {
    public static final int LAUNCHES_PER_POPUP = 3;
    private static final String PREF_DONE = "popUpDialogDone";
    private static final String PREF_LAUNCHES = "launchCount";
    private static PopUpRateChecker instance;

    private Context context;
    private PopUpDialogsParams popUpDialogsParams;

    private PopUpRateChecker(Context context) {
        this.context = context;
    }

    public static PopUpRateChecker getInstance(Context context) {
        // PopUpDialogsParams reads its texts through ContextSingleton, so the context is
        // registered on every call, before any dialog can be built.
        ContextSingleton.getInstance(context);
        if (instance == null) {
            instance = new PopUpRateChecker(context);
        } else {
            // Later calls swap in the newer context, so the chain opens on the latest host.
            instance.context = context;
        }
        return instance;
    }

    public void setPopUpDialogsParams(PopUpDialogsParams popUpDialogsParams) {
        this.popUpDialogsParams = popUpDialogsParams;
    }

    public void check() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "PopUpRate", Context.MODE_PRIVATE);
        if (preferences.getBoolean(PREF_DONE, false)) {
            return;
        }
        // The first launch counts as 1. The count is stored before the check, so a launch that
        // shows the chain still counts.
        int launches = preferences.getInt(PREF_LAUNCHES, 0) + 1;
        // apply() writes in the background but updates the in-memory value at once, so another
        // check() in this process sees the new count.
        preferences.edit().putInt(PREF_LAUNCHES, launches).apply();
        if (launches % LAUNCHES_PER_POPUP == 0) {
            new PopUpDialog(context, popUpDialogsParams).show();
        }
    }
}
