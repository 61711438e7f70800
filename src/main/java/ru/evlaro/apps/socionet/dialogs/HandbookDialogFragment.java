/*
 * Builds an alert dialog around a WebView that loads the URL kept in the fragment arguments by
 * createInstance. Because the arguments survive recreation, a rebuilt dialog shows the same page
 * with the same buttons.
 */
package ru.evlaro.apps.socionet.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.handbook.HandbookHelper;

/**
 * Shows the handbook page at the given URL in a dialog; with isHbUsed it also offers to open that
 * page in the handbook.
 */
public class HandbookDialogFragment extends DialogFragment {
    private static final String ARG_URL = "hbd_url";
    private static final String ARG_HB_USED = "hbd_hb_used";

    public static HandbookDialogFragment createInstance(String message, boolean isHbUsed) {
        Bundle args = new Bundle();
        // The message parameter is stored as the page URL, and onCreateDialog loads it as one.
        args.putString(ARG_URL, message);
        args.putBoolean(ARG_HB_USED, isHbUsed);
        HandbookDialogFragment fragment = new HandbookDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String url = getArguments().getString(ARG_URL);
        WebView page = new WebView(getActivity());
        // The page loads inside the dialog's own WebView. The OK button has no listener, so it
        // only closes the dialog.
        page.loadUrl(url);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(page)
                .setPositiveButton(android.R.string.ok, null);
        if (getArguments().getBoolean(ARG_HB_USED)) {
            builder.setNeutralButton(R.string.title_handbook, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // url is captured from the arguments, so the handbook opens at the page the
                    // dialog was showing.
                    HandbookHelper.showHandbook(getActivity(), url);
                }
            });
        }
        return builder.create();
    }
}
