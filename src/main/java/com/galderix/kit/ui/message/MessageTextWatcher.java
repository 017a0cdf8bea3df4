/*
 * Watches the chat input: mode 0 acts in onTextChanged, any other mode acts in afterTextChanged,
 * and beforeTextChanged does nothing. Mode 0 dims the send button for empty text. When text is
 * present it removes the pending reply runnable and schedules a fresh one, so each change restarts
 * the wait. The other modes animate the send button, tool row and more button over 150 ms.
 */
package com.galderix.kit.ui.message;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.galderix.kit.utils.AppUtils;

public final class MessageTextWatcher implements TextWatcher {
    public final int mode;
    public final MessageActivity activity;

    public MessageTextWatcher(MessageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (mode) {
            case 0:
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (mode) {
            case 0:
                {
                    MessageActivity act = activity;
                    // Empty here includes null, and whitespace counts as text, unlike the trimmed
                    // check in the other mode.
                    boolean hasText = !TextUtils.isEmpty(charSequence);
                    act.binding.sendButton.setAlpha(hasText ? 1.0f : 0.5f);

                    if (hasText) {
                        act.mainHandler.removeCallbacks(act.replyRunnable);
                        act.scheduleAiReply();
                    }
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:
                break;
            default:
                {
                    boolean empty = editable.toString().trim().isEmpty();
                    MessageActivity act = activity;
                    float targetAlpha = empty ? 0.5f : 1.0f;
                    // Running animations are cancelled first, so quick typing starts each
                    // animation from the current values. When there is text, the tool row moves
                    // 36dp, and the more button becomes unclickable while it fades and shrinks to
                    // 0.6.
                    act.binding.sendButton.animate().cancel();
                    act.binding.sendButton.animate().alpha(targetAlpha).setDuration(150).start();
                    float translate = empty ? 0f : AppUtils.dpToPx(act, 36f);
                    act.binding.inputTools.animate().cancel();
                    act.binding.inputTools.animate().translationX(translate).setDuration(150).start();
                    act.binding.moreButton.animate().cancel();
                    act.binding.moreButton.setClickable(empty);
                    if (empty) {
                        act.binding.moreButton.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(150).start();
                    } else {
                        act.binding.moreButton.animate().alpha(0f).scaleX(0.6f).scaleY(0.6f).setDuration(150).start();
                    }
                    break;
                }
        }
    }
}
