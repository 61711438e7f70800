/*
 * Lists every entry of SocioPersonTypes.ALL_TYPES, showing each type's title and, unless
 * single-line mode is chosen, its details text from PersonTypeUtils. Each inflated row stores a
 * TypeViewHelper in its tag, so a recycled row skips the view lookups.
 */
package ru.evlaro.apps.socionet.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.util.PersonTypeUtils;

public class AllTypesListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Set only in the constructor. It chooses the row layout and also decides whether the details
     * text gets set.
     */
    private boolean mSingleLine;

    public AllTypesListAdapter(Context context) {
        this(context, false);
    }

    public AllTypesListAdapter(Context context, boolean singleLine) {
        mContext = context;
        mSingleLine = singleLine;
    }

    @Override
    public int getCount() {
        return SocioPersonTypes.ALL_TYPES.length;
    }

    @Override
    public Object getItem(int position) {
        return SocioPersonTypes.ALL_TYPES[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the type value itself, not the position, so an id read back from a click is
        // already the type constant.
        return SocioPersonTypes.ALL_TYPES[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHelper viewHelper;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    mSingleLine ? R.layout.item_type_base_single : R.layout.item_type_base, parent, false);
            viewHelper = new TypeViewHelper(convertView);
            convertView.setTag(viewHelper);
        } else {
            // Recycled rows were inflated by this adapter, so their tag holds the helper set in
            // the branch above.
            viewHelper = (TypeViewHelper) convertView.getTag();
        }

        int type = SocioPersonTypes.ALL_TYPES[position];
        viewHelper.typeTitle.setText(PersonTypeUtils.getTypeTitle(type));
        // In single-line mode the details view is left alone, because the helper's reference to it
        // may be null in that layout.
        if(!mSingleLine) {
            viewHelper.typeDetails.setText(PersonTypeUtils.getTypeDetails(type));
        }
        return convertView;
    }

    private static class TypeViewHelper {
        public TextView typeTitle;
        public TextView typeDetails;

        public TypeViewHelper(View root) {
            typeTitle = root.findViewById(R.id.item_type_title);
            typeDetails = root.findViewById(R.id.item_type_details);
        }
    }
}
