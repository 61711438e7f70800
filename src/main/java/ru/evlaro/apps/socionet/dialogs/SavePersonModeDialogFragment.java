/*
 * Builds a list dialog from the save_person_mode array. It passes the picked item's index, with
 * the dialog's tag, to the target fragment.
 */
package ru.evlaro.apps.socionet.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ru.evlaro.apps.socionet.R;

/**
 * Asks how to save a result (the choices of save_person_mode); the choice goes to the target
 * fragment.
 */
public class SavePersonModeDialogFragment extends DialogFragment {

    public interface Callbacks {
        void onSavePersonModeDialogResult(String tag, int choice);
    }

    /**
     * The fragment manager needs this no-argument constructor to rebuild the dialog. Callers set
     * only its tag and target fragment.
     */
    public SavePersonModeDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dlg_save_person_mode_title)
                .setItems(R.array.save_person_mode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // There is no fallback to the activity here. With no target fragment, or
                        // one without Callbacks, the choice is dropped.
                        if (getTargetFragment() instanceof Callbacks) {
                            ((Callbacks) getTargetFragment()).onSavePersonModeDialogResult(getTag(), which);
                        }
                    }
                })
                .create();
    }
}
