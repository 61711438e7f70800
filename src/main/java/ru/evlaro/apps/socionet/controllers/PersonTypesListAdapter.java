/*
 * Shows the relevant types of a SocioPersonTypes result, each with its probability as text and,
 * when the layout has one, as a progress bar. setBestType changes the best type, which rows mark
 * with a checkmark when that is enabled. selectBestType checks the matching row in a ListView by
 * comparing item ids with the best type. Rows cache their views in a TypeViewHelper stored in the
 * tag.
 */
package ru.evlaro.apps.socionet.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.util.PersonTypeUtils;

public class PersonTypesListAdapter extends BaseAdapter {
    private Context mContext;
    private SocioPersonTypes mTypes;
    private boolean mShowCheckmark;

    public PersonTypesListAdapter(Context context, SocioPersonTypes types) {
        mContext = context;
        mTypes = types;
    }

    /**
     * Replaces the whole result and refreshes every visible row.
     */
    public void setTypes(SocioPersonTypes types) {
        mTypes = types;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTypes.getRelevantTypesCount();
    }

    @Override
    public Object getItem(int position) {
        return mTypes.getRelevantTypes().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the type number, which selectBestType relies on when comparing item ids with
        // the best type.
        return mTypes.getRelevantTypes().get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHelper viewHelper;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_type_match, parent, false);
            viewHelper = new TypeViewHelper(convertView);
            convertView.setTag(viewHelper);
        } else {
            viewHelper = (TypeViewHelper) convertView.getTag();
        }

        SocioPersonTypes.PersonType personType = (SocioPersonTypes.PersonType) getItem(position);
        // The top line gets the details text; the title string and the probability go to the
        // second line below.
        viewHelper.typeTitle.setText(PersonTypeUtils.getTypeDetails(personType));

        // Compound drawables are only touched when checkmarks are enabled; otherwise they are left
        // as they are.
        if(mShowCheckmark) {
            if(mTypes.getBestType() == personType.getType()) {
                viewHelper.typeTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkmark, 0, 0, 0);
            } else {
                viewHelper.typeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        viewHelper.typeDetails.setText(mContext.getResources().getString(PersonTypeUtils.getTypeTitle(personType)) + ", " + PersonTypeUtils.getProbability(personType));
        if(viewHelper.proximityBar != null) {
            // The probability is scaled to a percent and truncated, so 0.736 sets the progress to
            // 73.
            viewHelper.proximityBar.setProgress((int) (personType.getProbability() * 100));
        }

        return convertView;
    }

    public boolean setBestType(long type) {
        // An invalid type is rejected without changing anything. A valid one updates the model and
        // redraws the rows so the checkmark moves.
        if(SocioPersonTypes.isValidType((int) type)) {
            mTypes.setBestType((int)type);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void selectBestType(ListView listView) {
        if(listView == null || mTypes == null) {
            return;
        }

        int bestType = mTypes.getBestType();
        // If no row's id equals the best type, the loop ends and nothing is checked.
        for(int i = 0, l = listView.getCount(); i < l; ++i) {
            if(listView.getItemIdAtPosition(i) == bestType) {
                listView.setItemChecked(i, true);
                return;
            }
        }
    }

    public void setShowCheckmark(boolean showCheckmark) {
        mShowCheckmark = showCheckmark;
    }

    private static class TypeViewHelper {
        public TextView typeTitle;
        public TextView typeDetails;
        public ProgressBar proximityBar;

        public TypeViewHelper(View root) {
            typeTitle = root.findViewById(R.id.item_type_title);
            typeDetails = root.findViewById(R.id.item_type_details);
            View pbv = root.findViewById(R.id.item_type_proximity_bar);
            if(pbv != null) {
                proximityBar = (ProgressBar) pbv;
            }
        }
    }
}
