/*
 * Drives the rate popup chain in a Robolectric activity. Launches are simulated by repeated
 * checks, dialogs are found among the host's fragments, and buttons are clicked in their views.
 * The tests cover when the first dialog appears, the like path to the store page, the chain after
 * recreating the host, the low-mark path to corrections, and mailing corrections to a local
 * GreenMail SMTP server. State is read and steered through the popUpDialogDone flag in the
 * preferences file named by the package name plus PopUpRate.
 */
package com.talnefen.popuprate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.talnefen.popuprate.tools.GMailSender;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.evlaro.apps.socionet.Ui;

@RunWith(RobolectricTestRunner.class)
public class RatePopupTest {
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity host;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = controller.get();
        // Uses the same file name as the done flag the checker reads, so writes here steer it and
        // reads observe its state.
        preferences = host.getSharedPreferences(host.getPackageName() + "PopUpRate", Context.MODE_PRIVATE);
    }

    /**
     * One simulated launch. Each call sets fresh default params before check, then calls Ui.idle
     * before the caller looks for dialogs.
     */
    private void checkOnLaunch() {
        PopUpRateChecker checker = PopUpRateChecker.getInstance(host);
        checker.setPopUpDialogsParams(new PopUpDialogsParams());
        checker.check();
        Ui.idle();
    }

    private <T extends DialogFragment> T shown(Class<T> cls) {
        Ui.idle();
        T found = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Keeps the last match when several instances are attached. null means no such dialog
            // is present.
            if (cls.isInstance(f)) found = cls.cast(f);
        }
        return found;
    }

    private void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        Ui.idle();
    }

    /**
     * Reaches the corrections dialog through a full round of launches and a dislike. It returns
     * null if the chain does not get there.
     */
    private CorrectionDialog dislike() {
        for (int i = 0; i < PopUpRateChecker.LAUNCHES_PER_POPUP; i++) checkOnLaunch();
        click(shown(LikeNotDialog.class), R.id.dislikeButton);
        return shown(CorrectionDialog.class);
    }

    @Test
    public void checkShowsTheChainWhenDueAndNeverOnceDone() {
        // LAUNCHES_PER_POPUP minus one launches must show nothing, and the next launch shows
        // LikeNotDialog. Example with 5: four checks show nothing, and the fifth shows the dialog.
        for (int i = 1; i < PopUpRateChecker.LAUNCHES_PER_POPUP; i++) checkOnLaunch();
        assertNull(shown(LikeNotDialog.class));
        checkOnLaunch();
        assertNotNull(shown(LikeNotDialog.class));
        shown(LikeNotDialog.class).dismiss();

        // The done flag is set directly, then two full rounds run. This checks that the flag stops
        // the popup for good, not only until the next round.
        preferences.edit().putBoolean("popUpDialogDone", true).commit();
        for (int i = 0; i < 2 * PopUpRateChecker.LAUNCHES_PER_POPUP; i++) checkOnLaunch();
        assertNull(shown(LikeNotDialog.class));
    }

    @Test
    public void likeThenTopMarkThenMarkLeadsToTheStorePage() {
        for (int i = 0; i < PopUpRateChecker.LAUNCHES_PER_POPUP; i++) checkOnLaunch();
        click(shown(LikeNotDialog.class), R.id.likeButton);
        RateDialog rate = shown(RateDialog.class);
        ((RatingBar) rate.getDialog().findViewById(R.id.rateBar)).setRating(5);
        click(rate, R.id.rateButton);
        click(shown(GiveFiveDialog.class), R.id.markButton);
        click(shown(SendReviewDialog.class), R.id.sendReviewButton);

        // The last click must launch a market view intent for this app's package and close
        // SendReviewDialog.
        Intent store = Ui.nextStarted(host);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ru.evlaro.apps.socionet", store.getData().toString());
        assertNull(shown(SendReviewDialog.class));
    }

    @Test
    public void dialogRecreatedWithItsHostGoesOnWithTheChain() {
        for (int i = 0; i < PopUpRateChecker.LAUNCHES_PER_POPUP; i++) checkOnLaunch();
        // recreate replaces the activity. host is read again because the old instance is
        // destroyed, and the restored LikeNotDialog must still lead on to RateDialog.
        controller.recreate();
        host = controller.get();
        click(shown(LikeNotDialog.class), R.id.likeButton);
        assertNotNull(shown(RateDialog.class));
    }

    @Test
    public void lowerMarkLeadsToCorrections() {
        for (int i = 0; i < PopUpRateChecker.LAUNCHES_PER_POPUP; i++) checkOnLaunch();
        click(shown(LikeNotDialog.class), R.id.likeButton);
        RateDialog rate = shown(RateDialog.class);
        ((RatingBar) rate.getDialog().findViewById(R.id.rateBar)).setRating(4);
        // A rating of 4, below the top mark, must lead to CorrectionDialog rather than
        // GiveFiveDialog.
        click(rate, R.id.rateButton);
        assertNotNull(shown(CorrectionDialog.class));
    }

    private GreenMail mail;

    @After
    public void tearDown() {
        // Only the mail test starts a server, so the other tests leave this null.
        if (mail != null) mail.stop();
    }

    @Test
    public void correctionsAreMailedAndEndThePopupButShortTextIsNot() throws Exception {
        // A dynamic port avoids clashing with a fixed one. The server user is created from the
        // default params' mail login so the sender can authenticate.
        mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        PopUpDialogsParams params = new PopUpDialogsParams();
        mail.setUser(params.getGmail(), params.getGmail(), params.getPass());
        // Points GMailSender at the local GreenMail port instead of a real server.
        GMailSender.setServer("localhost", mail.getSmtp().getPort(), false);

        CorrectionDialog corrections = dislike();
        ((EditText) corrections.getDialog().findViewById(R.id.correctionsInputField)).setText("Плох");
        click(corrections, R.id.correctionsOkButton);
        // The wait gives any send time to arrive before the checks assert that the short text sent
        // nothing and left the popup not done.
        Thread.sleep(500);
        Ui.idle();
        assertEquals(0, mail.getReceivedMessages().length);
        assertFalse(preferences.getBoolean("popUpDialogDone", false));

        // A second full round of launches shows the popup again, because the first attempt did not
        // mark it done.
        corrections = dislike();
        ((EditText) corrections.getDialog().findViewById(R.id.correctionsInputField)).setText("Добавьте тёмную тему");
        click(corrections, R.id.correctionsOkButton);
        // Waits up to 10 seconds for one message. Its subject must be the app's package name and
        // its body must be non-empty.
        assertTrue(mail.waitForIncomingEmail(10000, 1));
        MimeMessage received = mail.getReceivedMessages()[0];
        assertEquals("ru.evlaro.apps.socionet", received.getSubject());
        assertTrue(GreenMailUtil.getBody(received).length() > 0);
        // The done flag may be set only after sending, so it is polled up to 50 times at 100 ms,
        // with Ui.idle called between checks.
        for (int i = 0; i < 50 && !preferences.getBoolean("popUpDialogDone", false); i++) {
            Thread.sleep(100);
            Ui.idle();
        }
        assertTrue(preferences.getBoolean("popUpDialogDone", false));
    }
}
