package ru.evlaro.apps.socionet;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NavUtils;

import java.util.ArrayList;

/**
 * A {@link BaseChildActivity} representing a single Person detail screen.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing
 * more than a {@link PersonDetailFragment}.
 */
public class PersonDetailActivity extends BaseChildActivity implements PersonDetailFragment.Callbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_detail);

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Intent intent = getIntent();

            // May be null when the intent carries no contact list.
            ArrayList contacts = intent.getParcelableArrayListExtra("contact_list");

            // An id of -1 is passed on when the intent has no item id.
            PersonDetailFragment fragment = PersonDetailFragment.newInstance(
                    intent.getLongExtra("item_id", -1),
                    contacts);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.person_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onPersonUpdated(long contactId) {

    }

    @Override
    public void onPersonRemoved(long contactId) {
        // Leaves the detail screen once the shown person is removed.
        NavUtils.navigateUpFromSameTask(this);
    }
}
