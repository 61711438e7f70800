package ru.evlaro.apps.socionet.RedesignActivity.Activities;

import android.os.Bundle;

import ru.evlaro.apps.socionet.BaseChildActivity;
import ru.evlaro.apps.socionet.R;

/**
 * Static screen: the short theory text of the redesign_activity_quick_theory layout.
 */
public class TheoryActivity extends BaseChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen only shows this layout. It reads nothing from its intent and keeps no state.
        setContentView(R.layout.redesign_activity_quick_theory);
        setTitle("Немного теории");
    }
}
