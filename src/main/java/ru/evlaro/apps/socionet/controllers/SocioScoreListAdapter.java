/*
 * Shows a SocioTestScore as a single-row list, delegating that row's view to a
 * DichotomyResultsController created on the first getView with two columns disabled.
 */
package ru.evlaro.apps.socionet.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentManager;

import ru.evlaro.apps.socionet.model.SocioTestScore;

public class SocioScoreListAdapter extends BaseAdapter {
    private Context mContext;
    private FragmentManager mFm;
    private SocioTestScore mScore;
    private DichotomyResultsController mScoreHelper;

    public SocioScoreListAdapter(Context ctx, FragmentManager fm, SocioTestScore score) {
        mContext = ctx;
        mFm = fm;
        mScore = score;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The controller and its score are set up only once; later calls reuse it for every row
        // view.
        if (mScoreHelper == null) {
            mScoreHelper = new DichotomyResultsController();
            mScoreHelper.allowTwoColumns(false);
            mScoreHelper.setScore(mScore);
        }

        // A recycled view is rebound with attachToView instead of inflating a new one.
        if (convertView == null)
            convertView = mScoreHelper.createView(mFm, LayoutInflater.from(mContext), parent, false);
        else
            mScoreHelper.attachToView(mFm, convertView);
        return convertView;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // With one row, every position maps to the same score object.
        return mScore;
    }

    @Override
    public long getItemId(int position) {
        return 1;
    }
}
