/*
 * Shows the first dialog of the chain, asking whether the user likes the app, with texts and
 * button style taken from params. A click on like moves the shared PopUpDialog to the rating
 * dialog, a click on dislike to the corrections dialog; either way this dialog is dismissed and
 * show() opens the next one. PopUpDialog adds this dialog through showAllowingStateLoss rather
 * than show().
 */
package com.talnefen.popuprate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class LikeNotDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Holds the step ID that onClick advances before asking for the next dialog.
     */
    PopUpDialog popUpDialog;
    PopUpDialogsParams params = new PopUpDialogsParams();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog that its host recreated, after a rotation, joins the chain on the new host.
        if (this.popUpDialog == null) {
            this.popUpDialog = new PopUpDialog(getActivity(), this.params);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.like_not_layout, null);
        builder.setView(v);
        Button likeButton = v.findViewById(R.id.likeButton);
        // RECT selects the rectangle drawable; ROUNDED and any other value get the rounded one.
        if (this.params.getButtonsShape() == PopUpDialogsParams.RECT) {
            likeButton.setBackground(getResources().getDrawable(R.drawable.rect_button));
        } else {
            likeButton.setBackground(getResources().getDrawable(R.drawable.rounded_button));
        }
        likeButton.getBackground().setColorFilter(this.params.getButtonsColor(), PorterDuff.Mode.SRC_ATOP);
        likeButton.setTextColor(this.params.getButtonTextColor());
        likeButton.setOnClickListener(this);
        likeButton.setText(this.params.getLikeNotPositive());
        ((TextView) v.findViewById(R.id.rateAppTextTitle)).setText(this.params.getLikeNotTitle());
        ((TextView) v.findViewById(R.id.doYouLikeOurAppText)).setText(this.params.getLikeNotDescription());
        // Held as a TextView: the dislike control only needs its text and a click listener.
        TextView dislikeButton = v.findViewById(R.id.dislikeButton);
        dislikeButton.setText(this.params.getLikeNotNegative());
        dislikeButton.setOnClickListener(this);
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.likeButton) {
            this.popUpDialog.setCurrentID(PopUpDialog.RateDialogID);
        } else if (id == R.id.dislikeButton) {
            this.popUpDialog.setCurrentID(PopUpDialog.CorrectionsDialogID);
        }
        // This dialog is dismissed first, then show() adds the fragment for the ID just set.
        dismiss();
        this.popUpDialog.show();
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state, where a normal commit would throw IllegalStateException; the cost is that the
     * transaction may be lost if the activity is recreated. PopUpDialog passes a null tag, so the
     * fragment cannot be looked up by tag later.
     */
    public void showAllowingStateLoss(FragmentManager fm, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void setParams(PopUpDialogsParams params) {
        this.params = params;
    }

    public void setPopUp(PopUpDialog popUpDialog) {
        this.popUpDialog = popUpDialog;
    }
}
