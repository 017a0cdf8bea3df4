/*
 * Editor action listener that runs SearchActivity.performSearch when the keyboard's search action
 * (actionId 3, EditorInfo.IME_ACTION_SEARCH) fires.
 */
package com.galderix.kit.ui;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
   public final SearchActivity activity;

   public SearchEditorActionListener(SearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      SearchActivity activity = this.activity;
      boolean handled;
      // Returning false for any other action leaves it to the framework's default handling.
      if (actionId == 3) {
         activity.performSearch();
         handled = true;
      } else {
         handled = false;
      }
      return handled;
   }
}
