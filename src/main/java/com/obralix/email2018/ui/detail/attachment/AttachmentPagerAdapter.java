/*
 * Feeds a view pager with attachment download pages taken from a list the caller owns and can
 * replace. getItem hands back the caller's own fragment at each index, and getCount treats a null
 * list as zero pages. Because getItemPosition reports every page as gone, each setFragments call
 * makes the pager rebuild all pages from the new list.
 */
package com.obralix.email2018.ui.detail.attachment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class AttachmentPagerAdapter extends FragmentStatePagerAdapter {
    private final String tag = this.getClass().getSimpleName();
    private Context context;
    private ArrayList<DownloadAttachmentFragment> fragments;


    public AttachmentPagerAdapter(FragmentManager fm, Context context,
                                  ArrayList<DownloadAttachmentFragment> fragments
                                  ) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be below getCount; a null list or an index past the end throws here.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    // Every page is recreated when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Swaps in the new list before calling notifyDataSetChanged(), so whatever it triggers already
     * sees it.
     */
    public void setFragments(ArrayList<DownloadAttachmentFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

}
