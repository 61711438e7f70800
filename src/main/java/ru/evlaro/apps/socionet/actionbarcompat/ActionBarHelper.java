/*
 * Defines the hooks that the action bar activities forward to. Lifecycle and title hooks do
 * nothing by default, while showing, hiding and progress state are left abstract.
 */
package ru.evlaro.apps.socionet.actionbarcompat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * Abstract helper for the original ActionBar features.
 */
public abstract class ActionBarHelper {

    protected Activity mActivity;

    public static ActionBarHelper createInstance(Activity activity) {
            // Always returns an ActionBarHelperICS, whatever the platform version.
            return new ActionBarHelperICS(activity);
    }

    protected ActionBarHelper(Activity activity) {
        mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }
    public void invalidateActionBar(){

    }
    public MenuInflater getMenuInflater(MenuInflater superMenuInflater) {
        // By default the activity's own inflater is used unchanged.
        return superMenuInflater;
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true means the forwarding activities always show the options menu, whatever
        // the base class returns.
        return true;
    }

    public abstract void show();

    public abstract void hide();

    public abstract void setIndeterminateProgressVisibility(boolean visible);

    public abstract void requestIndeterminateProgress();

    public abstract void setRefreshActionItemState(boolean refreshing);

    protected void onTitleChanged(CharSequence title, int color) {
    }

}
