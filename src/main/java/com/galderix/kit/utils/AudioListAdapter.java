/*
 * Acts as the inset, load-more and refresh listener for a CommentDetailSheet, with mode choosing
 * which inset handling runs. Mode 0 only turns the light status bar off while the sheet is
 * loading. Any other mode pushes the view below the system bars and sets the status bar style from
 * dark mode. The paging callbacks set the sheet's page counter and reload comments for
 * CommentDetailSheet.currentPost, which must be non-null.
 */
package com.galderix.kit.utils;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;
import android.widget.RelativeLayout;

import com.galderix.kit.App;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class AudioListAdapter implements OnApplyWindowInsetsListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Only onApplyWindowInsets reads mode; the paging callbacks behave the same in every mode.
     */
    public final int mode;
    public final CommentDetailSheet host;

    public AudioListAdapter(CommentDetailSheet host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch(this.mode) {
            case 0: {
                if(this.host.loading) {
                    CommentDetailSheet.setLightStatusBar(false);
                }
                // Insets are returned unchanged in both modes, so child views still receive them.
                return insets;
            }
            default: {
                CommentDetailSheet sheet = this.host;
                // Only the system bars' top inset is used; side and bottom insets are ignored.
                int insetTop = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                // Find the enclosing container whose top padding already covers part of the inset
                View parent = (View)view.getParent();
                int paddingTop;
                while(true) {
                    if(parent == null) {
                        paddingTop = 0;
                        break;
                    }
                    // The first ancestor with this id supplies a top padding that already covers
                    // part of the inset.
                    if(parent.getId() == 2131362315) {
                        paddingTop = parent.getPaddingTop();
                        break;
                    }
                    // Climbs while parents are Views; at the root the parent becomes null and the
                    // next pass sets paddingTop to 0.
                    if(parent.getParent() instanceof View) {
                        parent = (View)parent.getParent();
                        continue;
                    }
                    parent = null;
                }
                // Requires the view to sit in a RelativeLayout; other layout params fail this
                // cast.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                // Example: inset 72 and padding 24 give a margin of 48; padding 100 gives 0, never
                // a negative margin.
                int topMargin = Math.max(0, insetTop - paddingTop);
                // Layout params are reassigned only on a change, so repeated inset passes with the
                // same values do not trigger another layout.
                if(layoutParams.topMargin != topMargin) {
                    layoutParams.topMargin = topMargin;
                    view.setLayoutParams(layoutParams);
                }
                // While the sheet is loading, the status bar style is left as set elsewhere.
                if(!sheet.loading) {
                    CommentDetailSheet.setLightStatusBar(!AppUtils.isDarkMode(App.instance));
                }
                return insets;
            }
        }
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        CommentDetailSheet sheet = this.host;
        // The page number is advanced before loadComments runs, so the request asks for the next
        // page.
        sheet.page = sheet.page + 1;
        sheet.loadComments(CommentDetailSheet.currentPost.getId(), sheet.commentRecyclerView, sheet.refreshLayout);
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        CommentDetailSheet sheet = this.host;
        // A refresh restarts from page 1.
        sheet.page = 1;
        sheet.loadComments(CommentDetailSheet.currentPost.getId(), sheet.commentRecyclerView, sheet.refreshLayout);
    }
}
