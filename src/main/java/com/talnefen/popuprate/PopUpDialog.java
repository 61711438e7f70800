/*
 * Drives the rating chain: it holds the current step ID, the host activity's fragment manager and
 * one params object, and show() builds the dialog fragment for the current ID. Each dialog
 * receives this instance and the same params, sets the next ID in its click handler and calls
 * show() again, so the chain is walked one dialog at a time. The host context must be an
 * AppCompatActivity.
 */
package com.talnefen.popuprate;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.talnefen.popuprate.dialogParameters.ContextSingleton;

public class PopUpDialog {
    /**
     * IDs of the dialogs that show() builds; a dialog passes the next one to setCurrentID.
     */
    public static final int CorrectionsDialogID = 4;
    public static final int GiveFiveDialogID = 1;
    public static final int LikeNotDialogID = 0;
    public static final int RateDialogID = 2;
    public static final int SendReviewDialogID = 3;
    /**
     * Used by the corrections send task for toasts, preferences and the package name.
     */
    private Context context;
    FragmentManager fragmentManager;
    PopUpDialogsParams popUpDialogsParams = new PopUpDialogsParams();
    /**
     * Starts at LikeNotDialogID, so the first show() opens the like or dislike question.
     */
    private int currentID = 0;

    /**
     * The cast throws ClassCastException for a context that is not an AppCompatActivity.
     * ContextSingleton is given the context here; the default PopUpDialogsParams strings are read
     * through ContextSingleton.getInstance().
     */
    public PopUpDialog(Context context) {
        this.fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        this.context = context;
        ContextSingleton.getInstance(context);
    }

    /**
     * Unlike the other constructor, this one does not pass the context to ContextSingleton.
     */
    public PopUpDialog(Context context, PopUpDialogsParams popUpDialogParams) {
        this.fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        this.popUpDialogsParams = popUpDialogParams;
        this.context = context;
    }

    public void show() {
        // Each case wires the new fragment to this controller and the shared params before showing
        // it.
        switch (this.currentID) {
            case LikeNotDialogID:
                LikeNotDialog likeNotDialog = new LikeNotDialog();
                likeNotDialog.setPopUp(this);
                likeNotDialog.setParams(this.popUpDialogsParams);
                // Only the opening dialog uses the state-loss-tolerant commit; the others use the
                // standard show().
                likeNotDialog.showAllowingStateLoss(this.fragmentManager, null);
                return;
            case GiveFiveDialogID:
                GiveFiveDialog giveFiveDialog = new GiveFiveDialog();
                giveFiveDialog.setPopUp(this);
                giveFiveDialog.setParams(this.popUpDialogsParams);
                giveFiveDialog.show(this.fragmentManager, null);
                return;
            case RateDialogID:
                RateDialog rateDialog = new RateDialog();
                rateDialog.setPopUp(this);
                rateDialog.setParams(this.popUpDialogsParams);
                rateDialog.show(this.fragmentManager, null);
                return;
            case SendReviewDialogID:
                SendReviewDialog sendReviewDialog = new SendReviewDialog();
                sendReviewDialog.setPopUp(this);
                sendReviewDialog.setParams(this.popUpDialogsParams);
                sendReviewDialog.show(this.fragmentManager, null);
                return;
            case CorrectionsDialogID:
                CorrectionDialog correctionDialog = new CorrectionDialog();
                correctionDialog.setPopUp(this);
                correctionDialog.setParams(this.popUpDialogsParams);
                correctionDialog.show(this.fragmentManager, null);
                return;
            // An unknown ID shows nothing.
            default:
                return;
        }
    }

    public Context getContext() {
        return this.context;
    }

    public int getCurrentID() {
        return this.currentID;
    }

    /**
     * No range check: an ID outside 0 to 4 makes the next show() do nothing.
     */
    public void setCurrentID(int currentID) {
        this.currentID = currentID;
    }

    public void setParams(PopUpDialogsParams params) {
        this.popUpDialogsParams = params;
    }
}
