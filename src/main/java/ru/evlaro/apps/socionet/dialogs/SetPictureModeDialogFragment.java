/*
 * Builds a list dialog whose items come from one of two arrays, chosen by the hasPicture argument
 * that createInstance stores. The picked index goes with the dialog's tag to Callbacks.
 */
package ru.evlaro.apps.socionet.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ru.evlaro.apps.socionet.R;

/**
 * Asks where a new picture comes from: 0 camera, 1 gallery and, when there is a picture, 2 remove
 * it. The choice goes to the target fragment when one is set, else to the activity.
 */
public class SetPictureModeDialogFragment extends DialogFragment {
    private static final String ARG_HAS_PICTURE = "spm_has_picture";

    public interface Callbacks {
        void onSetPictureModeDialogResult(String tag, int mode);
    }

    public static SetPictureModeDialogFragment createInstance(boolean hasPicture) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_HAS_PICTURE, hasPicture);
        SetPictureModeDialogFragment fragment = new SetPictureModeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The remove variant of the array is used only when hasPicture is true, so its extra items
        // are offered only then.
        int modes = getArguments().getBoolean(ARG_HAS_PICTURE) ? R.array.new_picture_mode_remove : R.array.new_picture_mode;
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dlg_new_pic_mode_title)
                .setItems(modes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The receiver is resolved at click time, so after recreation it is the
                        // current target or activity. The tag lets one receiver tell several such
                        // dialogs apart.
                        Object receiver = getTargetFragment() != null ? getTargetFragment() : getActivity();
                        if (receiver instanceof Callbacks) {
                            ((Callbacks) receiver).onSetPictureModeDialogResult(getTag(), which);
                        }
                    }
                })
                .create();
    }
}
