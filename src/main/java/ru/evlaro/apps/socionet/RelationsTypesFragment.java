/*
 * Lists origin types below one header row and reports to the host activity through Callbacks.
 * onAttach requires the activity to implement Callbacks, and onDetach swaps in no-op callbacks.
 * The row to activate comes from saved state first, then from the origin type in the arguments,
 * then from the first row after the header. A posted Runnable then reports that row's id through
 * onOriginTypesLoaded. Clicks update the activated position and report the clicked id through
 * onOriginTypeSelected.
 */
package ru.evlaro.apps.socionet;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import ru.evlaro.apps.socionet.controllers.AllTypesListAdapter;

public class RelationsTypesFragment extends ListFragment {

    /**
     * This key is written only when a valid position exists, so a restored Bundle may lack it.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    public static final String ARGS_ORIGIN_TYPE = "rtf_origin_type";

    public interface Callbacks {

        /**
         * Callback for when all the items of the origin types' list have been loaded.
         *
         * @param originType current origin type id
         */
        void onOriginTypesLoaded(int originType);

        /**
         * Callback for when an item has been selected.
         *
         * @param originType current origin type id
         */
        void onOriginTypeSelected(int originType);
    }

    /**
     * Stands in whenever no activity is attached, so mCallbacks is never null and late callbacks
     * do nothing.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onOriginTypesLoaded(int originType) {

        }

        @Override
        public void onOriginTypeSelected(int originType) {

        }
    };

    private Callbacks mCallbacks = sDummyCallbacks;

    private int mActivatedPosition = ListView.INVALID_POSITION;
    /**
     * -1 means no origin type was given, which makes onViewCreated activate the first row after
     * the header.
     */
    private int mOriginType = -1;

    /**
     * Bound to the looper of the thread that constructs the fragment; used only to defer the
     * loaded callback.
     */
    private Handler mHandler = new Handler();

    public static RelationsTypesFragment createInstance(int originType) {
        RelationsTypesFragment fragment = new RelationsTypesFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_ORIGIN_TYPE, originType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read only on first creation. mOriginType is not saved, so after recreation
        // it stays -1 and the position comes from saved state or the header fallback.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                mOriginType = getArguments().getInt(ARGS_ORIGIN_TYPE, -1);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_relations_types, container, false);

        ListView list = rootView.findViewById(android.R.id.list);
        // The header is inflated with the list as parent for its layout params but not attached.
        // addHeaderView makes list positions one greater than adapter indexes.
        TextView header = (TextView) inflater.inflate(
                R.layout.item_relations_types_list_header, list, false);
        list.addHeaderView(header);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the list adapter for the ListView.
        setListAdapter(
                new AllTypesListAdapter(getActivity()));

        int activatedPosition;
        // Example: with no saved position and no origin type, the header count of 1 is used, so
        // list position 1 is activated, which is the adapter's first item.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            activatedPosition = savedInstanceState.getInt(STATE_ACTIVATED_POSITION);
        } else {
            if (mOriginType != -1) {
                // Returns -1 when no item has that id, which equals ListView.INVALID_POSITION, so
                // setActivatedPosition then unchecks rather than checks.
                activatedPosition = findItemPositionById(mOriginType);
            } else {
                activatedPosition = getListView().getHeaderViewsCount();
            }
        }
        setActivatedPosition(activatedPosition);

        // Deferred to a later message, so the host gets the id after onViewCreated returns.
        // getItemIdAtPosition takes list positions that count the header, which is the same scale
        // mActivatedPosition uses.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int originTypeId = (int)
                        getListView()
                                .getItemIdAtPosition(mActivatedPosition);
                mCallbacks.onOriginTypesLoaded(originTypeId);
            }
        });
    }

    /**
     * Scans adapter indexes for a matching id. With one header, a match at adapter index 2 returns
     * 3; with no match or a null adapter it returns -1.
     */
    private int findItemPositionById(int itemId) {
        ListAdapter adapter = getListAdapter();
        int itemsCount = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < itemsCount; i++) {
            if (adapter.getItemId(i) == itemId) {
                // A list position, which counts the header rows before the adapter's items.
                return i + getListView().getHeaderViewsCount();
            }
        }

        return -1;
    }

    /**
     * Lets the host change the origin type later; the list view must already exist, because
     * setActivatedPosition calls getListView.
     */
    public void setOriginType(int originType) {
        mOriginType = originType;

        setActivatedPosition(findItemPositionById(originType));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time instead of at the first callback if the host lacks Callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // position counts the header, the same scale that is saved and returned by
        // findItemPositionById; the long id is narrowed to int for the callback.
        mActivatedPosition = position;
        mCallbacks.onOriginTypeSelected((int) id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An invalid position is not saved, so on restore onViewCreated falls back to the
        // header-based default.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // The check marks set by setItemChecked only take effect in single choice mode. When
        // enabling it, the stored position is applied again so the current row shows as checked.
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
        if (activateOnItemClick && mActivatedPosition != ListView.INVALID_POSITION) {
            setActivatedPosition(mActivatedPosition);
        }
    }

    /**
     * For INVALID_POSITION, the previously activated row is unchecked before the position is
     * forgotten. Otherwise the new row is checked, and in single choice mode the ListView unchecks
     * the old one.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        mActivatedPosition = position;
    }
}
