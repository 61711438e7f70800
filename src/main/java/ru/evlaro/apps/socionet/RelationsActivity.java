/*
 * Shows the relations screen by setting its layout and title, then putting the list fragment into
 * the relations_types container.
 */
package ru.evlaro.apps.socionet;

import android.os.Bundle;

import ru.evlaro.apps.socionet.RedesignActivity.RedesignRelationsListFragment;

/**
 * Hosts the list of the sixteen types, RedesignRelationsListFragment.
 */
public class RelationsActivity extends BaseChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relations);
        setTitle(R.string.relations_title);
        // Only on a fresh start. After recreation the fragment manager restores the earlier
        // fragment, and adding another would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.relations_types, new RedesignRelationsListFragment())
                    .commit();
        }
    }
}
