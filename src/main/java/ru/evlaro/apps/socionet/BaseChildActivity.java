package ru.evlaro.apps.socionet;

import android.os.Bundle;
import android.view.MenuItem;

import ru.evlaro.apps.socionet.actionbarcompat.ActionBarFragmentActivity;

/**
 * Base of the app's inner screens: shows the Up arrow in the action bar and turns a tap on it
 * into onActionBarHomeClicked, which goes back unless a screen overrides it.
 */
public class BaseChildActivity extends ActionBarFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Up arrow's taps arrive as android.R.id.home in onOptionsItemSelected.
        setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onActionBarHomeClicked();
            // true marks the tap as handled, so it is not passed on.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Override to send Up somewhere other than back.
     */
    protected void onActionBarHomeClicked() {
        onBackPressed();
    }
}
