/*
 * Builds a dialog with an edit field for a person's display name from the arguments set by
 * createInstance. A null current name marks a new person and switches both the title and the
 * positive button's text. Otherwise the field starts filled with that name. The positive button
 * passes the typed text, untrimmed and possibly empty, to onPersonNameChanged, and the negative
 * button only closes.
 */
package ru.evlaro.apps.socionet.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.util.PersonTypeUtils;

/**
 * Asks the name of a person of the given best type; an existing name is offered for a change.
 * The name goes to the target fragment when one is set, else to the activity.
 */
public class PersonNameDialogFragment extends DialogFragment {
    private static final String ARG_BEST_TYPE = "pn_best_type";
    private static final String ARG_NAME = "pn_name";

    public interface Callbacks {
        void onPersonNameChanged(String name);
    }

    public static PersonNameDialogFragment createInstance(int bestType, String currentName) {
        Bundle args = new Bundle();
        args.putInt(ARG_BEST_TYPE, bestType);
        args.putString(ARG_NAME, currentName);
        PersonNameDialogFragment fragment = new PersonNameDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String currentName = getArguments().getString(ARG_NAME);
        // Only null counts as new. An empty string is treated as an existing name and gets the
        // change wording.
        boolean isNew = currentName == null;
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_person_name, null);
        // Final so the click listener can read the field when the button is pressed.
        final EditText name = view.findViewById(R.id.person_displayname);
        name.setText(currentName);
        return new AlertDialog.Builder(getActivity())
                .setTitle(isNew ? R.string.dlg_person_title_new : R.string.dlg_person_title)
                .setMessage(PersonTypeUtils.getTypeTitle(getArguments().getInt(ARG_BEST_TYPE)))
                .setView(view)
                .setPositiveButton(isNew ? R.string.dlg_person_create : R.string.dlg_person_change,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The receiver is looked up at click time rather than stored, so
                                // it reaches the target fragment or activity as it is then. A
                                // receiver without Callbacks is skipped and gets nothing.
                                Object receiver = getTargetFragment() != null ? getTargetFragment() : getActivity();
                                if (receiver instanceof Callbacks) {
                                    ((Callbacks) receiver).onPersonNameChanged(name.getText().toString());
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
