/*
 * Shows the result of a finished questionnaire or Reinin scoring as a list of person types,
 * optionally under a dichotomy score header, and opens the handbook page of a tapped type. The
 * factories pack the score, the types derived from it, a show-score flag and an optional raw
 * contact id into the arguments. onCreate restores the score and types from saved state, or else
 * from the arguments, and starts a contact loader when an id is given. Both updateStatus overloads
 * recompute types and texts from fresh results and end in updateListContent, which rebinds the
 * adapter, pushes the score to the header and refreshes the menu so the save action follows
 * whether types exist.
 */
package ru.evlaro.apps.socionet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import ru.evlaro.apps.socionet.controllers.DichotomyResultsController;
import ru.evlaro.apps.socionet.controllers.PersonTypesListAdapter;
import ru.evlaro.apps.socionet.controllers.SocioPersonLoaderCallbacks;
import ru.evlaro.apps.socionet.controllers.SocioQuestController;
import ru.evlaro.apps.socionet.handbook.HandbookHelper;
import ru.evlaro.apps.socionet.model.SocioPersonDetails;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.model.SocioReininScore;
import ru.evlaro.apps.socionet.model.SocioTestScore;

/**
 * A fragment representing the end of the test.
 */
public class MergeTestFinishFragment extends ListFragment {

	private SocioTestScore mTestScore;
	private SocioPersonTypes mTypes;
	private boolean mShowTestScore;
	private DichotomyResultsController mTestScoreHelper;
	private TextView mEmptyView;
	private TextView mListHeader;

	public static final String ARG_TYPES = "types";
	public static final String ARG_SCORE = "score";
	public static final String ARG_SHOW_SCORE = "show_score";
	public static final String ARG_RAW_CONTACT_ID = "raw_id";

	/**
	 * -1 means no raw contact; the loader in onCreate starts only when the id differs from it.
	 */
	private long mRawContactId = -1;
	/**
	 * Filled by the loader callback, which also refreshes the list and menu on each delivery.
	 */
	private SocioPersonDetails mRawPersonDetails;

	public static MergeTestFinishFragment newInstanceFromTest(
			SocioQuestController controller) {
		return newInstanceFromTest(controller, -1);
	}

	public static MergeTestFinishFragment newInstanceFromReinin(
			SocioReininScore score) {
		return newInstanceFromReinin(score, -1);
	}

	public static MergeTestFinishFragment newInstanceFromTest(
			SocioQuestController controller, long rawContactId) {
		MergeTestFinishFragment f = new MergeTestFinishFragment();
		Bundle args = new Bundle();
		// Only this factory sets the flag; the Reinin factory omits it, so getBoolean yields false
		// there and no dichotomy header is added.
		args.putBoolean(ARG_SHOW_SCORE, true);
		if (controller != null) {
			SocioTestScore score = controller.getTestScore();
			args.putParcelable(ARG_SCORE, score);
			// Types are derived from the same score that is stored, so header and list start from
			// one result.
			args.putParcelable(ARG_TYPES, new SocioPersonTypes(score));
		}
		args.putLong(ARG_RAW_CONTACT_ID, rawContactId);
		f.setArguments(args);
		return f;
	}

	public static MergeTestFinishFragment newInstanceFromReinin(
			SocioReininScore score, long rawContactId) {
		MergeTestFinishFragment f = new MergeTestFinishFragment();
		// With a null score and id -1 no arguments are set, so onCreate sees null arguments,
		// mShowTestScore stays false and mRawContactId stays -1.
		if (score != null || rawContactId != -1) {
			Bundle args = new Bundle();
			if (score != null) {
				args.putParcelable(ARG_TYPES, new SocioPersonTypes(score));
			}
			args.putLong(ARG_RAW_CONTACT_ID, rawContactId);
			f.setArguments(args);
		}
		return f;
	}

	/**
	 * Mandatory public constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public MergeTestFinishFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		Bundle args = getArguments();
		// Saved state takes precedence so that results set later by updateStatus survive
		// recreation; the arguments describe only the first creation.
		if (savedInstanceState != null) {
			mTestScore = savedInstanceState.getParcelable(ARG_SCORE);
			mTypes = savedInstanceState.getParcelable(ARG_TYPES);
		} else if (args != null) {
			if (args.containsKey(ARG_TYPES)) {
				mTypes = args.getParcelable(ARG_TYPES);
			} else {
				mTypes = null;
			}
			if (args.containsKey(ARG_SCORE)) {
				mTestScore = args.getParcelable(ARG_SCORE);
			} else {
				mTestScore = null;
			}
		}

		// The flag and contact id always come from the arguments, since onSaveInstanceState does
		// not store them.
		if (args != null) {
			mShowTestScore = args.getBoolean(ARG_SHOW_SCORE);
			mRawContactId = args.getLong(ARG_RAW_CONTACT_ID, -1);
		}

		if (mRawContactId != -1) {
			// Loader id 0; the listener forwards each loaded details object to
			// setRawPersonDetails.
			getLoaderManager().initLoader(0,
					null,
					new SocioPersonLoaderCallbacks(getActivity(), mRawContactId,
							new SocioPersonLoaderCallbacks.SocioPersonLoaderListener() {

								@Override
								public void onPersonDetailsChanged(SocioPersonDetails personDetails) {
									setRawPersonDetails(personDetails);
								}
							}));
		}

	}

	protected void setRawPersonDetails(SocioPersonDetails personDetails) {
		mRawPersonDetails = personDetails;
		updateListContent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_test_finish,
				container, false);
		ListView listView = view.findViewById(android.R.id.list);
		// Inflated without a parent because addHeaderView below attaches it to the list.
		LinearLayout listHeader = (LinearLayout) inflater.inflate(
				R.layout.item_type_list_header, null);
		mListHeader = listHeader.findViewById(R.id.item_type_list_header_text);

		listView.addHeaderView(listHeader);

		// mShowTestScore is already set because onCreate runs before onCreateView.
		if (mShowTestScore) {
			mTestScoreHelper = new DichotomyResultsController();
			listView.addHeaderView(mTestScoreHelper.createView(getFragmentManager(), inflater,
					listView, false));
			// Pushes the score restored in onCreate into the freshly built header.
			syncTestScore();
		}
		mEmptyView = view.findViewById(android.R.id.empty);
		return view;
	}

	@Override
	public void onDestroyView() {
		if (mTestScoreHelper != null) {
			// Dropping the helper makes later syncTestScore calls skip the destroyed header view.
			mTestScoreHelper = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the adapter to the current mTypes each time the fragment returns to the
		// foreground.
		updateListContent();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mTestScore != null) {
			outState.putParcelable(ARG_SCORE, mTestScore);
		}
		// Stored even when null, so a restore also restores the absence of types.
		outState.putParcelable(ARG_TYPES, mTypes);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.test_finish_ab, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// updateListContent invalidates the menu, so this reruns whenever mTypes changes.
		menu.findItem(R.id.action_save_person).setEnabled(mTypes != null);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_save_person:
			savePersonAndExit();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Zero answers clear the types and fill the empty view; a partial answer set lists provisional
	 * types under a red-coloured count message; a complete set picks empty, single or list text
	 * from the relevant-type count. Needs the view, as mEmptyView and mListHeader are used
	 * directly.
	 */
	public void updateStatus(SocioQuestController controller) {
		mTestScore = controller.getTestScore();
		if (!controller.hasAllAnswers()) {
			String message = getActivity().getString(
					R.string.new_quest_not_finished,
					controller.getAnswersCount(),
					controller.getQuestionsCount());
			if (controller.getAnswersCount() == 0) {
				mTypes = null;
				mEmptyView.setText(message);
			} else {
				mTypes = new SocioPersonTypes(mTestScore);
				mListHeader.setText(message);
				mListHeader.setBackgroundResource(R.color.error_color);
			}
		} else {
			SocioPersonTypes scoreTypes = new SocioPersonTypes(mTestScore);
			int relevant = scoreTypes.getRelevantTypesCount();
			if (relevant <= 0) {
				mTypes = null;
				mEmptyView.setText(R.string.new_quest_probability_too_low);
			} else if (relevant == 1) {
				mTypes = scoreTypes;
				mListHeader.setText(R.string.new_quest_finish_single);
			} else {
				mTypes = scoreTypes;
				mListHeader.setText(R.string.new_reinin_finish_list_title);
			}
			// Also reached when no type is relevant, and resets the error colour a partial update
			// may have left on the header.
			mListHeader.setBackgroundResource(R.color.base_color);
		}
		updateListContent();
	}

	/**
	 * Clears the test score so the dichotomy header keeps its last value; a null or empty score
	 * gives the not-finished message.
	 */
	public void updateStatus(SocioReininScore score) {
		mTestScore = null;
		if (score != null && !score.isEmpty()) {
			SocioPersonTypes scoreTypes = new SocioPersonTypes(score);
			int relevant = scoreTypes.getRelevantTypesCount();
			if (relevant <= 0) {
				mTypes = null;
				mEmptyView.setText(R.string.new_quest_not_finished_reinin_too_low);
			} else if (relevant == 1) {
				mTypes = scoreTypes;
				mListHeader.setText(R.string.new_reinin_finish_single_title);
			} else {
				mTypes = scoreTypes;
				mListHeader.setText(R.string.new_reinin_finish_list_title);
			}
		} else {
			mTypes = null;
			mEmptyView.setText(R.string.new_quest_not_finished_reinin);
		}
		updateListContent();
	}

	private void updateListContent() {
		syncTestScore();
		if (mTypes == null) {
			// A null adapter lets ListFragment show the empty view with the text set by
			// updateStatus.
			this.setListAdapter(null);
		} else {
			// Reuses the existing adapter by handing it the new types instead of replacing it.
			if (getListAdapter() == null) {
				this.setListAdapter(new PersonTypesListAdapter(getActivity(), mTypes));
			} else {
				((PersonTypesListAdapter) getListAdapter()).setTypes(mTypes);
			}
		}
		getActivity().supportInvalidateOptionsMenu();
	}

	private void syncTestScore() {
		// The helper is null before onCreateView, after onDestroyView and when the score header is
		// not shown.
		if (mTestScore != null && mTestScoreHelper != null) {
			mTestScoreHelper.setScore(mTestScore);
		}
	}

	public void savePersonAndExit() {
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing person list in the task, then
	 * this activity finishes.
	 */
	private void showPerson(long itemId) {
		Intent intent = new Intent(getActivity(), PersonListActivity.class);
		intent.putExtra("item_id", itemId);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		getActivity().finish();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Header rows report id -1; other ids are used as type numbers for the handbook page.
		if (id != -1) {
			HandbookHelper.showHandbook(getActivity(),
					HandbookHelper.getTypePageUrl((int) id));
		}
	}

}
