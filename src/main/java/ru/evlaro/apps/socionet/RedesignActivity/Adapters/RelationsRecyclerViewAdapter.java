/*
 * Binds a list of (title, description) pairs to two-text rows: first goes to the title view and
 * second to the description view.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.evlaro.apps.socionet.R;

/**
 * Rows of the types list: (title, description) and the relations_arrow disclosure arrow.
 */
public class RelationsRecyclerViewAdapter extends RecyclerView.Adapter<RelationsRecyclerViewAdapter.ViewHolder> {

    /**
     * Held as given; the rows follow the list's current size and order.
     */
    private final List<Pair<String, String>> items;

    public RelationsRecyclerViewAdapter(List<Pair<String, String>> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.redesign_recycle_relations_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The Pair fields are read directly, and a null text leaves the view empty.
        holder.title.setText(items.get(position).first);
        holder.description.setText(items.get(position).second);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds both text views once per inflated row, so binding only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }
    }
}
