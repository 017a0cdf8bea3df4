/*
 * Shows one day's diary entries in a list, and swaps to an image when the day has none.
 * onCreateView caches the views. onViewCreated then wires scroll and touch listeners to the host
 * DiaryActivity, reads the day key from the arguments, copies that day's entries from the
 * activity's diaryMap and binds a DiaryAdapter. lastTouchY is shared state that
 * ScrollTouchListener reads and rewrites on each touch.
 */
package com.galderix.kit.ui.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.adapter.DiaryAdapter;

import java.util.ArrayList;
import java.util.Collection;

public class DiaryDayFragment extends Fragment {

    public NestedScrollView scrollView;
    public RecyclerView recyclerView;
    public ImageView emptyView;
    public String dateKey;

    public DiaryAdapter adapter;
    /**
     * A new list for each view creation, filled from diaryMap and handed to the adapter; it stays
     * null if onViewCreated finds no key.
     */
    public ArrayList items;

    public boolean loaded = false;
    /**
     * Raw Y of the last tracked touch, or -1 when no drag is being tracked; ScrollTouchListener
     * owns its updates.
     */
    public float lastTouchY = -1;

    /**
     * Does nothing until both views are bound; a null or empty list hides the list and shows the
     * empty image.
     */
    public final void updateVisibility() {
        if (recyclerView == null || emptyView == null) return;
        boolean hasData = items != null && !items.isEmpty();
        recyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diary_day, container, false);

        recyclerView = view.findViewById(R.id.rv_diary);
        emptyView = view.findViewById(R.id.empty_view);
        // The cast requires the layout's root element to be a NestedScrollView.
        scrollView = (NestedScrollView) view;

        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DiaryActivity activity = (DiaryActivity) getActivity();
        if (activity != null && scrollView != null) {

            scrollView.setOnScrollChangeListener(new RequestCallback(this, activity));

            scrollView.setOnTouchListener(new ScrollTouchListener(this, activity));
        }

        dateKey = getArguments() != null ? getArguments().getString("date_key") : null;

        // Without a date_key argument the method stops here, so no adapter is set and visibility
        // is never updated.
        if (dateKey == null || recyclerView == null) return;

        DiaryActivity activity2 = (DiaryActivity) getActivity();
        if (activity2 == null) return;

        items = new ArrayList<>();
        if (activity2.diaryMap.containsKey(dateKey)) {
            items.addAll((Collection) activity2.diaryMap.get(dateKey));
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new DiaryAdapter(getContext(), items, activity2.dallaRa);
        adapter.helper = new DiaryActivityCallbacks(activity2);

        recyclerView.setAdapter(adapter);

        updateVisibility();
    }
}
