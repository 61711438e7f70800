/*
 * Shows the names from the type_names resource as a vertical list. A tap opens SocioTypeActivity
 * with the row's position as "index" and its name as "title". Long presses are ignored.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.evlaro.apps.socionet.BaseChildActivity;
import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.RedesignActivity.Adapters.RecyclerTouchListener;
import ru.evlaro.apps.socionet.RedesignActivity.Adapters.RelationListAdapter;

/**
 * Lists the sixteen types. The "type_names" array follows the type numbers of SocioPersonTypes, so
 * a row's position is the type passed to SocioTypeActivity.
 */
public class TypesActivity extends BaseChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.types_activity);
        setTitle("Типы");

        // final so that the anonymous click listener below can read it.
        final String[] types = getResources().getStringArray(R.array.type_names);
        RecyclerView list = findViewById(R.id.types_array_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RelationListAdapter(types));
        // Taps are caught by a RecyclerTouchListener on the whole list, because
        // RelationListAdapter attaches no listeners to its rows.
        list.addOnItemTouchListener(new RecyclerTouchListener(this, list, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(TypesActivity.this, SocioTypeActivity.class);
                // The zero-based row becomes the type index: a tap on the first row sends 0, and a
                // tap on the third row sends 2.
                intent.putExtra("index", position);
                intent.putExtra("title", types[position]);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }
}
