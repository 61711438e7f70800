/*
 * Builds one card of the main-menu carousel. newInstance stores the page index in the fragment
 * arguments, onCreate reads it back, and onCreateView inflates the card and fills it through init.
 * Pages 0 to 3 each get a title, an image with a minimum size given in dp, a description, and a
 * button that opens the test, handbook, results list or relations screen. Any other index, in
 * practice page 4, keeps the layout defaults and is made invisible.
 */
package ru.evlaro.apps.socionet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.evlaro.apps.socionet.RedesignActivity.Activities.RedesignNewTestActivity;
import ru.evlaro.apps.socionet.handbook.HandbookHelper;

/**
 * Фрагмент страницы
 */
public class MainPagerFragment extends Fragment {

    ImageView img;
    /**
     * Index of this page in the carousel; it is read from the arguments in onCreate and chooses
     * the content in init.
     */
    int pageNumber;
    TextView text;
    TextView title;
    Button btn;

    // ключ аргумента с номером страницы
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";

    // метод создания фрагмента
    static MainPagerFragment newInstance(int page) {
        // The page index goes into the arguments rather than a constructor, so it survives when
        // the system recreates the fragment through its no-argument constructor.
        MainPagerFragment pageFragment = new MainPagerFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }


    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null unless the fragment was made by newInstance, in which case this line
        // throws NullPointerException.
        pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_main_viewpager, null);
        title = view.findViewById(R.id.page_title);

        img = view.findViewById(R.id.page_img);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btn = view.findViewById(R.id.page_btn);
        text = view.findViewById(R.id.page_text);
        // The views must be looked up before init, which writes into them.
        init();

        // INVISIBLE, unlike GONE, keeps the card's space in the pager while showing nothing.
        if (pageNumber == 4) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }


    private void init() {
        // Each case converts its image's minimum size from dp to pixels with the screen density;
        // for example, 103.5 dp at density 2.0 gives 207 px.
        switch (pageNumber) {
            case 0:
                title.setText(getResources().getString(R.string.grid_new_test));
                img.setImageDrawable(getResources().getDrawable(R.drawable.group_1));

                img.setMinimumWidth((int) (103.5 * getResources().getDisplayMetrics().density));
                img.setMinimumHeight((int) (130.5 * getResources().getDisplayMetrics().density));

                text.setText("Проходите тесты для точного определения типа Вашей личности.");
                btn.setText("Просмотр");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), RedesignNewTestActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 1:

                title.setText(getResources().getString(R.string.grid_handbook));
                img.setImageDrawable(getResources().getDrawable(R.drawable.group_2_2));

                img.setMinimumWidth((int) (142 * getResources().getDisplayMetrics().density));
                img.setMinimumHeight((int) (117.5 * getResources().getDisplayMetrics().density));

                text.setText("Изучите основные термины и понятия. Ознакомьтесь с теорией.");
                btn.setText("Просмотр");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The handbook opens through HandbookHelper rather than a direct intent.
                        HandbookHelper.showHandbook(getContext());
                    }
                });
                break;

            case 2:
                title.setText(getResources().getString(R.string.new_quest_results_title));
                img.setImageDrawable(getResources().getDrawable(R.drawable.group_3_3));

                img.setMinimumWidth((int) (143.5 * getResources().getDisplayMetrics().density));
                img.setMinimumHeight((int) (144.5 * getResources().getDisplayMetrics().density));

                text.setText("Просматривайте результаты пройденных тестов.");
                btn.setText("Просмотр");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The results card opens the person list screen.
                        Intent intent = new Intent(getContext(), PersonListActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                title.setText(getResources().getString(R.string.grid_relations));
                text.setText("Проверьте отношения по типу личности с друзьями, близкими, коллегами по работе.");
                img.setImageDrawable(getResources().getDrawable(R.drawable.group_4_4));

                img.setMinimumWidth((int) (193 * getResources().getDisplayMetrics().density));
                img.setMinimumHeight((int) (194 * getResources().getDisplayMetrics().density));

                btn.setText("Просмотр");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), RelationsActivity.class);
                        // Starts the relations screen with the boolean extra "first" set to true.
                        intent.putExtra("first", true);
                        startActivity(intent);
                    }
                });
                break;

        }
    }

}
