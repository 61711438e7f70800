/*
 * Shows the thank-you dialog asking for a top mark, with a positive and a refuse button styled
 * from params. Either click sets the next step on the shared PopUpDialog, dismisses this dialog
 * and calls show() again: the positive button leads to the review dialog, the refuse button to the
 * corrections dialog.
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

public class GiveFiveDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Controller shared across the chain; set by PopUpDialog.show() through setPopUp, or rebuilt
     * in onCreateDialog.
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
        View v = inflater.inflate(R.layout.give_us_5_layout, null);
        Button markButton = v.findViewById(R.id.markButton);
        // Only RECT picks the rectangle drawable; every other value falls to the rounded one.
        if (this.params.getButtonsShape() == PopUpDialogsParams.RECT) {
            markButton.setBackground(getResources().getDrawable(R.drawable.rect_button));
        } else {
            markButton.setBackground(getResources().getDrawable(R.drawable.rounded_button));
        }
        markButton.getBackground().setColorFilter(this.params.getButtonsColor(), PorterDuff.Mode.SRC_ATOP);
        markButton.setTextColor(this.params.getButtonTextColor());
        markButton.setText(this.params.getGiveAsFivePositive());
        markButton.setOnClickListener(this);
        // Both buttons share this fragment as listener; onClick tells them apart by view ID.
        v.findViewById(R.id.refuseButton).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.refuseButton)).setText(this.params.getGiveAsFiveNegative());
        ((TextView) v.findViewById(R.id.thanksTitle)).setText(this.params.getGiveAsFiveTitle());
        ((TextView) v.findViewById(R.id.giveUsFiveText)).setText(this.params.getGiveAsFiveDescription());
        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.markButton) {
            // Any other click keeps the current ID, so show() reopens the same dialog kind.
            this.popUpDialog.setCurrentID(PopUpDialog.SendReviewDialogID);
        } else if (id == R.id.refuseButton) {
            this.popUpDialog.setCurrentID(PopUpDialog.CorrectionsDialogID);
        }
        // This dialog is dismissed first, then show() adds a new fragment for the ID just set.
        dismiss();
        this.popUpDialog.show();
    }

    public void setParams(PopUpDialogsParams params) {
        this.params = params;
    }

    public void setPopUp(PopUpDialog popUpDialog) {
        this.popUpDialog = popUpDialog;
    }
}
