/*
 * Handles the clicks of the translation controls in ExifEditDialog, chosen by an action code.
 * Codes 0 and 1 open the source and target language dropdowns, 2 sends the entered text for
 * translation, and any other code copies the result to the clipboard. The dialog holds the shared
 * state: tagList is the input EditText, actionView the output TextView, exifTags the source
 * language code and pending the target code. Case 2 writes a placeholder into actionView before
 * the request, and the copy case refuses that same placeholder, so a pending translation cannot be
 * copied.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galderix.kit.utils.ApiCallback;

import okhttp3.Request;

public final class TranslateClickListener implements View.OnClickListener {
    public final int action;
    public final ExifEditDialog owner;

    public TranslateClickListener(ExifEditDialog dialog, int action) {
        this.action = action;
        this.owner = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String strMatch;
        switch (this.action) {
            case 0:
                // Each dropdown field is cast to DropdownPopupHelper, and a tap does nothing while
                // the field is null.
                DropdownPopupHelper dropdownPopupHelper = (DropdownPopupHelper) this.owner.sourcePicker;
                if (dropdownPopupHelper != null) {
                    dropdownPopupHelper.show();
                    break;
                }
                break;
            case 1:
                DropdownPopupHelper dropdownPopupHelper2 = (DropdownPopupHelper) this.owner.listAdapter;
                if (dropdownPopupHelper2 != null) {
                    dropdownPopupHelper2.show();
                    break;
                }
                break;
            case 2:
                ExifEditDialog dialog = this.owner;
                EditText editText = (EditText) dialog.tagList;
                TextView textView = (TextView) dialog.actionView;
                // Nothing happens if either the input view or the output view is missing.
                if (editText != null && textView != null) {
                    String trimmedText = editText.getText() == null ? "" : editText.getText().toString().trim();
                    if (trimmedText.isEmpty()) {
                        Toast.makeText(dialog.getContext(), "请输入要翻译的文字", Toast.LENGTH_SHORT).show();
                    } else {
                        ((TextView) dialog.actionView).setText("翻译中...");
                        String strMatch2 = (String) dialog.exifTags;
                        // an empty source language means it is guessed from the script of the text
                        if (strMatch2.isEmpty()) {
                            // Kana is checked before CJK ideographs because Japanese text usually
                            // mixes both. Text containing hiragana or katakana gives ja, Hangul
                            // syllables give ko, ideographs alone give zh, and anything else is
                            // treated as en.
                            if (trimmedText.matches(".*[\\u3040-\\u30FF].*")) {
                                strMatch = "ja";
                            } else if (trimmedText.matches(".*[\\uAC00-\\uD7AF].*")) {
                                strMatch = "ko";
                            } else {
                                strMatch = trimmedText.matches(".*[\\u4E00-\\u9FFF].*") ? "zh" : "en";
                            }
                        } else {
                            strMatch = strMatch2;
                        }
                        String str = (String) dialog.pending;
                        String concat = str;
                        // source and target match: switch the target language
                        if (strMatch.equals(str)) {
                            // A zh source swaps the target to en, and any other source swaps it to
                            // zh. For example, source en with target en becomes en to zh.
                            concat = "zh".equals(strMatch) ? "en" : "zh";
                            // Searches the first 6 LANGUAGE_CODES entries for the new target, then
                            // updates pending, selectedValue, the label and the dropdown, calling
                            // select only when its index differs. If the code is not among them,
                            // the dialog state stays unchanged but the request still uses the
                            // swapped target.
                            int i = 0;
                            while (true) {
                                if (i >= 6) {
                                    break;
                                }
                                if (ExifEditDialog.LANGUAGE_CODES[i].equals(concat)) {
                                    dialog.pending = concat;
                                    String str2 = ExifEditDialog.DISPLAY_LANGUAGES[i];
                                    dialog.selectedValue = str2;
                                    TextView textView2 = dialog.targetLabel;
                                    if (textView2 != null) {
                                        textView2.setText(str2);
                                    }
                                    DropdownPopupHelper dropdownPopupHelper3 = (DropdownPopupHelper) dialog.listAdapter;
                                    if (dropdownPopupHelper3 != null && dropdownPopupHelper3.selectedIndex != i) {
                                        dropdownPopupHelper3.select(i, false);
                                    }
                                    break;
                                } else {
                                    i++;
                                }
                            }
                        }
                        String pair = com.xiaomi.push.service.I0_2.p(strMatch, "|", concat);
                        // The text is percent-encoded with Uri.encode before it goes into the
                        // query string, and the language pair follows it.
                        String url = "https://api.mymemory.translated.net/get?q=" + Uri.encode(trimmedText) + "&langpair=" + pair;
                        // The ApiCallback's target is used as an OkHttp Request.Builder to set the
                        // URL, and RequestCallback with code 13 is handed to enqueue.
                        ApiCallback apiCallback = new ApiCallback();
                        ((Request.Builder) apiCallback.target).url(url);
                        apiCallback.enqueue(new RequestCallback(dialog, 13));
                        break;
                    }
                }
                break;
            default:
                ExifEditDialog dialog2 = this.owner;
                TextView textView3 = (TextView) dialog2.actionView;
                if (textView3 != null) {
                    String string = textView3.getText().toString();
                    // An empty output or the in-progress placeholder counts as nothing to copy.
                    if (string.isEmpty() || "翻译中...".equals(string)) {
                        Toast.makeText(dialog2.getContext(), "暂无可复制的内容", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        // "clipboard" is the value of Context.CLIPBOARD_SERVICE. The text becomes
                        // the primary clip under the label translate.
                        ClipboardManager clipboardManager = (ClipboardManager) dialog2.getContext().getSystemService("clipboard");
                        ClipData clipDataNewPlainText = ClipData.newPlainText("translate", string);
                        clipboardManager.setPrimaryClip(clipDataNewPlainText);
                        Toast.makeText(dialog2.getContext(), "已复制", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
        }
    }
}
