/*
 * Reinin-score finish screen built on BaseFinishFragment: the factory stores the derived types as
 * arguments, updateStatus sets empty or header text from the number of relevant types and hands
 * the types or null to the base list update, and saving goes to the contacts helper without any
 * test score.
 */
package ru.evlaro.apps.socionet;

import android.net.Uri;
import android.os.Bundle;

import ru.evlaro.apps.socionet.contacts.SocioContactsHelper;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.model.SocioReininScore;

/**
 * A fragment representing the end of the test.
 */
public class NewFinishReininFragment extends BaseFinishFragment {

	public static NewFinishReininFragment newInstance(SocioReininScore score) {
		NewFinishReininFragment f = new NewFinishReininFragment();
		// A null score leaves the fragment without arguments.
		if (score != null) {
			Bundle args = new Bundle();
			BaseFinishFragment.setInstanceArguments(args, new SocioPersonTypes(score));
			f.setArguments(args);
		}
		return f;
	}

	public void updateStatus(SocioReininScore score) {
		// Stays null for a missing or empty score or when no type is relevant, so the base shows
		// the empty text.
		SocioPersonTypes types = null;
		if (score != null && !score.isEmpty()) {
			SocioPersonTypes scoreTypes = new SocioPersonTypes(score);
			int relevant = scoreTypes.getRelevantTypesCount();
			if (relevant <= 0) {
				setEmptyText(R.string.new_quest_not_finished_reinin_too_low);
			} else {
				if (relevant == 1) {
					setListHeaderText(R.string.new_reinin_finish_single_title);
				} else {
					setListHeaderText(R.string.new_reinin_finish_list_title);
				}
				types = scoreTypes;
			}
		} else {
			setEmptyText(R.string.new_quest_not_finished_reinin);
		}
		updateListContent(types);
	}

	@Override
	protected Uri onAddPersonToContact(long contactId, SocioPersonTypes types) {
		return SocioContactsHelper.addPersonToContact(getActivity(), contactId, types);
	}

	@Override
	protected Uri onCreatePerson(String name, SocioPersonTypes types) {
		return SocioContactsHelper.createPerson(getActivity(), name, types);
	}
}
