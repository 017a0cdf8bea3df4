/*
 * Dispatches clicks on MessageActivity controls by an action code fixed at construction, so one
 * listener class serves many buttons. Each case reads or changes state on the shared activity:
 * partner details in partnerJson, the emoji panel flags, the binding's views and the
 * pendingMessages queue. Depending on the code, a click opens a profile or settings screen,
 * toggles the emoji panel, opens an image picker, sends typed text through sendUserMessage or the
 * AI reply path, switches pages, or finishes the activity.
 */
package com.galderix.kit.ui.message;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.utils.ImagePickerSheet;


import text.StringUtils;

public final class MessageClickListener implements View.OnClickListener {
    /**
     * Codes 0 to 11 select a case, and any other value opens ChatSettingActivity.
     */
    public final int action;
    public final MessageActivity activity;

    public MessageClickListener(MessageActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MessageActivity activity = this.activity;
        switch (action) {
            // Codes 0 and 1 behave the same, passing the partner's id, headimg and name to
            // UserDetailsActivity; optInt and optString yield 0 and an empty string for absent
            // keys.
            case 0: {
                int page = MessageActivity.currentReceptionId;
                Intent intent = new Intent(activity, UserDetailsActivity.class);
                intent.putExtra("id", activity.partnerJson.optInt("id"));
                intent.putExtra("headImg", activity.partnerJson.optString("headimg"));
                intent.putExtra("name", activity.partnerJson.optString("name"));
                activity.startActivity(intent);
                return;
            }
            case 1: {
                int page = MessageActivity.currentReceptionId;
                Intent intent = new Intent(activity, UserDetailsActivity.class);
                intent.putExtra("id", activity.partnerJson.optInt("id"));
                intent.putExtra("headImg", activity.partnerJson.optString("headimg"));
                intent.putExtra("name", activity.partnerJson.optString("name"));
                activity.startActivity(intent);
                return;
            }
            case 2: {
                // An open panel is closed and input gets focus again; otherwise the panel opens.
                boolean open = activity.emojiPanelOpen;
                if (open) {
                    activity.closeEmojiPanel(true);
                    activity.focusInput();
                } else {
                    boolean open2 = activity.emojiPanelOpen;
                    if (!open2) {
                        // The flag is set first, so the next click takes the closing branch.
                        activity.emojiPanelOpen = true;
                        activity.binding.h.setImageResource(2131755069);
                        activity.binding.f.clearFocus();
                        // Any height animation in progress is cancelled before the panel opens.
                        activity.cancelHeightAnimation();
                        final RelativeLayout root = activity.binding.a;
                        final WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
                        // Type 8 is the IME: when the keyboard is up the panel opens at zero height.
                        final boolean keyboardVisible = insets != null && insets.isVisible(8);
                        // inputHidden records which path opened the panel: true for the keyboard
                        // path and false for the animated one.
                        if (keyboardVisible) {
                            activity.inputHidden = true;
                            activity.binding.e.setVisibility(View.VISIBLE);
                            activity.binding.e.setAlpha(0.0f);
                            MessageActivity.setViewHeight(0, activity.binding.e);
                        } else {
                            activity.inputHidden = false;
                            activity.animateInputPanel(true);
                        }
                        // Both opening paths end by hiding the keyboard.
                        activity.hideKeyboard();
                    }
                }
                return;
            }
            case 3: {
                boolean open = activity.emojiPanelOpen;
                // This only closes the panel; a click while it is closed does nothing.
                if (open) {
                    activity.closeEmojiPanel(true);
                    activity.focusInput();
                }
                return;
            }
            case 4: {
                int page = MessageActivity.currentReceptionId;
                // Picker results are handled by a MessageActionListener with action 8.
                ImagePickerSheet imagePickerSheet = ImagePickerSheet.show(activity, true);
                imagePickerSheet.setDoneLabel("\u53d1\u9001");
                imagePickerSheet.bindListeners(new MessageActionListener(activity, 8));
                imagePickerSheet.showSheet();

                return;
            }
            case 5: {
                // Empty text is ignored, and the input is cleared only after sendUserMessage has
                // been given the text.
                String text = StringUtils.textOf(activity.binding.f);
                boolean empty = text.isEmpty();
                if (!empty) {
                    activity.sendUserMessage(text);
                    activity.binding.f.setText("");
                }
                return;
            }
            case 6: {
                int page = MessageActivity.currentReceptionId;
                activity.finish();
                return;
            }
            case 7: {
                int page = MessageActivity.currentReceptionId;
                String[] items = new String[]{"\u6a21\u578b\u4e0e\u4eba\u683c\u8bbe\u7f6e", "\u8bb0\u5fc6\u5e93", "\u6e05\u7a7a\u804a\u5929\u8bb0\u5f55"};
                AlertDialog.Builder holder = new AlertDialog.Builder(activity);
                holder.setTitle("\u661f\u5c18\u52a9\u624b");
                // The listener is built with action 0 and handles whichever of the three entries
                // is clicked.
                ChatDialogClickListener listener = new ChatDialogClickListener(activity, 0);
                holder.setItems(items, listener);
                holder.show();
                return;
            }
            case 8: {
                // The text is read before the input is cleared. It is then shown locally, saved
                // with the role "user", scrolled into view and queued in pendingMessages, and only
                // after that is a reply scheduled.
                String text = StringUtils.textOf(activity.binding.f);
                boolean empty = text.isEmpty();
                if (!empty) {
                    activity.binding.f.setText("");
                    activity.addLocalMessage(text, true);
                    activity.saveAiMessage("user", text);
                    activity.scrollToLatest();
                    activity.pendingMessages.add(text);
                    activity.scheduleAiReply();
                }
                return;
            }
            case 9: {
                int page = MessageActivity.currentReceptionId;
                activity.dismissEmojiPopup();
                // Switches to page 0 with smooth scrolling only when it is not already current;
                // tab colors are updated in either case.
                int currentItem = activity.binding.l.getCurrentItem();
                boolean shouldSwitch = currentItem != 0;
                if (shouldSwitch) {
                    activity.binding.l.setCurrentItem(0, true);
                }
                activity.updateTabColors(0);
                return;
            }
            case 10: {
                int page = MessageActivity.currentReceptionId;
                activity.dismissEmojiPopup();
                int currentItem = activity.binding.l.getCurrentItem();
                // Same as code 9, but for page 1.
                boolean shouldSwitch = currentItem != 1;
                if (shouldSwitch) {
                    activity.binding.l.setCurrentItem(1, true);
                }
                activity.updateTabColors(1);
                return;
            }
            case 11: {
                int page = MessageActivity.currentReceptionId;
                // Same as code 6.
                activity.finish();
                return;
            }
            default: {
                int page = MessageActivity.currentReceptionId;
                Intent intent = new Intent(activity, ChatSettingActivity.class);
                intent.putExtra("id", activity.partnerJson.optInt("id"));
                intent.putExtra("headimg", activity.partnerJson.optString("headimg"));
                String name;
                // The name uses the text of binding.q and falls back to partnerJson's name when
                // that text is null.
                if (activity.binding.q.getText() == null) {
                    name = activity.partnerJson.optString("name");
                } else {
                    name = activity.binding.q.getText().toString();
                }

                intent.putExtra("name", name);
                Integer target = activity.lastScrollTarget;
                // The sex extra carries lastScrollTarget, or -1 when it is null.
                int sex = target != null ? target : -1;
                intent.putExtra("sex", sex);
                String uContent;
                // u_content is the text of binding.z, or an empty string when that text is null.
                if (activity.binding.z.getText() != null) {
                    uContent = activity.binding.z.getText().toString();
                } else {
                    uContent = "";
                }

                intent.putExtra("u_content", uContent);
                activity.startActivity(intent);
                return;
            }
        }
    }
}
