/*
 * One callback object serves three roles, and its generic Object fields are cast to different
 * types in each. As a unit picker it stores the chosen unit for one side of UnitConverterActivity
 * and refreshes it. As a folder-load callback it filters posts by sex and an exclusion set, then
 * saves and shows them. As a load-more listener it advances the global praise page and reloads.
 * Each role works only if the constructor received objects matching that role's casts; otherwise
 * the cast throws ClassCastException.
 */
package com.galderix.kit.ui.toolbox;

import android.widget.TextView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.ui.tools.FindFriendActivity;
import com.galderix.kit.ui.tools.FolderLoadCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.FindFriendStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public final class FriendSearchCallback implements IndexCallback, OnLoadMoreListener, FolderLoadCallback {

    public final Object host;
    public final Object source;
    /**
     * Holds the converter side index in onSelected, the required sex value in onFoldersLoaded, and
     * the sex filter passed to loadPraiseList in onLoadMore.
     */
    public final int sex;
    public final Object auxiliary;
    public final Object auxiliary2;

    /**
     * In this constructor the meaning of each Object argument depends on which of the three
     * callback methods the instance will receive.
     */
    public FriendSearchCallback(int sex, Object host, Object source, Object auxiliary, Object auxiliary2) {
        this.host = host;
        this.source = source;
        this.sex = sex;
        this.auxiliary = auxiliary;
        this.auxiliary2 = auxiliary2;
    }

    @Override
    public final void onSelected(int position) {
        UnitConverterActivity host = (UnitConverterActivity) this.host;
        // Negative or out-of-range positions return without any change; for example, with 3 units,
        // position 3 does nothing.
        if (position >= 0) {
            int categoryIndex = position;
            UnitCategory category = (UnitCategory) this.source;
            if (categoryIndex < category.units.size()) {
                int side = this.sex;
                ItemRecord target = category.units.get(categoryIndex);
                // The chosen unit's label is stored in the slot given by the sex field, so one
                // instance always updates the same side of the converter.
                host.selectedUnits[side] = target.label;
                TextView primaryText = (TextView) this.auxiliary;
                // Either label view may be null, and a missing view is simply not updated.
                if (primaryText != null) {
                    primaryText.setText(target.text);
                }
                TextView secondaryText = (TextView) this.auxiliary2;
                if (secondaryText != null) {
                    secondaryText.setText(target.code);
                }
                host.replaceInput = true;
                host.refreshDisplay();
                return;
            }
        }
    }

    @Override
    public final void onFoldersLoaded(ArrayList folders) {
        FindFriendActivity host = (FindFriendActivity) this.host;
        int neededSex = this.sex;
        // Starts from a copy of the source list, so the caller's list is not modified and its
        // posts stay first, with new matches appended after them.
        ArrayList merged = new ArrayList((ArrayList) this.source);
        Iterator it = folders.iterator();
        while (it.hasNext()) {
            ShequPost post = (ShequPost) it.next();
            User parsed = host.parseUser(post);
            // A post is kept only when its parsed user has a non-null sex equal to neededSex;
            // posts whose user cannot be parsed or has no sex are dropped.
            if (parsed != null && parsed.getSex() != null && parsed.getSex().intValue() == neededSex) {
                // A user whose id is in the auxiliary HashSet is skipped, while a null id never
                // counts as excluded.
                boolean skip = parsed.getId() != null
                    && ((HashSet) this.auxiliary).contains(parsed.getId());
                if (!skip) {
                    merged.add(post);
                }
            }
        }
        String current = (String) this.auxiliary2;
        // The merged list is saved under the current tab string before the display call receives
        // the same list and tab.
        FindFriendStore.saveDailyRecord(merged, current, host);
        host.showPostsIfTabMatches(current, merged);
    }

    @Override
    public final void onLoadMore(RefreshLayout refresh) {
        // The shared static page counter is incremented before the load, so the following
        // loadPraiseList call runs with the next page number; nothing here resets it.
        AppUtils.praisePage++;
        PostDetailActivity host = (PostDetailActivity) this.host;
        String tab = (String) this.source;
        int sex = this.sex;
        ShimmerRecyclerView tabLayout = (ShimmerRecyclerView) this.auxiliary2;
        TextView swipeRefresh = (TextView) this.auxiliary;
        AppUtils.loadPraiseList(host, tab, sex, tabLayout, swipeRefresh);
    }

    /**
     * Constructor for the load-more role. Its argument order differs from the general constructor,
     * so the swapped auxiliary fields must match the casts in onLoadMore.
     */
    public FriendSearchCallback(PostDetailActivity host, String source, int sex, ShimmerRecyclerView auxiliary2, TextView auxiliary) {
        this.host = host;
        this.source = source;
        this.sex = sex;
        this.auxiliary2 = auxiliary2;
        this.auxiliary = auxiliary;
    }
}
