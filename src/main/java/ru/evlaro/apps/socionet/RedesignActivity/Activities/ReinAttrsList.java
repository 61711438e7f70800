/*
 * Lists attribute names from one string array and opens the attribute description screen for the
 * tapped row. Taps come through a touch listener on the list, which passes the row view and its
 * position. The position goes out as extra "index" and the row's name as extra "title", and the
 * description screen uses them to pick its text and title.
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

public class ReinAttrsList extends BaseChildActivity {

    RecyclerView list;
    RelationListAdapter adapter;
    /**
     * Arrow of the last tapped row, kept so the next tap can give it back its normal drawable;
     * null until the first tap.
     */
    ImageView savedImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rein_items_list);
        setTitle("Признаки Рейнина");

        list = findViewById(R.id.rein_items);
        final String[] arr = getResources().getStringArray(R.array.rein_items);
        adapter = new RelationListAdapter(arr);
        list.setAdapter(adapter);

        list.setLayoutManager(new LinearLayoutManager(this));
        // Keeps up to ten off-screen rows so they can come back without being rebound.
        list.setItemViewCacheSize(10);

        list.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), list, new RecyclerTouchListener.ClickListener() {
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
                Intent intent = new Intent(getApplicationContext(), ReinAttrDiscript.class);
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
