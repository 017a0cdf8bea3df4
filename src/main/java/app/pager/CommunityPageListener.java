package app.pager;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galderix.kit.ui.home.fragment.community.HomeTwoFragment;

/**
 * Keeps the community tab's two header tabs (recommended, followed) in step with the pager: kind 1
 * marks the tab of the selected page and shows it bold.
 */
public final class CommunityPageListener implements ViewPager.OnPageChangeListener {
    public final HomeTwoFragment fragment;
    public final int kind;

    public CommunityPageListener(HomeTwoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (fragment.viewHolder == null) {
            return;
        }
        TextView recommended = (TextView) fragment.viewHolder.avatarImage;
        TextView followed = (TextView) fragment.viewHolder.backgroundView;
        recommended.setSelected(position == 0);
        followed.setSelected(position == 1);
        recommended.setTypeface(null, position == 0 ? Typeface.BOLD : Typeface.NORMAL);
        followed.setTypeface(null, position == 1 ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
