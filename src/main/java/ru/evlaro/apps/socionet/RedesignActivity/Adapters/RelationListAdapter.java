/*
 * Shows each string of an array as the title of one row. The array is held as given, so its length
 * fixes the row count, and an element changed in place shows only after a notify call. No click
 * handling lives here; callers such as TypesActivity attach a touch listener to the list.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.evlaro.apps.socionet.R;

/**
 * One row per string, with the relations_arrow disclosure arrow that the click handlers switch.
 */
public class RelationListAdapter extends RecyclerView.Adapter<RelationListAdapter.ViewHolder> {

    private final String[] items;

    public RelationListAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.relation_type_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(items[position]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * Keeps the title view of each inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
