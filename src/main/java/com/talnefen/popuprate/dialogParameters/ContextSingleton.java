package com.talnefen.popuprate.dialogParameters;

import android.content.Context;

/**
 * Holds the context that PopUpDialogsParams reads its texts from; the last context given wins.
 */
public class ContextSingleton {
    private static ContextSingleton instance;

    /**
     * Public and overwritten by every getInstance(Context), so readers get whichever context came
     * last.
     */
    public Context context;

    private ContextSingleton(Context context) {
        this.context = context;
    }

    /**
     * The first call creates the instance. Later calls only replace its context, so the instance
     * stays the same object.
     */
    public static ContextSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new ContextSingleton(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * The instance set up by getInstance(Context); null before that.
     */
    public static ContextSingleton getInstance() {
        return instance;
    }
}
