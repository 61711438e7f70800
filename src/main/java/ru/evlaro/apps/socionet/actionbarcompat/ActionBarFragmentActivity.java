/*
 * FragmentActivity version of ActionBarActivity, with the same helper forwarding. It adds a null
 * check on the action bar and a helper hook for when the support options menu is invalidated.
 */
package ru.evlaro.apps.socionet.actionbarcompat;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.FragmentActivity;

public abstract class ActionBarFragmentActivity extends FragmentActivity {

    final ActionBarHelper mActionBarHelper = ActionBarHelper.createInstance(this);

    public void setDisplayHomeAsUpEnabled(boolean flag){
        // getActionBar returns null when the window has no action bar, and then the call is
        // skipped.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(flag);
        }
    }


    @Override
    public MenuInflater getMenuInflater() {
        return mActionBarHelper.getMenuInflater(super.getMenuInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActionBarHelper.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mActionBarHelper.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The helper's answer is combined with the base class, and true from either shows the
        // menu.
        boolean retValue = mActionBarHelper.onCreateOptionsMenu(menu);
        retValue |= super.onCreateOptionsMenu(menu);
        return retValue;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        mActionBarHelper.onTitleChanged(title, color);
        super.onTitleChanged(title, color);
    }

    @Override
    public void supportInvalidateOptionsMenu() {
        // The helper is told first, then the support library rebuilds the menu.
        mActionBarHelper.invalidateActionBar();
        super.supportInvalidateOptionsMenu();
    }

    protected ActionBarHelper getActionBarHelper() {
        return mActionBarHelper;
    }
}
