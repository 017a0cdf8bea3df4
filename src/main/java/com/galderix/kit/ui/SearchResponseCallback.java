/*
 * Per-request callback for SearchActivity searches. It parses a Result whose data is a map, pulls
 * out the posts and users lists the request asked for, and hands them with its page number to
 * handleSearchResult. Responses and failures whose requestId no longer equals the activity's
 * searchVersion are dropped, so only the latest search updates the screen. A null includePosts or
 * includeUsers means that list was not requested, and it is passed on as null.
 */
package com.galderix.kit.ui;

import com.google.gson.Gson;
import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class SearchResponseCallback implements ResponseCallback {
   public final SearchActivity activity;
   public final int requestId;
   public final Integer includePosts;
   public final Integer includeUsers;
   public final int page;

   public SearchResponseCallback(SearchActivity activity, int requestId, Integer includePosts, Integer includeUsers, int page) {
      this.activity = activity;
      this.requestId = requestId;
      this.includePosts = includePosts;
      this.includeUsers = includeUsers;
      this.page = page;
   }

   @Override
   public final void onResponse(String response) {
      SearchActivity activity = this.activity;
      int searchVersion = activity.searchVersion;
      Gson gson = activity.gson;
      // ignore responses of outdated searches
      if (requestId != searchVersion) {
         return;
      }
      LogUtils.info("raw response=" + response, "SearchActivity search");
      ArrayList posts = null;
      ArrayList users = null;
      boolean success = false;
      try {
         Result result = (Result) gson.fromJson(response, new ResultMapType().getType());
         // A code other than 200, missing data or any parse exception reaches handleSearchResult
         // with success false, along with any list parsed before the failure.
         if (result.getCode() == 200 && result.getData() != null) {
            HashMap data = (HashMap) result.getData();
            if (includePosts != null) {
               // Each sub-list is serialized back to JSON and parsed again with its own list type,
               // because the map-typed Result leaves nested values in Gson's generic form.
               posts = (ArrayList) gson.fromJson(gson.toJson(data.get("posts")), new ShequPostListType().getType());
               // A missing posts key becomes an empty list, so a requested but absent list (empty)
               // stays distinct from a skipped one (null).
               if (posts == null) {
                  posts = new ArrayList<>();
               }
               SearchActivity.assignViewTypes(activity, posts);
            }
            if (includeUsers != null) {
               users = (ArrayList) gson.fromJson(gson.toJson(data.get("users")), new UserListType().getType());
               if (users == null) {
                  users = new ArrayList<>();
               }
            }
            success = true;
            // The log shows skip for lists that were not requested, for example posts=12
            // users=skip.
            Object postCount = posts == null ? "skip" : posts.size();
            Object userCount = users == null ? "skip" : users.size();
            LogUtils.info("posts=" + postCount + " users=" + userCount, "SearchActivity search");
         }
      } catch (Exception e) {
         LogUtils.info(e.getMessage(), "SearchActivity search parse");
      }
      activity.handleSearchResult(page, posts, users, success);
   }

   @Override
   public final void onFailure(IOException e) {
      SearchActivity activity = this.activity;
      int searchVersion = activity.searchVersion;
      if (requestId != searchVersion) {
         return;
      }
      LogUtils.info(e.getMessage(), "SearchActivity search");
      // A failure passes null lists and false, along with the page this request was for.
      activity.handleSearchResult(page, null, null, false);
   }
}
