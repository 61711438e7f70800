/*
 * Builds a screen of eight stacked cards, one per index from 0 to 7, by inflating one card layout
 * per index and filling it from resources looked up by name. Each card takes its image from
 * drawable "shape_i" and its three texts from string array "aspect_i", then is appended to the
 * main container in index order.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.evlaro.apps.socionet.BaseChildActivity;
import ru.evlaro.apps.socionet.R;

public class InfoAspectsActivity extends BaseChildActivity {

    LinearLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inform_aspects_layout);
        setTitle("Аспекты информации");
        init();
    }

    private void init() {
        main = findViewById(R.id.main_inform_container);

        // The count 8 is fixed here, so a ninth card needs a "shape_8" drawable, an "aspect_8"
        // array and a larger bound.
        for(int i = 0; i < 8; i++){
            View cadre = getLayoutInflater().inflate(R.layout.inform_aspect_fragment, null);

            TextView title = cadre.findViewById(R.id.title);
            TextView subTitle = cadre.findViewById(R.id.subtitle);
            TextView content = cadre.findViewById(R.id.content);

            ImageView shape = cadre.findViewById(R.id.shape);
            shape.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("shape_" + String.valueOf(i), "drawable", getPackageName())));

            // The array must hold at least three items in the order title, subtitle, content; for
            // i = 2 this reads "aspect_2" and shows its items 0, 1 and 2.
            String[] arr = getResources().getStringArray(getResources().getIdentifier("aspect_" + String.valueOf(i), "array", getPackageName()));

            title.setText(arr[0]);
            subTitle.setText(arr[1]);
            content.setText(arr[2]);

            main.addView(cadre);
        }

    }

}
