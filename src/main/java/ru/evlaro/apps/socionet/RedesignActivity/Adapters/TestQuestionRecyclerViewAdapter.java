/*
 * Lists the options of one question as numbered rows. The number is the position plus one, and the
 * text is the option string.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.evlaro.apps.socionet.R;

/**
 * The options of a question, each with its number.
 */
public class TestQuestionRecyclerViewAdapter extends RecyclerView.Adapter<TestQuestionRecyclerViewAdapter.ViewHolder> {

    /**
     * Held as given; the rows follow the list's current size.
     */
    private final List<String> options;

    public TestQuestionRecyclerViewAdapter(List<String> options) {
        this.options = options;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.redesign_question_option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Numbers start at 1 for display, so the first option, at position 0, shows "1".
        // String.valueOf is needed because setText(int) would look the number up as a resource ID.
        holder.index.setText(String.valueOf(position + 1));
        holder.text.setText(options.get(position));
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView index;
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            index = itemView.findViewById(R.id.option_index);
            text = itemView.findViewById(R.id.questionText);
        }
    }
}
