/*
 * Checks the main screen and the start-up side effects under Robolectric: the four pager pages and
 * their buttons, the page indicator, share and the exit confirmation, the daily preference writes,
 * a single local account, and the authenticator and sync adapter services that the manifest
 * exposes. Every test begins from AppLauncher.launch, so it runs the activity resolved from
 * MAIN/LAUNCHER. PAGE_SCREENS and PAGE_TITLES are parallel arrays: index i pairs a page's title
 * with the screen its button starts.
 */
package ru.evlaro.apps.socionet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.evlaro.apps.socionet.RedesignActivity.Activities.RedesignNewTestActivity;
import ru.evlaro.apps.socionet.contacts.SocioNetAuthService;
import ru.evlaro.apps.socionet.contacts.SocioNetSyncAdapterService;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The order follows pageNumber 0 to 3, so changing one array without the other misaligns the
     * assertions.
     */
    private static final Class<?>[] PAGE_SCREENS = {RedesignNewTestActivity.class, HandbookActivity.class,
            PersonListActivity.class, RelationsActivity.class};
    private static final int[] PAGE_TITLES = {R.string.grid_new_test, R.string.grid_handbook,
            R.string.new_quest_results_title, R.string.grid_relations};

    /** The page that the main grid's own pager shows under that number. */
    private static MainPagerFragment page(MainActivity main, int number) {
        // The pages are child fragments of the shown MainGridFragment, so the search uses its
        // child manager and not the activity's. When no page carries that number it returns null,
        // and the caller fails on getView.
        for (androidx.fragment.app.Fragment f : Ui.shown(main, MainGridFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof MainPagerFragment && ((MainPagerFragment) f).pageNumber == number) return (MainPagerFragment) f;
        }
        return null;
    }

    @Test
    public void launcherShowsFourPagesWhoseButtonsOpenTheirScreens() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch();
        // For page i the title must equal PAGE_TITLES[i] and the click must start PAGE_SCREENS[i];
        // for example page 1 shows grid_handbook and starts HandbookActivity.
        for (int i = 0; i < 4; i++) {
            MainPagerFragment page = page(main, i);
            assertEquals(main.getString(PAGE_TITLES[i]), HandbookTest.text(page.getView(), R.id.page_title));
            page.getView().findViewById(R.id.page_btn).performClick();
            assertEquals(PAGE_SCREENS[i].getName(), Ui.nextStarted(main).getComponent().getClassName());
        }
        // A page numbered 4 exists in the manager but is not on screen.
        assertFalse(page(main, 4).getView().isShown());

        main.findViewById(R.id.page_4).performClick();
        Ui.settle();
        // Tapping page_4 selects pager item 3, since items count from zero; afterwards page_4 is
        // fully opaque and page_1 is dimmed to 0.2.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertEquals(1f, main.findViewById(R.id.page_4).getAlpha(), 0f);
        assertEquals(0.2f, main.findViewById(R.id.page_1).getAlpha(), 0f);

        // A separate activity is built and recreated to test restore; exactly five child fragments
        // after recreate means restoring added no duplicate pages.
        ActivityController<MainActivity> recreated = Robolectric.buildActivity(MainActivity.class).setup();
        recreated.recreate();
        for (int i = 0; i < 4; i++) {
            assertEquals(main.getString(PAGE_TITLES[i]), HandbookTest.text(page(recreated.get(), i).getView(), R.id.page_title));
        }
        assertEquals(5, Ui.shown(recreated.get(), MainGridFragment.class).getChildFragmentManager().getFragments().size());
    }

    @Test
    public void shareOpensAChooserAndBackAsksBeforeLeaving() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch();
        main.findViewById(R.id.main_share).performClick();
        Intent chooser = Ui.nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT, and its text must be
        // main_share_text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.main_share_text), send.getStringExtra(Intent.EXTRA_TEXT));

        // Back only opens a confirmation dialog, and the activity starts finishing only after the
        // positive button.
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(main.isFinishing());
        Ui.press(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startRunsTheDailyAdFlagAndRateCheckAndAddsTheLocalAccountOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.launch();
        // The ad preference holds today's day of month, so a date rollover between launch and this
        // check would fail the test.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                app.getSharedPreferences("AD_PREFS", 0).getInt("DAY_OF_MONTH", 0));
        // The rate preference file is named by the package name plus "PopUpRate", and one launch
        // leaves launchCount at 1.
        assertEquals(1, app.getSharedPreferences(app.getPackageName() + "PopUpRate", 0).getInt("launchCount", 0));
        assertEquals(1, AccountManager.get(app).getAccountsByType(SocioNetAuthService.ACCOUNT_TYPE).length);
        // Calling onCreate again and relaunching must not add a second account of ACCOUNT_TYPE;
        // the count stays 1 and the name stays socionet_account.
        app.onCreate();
        AppLauncher.launch();
        assertEquals(1, AccountManager.get(app).getAccountsByType(SocioNetAuthService.ACCOUNT_TYPE).length);
        assertEquals(app.getString(R.string.socionet_account),
                AccountManager.get(app).getAccountsByType(SocioNetAuthService.ACCOUNT_TYPE)[0].name);
    }

    @Test
    public void addingTheAccountFromTheSystemGoesThroughLocalAuthActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ACCOUNT_MANAGER permission is granted so the authenticator binder can be called
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        final List<Bundle> results = new ArrayList<>();
        // Collects each Bundle the authenticator returns, in order: first the one holding the
        // add-account intent, then the final account result.
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle value) { results.add(value); }
            @Override public void onRequestContinued() { }
            @Override public void onError(int errorCode, String errorMessage) { }
        };
        // Resolving ACTION_AUTHENTICATOR_INTENT proves that the manifest sends the system's
        // authenticator binding to SocioNetAuthService.
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        assertEquals(SocioNetAuthService.class.getName(),
                app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        IBinder binder = Robolectric.buildService(SocioNetAuthService.class, bind).create().get().onBind(bind);
        // Calls addAccount over the binder as AccountManager would, with no auth token type and no
        // required features.
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(response, SocioNetAuthService.ACCOUNT_TYPE, null, null, new Bundle());

        Intent addAccount = results.get(0).getParcelable(AccountManager.KEY_INTENT);
        // Starting the returned intent opens LocalAuthActivity, which finishes without user input
        // and delivers the second result with the account name and type.
        LocalAuthActivity auth = Ui.start(addAccount);
        assertTrue(auth.isFinishing());
        assertEquals(app.getString(R.string.socionet_account), results.get(1).getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(SocioNetAuthService.ACCOUNT_TYPE, results.get(1).getString(AccountManager.KEY_ACCOUNT_TYPE));
        assertEquals(1, AccountManager.get(app).getAccountsByType(SocioNetAuthService.ACCOUNT_TYPE).length);

        // The sync framework binds with the "android.content.SyncAdapter" action, so the service
        // must resolve for it and return a non-null binder.
        Intent sync = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
        assertEquals(SocioNetSyncAdapterService.class.getName(),
                app.getPackageManager().resolveService(sync, 0).serviceInfo.name);
        assertNotNull(Robolectric.buildService(SocioNetSyncAdapterService.class, sync).create().get().onBind(sync));
    }
}
