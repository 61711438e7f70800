/*
 * Binds a list of Test entries to rows that show a title, a subtitle and an icon. Clicks are left
 * to the caller.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.RedesignActivity.Classes.Test;

/**
 * Rows of the test list: icon, title and subtitle.
 */
public class TestRecyclerViewAdapter extends RecyclerView.Adapter<TestRecyclerViewAdapter.ViewHolder> {

    /**
     * Held as given; the owner must call notify after changing it.
     */
    private final List<Test> tests;

    public TestRecyclerViewAdapter(List<Test> tests) {
        this.tests = tests;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_test_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Test test = tests.get(position);
        holder.title.setText(test.title);
        holder.subtitle.setText(test.subtitle);
        // Sets the Test's own Drawable directly; a null icon leaves the image empty.
        holder.icon.setImageDrawable(test.icon);
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    /**
     * Looks up all three views once per inflated row, so binding only sets content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
