/*
 * Questionnaire finish screen that keeps the raw test score next to the types managed by
 * BaseFinishFragment and shows it in a dichotomy header added in onViewCreated. The score is
 * restored from saved state ahead of the arguments, pushed into the header in onViewStateRestored
 * and on each list update, and passed to the contacts helper when saving. When several types fit,
 * the header's ambiguity level chooses the wording.
 */
package ru.evlaro.apps.socionet;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import ru.evlaro.apps.socionet.contacts.SocioContactsHelper;
import ru.evlaro.apps.socionet.controllers.DichotomyResultsController;
import ru.evlaro.apps.socionet.controllers.SocioQuestController;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.model.SocioTestScore;

/**
 * A fragment representing the end of the test.
 */
public class NewFinishTestFragment extends BaseFinishFragment {

	private SocioTestScore mTestScore;
	private DichotomyResultsController mTestScoreHelper;

	public static final String ARG_SCORE = "score";

	public static NewFinishTestFragment newInstance(SocioQuestController controller) {
		NewFinishTestFragment f = new NewFinishTestFragment();
		Bundle args = new Bundle();
		// A null controller leaves the bundle empty, so onCreate sets mTestScore to null.
		if (controller != null) {
			SocioTestScore score = controller.getTestScore();
			args.putParcelable(ARG_SCORE, score);
			BaseFinishFragment.setInstanceArguments(args, new SocioPersonTypes(score));
		}
		f.setArguments(args);
		return f;
	}

	/**
	 * Mandatory public constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public NewFinishTestFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Saved state wins so that a score set later by updateStatus survives recreation.
		if (savedInstanceState != null) {
			mTestScore = savedInstanceState.getParcelable(ARG_SCORE);
		} else if (args != null) {
			if (args.containsKey(ARG_SCORE)) {
				mTestScore = args.getParcelable(ARG_SCORE);
			} else {
				mTestScore = null;
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTestScoreHelper = new DichotomyResultsController();
		// The header view is built against the list without being attached (false) and then added
		// as a list header.
		getListView().addHeaderView(mTestScoreHelper.createView(getFragmentManager(), getLayoutInflater(), getListView(), false));
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// First push of the restored score into the new header, once its view exists.
		syncTestScore(mTestScore);
	}

	@Override
	public void onDestroyView() {
		if (mTestScoreHelper != null) {
			mTestScoreHelper = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mTestScore != null) {
			outState.putParcelable(ARG_SCORE, mTestScore);
		}
	}

	private void syncTestScore(SocioTestScore score) {
		mTestScore = score;
		if (mTestScore != null && mTestScoreHelper != null) {
			mTestScoreHelper.setScore(mTestScore);
		}
	}

	public void updateStatus(SocioQuestController controller) {
		// The score is stored and shown before the branches so the ambiguity read below reflects
		// it.
		syncTestScore(controller.getTestScore());
		SocioPersonTypes types = null;
		if (!controller.hasAllAnswers()) {
			String message = getActivity().getString(R.string.new_quest_not_finished,
					controller.getAnswersCount(),
					controller.getQuestionsCount());
			// With no answers types stays null, so the base shows this message as the empty text.
			if (controller.getAnswersCount() == 0) {
				setEmptyText(message);
			} else {
				types = new SocioPersonTypes(mTestScore);
				setListHeaderText(message);
			}
		} else {
			SocioPersonTypes scoreTypes = new SocioPersonTypes(mTestScore);
			int relevant = scoreTypes.getRelevantTypesCount();
			if (relevant <= 0) {
				setEmptyText(R.string.new_quest_probability_too_low);
			} else {
				if (relevant == 1) {
					setListHeaderText(R.string.new_quest_finish_single);
				} else {
					// Ambiguity falls back to 0 (none) without the helper.
					int ambiguity = 0;
					if (mTestScoreHelper != null) {
						ambiguity = mTestScoreHelper.getAmbiguity();
					}

					// Only 1 and 2 select weaker wordings.
					switch (ambiguity) {
					case 1:
						setListHeaderText(R.string.new_quest_finish_many_some);
						break;
					case 2:
						setListHeaderText(R.string.new_quest_finish_many_low);
						break;
					default:
						// no ambiguity: the types fit with high probability
						setListHeaderText(R.string.new_quest_finish_many_high);
					}
				}
				types = scoreTypes;
			}
		}
		updateListContent(types);
	}

	@Override
	protected void updateListContent(SocioPersonTypes types) {
		// Re-pushes the score in case the header view was rebuilt since it was set.
		syncTestScore(mTestScore);
		super.updateListContent(types);
	}

	@Override
	protected Uri onAddPersonToContact(long contactId, SocioPersonTypes types) {
		// Unlike the Reinin screen, the test score is saved along with the types.
		return SocioContactsHelper.addPersonToContact(getActivity(), contactId, types, mTestScore);
	}

	@Override
	protected Uri onCreatePerson(String name, SocioPersonTypes types) {
		return SocioContactsHelper.createPerson(getActivity(), name, types, mTestScore);
	}
}
