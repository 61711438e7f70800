/*
 * Builds the last step of the chain from PopUpDialogsParams: a styled send button, a plain-text
 * decline control, a title and a description. Send tries to open the store page for the package of
 * the chain's context, and both controls then dismiss the fragment. setParams and setPopUp supply
 * the caller's texts and chain; without them it uses defaults and a new chain.
 */
package com.talnefen.popuprate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Last dialog of the chain: "send" opens the app's page in the store; either answer ends the chain.
 */
public class SendReviewDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Used here only for its context, whose package name forms the store link.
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
        View v = inflater.inflate(R.layout.send_review_layout, null);
        Button sendButton = v.findViewById(R.id.sendReviewButton);
        if (this.params.getButtonsShape() == PopUpDialogsParams.RECT) {
            sendButton.setBackground(getResources().getDrawable(R.drawable.rect_button));
        } else {
            sendButton.setBackground(getResources().getDrawable(R.drawable.rounded_button));
        }
        sendButton.getBackground().setColorFilter(this.params.getButtonsColor(), PorterDuff.Mode.SRC_ATOP);
        sendButton.setTextColor(this.params.getButtonTextColor());
        sendButton.setText(this.params.getSendReviewPositive());
        sendButton.setOnClickListener(this);
        // A plain TextView rather than a styled button, so only the positive answer takes the
        // shape and colour settings.
        TextView dontSendButton = v.findViewById(R.id.dontSendButton);
        dontSendButton.setText(this.params.getSendReviewNegative());
        dontSendButton.setOnClickListener(this);
        ((TextView) v.findViewById(R.id.sendReviewTitle)).setText(this.params.getSendReviewTitle());
        ((TextView) v.findViewById(R.id.sendReviewText)).setText(this.params.getSendReviewDescription());
        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sendReviewButton) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + this.popUpDialog.getContext().getPackageName())));
            } catch (Exception e) {
                Log.e("SendReview:", "no store app", e);
            }
        }
        // Runs for both controls, and also after a failed store launch, so the chain always ends
        // at this step.
        dismiss();
    }

    public void setParams(PopUpDialogsParams params) {
        this.params = params;
    }

    public void setPopUp(PopUpDialog popUpDialog) {
        this.popUpDialog = popUpDialog;
    }
}
