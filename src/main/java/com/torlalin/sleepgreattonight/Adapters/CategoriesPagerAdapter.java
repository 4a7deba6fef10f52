/*
 * Feeds a view pager from a caller-supplied fragment list: each position is a list index, and the
 * list size is the page count.
 */
package com.torlalin.sleepgreattonight.Adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlalin.sleepgreattonight.Model.Tabs;

import java.util.ArrayList;

/**
 * The main screen's pages: page i is fragments[i].
 */
public class CategoriesPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    /**
     * The list is kept by reference, so later caller changes to it alter getItem and getCount
     * results.
     */
    public CategoriesPagerAdapter(FragmentManager fragmentManager, Context context, ArrayList<Tabs> tabs, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to size minus one throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
