/*
 * Pages through mail detail fragments held in a list supplied by the caller. setFragments swaps in
 * a whole new list and notifies the pager. Because getItemPosition always answers POSITION_NONE,
 * every existing page is dropped and rebuilt from the new list on each change.
 */
package com.obralix.email2018.ui.detail.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obralix.email2018.ui.detail.view.mailbody.MailDetailFragment;

import java.util.ArrayList;

public class DetailPagerAdapter extends FragmentStatePagerAdapter {

    private final String tag = getClass().getSimpleName();

    private Context context;
    private ArrayList<MailDetailFragment> fragments;


    public DetailPagerAdapter(FragmentManager fm, Context context,
            ArrayList<MailDetailFragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }


    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so isEmpty reports true.
        return fragments != null ? fragments.size() : 0;
    }

    public void setFragments(ArrayList<MailDetailFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    /**
     * Makes the pager treat every page as removed, so the new fragments appear even at positions
     * that did not change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
