package com.galderix.kit.ui.tools;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.HashMap;

/**
 * One DiaryDayFragment per date key. Item ids equal positions; fragmentsByDate keeps the latest
 * fragment created for each date.
 */
public final class DiaryPagerAdapter extends FragmentStateAdapter {
    public final DiaryActivity activity;
    public final HashMap fragmentsByDate;

    public DiaryPagerAdapter(DiaryActivity act, FragmentActivity host) {
        super(host);
        this.activity = act;
        this.fragmentsByDate = new HashMap();
    }

    @Override
    public final int getItemCount() {
        return activity.dateKeys.size();
    }

    // fragmentsByDate is overwritten for the date.
    @Override
    public final Fragment createFragment(int position) {
        String dateKey = activity.dateKeys.get(position);
        DiaryDayFragment frag = new DiaryDayFragment();
        Bundle args = new Bundle();
        args.putString("date_key", dateKey);
        frag.setArguments(args);
        fragmentsByDate.put(dateKey, frag);
        return frag;
    }
}
