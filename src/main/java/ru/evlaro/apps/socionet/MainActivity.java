/*
 * Hosts the app's main screen. On creation it starts loading an interstitial video ad, which plays
 * itself once its listener reports it ready. It also hides the title bar, inflates the main layout
 * and runs the rate-app popup check. Pressing back asks for confirmation before the activity
 * finishes. The activity is the Callbacks target that MainGridFragment demands on attach, though
 * its selection handler does nothing.
 */
package ru.evlaro.apps.socionet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnefen.popuprate.PopUpDialogsParams;
import com.talnefen.popuprate.PopUpRateChecker;

import ru.evlaro.apps.socionet.RedesignActivity.Activities.RedesignNewTestActivity;
import ru.talnefen.vast.InterstitialAd;
import ru.talnefen.vast.protocol.InterstitialAdListener;

/**
 * Implements MainGridFragment.Callbacks because that fragment's onAttach throws
 * IllegalStateException for any activity that does not.
 */
public class MainActivity extends AppCompatActivity implements MainGridFragment.Callbacks {
    private TextView proLink;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every callback only logs except vastReady, which starts playback, so the ad appears as
        // soon as loading finishes rather than at a chosen moment.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void vastReady() { // an Ad is ready to play
                System.out.println("VAST_LIST Ready");
                // Guards against a ready callback arriving while the field is still unassigned.
                if (mInterstitialAd != null)
                    mInterstitialAd.play();
            }

            @Override
            public void vastError() { // an Ad failed to show because of an error

                System.out.println("VAST_LIST Error");
            }

            @Override
            public void vastClick() { // user clicked on an Ad to complete action

                System.out.println("VAST_LIST Click");
            }

            @Override
            public void vastComplete() { // an Ad has been successfully completed

                System.out.println("VAST_LIST Complete");
            }

            @Override
            public void vastDismiss() { // an Ad has been dismissed either by user or after completion
                System.out.println("VAST_LIST Dismiss");

            }
        };
        mInterstitialAd = new InterstitialAd(this, interstitialAdListener);
        // Loading begins before the layout is set, so the ad request runs alongside the rest of
        // startup.
        mInterstitialAd.load();
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
        setContentView(R.layout.activity_main);

        // Runs on every creation, including recreation after rotation; whether a dialog actually
        // appears is decided inside the rate-popup library.
        popUpCheck();
    }

    private void popUpCheck() {
        PopUpRateChecker popUpRateChecker = PopUpRateChecker.getInstance(this);
        // Default dialog parameters, so the popup uses the library's own settings.
        popUpRateChecker.setPopUpDialogsParams(new PopUpDialogsParams());
        popUpRateChecker.check();
    }

    @Override
    public void onBackPressed() {

        // Back no longer closes the screen directly; only the positive button of this dialog calls
        // finish.
        AlertDialog.Builder dialogC = new AlertDialog.Builder(this);
//устанавливаем заголовок окна(можно не устанавливать)
        dialogC.setTitle("Вы действительно хотите выйти из приложения? ");

//Устанавливаем кнопку "Ок" в окне
        dialogC.setPositiveButton("Ок", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }//выходим из приложения

        })

//Устанавливаем кнопку "Отмена" в окне
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {

                    // Empty handler: the dialog dismisses itself on any button click and the
                    // activity stays open.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alertDialog = dialogC.create();
        alertDialog.show();

    }

    private void onRunNewTest() {
        startActivity(new Intent(this, RedesignNewTestActivity.class));
    }

    private void onShowPersons() {
        startActivity(new Intent(this, PersonListActivity.class));
    }

    private void onShowRelations() {
        startActivity(new Intent(this, RelationsActivity.class));
    }

    /**
     * Required by MainGridFragment.Callbacks; selections reported by the fragment are ignored.
     */
    @Override
    public void onItemSelected(int position) {
    }
}
