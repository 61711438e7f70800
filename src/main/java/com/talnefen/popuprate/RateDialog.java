/*
 * Builds the star-rating step of the chain from PopUpDialogsParams: a styled button, a title and a
 * description. Its button passes the chosen branch to the shared PopUpDialog, closes this fragment
 * and asks PopUpDialog to show the next step. Call setParams and setPopUp before the fragment is
 * shown so it uses the caller's texts and chain. Without them it uses default params and a new
 * chain.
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
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Asks for a mark from one to five. The top mark leads to GiveFiveDialog, a lower one to the
 * corrections.
 */
public class RateDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The chain this step reports to. It is set by setPopUp, or created in onCreateDialog while
     * still null.
     */
    PopUpDialog popUpDialog;
    /**
     * Default texts and colours, kept when setParams is not called, as for a fragment its host
     * recreated.
     */
    PopUpDialogsParams params = new PopUpDialogsParams();
    RatingBar ratingBar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog that its host recreated, after a rotation, joins the chain on the new host.
        if (this.popUpDialog == null) {
            this.popUpDialog = new PopUpDialog(getActivity(), this.params);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.rate_layout, null);
        Button rateButton = v.findViewById(R.id.rateButton);
        // RECT gives square corners; any other shape value falls back to the rounded background.
        if (this.params.getButtonsShape() == PopUpDialogsParams.RECT) {
            rateButton.setBackground(getResources().getDrawable(R.drawable.rect_button));
        } else {
            rateButton.setBackground(getResources().getDrawable(R.drawable.rounded_button));
        }
        // SRC_ATOP tints the background with the button colour and keeps the drawable's shape.
        rateButton.getBackground().setColorFilter(this.params.getButtonsColor(), PorterDuff.Mode.SRC_ATOP);
        rateButton.setTextColor(this.params.getButtonTextColor());
        rateButton.setText(this.params.getRateButton());
        rateButton.setOnClickListener(this);
        this.ratingBar = v.findViewById(R.id.rateBar);
        ((TextView) v.findViewById(R.id.rateTitle)).setText(this.params.getRateTitle());
        ((TextView) v.findViewById(R.id.rateText)).setText(this.params.getRateDescription());
        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rateButton) {
            // Only a full mark reaches GiveFiveDialog. With five stars, 5.0 passes, while a half
            // mark such as 4.5, or an untouched bar at 0, goes to the corrections.
            this.popUpDialog.setCurrentID(this.ratingBar.getRating() >= this.ratingBar.getNumStars()
                    ? PopUpDialog.GiveFiveDialogID : PopUpDialog.CorrectionsDialogID);
            dismiss();
            this.popUpDialog.show();
        }
    }

    public void setParams(PopUpDialogsParams params) {
        this.params = params;
    }

    public void setPopUp(PopUpDialog popUpDialog) {
        this.popUpDialog = popUpDialog;
    }
}
