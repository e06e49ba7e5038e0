/*
 * Feeds the view pager fragments from the given list and labels from a parallel title array; c
 * builds each tab as a centered TextView of the same title getPageTitle returns. titles is indexed
 * by page position, so it needs at least as many entries as pages has fragments.
 */
package com.velrilix.bluemic.music;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import im.amomo.widget.tabstrip.f;

import java.util.List;

public final class MusicPagerAdapter extends FragmentPagerAdapter implements f {

    public MusicPagerAdapter(FragmentManager fm, Context context, List<Fragment> pages, String[] tabTitles) {
        super(fm);
        this.context = context;
        this.pages = pages;
        this.titles = tabTitles;
    }

    private List<Fragment> pages;
    private Context context;
    private String[] titles;

    @Override
    public final Fragment getItem(final int position) {
        // Returns the held instance rather than creating one, so each position always maps to the
        // same fragment.
        return pages.get(position);
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final View c(int position) {
        TextView tab = new TextView(context);
        tab.setText(titles[position]);
        tab.setGravity(Gravity.CENTER);
        return tab;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
