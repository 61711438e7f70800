package ru.evlaro.apps.socionet.actionbarcompat;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ProgressBar;

import ru.evlaro.apps.socionet.R;

/**
 * ActionBarHelper on the framework action bar of the activity. The refresh item is the menu item
 * with id menu_refresh of the last created options menu.
 */
public class ActionBarHelperICS extends ActionBarHelper {

    private Menu mOptionsMenu;

    protected ActionBarHelperICS(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so setRefreshActionItemState can find the refresh item later. Until a menu is
        // created this stays null, and that call does nothing.
        mOptionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void show() {
        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    @Override
    public void hide() {
        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void setIndeterminateProgressVisibility(boolean visible) {
        mActivity.setProgressBarIndeterminateVisibility(visible);
    }

    @Override
    public void requestIndeterminateProgress() {
        // A window feature has to be requested before the content view is set, so this call
        // belongs early in onCreate.
        mActivity.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }

    /**
     * While refreshing, the refresh item shows an indeterminate progress in place of its icon.
     */
    @Override
    public void setRefreshActionItemState(boolean refreshing) {
        MenuItem refreshItem = mOptionsMenu == null ? null : mOptionsMenu.findItem(R.id.menu_refresh);
        if (refreshItem != null) {
            // A null action view brings back the item's icon.
            refreshItem.setActionView(refreshing ? new ProgressBar(mActivity) : null);
        }
    }
}
