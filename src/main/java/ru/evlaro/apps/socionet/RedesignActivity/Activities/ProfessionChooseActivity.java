/*
 * Lists sixteen rows, each with a header, an arrow and a container, and expands or collapses a
 * description fragment under a row when it is tapped. Seven string arrays are read once and
 * indexed by the same row number, so their item order must match. The arrays fragments and flags
 * share that index: flags tells whether the next tap adds or removes, and fragments holds the
 * instance that is added or removed. Views and containers are found by ids built from the row
 * number, such as "type_arrow_3" for row 3.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import ru.evlaro.apps.socionet.BaseChildActivity;
import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.RedesignActivity.ProfessionDescriptionFragment;

public class ProfessionChooseActivity extends BaseChildActivity {

    /**
     * One fragment per row, reused across taps, so collapsing and expanding again shows the same
     * instance.
     */
    ProfessionDescriptionFragment[] fragments = new ProfessionDescriptionFragment[16];
    /**
     * true means the row is collapsed, so the next click adds the fragment. Every row starts
     * collapsed, but for one whose fragment the manager restored after recreation.
     */
    boolean[] flags = new boolean[16];
    FragmentTransaction fragmentTransaction;

    String[] jobs;
    String[] strongSides, growth, motivation, asks, help;
    String[] types;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redesign_activity_choose_profession);

        init();
    }

    private void init(){
        // Each array needs at least sixteen items, since row i reads item i from every one of
        // them.
        asks = getResources().getStringArray(R.array.asks_array);
        help = getResources().getStringArray(R.array.help_array);
        motivation = getResources().getStringArray(R.array.motivation_array);
        growth = getResources().getStringArray(R.array.growth_zones_array);
        jobs = getResources().getStringArray(R.array.recommended_spheres);
        strongSides = getResources().getStringArray(R.array.strong_sides_array);
        types = getResources().getStringArray(R.array.type_names);

        for(int i = 0; i < 16; i++){
            // A fragment restored after recreation stays in its row, which then starts expanded.
            fragments[i] = (ProfessionDescriptionFragment) getSupportFragmentManager().findFragmentById(
                    getResources().getIdentifier("type_description_container_" + String.valueOf(i), "id", getPackageName()));
            flags[i] = fragments[i] == null;
            if (flags[i]) {
                fragments[i] = new ProfessionDescriptionFragment();
            } else {
                ((ImageView) findViewById(getResources().getIdentifier("type_arrow_" + String.valueOf(i), "id", getPackageName())))
                        .setImageDrawable(getResources().getDrawable(R.drawable.disclosure_indicator_up));
            }

            ((TextView)findViewById(getResources().getIdentifier("type_head_" + String.valueOf(i), "id", getPackageName()))).setText(types[i]);

            // Copied into a final local so the listener made on this pass keeps its own row number
            // rather than the loop counter.
            final int index = i;

            findViewById(getResources().getIdentifier("type_" + String.valueOf(i), "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bun = new Bundle();
                    bun.putString("spheres", jobs[index]);
                    bun.putString("strongSides", strongSides[index]);
                    bun.putString("growthZone", growth[index]);
                    bun.putString("motivation", motivation[index]);
                    bun.putString("asks", asks[index]);
                    bun.putString("help", help[index]);

                    // The six strings for this row are packed under fixed keys and set on the
                    // fragment on every tap, before the add or the remove.
                    fragments[index].setArguments(bun);

                    ImageView arrow = v.findViewById(getApplicationContext().getResources()
                            .getIdentifier("type_arrow_" + String.valueOf(index), "id", getPackageName()));

                    // A tap on row 5 while flags[5] is true turns its arrow up and adds
                    // fragments[5] into "type_description_container_5"; the next tap turns it
                    // down, removes that fragment and sets flags[5] back to true.
                    if(flags[index]){
                        arrow.setImageDrawable(getResources().getDrawable(R.drawable.disclosure_indicator_up));
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.add(getApplicationContext().getResources().getIdentifier("type_description_container_" + String.valueOf(index), "id", getPackageName()), fragments[index]);
                        fragmentTransaction.commit();
                        flags[index] = !flags[index];
                    }else{
                        arrow.setImageDrawable(getResources().getDrawable(R.drawable.disclosure_indicator_down));
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.remove(fragments[index]);
                        fragmentTransaction.commit();
                        flags[index] = !flags[index];
                    }
                }
            });
        }

    }

}
