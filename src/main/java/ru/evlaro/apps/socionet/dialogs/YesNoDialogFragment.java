/*
 * Builds a two-button alert dialog from string resource ids that newInstance keeps in the
 * arguments. Both buttons call deliver, with true for yes and false for no, along with the
 * dialog's tag. Cancelling by back or an outside touch calls neither button listener, so the
 * receiver hears nothing in that case.
 */
package ru.evlaro.apps.socionet.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A yes/no question. The answer goes, with the dialog's tag, to the target fragment when one is
 * set, else to the activity.
 */
public class YesNoDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "yn_title";
    private static final String ARG_MESSAGE = "yn_message";

    public interface Callbacks {
        void onYesNoDialogResult(String tag, boolean positive);
    }

    /**
     * A titleId of 0 shows no title.
     */
    public static YesNoDialogFragment newInstance(int titleId, int messageId) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleId);
        args.putInt(ARG_MESSAGE, messageId);
        YesNoDialogFragment fragment = new YesNoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt(ARG_MESSAGE))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(true);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(false);
                    }
                });
        int titleId = getArguments().getInt(ARG_TITLE);
        // Resource ids are never 0, so 0 serves as the no-title marker.
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        return builder.create();
    }

    private void deliver(boolean positive) {
        // The target fragment takes priority over the activity. A receiver that does not implement
        // Callbacks is skipped without error.
        Object receiver = getTargetFragment() != null ? getTargetFragment() : getActivity();
        if (receiver instanceof Callbacks) {
            ((Callbacks) receiver).onYesNoDialogResult(getTag(), positive);
        }
    }
}
