/*
 * Fills eight text views, a header and a description for each of four quadras, from one string
 * array in a fixed order.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Activities;

import android.os.Bundle;
import android.widget.TextView;

import ru.evlaro.apps.socionet.BaseChildActivity;
import ru.evlaro.apps.socionet.R;

public class QuadraActivity extends BaseChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quadra_layout);
        setTitle("Квадры");

        init();
    }

    private void init(){
        TextView[] tvs = new TextView[8];
        // Heads and descriptions alternate for quadras a, b, g and d, so values[0] is the a head,
        // values[1] the a description and values[6] the d head; the array must keep that order and
        // hold at least eight items.
        int[] ids = new int[] { R.id.quadra_a_head, R.id.quadra_a_description, R.id.quadra_b_head, R.id.quadra_b_description,
                R.id.quadra_g_head, R.id.quadra_g_description, R.id.quadra_d_head, R.id.quadra_d_description};
        String[] values = getResources().getStringArray(R.array.quadra);

        for(int i = 0; i < 8; i++){
            tvs[i] = findViewById(ids[i]);
            tvs[i].setText(values[i]);
        }

    }
}
