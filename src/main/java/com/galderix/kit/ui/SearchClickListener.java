/*
 * Maps each clickable control of SearchActivity to an action through kind. It toggles the
 * activity's panels, the isExpanded and isUserMode flags, and the history tags. Changes to those
 * flags are followed by refreshHistoryTags so the tags match them. Kind 6 asks for confirmation
 * before clearing history and passes the delete action to SearchCallbacks.
 */
package com.galderix.kit.ui;

import android.view.View;

import listener.DismissListener;
import common.CardDialog;

// Click handler of SearchActivity; kind picks the clicked control.
public final class SearchClickListener implements View.OnClickListener {

    public final int kind;
    public final SearchActivity activity;

    public SearchClickListener(SearchActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // Back first closes the bottom layout and shows the results again; only when that
                // layout is hidden does it finish the activity.
                if (activity.searchListBinding.bottomLayout.getVisibility() == View.VISIBLE) {
                    activity.searchListBinding.bottomLayout.setVisibility(View.GONE);
                    activity.searchListBinding.refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.finish();
                }
                break;
            case 1:
                activity.isExpanded = !activity.isExpanded;
                activity.refreshHistoryTags();
                break;
            case 2: {
                // If any one of the three panels is visible, all three are hidden; otherwise all
                // three are shown. For example, only the scroll view showing leads to all hidden.
                // The arrow turns to -180 when hiding and back to 0 when showing.
                boolean shown = activity.searchListBinding.contentLayout.getVisibility() == View.VISIBLE
                        || activity.searchListBinding.scrollView.getVisibility() == View.VISIBLE
                        || activity.searchListBinding.sortLayout.getVisibility() == View.VISIBLE;
                activity.searchListBinding.bottomBar.animate().rotation(shown ? -180.0F : 0.0F);
                int visible = shown ? View.GONE : View.VISIBLE;
                activity.searchListBinding.contentLayout.setVisibility(visible);
                activity.searchListBinding.scrollView.setVisibility(visible);
                activity.searchListBinding.sortLayout.setVisibility(visible);
                break;
            }
            case 3:
                activity.dallaRa.close();
                break;
            case 4:
                activity.performSearch();
                break;
            case 5:
                // With empty history, kinds 5 and 6 do nothing.
                if (!activity.searchHistory.getSearchHistory().isEmpty()) {
                    // Toggling mode here always leaves the tags expanded, while the default kind
                    // toggles mode and collapses them.
                    activity.isExpanded = true;
                    activity.isUserMode = !activity.isUserMode;
                    activity.refreshHistoryTags();
                }
                break;
            case 6:
                if (!activity.searchHistory.getSearchHistory().isEmpty()) {
                    CardDialog dialog = CardDialog.showCardDialog(activity);
                    dialog.setFooterText("提示");
                    dialog.setMessageText("确定要删除全部搜索记录吗？");
                    dialog.setSecondaryText("删除");
                    // The delete button goes to SearchCallbacks kind 1, whose onEmojiPicked clears
                    // the stored history; the other button only dismisses.
                    dialog.setSecondaryClickListener(new SearchCallbacks(activity, 1));
                    dialog.setPositiveText("取消");
                    dialog.setPositiveClickListener(new DismissListener(12));
                    dialog.showDialog();
                }
                break;
            default:
                activity.isExpanded = false;
                activity.isUserMode = !activity.isUserMode;
                activity.refreshHistoryTags();
                break;
        }
    }
}
