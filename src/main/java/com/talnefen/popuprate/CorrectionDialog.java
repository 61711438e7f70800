/*
 * Shows a dialog where the user types corrections and, on the send button, emails that text with
 * device details in the background. The send button starts SendEmailAsyncTask and dismisses the
 * dialog at once, so every outcome comes back as a toast posted to the UI thread through
 * popUpDialog's context. A successful send records a popUpDialogDone flag in shared preferences.
 * PopUpDialog.show() supplies params and popUpDialog before showing; without them the defaults are
 * used.
 */
package com.talnefen.popuprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.talnefen.popuprate.tools.GMailSender;

public class CorrectionDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Source of the context for toasts, preferences and the package name in the send task; that
     * context is cast to Activity there, so it has to be one.
     */
    PopUpDialog popUpDialog;
    /**
     * Replaced through setParams before showing; this default one reads its strings when the
     * fragment is constructed.
     */
    PopUpDialogsParams params = new PopUpDialogsParams();
    /**
     * Kept as a field because the send task reads the typed text after the dialog has already been
     * dismissed.
     */
    EditText reviewText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog that its host recreated, after a rotation, joins the chain on the new host.
        if (this.popUpDialog == null) {
            this.popUpDialog = new PopUpDialog(getActivity(), this.params);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.corrections_layout, null);
        Button ok = v.findViewById(R.id.correctionsOkButton);
        // Any shape other than RECT, such as ROUNDED or an unknown value, gets the rounded
        // drawable.
        if (this.params.getButtonsShape() == PopUpDialogsParams.RECT) {
            ok.setBackground(getResources().getDrawable(R.drawable.rect_button));
        } else {
            ok.setBackground(getResources().getDrawable(R.drawable.rounded_button));
        }
        // SRC_ATOP paints the configured color only where the drawable is opaque, so the button
        // keeps its outline under the tint.
        ok.getBackground().setColorFilter(this.params.getButtonsColor(), PorterDuff.Mode.SRC_ATOP);
        ok.setTextColor(this.params.getButtonTextColor());
        ok.setText(this.params.getCorrectionsSend());
        ok.setOnClickListener(this);
        this.reviewText = v.findViewById(R.id.correctionsInputField);
        ((TextView) v.findViewById(R.id.correctionsTitle)).setText(this.params.getCorrectionsTitle());
        ((TextView) v.findViewById(R.id.correctionsLongtext)).setText(this.params.getCorrectionsDescription());
        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.correctionsOkButton) {
            // The task outlives the dialog; nothing is shown inside the dialog afterwards.
            new SendEmailAsyncTask().execute();
            dismiss();
        }
    }

    public void setParams(PopUpDialogsParams params) {
        this.params = params;
    }

    public void setPopUp(PopUpDialog popUpDialog) {
        this.popUpDialog = popUpDialog;
    }

    /**
     * No onPostExecute is defined, so the returned Boolean is never read; all feedback goes
     * through the toasts posted below.
     */
    private class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                String gmail = params.getGmail();
                String pass = params.getPass();
                // If either credential is empty, nothing is sent or shown and only a log line is
                // written; a null credential throws here and ends in the catch branch's error
                // toast.
                if (!gmail.equals("") && !pass.equals("")) {
                    // Texts shorter than 5 characters are not sent, and the user is told so
                    boolean correct = false;
                    // Example: a four-character text skips sending, leaves correct false and
                    // reaches the too-short toast below.
                    if (reviewText.getText().toString().length() >= 5) {
                        GMailSender sender = new GMailSender(gmail, pass);
                        // The subject is the app's package name; the body lists hardware, model
                        // and Android release, then the typed text; the configured account is both
                        // sender and recipient.
                        correct = sender.sendMail(popUpDialog.getContext().getPackageName(), "HardWare: " + Build.HARDWARE + " || MODEL: " + Build.MODEL + " || ANDROID VERSION: " + Build.VERSION.RELEASE + "\n\n\nTEXT: \n" + reviewText.getText().toString(), gmail, gmail);
                    }
                    if (correct) {
                        ((Activity) popUpDialog.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(popUpDialog.getContext(), "Исправления успешно отправлены", Toast.LENGTH_LONG).show();
                                // The preferences file is the package name plus PopUpRate, so each
                                // app using this keeps its own flag.
                                SharedPreferences popUpPreferences = popUpDialog.getContext().getSharedPreferences(popUpDialog.getContext().getPackageName() + "PopUpRate", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = popUpPreferences.edit();
                                editor.putBoolean("popUpDialogDone", true);
                                editor.apply();
                            }
                        });
                    } else {
                        ((Activity) popUpDialog.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The length is checked again to tell a too-short text from a
                                // failed send, since both leave correct false.
                                Toast.makeText(popUpDialog.getContext(), reviewText.getText().length() < 5
                                        ? "Текст исправлений слишком короткий" : "Ошибка отправки, проверьте интернет соединение", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    // True whether or not the mail went out, so the value says nothing about
                    // delivery.
                    return true;
                }
                Log.e("SendingGmail:", "gmail and password not entered");
                return true;
            } catch (Exception e) {
                // Any exception during the attempt, such as a network error, lands here: it is
                // logged and the generic send-error toast is shown.
                Log.e("SendingGmail:", e.getMessage(), e);
                ((Activity) popUpDialog.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(popUpDialog.getContext(), "Ошибка отправки, проверьте интернет соединение", Toast.LENGTH_LONG).show();
                    }
                });
                return false;
            }
        }
    }
}
