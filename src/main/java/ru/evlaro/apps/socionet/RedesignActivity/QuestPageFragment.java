/*
 * One page of a quest pager. newInstance stores the page number in the fragment's arguments and
 * onCreate reads it back. onCreateView then inflates the page, tints its progress bar and sets the
 * bar's scale.
 */
package ru.evlaro.apps.socionet.RedesignActivity;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import ru.evlaro.apps.socionet.R;

public class QuestPageFragment extends Fragment {

    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    int pageNumber;
    ProgressBar bar;

    /**
     * Create pages through this factory, not the constructor, because onCreate reads the page
     * number from arguments that only this method sets.
     */
    public static QuestPageFragment newInstance(int page) {
        QuestPageFragment pageFragment = new QuestPageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.re_pager_quest_fragment, container, false);
        bar = view.findViewById(R.id.quests_progress);
        bar.getProgressDrawable()
                .setColorFilter(Color.parseColor("#1d6cc7"), PorterDuff.Mode.SRC_ATOP);
        // The bar's maximum is the device screen width in pixels, taken from the system display
        // metrics, so progress is on that scale; on a 1080-pixel-wide screen, a progress of 540
        // fills half the bar.
        bar.setMax(Resources.getSystem().getDisplayMetrics().widthPixels);

        return view;
    }
}
