package ru.evlaro.apps.socionet;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.evlaro.apps.socionet.RedesignActivity.Adapters.PersonsListAdapter;
import ru.evlaro.apps.socionet.SQLite.ProfileUser;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;

/**
 * An activity representing a list of Persons. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link PersonDetailActivity} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 */
public class PersonListActivity extends BaseChildActivity {

    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    private boolean mTwoPane;
    /**
     * -1 means no detail screen is waiting for the list to finish loading.
     */
    private long mPendingDetailsContactId = -1L;
    private RecyclerView saves;
    private PersonsListAdapter adapter;
    private ImageView savedImg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_person_list);

        setTitle("Результаты тестов");

        saves = findViewById(R.id.saves_recycler);

        List<Pair<Integer, Pair<String, SocioPersonTypes>>> personTypesList = new ArrayList<>();

        ProfileUser profileUser = new ProfileUser(this);
        Cursor cursor = profileUser.SelectAllPersons();

        if (cursor != null) {
            // moveToFirst places the cursor on the first row before the first row is read.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                List<SocioPersonTypes.PersonType> personTypesData = new ArrayList<>();
                int idT = cursor.getInt(cursor.getColumnIndex("id"));
                String profileName = cursor.getString(cursor.getColumnIndex("name"));
                // Each row holds 16 scores in columns field0 to field15, read as doubles and
                // narrowed to float.
                for (int i = 0; i < 16; i++) {
                    personTypesData.add(new SocioPersonTypes.PersonType(i, (float) cursor.getDouble(cursor.getColumnIndex("field" + i))));

                }
                personTypesList.add(new Pair(idT, new Pair(profileName, new SocioPersonTypes(personTypesData))));
                // The loop continues from the first row, so each row is added exactly once.
                while (cursor.moveToNext()) {
                    personTypesData = new ArrayList<>();
                    idT = cursor.getInt(cursor.getColumnIndex("id"));
                    profileName = cursor.getString(cursor.getColumnIndex("name"));
                    for (int i = 0; i < 16; i++) {
                        personTypesData.add(new SocioPersonTypes.PersonType(i, (float) cursor.getDouble(cursor.getColumnIndex("field" + i))));
                    }
                    personTypesList.add(new Pair(idT, new Pair(profileName, new SocioPersonTypes(personTypesData))));
                }
            }
            cursor.close();
        }

        adapter = new PersonsListAdapter(personTypesList);

        saves.setLayoutManager(new LinearLayoutManager(this));

        saves.setAdapter(adapter);

        // Two-pane mode is inferred from the layout alone; the list fragment must then exist or
        // the cast result is null and throws.
        if (findViewById(R.id.person_detail_container) != null) {
            // The detail container view will be present only in the
            // large-screen layouts. If this view is present, then the
            // activity should be in two-pane mode.
            mTwoPane = true;

            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            ((PersonListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.person_list))
                    .setActivateOnItemClick(true);
        }

    }

    /**
     * Indicates that the item with the given ID was selected.
     */
    public void onItemSelected(long id) {
        // -1 is the no-selection value and opens nothing.
        if (id == -1) {
            return;
        }
        if (mTwoPane) {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            PersonListFragment listFragment = (PersonListFragment)
                    getSupportFragmentManager().findFragmentById(R.id.person_list);
            // The detail fragment is replaced rather than added, so only one detail pane exists at
            // a time.
            PersonDetailFragment fragment = PersonDetailFragment.newInstance(id, listFragment.getContacts());
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, 0, android.R.anim.fade_in, 0)
                    .replace(R.id.person_detail_container, fragment)
                    .commit();

        } else {
            // Failures opening the detail screen are only logged.
            try {
                // In single-pane mode, simply start the detail activity
                // for the selected item ID.
                PersonListFragment listFragment = (PersonListFragment) getSupportFragmentManager().findFragmentById(R.id.person_list);
                Intent detailIntent = new Intent(this, PersonDetailActivity.class);
                PersonDetailFragment.setIntentExtras(detailIntent, id, listFragment.getContacts());
                startActivity(detailIntent);
            }catch(Exception ex){
                Log.e("PersonListActivity", "Failed to open the person details", ex);
            }
        }
    }

    public void onPersonListLoaded(long selectedPersonId) {
        try{
        if (mTwoPane) {

            View detailContainer = findViewById(R.id.person_detail_container);
            // Remove empty details (for large screens)
            if (selectedPersonId == -1) {
                detailContainer.setVisibility(View.GONE);
            } else {
                onItemSelected(selectedPersonId);
                detailContainer.setVisibility(View.VISIBLE);
            }

        } else {
            // In single pane, a pending id opens the detail screen once and is then cleared so it
            // is not opened again.
            if (mPendingDetailsContactId != -1) {
                onItemSelected(mPendingDetailsContactId);
                mPendingDetailsContactId = -1;
            }
        }

    }catch(Exception ex){
        Log.e("PersonListActivity", "Failed to show the loaded person list", ex);
    }
    }

    private void onRunNewTest() {
        Intent intent = new Intent(this, NewTestActivity.class);
        startActivity(intent);
    }
}
