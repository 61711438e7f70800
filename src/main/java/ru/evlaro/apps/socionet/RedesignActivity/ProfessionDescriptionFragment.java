/*
 * Shows six text fields of a profession description, each filled from a string the caller put in
 * the fragment's argument Bundle under a fixed key.
 */
package ru.evlaro.apps.socionet.RedesignActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.evlaro.apps.socionet.R;

public class ProfessionDescriptionFragment extends Fragment {

    TextView spheres;
    TextView strongSides;
    TextView growthZone;
    TextView motivation;
    TextView asks;
    TextView needHelp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.profession_description_fragment, container, false);
        spheres = v.findViewById(R.id.profession_spheres);
        strongSides = v.findViewById(R.id.strong_sides);
        growthZone = v.findViewById(R.id.growth_zone);
        motivation = v.findViewById(R.id.motivation);
        asks = v.findViewById(R.id.ask);
        needHelp = v.findViewById(R.id.help);

        // getArguments() must be non-null before the view is created, since every line here reads
        // from it; the needHelp field reads the key "help", not "needHelp".
        spheres.setText(getArguments().getString("spheres"));
        strongSides.setText(getArguments().getString("strongSides"));
        growthZone.setText(getArguments().getString("growthZone"));
        motivation.setText(getArguments().getString("motivation"));
        asks.setText(getArguments().getString("asks"));
        needHelp.setText(getArguments().getString("help"));

        return v;
    }
}
