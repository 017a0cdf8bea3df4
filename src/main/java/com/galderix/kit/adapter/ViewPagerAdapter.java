/*
 * Pages through a fixed list of prebuilt views. Each page's key object is the View itself, added
 * to the container when the page is created and removed when it is destroyed, so isViewFromObject
 * is a plain identity check.
 */
package com.galderix.kit.adapter;


import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;


import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {
    public final List views;

    public ViewPagerAdapter(List views) {
        this.views = views;
    }
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view here lets the same instance be added again when its page is recreated.
        container.removeView((View) object);
    }
    @Override
    public final int getCount() {
        return this.views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // A view that still has a parent cannot be added again, so each page view must be detached
        // before it is shown again.
        container.addView((View) this.views.get(position), 0);
        return this.views.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
