/*
 * Binds rows from a list of (database id, (name, type scores)) that the owner passes in, and that
 * this adapter edits in place on delete. Each binding works out the best type from the scores. It
 * shows that type's title resource and attaches fresh tap and delete handlers. Those handlers
 * replace the ones from an earlier binding of a recycled row.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.RedesignActivity.Activities.SocioTypeActivity;
import ru.evlaro.apps.socionet.SQLite.ProfileUser;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.util.PersonTypeUtils;

/**
 * Saved persons: (database id, (name, types)). A row shows the name and the best type; a tap opens
 * that type's description, the delete control removes the person from the database and the list.
 */
public class PersonsListAdapter extends RecyclerView.Adapter<PersonsListAdapter.ViewHolder> {

    private final List<Pair<Integer, Pair<String, SocioPersonTypes>>> persons;

    public PersonsListAdapter(List<Pair<Integer, Pair<String, SocioPersonTypes>>> persons) {
        this.persons = persons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.persone_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Pair<String, SocioPersonTypes> person = persons.get(position).second;
        // final so that the tap handler keeps the type worked out for this binding; a rebind
        // replaces the handler together with the value.
        final int bestType = person.second.getBestType();
        holder.name.setText(person.first);
        // getTypeTitle yields a string resource ID. It is shown here through setText(int), and
        // turned into text with getString for the intent below.
        holder.type.setText(PersonTypeUtils.getTypeTitle(bestType));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, SocioTypeActivity.class);
                intent.putExtra("index", bestType);
                intent.putExtra("title", context.getString(PersonTypeUtils.getTypeTitle(bestType)));
                context.startActivity(intent);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not taken from the bound position, because earlier deletes
                // shift rows without rebinding this one. After row 0 is deleted, the row bound at
                // 2 sits at 1.
                int at = holder.getAdapterPosition();
                // The database row is removed first, by its stored id, and then the list entry.
                // notifyItemRemoved then moves the later rows up instead of rebinding the whole
                // list.
                new ProfileUser(v.getContext()).DeletePerson(persons.get(at).first);
                persons.remove(at);
                notifyItemRemoved(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView type;
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.person_name);
            type = itemView.findViewById(R.id.person_type);
            delete = itemView.findViewById(R.id.delete_persone);
        }
    }
}
