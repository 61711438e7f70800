/*
 * Shows the static Model A layout under a fixed title; nothing is loaded or wired beyond the
 * layout itself.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Activities;

import android.os.Bundle;

import ru.evlaro.apps.socionet.BaseChildActivity;
import ru.evlaro.apps.socionet.R;

public class ModelAActivity extends BaseChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_a_activity);
        setTitle("Модель А");
    }
}
