/*
 * Shows a short and a detailed text for one relation type chosen by the intent's "index" extra,
 * with the detailed text shown or hidden by tapping a button. The button's listener reads the
 * detailed text's current visibility rather than a stored flag, and switches the arrow between its
 * up and down drawables to match.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.evlaro.apps.socionet.BaseChildActivity;
import ru.evlaro.apps.socionet.R;

public class RelationTypeDescriptionActivity extends BaseChildActivity {

    TextView shortDes, detailDes;
    RelativeLayout detailBtn;
    ImageView arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.re_relation_description);
        setTitle(getIntent().getStringExtra("title"));

        init();

        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detailDes.getVisibility() == View.GONE){
                    detailDes.setVisibility(View.VISIBLE);
                    arrow.setImageDrawable(getResources().getDrawable(R.drawable.disclosure_indicator_up));
                }else{
                    detailDes.setVisibility(View.GONE);
                    arrow.setImageDrawable(getResources().getDrawable(R.drawable.disclosure_indicator_down));
                }
            }
        });
    }

    private void init(){
        shortDes = findViewById(R.id.quick_description);
        detailDes = findViewById(R.id.detail_description_fragment);
        detailBtn = findViewById(R.id.detail_description_btn);
        arrow = findViewById(R.id.detail_arrow);

        int index = getIntent().getIntExtra("index", 0);

        // Indexes above 13 share the texts for 13: index 15 loads "relation_short_13", index 7
        // loads "relation_short_7", and a missing extra gives 0.
        shortDes.setText(getResources().getString(getResources().getIdentifier("relation_short_" + ( index > 13 ? "13" : String.valueOf(index)),
                "string", getPackageName())));

        detailDes.setText(getResources().getString(getResources().getIdentifier("relation_detail_" + ( index > 13 ? "13" : String.valueOf(index)),
                "string", getPackageName())));
    }
}
