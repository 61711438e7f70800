/*
 * Binds a list of HandbookTitle entries to handbook rows, each showing the entry's title text and
 * icon drawable. The list is held as given, not copied, so changes its owner makes show only after
 * a notify call. Clicks are not handled here.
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
import ru.evlaro.apps.socionet.RedesignActivity.Classes.HandbookTitle;

/**
 * Rows of the handbook index: the entry's icon and title, and the disclosure arrow.
 */
public class HandbookRecyclerViewAdapter extends RecyclerView.Adapter<HandbookRecyclerViewAdapter.ViewHolder> {

    private final List<HandbookTitle> titles;

    public HandbookRecyclerViewAdapter(List<HandbookTitle> titles) {
        this.titles = titles;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.redesign_hanbook_recycle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The entry is read at bind time, so a recycled row shows whatever the list holds at that
        // position now.
        HandbookTitle item = titles.get(position);
        holder.title.setText(item.title);
        // Sets the entry's own Drawable; a null icon leaves the row without an image.
        holder.icon.setImageDrawable(item.icon);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Looks up both views once per inflated row, so a recycled row is rebound without calling
     * findViewById again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
