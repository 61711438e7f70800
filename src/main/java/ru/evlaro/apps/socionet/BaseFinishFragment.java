/*
 * Shows a list of person types computed elsewhere and lets the user save them as a new person. The
 * types arrive through arguments written by setInstanceArguments, survive recreation through the
 * saved-state bundle, and are pushed into the list adapter on each resume. Saving runs a chain of
 * dialogs: the menu item opens the save-mode dialog, choice 0 opens the name dialog, and the
 * entered name is stored through ProfileUser before the person list opens and the host activity
 * finishes. Subclasses adjust the header and empty view through the protected setters and
 * implement two abstract hooks.
 */
package ru.evlaro.apps.socionet;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;

import ru.evlaro.apps.socionet.RedesignActivity.Activities.SocioTypeActivity;
import ru.evlaro.apps.socionet.SQLite.ProfileUser;
import ru.evlaro.apps.socionet.controllers.PersonTypesListAdapter;
import ru.evlaro.apps.socionet.dialogs.PersonNameDialogFragment;
import ru.evlaro.apps.socionet.dialogs.SavePersonModeDialogFragment;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;

public abstract class BaseFinishFragment extends ListFragment
	implements SavePersonModeDialogFragment.Callbacks, PersonNameDialogFragment.Callbacks
{
	/**
	 * Bundle key shared by the arguments and the saved state, so both paths restore the same
	 * parcelable.
	 */
	protected static final String ARG_TYPES = "types";
	/**
	 * Request codes handled in onActivityResult; HB_CONFIRM_TYPE_ID is the extra that carries the
	 * confirmed type id.
	 */
	private static final int REQ_CONTACT_PICKER = 1001;
	private static final String SAVE_PERSON_MODE_DIALOG_TAG = "save_person_mode_dialog";
	private static final String NEW_PERSON_DIALOG_TAG = "new_person_dialog";
	private static final int HANDBOOK_TYPE_CONFIRMATION = 1002;
	private static final String HB_CONFIRM_TYPE_ID = "ru.evlaro.apps.socionet.hbConfTypeId";

	private TextView mEmptyView;
	private TextView mListHeader;

	/**
	 * Current result; null means nothing to show, which clears the adapter and disables the save
	 * menu item.
	 */
	private SocioPersonTypes mTypes;

	/**
	 * Callers put the types into the bundle they later pass to setArguments; onCreate reads them
	 * back under ARG_TYPES.
	 */
	public static void setInstanceArguments(Bundle args, SocioPersonTypes typesResult) {
		args.putParcelable(ARG_TYPES, typesResult);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		Bundle args = getArguments();
		// Saved state takes precedence over arguments, so a type changed by updateListContent or a
		// handbook confirmation survives recreation instead of reverting to the arguments. With
		// neither bundle mTypes stays null.
		if (savedInstanceState != null) {
			// restore state
			mTypes = savedInstanceState.getParcelable(ARG_TYPES);
		} else if (args != null) {
			// load args
			if (args.containsKey(ARG_TYPES)) {
				mTypes = args.getParcelable(ARG_TYPES);
			} else {
				mTypes = null;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_new_test_finish, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ListView list = getListView();
		// The header is added here, before onResume installs any adapter; older platform ListViews
		// refuse addHeaderView once an adapter is set.
		LinearLayout header = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.item_type_list_header, null);
		mListHeader = header.findViewById(R.id.item_type_list_header_text);
		list.addHeaderView(header);

		// The layout's own empty view; the empty-text setters below write to it rather than to
		// ListFragment's standard one.
		mEmptyView = view.findViewById(android.R.id.empty);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-applies mTypes on every resume, which creates the adapter the first time and
		// refreshes the menu.
		updateListContent(mTypes);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable(ARG_TYPES, mTypes);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.test_finish_ab, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem saveItem = menu.findItem(R.id.action_save_person);
		// Save stays disabled until types exist; updateListContent invalidates the menu so this
		// runs again after each change.
		saveItem.setEnabled(mTypes != null);

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_save_person:
				savePersonAndExit();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Each setter ignores calls made before onViewCreated has found its view.
	 */
	@Override
	public void setEmptyText(CharSequence text) {
		if (mEmptyView != null)
			mEmptyView.setText(text);
	}

	protected void setEmptyText(int textId) {
		if (mEmptyView != null)
			mEmptyView.setText(textId);
	}

	protected void setEmptyBackground(int bgId) {
		if (mEmptyView != null)
			mEmptyView.setBackgroundResource(bgId);
	}

	protected void setListHeaderText(CharSequence text) {
		if (mListHeader != null)
			mListHeader.setText(text);
	}

	protected void setListHeaderText(int textId) {
		if (mListHeader != null)
			mListHeader.setText(textId);
	}

	protected void setListHeaderBackground(int bgId) {
		if (mListHeader != null)
			mListHeader.setBackgroundResource(bgId);
	}

	/**
	 * Null detaches the adapter; otherwise the existing PersonTypesListAdapter is reused through
	 * setTypes and a new one is built only when none is set. The cast expects that no other
	 * adapter type was installed.
	 */
	protected void updateListContent(SocioPersonTypes types) {
		mTypes = types;
		if (types == null)
			setListAdapter(null);
		else if (getListAdapter() == null)
			setListAdapter(new PersonTypesListAdapter(getActivity(), types));
		else
			((PersonTypesListAdapter) getListAdapter()).setTypes(types);
		// Makes onPrepareOptionsMenu re-evaluate the save item.
		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Start of the save chain; does nothing when no types exist. The dialog answers through its
	 * target fragment into onSavePersonModeDialogResult.
	 */
	public void savePersonAndExit() {
		if (mTypes != null) {
			SavePersonModeDialogFragment dialog = new SavePersonModeDialogFragment();
			dialog.setTargetFragment(this, 0);
			dialog.show(getFragmentManager(), SAVE_PERSON_MODE_DIALOG_TAG);
		}
	}

	@Override
	public void onSavePersonModeDialogResult(String tag, int choice) {
		// Only choice 0 creates a person; every other choice does nothing here.
		switch (choice) {
			// create a new person
			case 0:
				createNewPerson();
				break;
		}
	}

	private void createNewPerson() {
		// Passes the best type to the name dialog, whose answer comes back through
		// onPersonNameChanged.
		DialogFragment ndf = PersonNameDialogFragment.createInstance(mTypes.getBestType(), null);
		ndf.setTargetFragment(this, 0);
		ndf.show(getFragmentManager(), NEW_PERSON_DIALOG_TAG);
	}

	@Override
	public void onPersonNameChanged(String personName) {
		addNewContact(personName);
	}

	private void addNewContact(String personName) {
		if (mTypes != null) {
			ProfileUser contactProvider = new ProfileUser(getContext());
			// createPerson signals failure with -1, which shows a long toast; any other value is
			// the new row id opened in the person list.
			long personId = contactProvider.createPerson(personName, mTypes);
			if (personId == -1)
				Toast.makeText(getContext(), "Не удалось сохранить контакт", Toast.LENGTH_LONG).show();
			else
				showPerson(personId);
		}
	}

	private void showPerson(long id) {
		Intent intent = new Intent(getActivity(), PersonListActivity.class);
		intent.putExtra("item_id", id);
		// CLEAR_TOP removes activities stacked above an existing PersonListActivity in the task,
		// and finish closes this host so back does not return to the result screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// ListView reports header rows with id -1, so taps on the header are skipped; other ids go
		// to SocioTypeActivity as the type index.
		if (id != -1) {
            Intent handbookConfirmIntent = new Intent(getContext(), SocioTypeActivity.class);
            handbookConfirmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            handbookConfirmIntent.putExtra("index", (int)id);
            startActivity(handbookConfirmIntent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQ_CONTACT_PICKER:
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data.getData();
					// Only a parsed id of -1 falls back to creating a new person; any other picked
					// contact is not used here.
					long id = ContentUris.parseId(uri);
					if (id == -1)
						createNewPerson();
				}
				break;
			case HANDBOOK_TYPE_CONFIRMATION:
				if (resultCode == Activity.RESULT_OK) {
					// A missing extra yields -1 and keeps the current best type; either way the
					// save dialog is shown again.
					int typeId = data.getIntExtra(HB_CONFIRM_TYPE_ID, -1);
					if (typeId != -1)
						mTypes.setBestType(typeId);
					savePersonAndExit();
				}
				break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected SocioPersonTypes getTypes() {
		return mTypes;
	}

	/**
	 * Subclass hooks; each receives the current types and returns a Uri.
	 */
	protected abstract Uri onAddPersonToContact(long contactId, SocioPersonTypes types);
	protected abstract Uri onCreatePerson(String name, SocioPersonTypes types);
}
