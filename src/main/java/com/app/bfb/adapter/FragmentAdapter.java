/*
 * Supplies a ViewPager with the fragments of a list, page i being entry i; FragmentPagerAdapter
 * calls getItem only when the FragmentManager holds no fragment yet for that page.
 */
package com.app.bfb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reads as zero pages, so getItem is then never asked for.
        return mFragments == null ? 0 : mFragments.size();
    }
}
