/*
 * One listener type serves SearchActivity in several roles. It is the image-viewer listener for
 * the DallaRa viewer (page counter and overlay visibility), the load-more and refresh listener for
 * three paged result lists chosen by kind, and the response callback for the hot-post list. Paging
 * state lives in the activity's allPage, postPage and userPage counters: refresh resets them to 1
 * and load-more increments them before calling requestSearch. The hot-post response replaces the
 * contents of hotPostAdapter's list, or hides the section when the list is empty, the code is not
 * 200 or the request fails.
 */
package com.galderix.kit.ui;

import android.net.Uri;
import android.widget.RelativeLayout;

import app.dallara.callbacks.ImageViewerListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.galderix.kit.adapter.ShequPostRankAdapter;
import com.galderix.kit.bean.Result;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class SearchDallaRaCallback implements ResponseCallback, ImageViewerListener, OnLoadMoreListener, OnRefreshListener {
   public final int kind;
   public final SearchActivity target;

   public SearchDallaRaCallback(SearchActivity target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onPageChanged(int position) {
      // The page counter is one-based for display, so position 0 shows 1.
      target.searchListBinding.hotTitleText.setText(String.valueOf(position + 1));
   }

   @Override
   public void onLoadMore(RefreshLayout layout) {
      // Kinds 3, 5 and any other are the load-more listeners for the all, post and user lists. The
      // pre-increment both stores and sends the new page, so the first load-more after a refresh
      // asks for page 2.
      switch (kind) {
         case 3: {
            SearchActivity activity = this.target;
            activity.requestSearch(++activity.allPage, null, 2);
            return;
         }
         case 5: {
            SearchActivity activity = this.target;
            activity.requestSearch(++activity.postPage, null, 4);
            return;
         }
         default: {
            SearchActivity activity = this.target;
            // The user list sends its page in the second argument with null in the first, the
            // reverse of the post list. The third argument is 2, 4 or 6 on load-more and 1, 3 or 5
            // on refresh.
            activity.requestSearch(null, ++activity.userPage, 6);
            return;
         }
      }
   }

   @Override
   public void onStateChangeUpdate(int position, Uri uri, float fraction, int state) {
      LogUtils.info("onStateChangeUpdate [" + position + "][" + uri + "][" + fraction + "][" + state + "]", "SearchDallaRa");
      // State 4 hides the overlay contentLayout; every other state is only logged.
      if (state == 4) {
         target.searchListBinding.contentLayout.setVisibility(8);
      }
   }

   @Override
   public void onRefresh(RefreshLayout layout) {
      switch (kind) {
         // Refreshing the all list sends page 1 in both slots, while the post and user refreshes
         // leave the other slot null.
         case 2: {
            SearchActivity activity = this.target;
            activity.allPage = 1;
            activity.requestSearch(1, 1, 1);
            return;
         }
         case 4: {
            SearchActivity activity = this.target;
            activity.postPage = 1;
            activity.requestSearch(1, null, 3);
            return;
         }
         default: {
            SearchActivity activity = this.target;
            activity.userPage = 1;
            activity.requestSearch(null, 1, 5);
            return;
         }
      }
   }

   @Override
   public void onStateChanged(DallaRa watcher, int position, int count, Uri uri, int action) {
      SearchActivity activity = this.target;
      activity.searchListBinding.hotTitleText.setText(String.valueOf(position + 1));
      activity.searchListBinding.errorText.setText("/" + count);
      // The count indicator is hidden for a single image (count 1 or less) and shown for two or
      // more.
      activity.searchListBinding.sortLayout.setVisibility(count <= 1 ? 8 : 0);
      // Action 3 fades the overlay back in over 100 ms, undoing the hide that onStateChangeUpdate
      // applies on state 4; action 4 only logs.
      if (action == 3) {
         LogUtils.info("点击了图片 [" + position + "]" + uri, "SearchDallaRa");
         RelativeLayout nameLayout = activity.searchListBinding.contentLayout;
         Transition transition = new AutoTransition();
         transition.setDuration(100L);
         TransitionManager.beginDelayedTransition(nameLayout, transition);
         activity.searchListBinding.contentLayout.setVisibility(0);
      } else if (action == 4) {
         LogUtils.info("退出了查看大图", "SearchDallaRa");
      }
   }

   @Override
   public void onResponse(String response) {
      Type type = new PostListResultToken().getType();
      SearchActivity activity = this.target;
      Result result = (Result) activity.gson.fromJson(response, type);
      if (result.getCode() == 200 && result.getData() != null) {
         ArrayList data = (ArrayList) result.getData();
         // An empty list hides the section instead of showing an empty adapter.
         if (data.isEmpty()) {
            activity.searchListBinding.mainLayout.setVisibility(8);
            return;
         }
         // assignViewTypes runs on the new items before they are copied into the adapter's list.
         SearchActivity.assignViewTypes(activity, data);
         activity.searchListBinding.mainLayout.setVisibility(0);
         ShequPostRankAdapter adapter = activity.hotPostAdapter;
         ArrayList posts = adapter.posts;
         posts.clear();
         posts.addAll(data);
         adapter.notifyDataSetChanged();
         return;
      }
      activity.searchListBinding.mainLayout.setVisibility(8);
   }

   @Override
   public void onFailure(IOException e) {
      // A network failure hides the hot-post section; the adapter keeps its old items.
      LogUtils.info(e.getMessage(), "SearchActivity hotposts");
      target.searchListBinding.mainLayout.setVisibility(8);
   }
}
