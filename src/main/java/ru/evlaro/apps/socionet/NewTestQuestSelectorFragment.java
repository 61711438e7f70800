/*
 * Asks for confirmation before an answer that was already accepted is replaced. A selection goes
 * straight to the base callbacks when there is no previous answer, when it repeats that answer, or
 * when the activity's needSelectorChangeConfirmation returns false. Otherwise a yes/no dialog is
 * shown, and the change is reported from onYesNoDialogResult only on a positive answer.
 * mLastAnswer holds the accepted option, and it also decides which clicks are forwarded.
 */
package ru.evlaro.apps.socionet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import ru.evlaro.apps.socionet.dialogs.YesNoDialogFragment;
import ru.evlaro.apps.socionet.model.SocioQuestionnaire;

public class NewTestQuestSelectorFragment extends NewTestQuestionFragment
        implements YesNoDialogFragment.Callbacks {

    private static final String SELECTOR_CONFIRM_TAG = "SelectorConfirmDlg";

    public interface Callbacks {
        boolean needSelectorChangeConfirmation(int optId);
    }

    /**
     * This field is separate from the base class's field of the same name. Its no-op default
     * returns false, so every change is accepted while no activity is attached.
     */
    protected Callbacks mCallbacks = sDummyCallbacks;
    private static NewTestQuestSelectorFragment.Callbacks sDummyCallbacks = new NewTestQuestSelectorFragment.Callbacks() {
        @Override
        public boolean needSelectorChangeConfirmation(int optId) {
            return false;
        }
    };

    /**
     * Option id of the last accepted answer, or -1 while none is known. When it is -1, the next
     * selection is accepted without confirmation.
     */
    private int mLastAnswer = -1;

    public static NewTestQuestSelectorFragment newInstance(SocioQuestionnaire.Question question, int optCheck) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_QUESTION, question);
        args.putInt(NewTestQuestionFragment.ARG_OPTION_ID_CHECKED, optCheck);
        NewTestQuestSelectorFragment fragment = new NewTestQuestSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NewTestQuestSelectorFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof NewTestQuestSelectorFragment.Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (NewTestQuestSelectorFragment.Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        RadioGroup group = getRadioGroup();
        if (group != null) {
            // By this point the base onCreateView has checked the radio given by the argument. For
            // example, option 2 is radio id 3, which sets mLastAnswer to 2; a group with nothing
            // checked gives -1.
            mLastAnswer = radioId2OptionId(group.getCheckedRadioButtonId());
        }
    }

    @Override
    protected void onAnswerSelected(int optId) {
        // Example: mLastAnswer is 1, the user picks 3, and the activity asks for confirmation.
        // Nothing is reported yet, and the row click that follows is dropped by onAnswerClicked.
        if (mLastAnswer == -1 || mLastAnswer == optId || !mCallbacks.needSelectorChangeConfirmation(optId)) {
            super.onAnswerSelected(optId);
            mLastAnswer = optId;
        } else {
            confirmAnswerSelection(mLastAnswer, optId);
        }
    }

    private void confirmAnswerSelection(int prevAnswerId, int newAnswerId) {
        DialogFragment df = YesNoDialogFragment.newInstance(0, R.string.change_quest_type_msg);
        df.setTargetFragment(this, 0);
        df.show(getActivity().getSupportFragmentManager(), SELECTOR_CONFIRM_TAG);
    }

    @Override
    public void onYesNoDialogResult(String tag, boolean positive) {
        if (!SELECTOR_CONFIRM_TAG.equals(tag) || mLastAnswer == -1) {
            return;
        }

        final RadioGroup group = getRadioGroup();
        if (group == null || !positive) {
            return;
        }

        // The row tap in the base class has already moved the radio group to the new choice, so it
        // is read back here. For example, radio id 4 gives option 3.
        int checkedId = group.getCheckedRadioButtonId();
        int newAnswerId = radioId2OptionId(checkedId);

        mLastAnswer = newAnswerId;
        super.onAnswerSelected(newAnswerId);
        // The click is forwarded here because it was dropped earlier, while mLastAnswer still held
        // the old answer.
        super.onAnswerClicked(newAnswerId);
    }

    @Override
    protected void onAnswerClicked(int optId) {
        if (mLastAnswer != optId) {
            return;
        }
        super.onAnswerClicked(optId);
    }
}
