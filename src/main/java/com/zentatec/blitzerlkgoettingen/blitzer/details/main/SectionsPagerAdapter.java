/*
 * Supplies the pages of the details screen: a Google map at position 0 and the comment list at any
 * other position. Titles come from TAB_TITLES, whose length also sets the page count.
 */
package com.zentatec.blitzerlkgoettingen.blitzer.details.main;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.zentatec.blitzerlkgoettingen.blitzer.details.comments.CommentFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TAB_TITLES = {"Karte", "Kommentare"};
    private final OnMapReadyCallback mapReadyCallback;

    public SectionsPagerAdapter(Context context, FragmentManager fm, OnMapReadyCallback mapReadyCallback) {
        // Only the visible page is resumed; the others stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mapReadyCallback = mapReadyCallback;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            // The callback is registered before the fragment is attached and fires once the map is
            // ready.
            mapFragment.getMapAsync(mapReadyCallback);
            return mapFragment;
        }
        return new CommentFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position stays within 0..getCount()-1, which keeps the index in range.
        return TAB_TITLES[position];
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
