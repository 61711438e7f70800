/*
 * Process-wide setup that runs before any activity. It enables multidex, gives WebView a separate
 * data directory in secondary processes, registers a local account, and prepares the rate popup's
 * context holder and the card ad SDK. It also draws an ad flag once per day. The flag is kept in
 * the AD_PREFS preferences with the day of month it was drawn on, so every launch on that day
 * reuses it; other code reads it through isAdFlag and can override it through setAdFlag.
 */
package ru.evlaro.apps.socionet;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.sdk.adcardsdk.CardSDK;
import com.talnefen.popuprate.dialogParameters.ContextSingleton;

import java.util.Calendar;
import java.util.Random;

import ru.evlaro.apps.socionet.contacts.SocioNetAuthService;

public class MainApplication extends Application {
    private static SharedPreferences sharedPreferences;
    private static boolean adFlag;


    @SuppressLint("NewApi")
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // From API 28, WebView refuses to share one data directory between processes of the same
        // app, so each non-main process gets a suffix named after itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        SocioNetAuthService.addLocalAccount(getApplicationContext());
        // The rate popup's dialogs read their texts through ContextSingleton, also when a new
        // process restores one of them before MainActivity's check runs.
        ContextSingleton.getInstance(getApplicationContext());
        CardSDK sdk = new CardSDK(getApplicationContext());
        sdk.initialize();

        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        sharedPreferences = getSharedPreferences("AD_PREFS", Context.MODE_PRIVATE);
        // The stored default 0 never equals a real day (1 to 31), so the very first launch always
        // draws a flag.
        if (dayOfMonth != sharedPreferences.getInt("DAY_OF_MONTH", 0)) {
            boolean myTargetFlag;
            // nextInt(100) + 1 gives 1 to 100, and only 1 to 10 set the flags, so each new day has
            // a 10 percent chance; for example a draw of 7 gives true and 42 gives false.
            if (new Random().nextInt(100) + 1 > 10) {
                adFlag = false;
                myTargetFlag = false;
            } else {
                adFlag = true;
                myTargetFlag = true;
            }
            // apply writes in the background, but adFlag is already set in memory, so readers in
            // this process see the new value at once.
            sharedPreferences
                    .edit()
                    .putInt("DAY_OF_MONTH", dayOfMonth)
                    .putBoolean("todayFlag", adFlag)
                    .putBoolean("myTargetFlag", myTargetFlag)
                    .apply();
        } else {
            // Same day as the stored draw, so the stored flag is reused instead of drawing again.
            adFlag = sharedPreferences.getBoolean("todayFlag", false);
            sharedPreferences.getBoolean("myTargetFlag", false);
        }


    }


    /**
     * Overrides today's flag in memory and in storage. Needs onCreate to have run first, because
     * sharedPreferences is only assigned there. The stored day is left unchanged, so the override
     * lasts until the next day's draw.
     */
    public static void setAdFlag(boolean adFlag) {
        MainApplication.adFlag = adFlag;
        sharedPreferences
                .edit()
                .putBoolean("todayFlag", MainApplication.adFlag)
                .apply();
    }


    /**
     * Returns the cached value, which is either today's draw or the last setAdFlag call.
     */
    public static boolean isAdFlag() {
        return adFlag;
    }
}
