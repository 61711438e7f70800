/*
 * Stand-in for the ad card SDK (com.sdk.adcardsdk), which no registry serves and which is not
 * rebuilt here: it only lets MainApplication create and initialize it. It shows no ads.
 */
package com.sdk.adcardsdk;

import android.content.Context;
import android.util.Log;

public class CardSDK {
    private final Context context;

    public CardSDK(Context context) {
        this.context = context;
    }

    public void initialize() {
        Log.i("CardSDK", "ad SDK stand-in for " + context.getPackageName() + ": no ads");
    }
}
