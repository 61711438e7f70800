/*
 * Shows a fixed list of five tests, each with a title, a question-count line and an icon, in a
 * RecyclerView. Tapping a row starts NewTestActivity and passes the tapped row's index as the
 * "position" extra.
 */
package ru.evlaro.apps.socionet.RedesignActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.evlaro.apps.socionet.NewTestActivity;
import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.RedesignActivity.Adapters.RecyclerTouchListener;
import ru.evlaro.apps.socionet.RedesignActivity.Adapters.TestRecyclerViewAdapter;
import ru.evlaro.apps.socionet.RedesignActivity.Classes.Test;

public class RedesignTestListFragment extends Fragment {

    RecyclerView recyclerView;
    List<Test> tests;
    LinearLayoutManager layoutManager;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.redesign_testlist_layout, container, false);
        recyclerView = view.findViewById(R.id.testList);
        tests = fillTests();
        TestRecyclerViewAdapter adapter = new TestRecyclerViewAdapter(tests);
        // Takes its context from container, so a non-null parent is required here.
        layoutManager = new LinearLayoutManager(container.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The extra is the adapter position, so its meaning depends on the order fillTests
                // adds entries: 0 is the express test and 4 is the last entry.
                Intent intent = new Intent(getContext(), NewTestActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }

    /**
     * The list is rebuilt on every onCreateView. The order of these add calls fixes the position
     * number sent for each test, so reordering them changes what each row passes to
     * NewTestActivity.
     */
    private List<Test> fillTests(){
        List<Test> tests = new ArrayList<>();
        tests.add(new Test("Экспресс тест", "9 вопросов", getResources().getDrawable(R.drawable.group)));
        tests.add(new Test("Полный тест", "72 вопроса", getResources().getDrawable(R.drawable.group_2)));
        tests.add(new Test("Тест В.Гуленко", "72 вопроса", getResources().getDrawable(R.drawable.group_3)));
        tests.add(new Test("Тест института им. К.Юнга", "60 вопросов", getResources().getDrawable(R.drawable.group_4)));
        tests.add(new Test("Калькулятор признаков Рейнина", "Экспресс-тест на 5 минут", getResources().getDrawable(R.drawable.group_5)));

        return tests;
    }
}
