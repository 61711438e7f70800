/*
 * Shows the raw contacts of the local account as a list, with a display name, a best type title
 * and its probability on each row. Loading runs in two stages: a CursorLoader fetches the raw
 * contact ids filtered by the account's name and type. When it finishes, it restarts a second
 * loader that walks those ids on a background thread, queries each one's data rows and builds an
 * in-memory cursor for the list adapter. After each load, a posted runnable picks the row to
 * activate and may report its id to the host activity. The host must implement Callbacks, which is
 * replaced by a no-op object while the fragment is detached.
 */
package ru.evlaro.apps.socionet;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import ru.evlaro.apps.socionet.contacts.SocioContactsContract;
import ru.evlaro.apps.socionet.contacts.SocioNetAuthService;

public class PersonListFragment extends ListFragment {

	public static final String TAG = "PersonListFragment";
	
	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * activated item position.
	 */
	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	/**
	 * The fragment's current callback object, which is notified of list item
	 * clicks.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;

	/**
	 * The current activated item position.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(long id);
		
		/**
		 * Called after a load only when the refresh asked for a callback; id is the activated
		 * row's raw contact id, or -1 when the list is empty.
		 */
		public void onPersonListLoaded(long id);
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onItemSelected(long id) {
		}

		@Override
		public void onPersonListLoaded(long id) {
		}
	};
	
	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public PersonListFragment() {
	}	
	
	/**
	 * Binds the built cursor's display_name, best_type and best_probability columns to the row
	 * views; its cursor is swapped on every finished or reset second-stage load.
	 */
	protected CursorAdapter mAdapter;
	/**
	 * Bound to the looper of the thread that constructs the fragment; used to defer
	 * onContactsLoaded until after onLoadFinished returns.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * Stage-one loader id; each finished stage-one load restarts the LOADER_CONTACTS stage with
	 * its fresh cursor.
	 */
	private static final int LOADER_BY_ACCOUNT = 0;	
	private static final int LOADER_CONTACTS = 1;	

	/**
	 * Set in onActivityCreated; onCreateLoader reads its name and type, so no loader may be
	 * created before it is assigned.
	 */
	protected Account mAccount;
	protected int mOriginType = -1;	

    /**
     * Index of _ID in RAW_CONTACTS_PROJECTION; getContacts also reads it from the built cursor,
     * where column 0 likewise holds the raw contact id.
     */
    private static final int RAW_CONTACTS_COLUMN_ID = 0;

    private static final String[] RAW_CONTACTS_PROJECTION = {
            ContactsContract.RawContacts._ID,
    };
    
    /**
     * -1 means no pending request; setActiveContact sets it while the list is empty or loading,
     * and onContactsLoaded consumes it.
     */
    private long mPendingRawContactId = -1;

	// When true, rows are sorted in memory instead of by the query's sort order
	private static final boolean NEED_MANUAL_SORT = false;
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	setEmptyText(getText(R.string.persons_empty));
		setHasOptionsMenu(true);

		// fromColumns and toViews pair by position: the name, the best type and the probability
		// each go to the view at the same index.
		String[] fromColumns = { 
				FinalContacts.FINAL_COLUMN_DISPLAY_NAME, 
				FinalContacts.FINAL_COLUMN_BEST_TYPE, 
				FinalContacts.FINAL_COLUMN_BEST_PROBABILITY };
		int[] toViews = { 
				R.id.item_person_name, 
				R.id.item_type_title, 
				R.id.item_type_proximity };
		
		// Starts with no cursor; flags 0 means the adapter registers no content observer, so the
		// list only changes when a load swaps in a new cursor.
		mAdapter = new SimpleCursorAdapter(getActivity(),
				R.layout.item_person_list, 
				null, 
				fromColumns,
				toViews, 
				0);
		setListAdapter(mAdapter);
		
		// Shows the progress indicator until the first contacts load finishes and onLoadFinished
		// shows the list.
		setListShown(false);
		
        mAccount = SocioNetAuthService.getLocalAccount(getActivity());
    }

	@Override
	public void onResume() {
		super.onResume();
        // If a loader with this id already exists, initLoader keeps it and only swaps in these
        // callbacks, so resuming does not repeat the query.
        getLoaderManager().initLoader(LOADER_BY_ACCOUNT, null, new RawContactsLoaderCallbacks(true));
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);

		getListView().setFastScrollEnabled(true);
		
		// Restores the checked row after a configuration change; the key is only present when a
		// valid position was saved.
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
		}        
    }

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		mActivatedPosition = position;
		mCallbacks.onItemSelected(id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}
	
	/**
	 * Builds a snapshot of the current rows from the adapter's cursor, taking the raw id, display
	 * name and best type id of each. Returns null, not an empty list, when there is no adapter or
	 * it has no rows.
	 */
	public ArrayList<PersonDetailFragment.ContactListItem> getContacts() {
		
		ArrayList<PersonDetailFragment.ContactListItem> contacts = null;

		ListAdapter adapter = getListAdapter();

		int count;

		if (adapter == null) {
			count = 0;
		} else {
			count = adapter.getCount();
		}
		
		Cursor cursor;
		
		if (count > 0) {
			contacts = new ArrayList<PersonDetailFragment.ContactListItem>(count);
			for (int i = 0; i < count; i++) {
				// A CursorAdapter's getItem moves its cursor to row i and returns it, so the reads
				// below come from that row.
				cursor = (Cursor) adapter.getItem(i);
				if(cursor==null) {
					continue;
				}
				
				final long rawContactId = cursor.getLong(RAW_CONTACTS_COLUMN_ID);
				
				final String name = cursor.getString(FinalContacts.FINAL_DATA_COLUMN_DISPLAY_NAME);
				
				final int typeId = cursor.getInt(FinalContacts.FINAL_DATA_COLUMN_BEST_TYPE_ID);
				
				final PersonDetailFragment.ContactListItem item = new PersonDetailFragment.ContactListItem(
						rawContactId,
						name,
						typeId);
				
				contacts.add(item);
			}
		}

		return contacts;
	}
	
	/**
	 * Saves the checked row so onContactsLoaded can restore it, then restarts both loading stages;
	 * callback decides whether the host gets onPersonListLoaded.
	 */
	public void refresh(boolean callback) {
		
		if(getListView()!=null)
			mActivatedPosition = getListView().getCheckedItemPosition();
        getLoaderManager().restartLoader(LOADER_BY_ACCOUNT, null, new RawContactsLoaderCallbacks(callback));
	}
	

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	/**
	 * INVALID_POSITION unchecks the previously activated row; any other value checks the given
	 * row. The new position is stored either way.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}
	
    /**
     * Stage one: loads the raw contact ids of the account and hands the cursor to stage two.
     */
    private class RawContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    	private boolean withCallback;
    	
    	public RawContactsLoaderCallbacks(boolean callback) {
    		withCallback = callback;
		}

		@Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			final Uri baseUri = ContactsContract.RawContacts.CONTENT_URI;
             // The account name and type query parameters limit the provider's result to that
             // account's raw contacts.
             final Uri rawContactUri = baseUri.buildUpon()
                     .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, mAccount.name)
                     .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, mAccount.type)
                     .build();
             
             // With NEED_MANUAL_SORT false, the provider sorts by the primary sort key with
             // localized collation, and stage two keeps that order.
             final String sortOrder = NEED_MANUAL_SORT 
            		 ? null
            		 : ContactsContract.RawContacts.SORT_KEY_PRIMARY+" COLLATE LOCALIZED ASC"
            		 ;
                     
             return new CursorLoader(getActivity(), rawContactUri, RAW_CONTACTS_PROJECTION, null, null, sortOrder);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        	
        	// restartLoader rather than initLoader, because ContactsLoaderCallbacks captures the
        	// cursor at creation and an existing loader would keep walking the old one.
        	getLoaderManager().restartLoader(LOADER_CONTACTS, null, new ContactsLoaderCallbacks(data, withCallback));
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        	// The stage-two loader reads this stage's cursor, so it is destroyed together with it.
        	getLoaderManager().destroyLoader(LOADER_CONTACTS);
        }
	}	
    
    /**
     * Stage two: turns the raw id cursor into display rows and updates the list and the selection.
     */
    private class ContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    	private Cursor rawContacts;
    	private boolean withCallback;
    	
    	public ContactsLoaderCallbacks(Cursor data, boolean callback) {
			rawContacts = data;
			withCallback = callback;
		}

		@Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// A null filter keeps every complete row. AsyncContactsLoader does not override
			// onStartLoading, whose default does nothing, so forceLoad is what starts
			// loadInBackground.
			AsyncContactsLoader loader = new AsyncContactsLoader(getActivity(), rawContacts, null);
			loader.forceLoad();
			return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        	
        	mAdapter.swapCursor(data);
        	
            // The list should now be shown.
	        if (!getListView().isShown()) {
	        	if(isResumed())
	        		setListShown(true);
	        	else
	        		setListShownNoAnimation(true);
	        }
	        
	        // Posted so that selection and the host callback run after onLoadFinished has
	        // returned.
	        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onContactsLoaded(withCallback);
                }
            });
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        	mAdapter.swapCursor(null);
        }		
    }
    
	/**
	 * Builds one row per raw contact that has both a display name and a best type, stopping early
	 * once the load is cancelled or abandoned.
	 */
	private static class AsyncContactsLoader extends AsyncTaskLoader<Cursor> {

		private Cursor mRawContacts;
		private String mFilter;
		/**
		 * Written on the main thread by onAbandon and onCanceled, read by the background loop,
		 * hence volatile.
		 */
		private volatile boolean mIsCanceled;
		/**
		 * Single-element argument array reused for every per-contact query; fillRow overwrites it
		 * each time.
		 */
		private String[] mSelArgs = {""};
		
		public AsyncContactsLoader(Context context, Cursor rawContacts, String filter) {
			super(context);
			mRawContacts = rawContacts;
			mFilter = filter==null?null:new String(filter);
		}

		@Override
		protected void onAbandon() {
		    // Indicate we are canceled so background operations stop
			super.onAbandon();
			mIsCanceled = true;
		}
		
		@Override
		protected void onReset() {
			super.onReset();
			// Reset the flag
			mIsCanceled = false;
		}
		
		@Override
		public void onCanceled(Cursor cursor) {
			super.onCanceled(cursor);
			mIsCanceled = true;
		}
		
		@Override
		public Cursor loadInBackground() {
			
			MatrixCursor cursor = null;	
			
			// With no usable raw cursor the result is null, and onLoadFinished then shows an empty
			// list.
			if(mRawContacts==null || mRawContacts.isClosed()) {
				Log.v(TAG, "Background load done, returning");
				return cursor;
			}
			
			final ContentResolver resolver = getContext().getContentResolver();
			
			// Lower-cased once here so fillRow can prefix-match it against lower-cased names and
			// types.
			final String filter = mFilter==null?null:mFilter.toLowerCase(Locale.getDefault());
			
			if (NEED_MANUAL_SORT) {
				
				// Manual path: collects rows, sorts them by display name ignoring case, then
				// copies them into the cursor.
				final ArrayList<Object[]> rows = new ArrayList<Object[]>(mRawContacts.getCount());
				
				if(!mRawContacts.isClosed() && mRawContacts.moveToFirst()) 
				{
					final Object[] row = new Object[FinalContacts.FINAL_COLUMNS.length];
					
					do {

						// Cancellation returns null and drops the rows built so far.
						if(mIsCanceled)
							return null;
						
						if(fillRow(resolver, mRawContacts, filter, row)) {
							Log.v(TAG, "Adding "+Arrays.toString(row));
							// The row buffer is reused and overwritten by the next fillRow call,
							// so it must be cloned; otherwise every entry would alias the last
							// contact.
							rows.add(row.clone());
						}
						
					} while (!mIsCanceled && !mRawContacts.isClosed() && mRawContacts.moveToNext());
				}
				
				Collections.sort(rows, new Comparator<Object[]>() {
					@Override
					public int compare(Object[] lhs, Object[] rhs) {
						// The cast never sees null, because fillRow rejects rows without a display
						// name.
						return ((String)lhs[FinalContacts.FINAL_DATA_COLUMN_DISPLAY_NAME]).compareToIgnoreCase((String)rhs[FinalContacts.FINAL_DATA_COLUMN_DISPLAY_NAME]);
					}
				});
				
				cursor = new MatrixCursor(FinalContacts.FINAL_COLUMNS, rows.size());
				for(Object[] row : rows) {
					cursor.addRow(row);
				}
				
			} else {
				
				// The raw contact count is only a capacity hint; rejected contacts leave fewer
				// rows.
				cursor = new MatrixCursor(FinalContacts.FINAL_COLUMNS, mRawContacts.getCount());
				
				if(!mRawContacts.isClosed() && mRawContacts.moveToFirst()) {
					final Object[] row = new Object[FinalContacts.FINAL_COLUMNS.length];
					
					do {
						if(mIsCanceled)
							return null;
	
						if(fillRow(resolver, mRawContacts, filter, row)) {
							Log.v(TAG, "Adding "+Arrays.toString(row));
							// MatrixCursor.addRow copies the values, so reusing the row buffer is
							// fine here.
							cursor.addRow(row);
						}

					} while (!mIsCanceled && !mRawContacts.isClosed() && mRawContacts.moveToNext());
				}
				
			}

			Log.v(TAG, "Background load done, returning");

			return cursor;
		}
		
		
		/**
		 * Queries the data rows of the raw contact under the cursor and fills dest by FINAL column
		 * index. Returns false, so the contact is skipped, when the name or best type is missing,
		 * the filter does not match, or any exception occurs; the data cursor is closed in every
		 * case.
		 */
		private boolean fillRow(final ContentResolver resolver, final Cursor rawContats, final String filter, final Object[] dest) {
			Cursor contactsCursor = null;
			try {
				
				final long rawContactId = rawContats.getLong(0);
				
				mSelArgs[0] = String.valueOf(rawContactId);
							
				contactsCursor = resolver.query(ContactsContract.Data.CONTENT_URI, 
						FinalContacts.Query.CONTACT_DATA_PROJECTION, 
						FinalContacts.Query.WHERE_HAS_ALL_DATA, 
						mSelArgs, 
						null);

				// Clears values left over from the previous contact before this one's rows are
				// read.
				Arrays.fill(dest, 0, dest.length, null);
				
				if(contactsCursor!=null && contactsCursor.moveToFirst()) {
					do {
						final String mimeType = contactsCursor.getString(FinalContacts.Query.CONTACT_DATA_COLUMN_MIMETYPE);
						
						if(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
							dest[FinalContacts.FINAL_DATA_COLUMN_DISPLAY_NAME] = contactsCursor.getString(FinalContacts.Query.CONTACT_DATA_COLUMN_DISPLAY_NAME);
						} else {
							dest[FinalContacts.FINAL_DATA_COLUMN_BEST_TYPE] = contactsCursor.getString(FinalContacts.Query.CONTACT_DATA_COLUMN_BEST_TYPE);
							dest[FinalContacts.FINAL_DATA_COLUMN_BEST_PROBABILITY] = contactsCursor.getString(FinalContacts.Query.CONTACT_DATA_COLUMN_BEST_PROBABILITY);
							
							dest[FinalContacts.FINAL_DATA_COLUMN_BEST_TYPE_ID] = SocioContactsContract.SocioTypes
									.readTypesFromCursor(contactsCursor, FinalContacts.Query.CONTACT_DATA_COLUMN_ALL_TYPES)
									.getBestType();
						}						
						
					} while (contactsCursor.moveToNext());
				}
				
				final Object displayNameObj  = dest[FinalContacts.FINAL_DATA_COLUMN_DISPLAY_NAME];
				final Object bestTypeObj = dest[FinalContacts.FINAL_DATA_COLUMN_BEST_TYPE];
				
				// Both values are required. A contact with a name row but no type row, or the
				// reverse, is left out.
				if(displayNameObj==null || bestTypeObj==null) {
					Log.v(TAG, "no display name or best type");
					return false;
				}
				
				// Prefix match on either field: filter "an" keeps display name "Anna" ("anna") or
				// any type whose lower-cased text starts with "an".
				if(filter!=null) {
					final String displayName = ((String)displayNameObj).toLowerCase(Locale.getDefault());
					final String bestType = ((String)bestTypeObj).toLowerCase(Locale.getDefault());
					if(!displayName.startsWith(filter) && !bestType.startsWith(filter)) {
						Log.v(TAG, "not in filter "+filter);
						return false;
					}						
				}
				// Written last, only for accepted rows; column 0 is _id, so the adapter's
				// getItemId returns the raw contact id that findItemPositionById compares against.
				dest[FinalContacts.FINAL_DATA_COLUMN_RAW_ID] = rawContactId;

			} catch(Exception e) {
				Log.e(TAG, "Failed to add contact", e);
				return false;
			} finally {
				if(contactsCursor!=null) {
					contactsCursor.close();
				}
			}
			
			return true;
			
		}
    }
	
	/**
	 * Column layout of the built cursor, plus the query pieces that produce its values.
	 */
	private static class FinalContacts {
		
		private static class Query {
			
			private final static String WHERE_MATCH_RAW_ID = 
					"(" + ContactsContract.Data.RAW_CONTACT_ID + "=?" + ")"; 
			
			/**
			 * Matches name rows whose display name is neither NULL nor empty.
			 */
			private final static String WHERE_HAS_DISPLAY_NAME = 
					"(" + 
							"(" + ContactsContract.Data.MIMETYPE + "=" + "'" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'" + ")" + 
					" AND " + 
							"(" + ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME + " NOTNULL" +")" + " AND " + "(" + ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME + " != ''" +")" +
					")"; 			
			/**
			 * Matches rows of the custom mimetype given here whose data3 is neither NULL nor
			 * empty.
			 */
			private final static String WHERE_HAS_SOCIO_TYPE = 
					"(" + 
							"(" + ContactsContract.Data.MIMETYPE + "=" + "'" + "vnd.android.cursor.item/vnd.ru.burt.apps.socionet.type" + "'" + ")" + 
					" AND " + 
							"(" + "data3" + " NOTNULL" + ")" + " AND " + "(" + "data3" + " != ''" + ")" +
					")"; 			
			
			/**
			 * Ties the query to one raw contact and admits only name rows or type rows.
			 */
			private final static String WHERE_HAS_ALL_DATA = 
					"(" + WHERE_MATCH_RAW_ID + " AND " + 
					"(" + WHERE_HAS_DISPLAY_NAME + " OR " + WHERE_HAS_SOCIO_TYPE + ")" + ")"; 
			
			/**
			 * The CONTACT_DATA_COLUMN_* indices below must follow this order.
			 */
			private final static String[] CONTACT_DATA_PROJECTION = { 
				ContactsContract.Data.MIMETYPE, 
				ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, 
				"data1", 
				"data2", 
				"data3", 
			};		

			/**
			 * these indices must appear in the same order as the {@link #CONTACT_DATA_PROJECTION} projection
			 */
			private static final int CONTACT_DATA_COLUMN_MIMETYPE = 0;
			private static final int CONTACT_DATA_COLUMN_DISPLAY_NAME = 1;
			private static final int CONTACT_DATA_COLUMN_BEST_TYPE = 2;
			private static final int CONTACT_DATA_COLUMN_BEST_PROBABILITY = 3;
			private static final int CONTACT_DATA_COLUMN_ALL_TYPES = 4;
			
		}	
		
		/**
		 * Order must match the FINAL_DATA_COLUMN_* indices, because fillRow writes by index while
		 * the adapter binds by name.
		 */
		private static final String[] FINAL_COLUMNS = {
	    	ContactsContract.Data._ID,
	    	"display_name",
	    	"best_type",
	    	"best_probability",
	    	"best_type_id",
		};
		
		private static final String FINAL_COLUMN_ID = ContactsContract.Data._ID;
	    private static final int FINAL_DATA_COLUMN_RAW_ID = 0;
	    
	    private static final String FINAL_COLUMN_DISPLAY_NAME = "display_name";
	    private static final int FINAL_DATA_COLUMN_DISPLAY_NAME = 1;
	    
	    private static final String FINAL_COLUMN_BEST_TYPE = "best_type";
	    private static final int FINAL_DATA_COLUMN_BEST_TYPE = 2;
	    
	    private static final String FINAL_COLUMN_BEST_PROBABILITY = "best_probability";
	    private static final int FINAL_DATA_COLUMN_BEST_PROBABILITY = 3;
	    
	    private static final String FINAL_COLUMN_BEST_TYPE_ID = "best_type_id";
	    private static final int FINAL_DATA_COLUMN_BEST_TYPE_ID = 4;		
		
	}	
	
	/**
	 * Activates the row right away only when the list has rows and no loader is running; otherwise
	 * it leaves the id for onContactsLoaded.
	 */
	public void setActiveContact(long rawContactId) {
		
		if(getListView().getCount()>0 && !getLoaderManager().hasRunningLoaders()) {
			mPendingRawContactId = -1;
			setActivatedPosition(findItemPositionById(rawContactId));
		} else {
			mPendingRawContactId = rawContactId;
		}
		
	}
	
	/**
	 * Linear scan comparing each row id with the given raw id; returns INVALID_POSITION when
	 * nothing matches or there is no adapter.
	 */
	private int findItemPositionById(long id) {

		ListAdapter adapter = getListAdapter();

		int count;

		if (adapter == null) {
			count = 0;
		} else {
			count = adapter.getCount();
		}
		
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				if (adapter.getItemId(i)==id) {
					return i;
				}
			}
		}	
		
		return ListView.INVALID_POSITION;
		
	}
	
	private void onContactsLoaded(boolean callback) {
		
		int pos = ListView.INVALID_POSITION;
		
		ListAdapter adapter = getListAdapter();
		
		// On an empty list the selection is cleared and the host gets -1.
		if(adapter==null || adapter.getCount()<=0) {
			setActivatedPosition(pos);
			if(callback)
				mCallbacks.onPersonListLoaded(-1);
			return;
		}
		
		// Order of preference: a pending id from setActiveContact, then a still-valid previously
		// activated position, then the first item after any headers.
		if (mPendingRawContactId!=-1) {
			pos = findItemPositionById(mPendingRawContactId);
			if(pos==ListView.INVALID_POSITION) {
				// A pending id that is no longer in the list falls back to the first item after
				// the headers; with one header view, pos is 1.
				pos = getListView().getHeaderViewsCount();
			}
			mPendingRawContactId = -1;
		} else if(mActivatedPosition!=ListView.INVALID_POSITION && mActivatedPosition<adapter.getCount()) {
			pos = mActivatedPosition;
		} else {
			pos = getListView().getHeaderViewsCount();
		}
		
		setActivatedPosition(pos);
		// Reports the raw contact id of the row that was just activated.
		if(callback)
			mCallbacks.onPersonListLoaded(adapter.getItemId(pos));
		
	}
    
}
