/*
 * Shows the text of one attribute chosen on the list screen, using the title and index passed in
 * the intent.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Activities;

import android.os.Bundle;
import android.widget.TextView;

import ru.evlaro.apps.socionet.BaseChildActivity;
import ru.evlaro.apps.socionet.R;

public class ReinAttrDiscript extends BaseChildActivity {

    TextView txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reinin_param_layout);
        setTitle(getIntent().getStringExtra("title"));

        txt = findViewById(R.id.rein_item);

        // The index picks string "rein_atr_<index>": index 4 loads "rein_atr_4", and with no extra
        // the default 0 loads "rein_atr_0".
        txt.setText(getResources().getString(getResources().getIdentifier("rein_atr_" + String.valueOf(getIntent().getIntExtra("index", 0)),
                "string", getPackageName())));
    }
}
