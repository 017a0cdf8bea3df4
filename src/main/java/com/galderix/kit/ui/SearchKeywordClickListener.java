/*
 * Click handler for one search-history keyword. Mode 0 deletes that keyword from the saved history
 * and redraws the tags. Any other mode puts the keyword into the search box, saves it to history
 * and runs the search. History is read through searchHistory, whose target is cast to
 * SharedPreferences and whose payload to Gson. The trimmed list is written back as JSON under
 * "keywords".
 */
package com.galderix.kit.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galderix.kit.utils.MultiCallback;

import java.util.Iterator;
import java.util.List;

public final class SearchKeywordClickListener implements View.OnClickListener {
   public final int mode;
   public final SearchActivity activity;
   public final String keyword;

   public SearchKeywordClickListener(SearchActivity activity, String keyword, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.keyword = keyword;
   }

   @Override
   public final void onClick(View view) {
      switch (mode) {
         case 0: {
            // remove the keyword from the search history
            SearchActivity activity = this.activity;
            MultiCallback history = activity.searchHistory;
            String keyword = this.keyword;
            // A null keyword skips the removal but still recomputes the flags and redraws the
            // tags.
            if (keyword != null) {
               List keywords = history.getSearchHistory();
               Iterator iterator = keywords.iterator();
               // The loop stops at the first equal entry, so only one copy of a duplicated keyword
               // is removed per click.
               while (iterator.hasNext()) {
                  if (keyword.equals(iterator.next())) {
                     iterator.remove();
                     break;
                  }
               }
               ((SharedPreferences) history.target).edit().putString("keywords", ((Gson) history.payload).toJson(keywords))
                       .apply();
            }
            // More than 10 remaining keywords turns showMoreHistory on; for example, 11 left sets
            // it true and 10 sets it false.
            activity.showMoreHistory = activity.searchHistory.getSearchHistory().size() > 10;
            // Once the last keyword is gone, isExpanded is reset so a history that fills again
            // starts collapsed.
            if (activity.searchHistory.getSearchHistory().isEmpty()) {
               activity.isExpanded = false;
            }
            activity.refreshHistoryTags();
            return;
         }
         default: {
            SearchActivity activity = this.activity;
            TextView keywordView = activity.searchListBinding.searchInput;
            String keyword = this.keyword;
            keywordView.setText(keyword);
            // Saving before refreshHistoryTags puts the clicked keyword into the redrawn tags
            // before the search starts.
            activity.searchHistory.saveSearchKeyword(keyword);
            activity.refreshHistoryTags();
            activity.performSearch();
            return;
         }
      }
   }
}
