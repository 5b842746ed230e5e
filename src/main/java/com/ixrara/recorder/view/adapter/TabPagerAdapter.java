/*
 * Pager adapter over fragments registered in order, each with a title and an icon resource id,
 * plus a builder for custom tab views. addFragment appends to three parallel lists, so one
 * position indexes the same fragment, title and icon in each.
 */
package com.ixrara.recorder.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrara.recorder.live.R;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Integer> iconResIds = new ArrayList<>();
    /**
     * Used only to inflate the custom tab layout.
     */
    private Context context;

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    public void addFragment(Fragment fragment, String title, int resId) {
        fragments.add(fragment);
        titles.add(title);
        iconResIds.add(resId);
    }

    public View createTabView(int position) {
        // Inflated without a parent; the caller attaches the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView titleView = view.findViewById(R.id.tab_text);
        ImageView iconView = view.findViewById(R.id.image_view_tab);

        // An id of 0 means no icon, so the tab shows its text instead. Example: addFragment(f,
        // "Videos", 0) yields a text tab, while a nonzero drawable id yields an icon-only tab with
        // the title hidden.
        if (iconResIds.get(position) != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconResIds.get(position));
            titleView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.GONE);
            titleView.setText(titles.get(position));
        }

        return view;
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the registered count throws from the list lookup.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
