/*
 * Shows 16 type entries as (title, details) pairs in a RecyclerView. On each tap, the tapped row's
 * arrow becomes disclosure_indicator, and the arrow of the row tapped before it returns to
 * disclosure_indicator_copy_7. savedImg carries that previous arrow from one tap to the next.
 */
package ru.evlaro.apps.socionet.RedesignActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.RedesignActivity.Adapters.RecyclerTouchListener;
import ru.evlaro.apps.socionet.RedesignActivity.Adapters.RelationsRecyclerViewAdapter;
import ru.evlaro.apps.socionet.util.PersonTypeUtils;

public class RedesignRelationsListFragment extends Fragment {

    RecyclerView recyclerView;
    List<Pair<String, String>> relations;
    LinearLayoutManager layoutManager;
    View view;

    /**
     * Holds the arrow of the most recently tapped row; it is null until the first tap, so the
     * first click has nothing to restore.
     */
    ImageView savedImg = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.redesign_relations_fragment, container, false);
        recyclerView = view.findViewById(R.id.relativeList);
        relations = fillTests();
        RelationsRecyclerViewAdapter adapter = new RelationsRecyclerViewAdapter(relations);
        // Takes its context from container, so the fragment must be inflated with a non-null
        // parent.
        layoutManager = new LinearLayoutManager(container.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The previous row's arrow is reset before the new one is set, so a repeat tap on
                // the same row ends with that row marked.
                if(savedImg != null){
                    savedImg.setImageDrawable(getResources().getDrawable(R.drawable.disclosure_indicator_copy_7));
                }
                ImageView arrowIMG = view.findViewById(R.id.relations_arrow);
                arrowIMG.setImageDrawable(getResources().getDrawable(R.drawable.disclosure_indicator));
                savedImg = arrowIMG;
            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }

    private List<Pair<String, String>> fillTests(){
        List<Pair<String, String>> tests = new ArrayList<>();

        // Indexes 0 to 15 each map, through PersonTypeUtils, to string resource ids for a title
        // and its details; the pairs are added in index order, so adapter position i is type index
        // i.
        for(int i = 0; i < 16; i++){
            String description = getResources().getString(PersonTypeUtils.getTypeDetails(i));
            String name = getResources().getString(PersonTypeUtils.getTypeTitle(i));
            tests.add(new Pair<>(name, description));
        }


        return tests;
    }
}
