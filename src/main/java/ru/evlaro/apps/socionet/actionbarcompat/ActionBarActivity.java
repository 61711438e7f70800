/*
 * Base activity that forwards its lifecycle, menu and title callbacks to an ActionBarHelper, so
 * the helper acts before or after the platform code. The helper is built in a field initializer,
 * which means it exists before onCreate runs.
 */
package ru.evlaro.apps.socionet.actionbarcompat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

public abstract class ActionBarActivity extends Activity {

    final ActionBarHelper mActionBarHelper = ActionBarHelper.createInstance(this);

    public void setDisplayHomeAsUpEnabled(boolean flag){
        getActionBar().setDisplayHomeAsUpEnabled(flag);
    }


    @Override
    public MenuInflater getMenuInflater() {
        return mActionBarHelper.getMenuInflater(super.getMenuInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper runs before the platform onCreate, while onPostCreate below calls it after
        // the platform code.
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
        // Both the helper and the base class are asked, and the menu shows if either returns true.
        boolean retValue = mActionBarHelper.onCreateOptionsMenu(menu);
        retValue |= super.onCreateOptionsMenu(menu);
        return retValue;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        mActionBarHelper.onTitleChanged(title, color);
        super.onTitleChanged(title, color);
    }

    protected ActionBarHelper getActionBarHelper() {
        return mActionBarHelper;
    }
}
