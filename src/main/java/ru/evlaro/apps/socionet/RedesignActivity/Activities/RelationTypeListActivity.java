/*
 * Lists relation type names from one string array and opens the relation description screen for
 * the tapped row, passing the row position as "index" and the row's name as "title". The
 * description screen caps that index at 13, so every row past position 13 opens the same texts.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.evlaro.apps.socionet.BaseChildActivity;
import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.RedesignActivity.Adapters.RecyclerTouchListener;
import ru.evlaro.apps.socionet.RedesignActivity.Adapters.RelationListAdapter;

public class RelationTypeListActivity extends BaseChildActivity {

    RecyclerView relationsList;
    RelationListAdapter adapter;
    /**
     * Last tapped row's arrow, reset to its normal drawable on the next tap before the new row's
     * arrow is marked; null until the first tap.
     */
    ImageView savedImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.relation_type_list);
        setTitle("Отношения");


        final String[] arr = getResources().getStringArray(R.array.relation_types_name_list);
        relationsList = findViewById(R.id.types_list);
        adapter = new RelationListAdapter(arr);
        relationsList.setAdapter(adapter);

        relationsList.setLayoutManager(new LinearLayoutManager(this));
        // Keeps up to ten off-screen rows so they can come back without being rebound.
        relationsList.setItemViewCacheSize(10);
        relationsList.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), relationsList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if(savedImg != null){
                    savedImg.setImageDrawable(getResources().getDrawable(R.drawable.disclosure_indicator_copy_7));
                }

                // The arrow is looked up inside the tapped row, so each row layout must contain
                // relations_arrow.
                ImageView arrow = view.findViewById(R.id.relations_arrow);
                arrow.setImageDrawable(getResources().getDrawable(R.drawable.disclosure_indicator));
                savedImg = arrow;
                Intent intent = new Intent(getApplicationContext(), RelationTypeDescriptionActivity.class);
                intent.putExtra("index", position);
                // arr[position] names the tapped row because the adapter was built from this same
                // array.
                intent.putExtra("title", arr[position]);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }
}
