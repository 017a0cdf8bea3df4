/*
 * Handles the keyboard action key for search fields on several screens and dialogs, with
 * actionType choosing both the type target is cast to and what runs. Most kinds react only to the
 * search action: they hide the keyboard and start their query, while the JSON editor kind steps
 * through matches on next or go. Returning true tells the platform the action was consumed; false
 * lets its default handling run. target must be of the type matching actionType, or the cast
 * throws ClassCastException.
 */
package com.galderix.kit.ui.helpfeedback;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galderix.kit.ui.toolbox.PhoneLookupDialog;
import com.galderix.kit.ui.toolbox.PinyinQueryActivity;
import com.galderix.kit.ui.toolbox.PlateCodeSearchActivity;
import com.galderix.kit.ui.toolbox.PostalCodeDialog;
import com.galderix.kit.ui.toolbox.ChengyuQueryActivity;
import com.galderix.kit.ui.toolbox.IpQueryActivity;
import com.galderix.kit.ui.toolbox.JsonEditorDialog;
import com.galderix.kit.ui.toolbox.jsoncode.JsonCodeViewer;
import com.galderix.kit.ui.toolbox.ExpressQueryHelper;

import java.util.ArrayList;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    /** @see #onEditorAction(TextView, int, KeyEvent) */
    public final int actionType;
    /**
     * Screen or dialog that owns the field; its type depends on actionType.
     */
    public final Object target;

    public SearchEditorActionListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        final Object target = this.target;
        // actionType 0 is FeedbackSearchActivity, 1 ChengyuQueryActivity, 2 ExpressQueryHelper, 3
        // IpQueryActivity, 4 JsonEditorDialog, 5 PhoneLookupDialog, 6 PinyinQueryActivity, 7
        // PlateCodeSearchActivity and any other value PostalCodeDialog.
        switch (actionType) {
            case 0 -> {
                FeedbackSearchActivity activity = (FeedbackSearchActivity) target;
                int i = FeedbackSearchActivity.DEFAULT_VALUE;
                // Unlike the tool kinds, no hideKeyboard call is made here; onSearchSubmit runs
                // alone.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    activity.onSearchSubmit();
                    return true;
                }
                return false;
            }
            case 1 -> {
                ChengyuQueryActivity activity = (ChengyuQueryActivity) target;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden before the query starts.
                    activity.hideKeyboard();
                    activity.search();
                    return true;
                }
                return false;
            }
            case 2 -> {
                ExpressQueryHelper activity = (ExpressQueryHelper) target;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    activity.hideKeyboard();
                    activity.onSearch();
                    return true;
                }
                return false;
            }
            case 3 -> {
                IpQueryActivity activity = (IpQueryActivity) target;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    activity.hideKeyboard();
                    activity.queryIp();
                    return true;
                }
                return false;
            }
            case 4 -> {
                JsonEditorDialog dialog = (JsonEditorDialog) target;
                // Both next and go advance; the search action is not handled by this kind.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO) {
                    JsonCodeViewer jsonViewer = dialog.jsonViewer;
                    ArrayList<?> matches = jsonViewer.matches;
                    // Jump to the next match, wrapping around at the end
                    if (!matches.isEmpty()) {
                        // Worked example: with 3 matches at index 2, (2 + 1) % 3 is 0, so it wraps
                        // to the first match.
                        int i = (jsonViewer.currentMatchIndex + 1) % matches.size();
                        jsonViewer.currentMatchIndex = i;
                        jsonViewer.jumpToMatch(i);
                    }
                    // The action is consumed even with no matches, so the default next or go
                    // handling never runs.
                    return true;
                }
                return false;
            }
            case 5 -> {
                // Kind 5 is created by PhoneLookupDialog (the name SearchQueryPanel was its alias).
                PhoneLookupDialog activity = (PhoneLookupDialog) target;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    activity.hideKeyboard();
                    activity.queryPhone();
                    return true;
                }
                return false;
            }
            case 6 -> {
                PinyinQueryActivity activity = (PinyinQueryActivity) target;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    activity.hideKeyboard();
                    activity.queryPinyin();
                    return true;
                }
                return false;
            }
            case 7 -> {
                PlateCodeSearchActivity activity = (PlateCodeSearchActivity) target;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is closed with the focused view's window token, or with the
                    // search input's when nothing has focus; a null manager skips this, and
                    // filtering still runs.
                    InputMethodManager imm = (InputMethodManager) activity.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        final View focused = activity.getCurrentFocus();
                        if (focused != null) {
                            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                        } else {
                            imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
                        }
                    }
                    activity.filterResults();
                    return true;
                }
                return false;
            }
            default -> {
                PostalCodeDialog dialog = (PostalCodeDialog) target;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Same keyboard closing as kind 7, using the dialog's focus and search input.
                    InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        final View focused = dialog.getCurrentFocus();
                        if (focused != null) {
                            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                        } else {
                            imm.hideSoftInputFromWindow(dialog.searchInput.getWindowToken(), 0);
                        }
                    }
                    dialog.applyFilter();
                    return true;
                }
                return false;
            }
        }
    }
}
