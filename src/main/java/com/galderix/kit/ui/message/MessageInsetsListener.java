/*
 * Reacts to window-insets animations for the chat screen, with mode choosing the behaviour. Each
 * branch acts only when the animation's type mask includes 8, the IME type in
 * WindowInsetsCompat.Type. Mode 0 sizes the bottom panel while the keyboard animates. Mode 1 keeps
 * the list at its last item when the keyboard shows and collapses the app bar when it hides. Mode
 * 2, created through the View constructor, posts BackgroundTask code 22 on that view. The target
 * is the activity for modes 0 and 1 and a plain view for mode 2, and it is cast to match.
 */
package com.galderix.kit.ui.message;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundTask;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/** 底部 inset 监听：键盘升起时同步调整面板与 RecyclerView，保持消息贴底。 */
public final class MessageInsetsListener extends WindowInsetsAnimationCompat.Callback {
    public final int mode;
    public final KeyEvent.Callback target;

    public MessageInsetsListener(MessageActivity activity, int mode) {
        // 模式 1 传入 0，其余模式传入 1
        super(mode == 1 ? 0 : 1);
        this.mode = mode;
        this.target = activity;
    }

    public MessageInsetsListener(View view) {
        super(0);
        this.mode = 2;
        this.target = view;
    }

    @Override
    public final void onPrepare(WindowInsetsAnimationCompat sendListener) {
        KeyEvent.Callback view = target;
        switch (mode) {
            case 0:
                {
                    if ((sendListener.getTypeMask() & 8) != 0) {
                        MessageActivity activity = (MessageActivity) view;
                        // When a keyboard animation starts while inputHidden is set, the flag is
                        // cleared and the panel is reset to full height and full opacity. The
                        // panel stays visible only if the emoji panel is open.
                        if (activity.inputHidden) {
                            activity.inputHidden = false;
                            View panel = activity.binding.bottomPanel;
                            int totalHeight = activity.getPanelHeight();
                            panel.setVisibility(activity.emojiPanelOpen ? View.VISIBLE : View.GONE);
                            MessageActivity.setViewHeight(totalHeight, panel);
                            panel.setAlpha(1f);
                        }
                    }
                    break;
                }
            case 1:
                {
                    if ((sendListener.getTypeMask() & 8) != 0) {
                        MessageActivity activity = (MessageActivity) view;
                        RecyclerView recycler = activity.binding.messageRecycler;
                        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(recycler);
                        // Scrolls only when the root insets report the keyboard visible, the
                        // layout is not stacking from the end, and the list has items.
                        if (rootInsets != null && rootInsets.isVisible(8)) {
                            RecyclerView.LayoutManager layoutManager = activity.binding.messageRecycler.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager
                                    && !((LinearLayoutManager) layoutManager).getStackFromEnd()
                                    && activity.messageList.size() > 0) {
                                activity.binding.messageRecycler.scrollToPosition(activity.messageList.size() - 1);
                            }
                        }
                    }
                    break;
                }
            default:
                {
                    if ((sendListener.getTypeMask() & 8) != 0) {
                        ((View) view).post(new BackgroundTask(this, 22));
                    }
                    break;
                }
        }
    }

    @Override
    public void onEnd(WindowInsetsAnimationCompat sendListener) {
        KeyEvent.Callback view = target;
        switch (mode) {
            case 1:
                {
                    if ((sendListener.getTypeMask() & 8) != 0) {
                        MessageActivity activity = (MessageActivity) view;
                        RecyclerView recycler = activity.binding.messageRecycler;
                        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(recycler);
                        // Once a keyboard animation ends with the keyboard hidden, or with no root
                        // insets available, the app bar collapses without animation.
                        if (rootInsets == null || !rootInsets.isVisible(8)) {
                            activity.binding.appBar.setExpanded(false, false);
                        }
                    }
                    break;
                }
        }
    }

    @Override
    public final WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> list) {
        KeyEvent.Callback view = target;
        switch (mode) {
            case 0:
                {
                    MessageActivity activity = (MessageActivity) view;
                    if (activity.inputHidden) {
                        View panel = activity.binding.bottomPanel;
                        int totalHeight = activity.getPanelHeight();
                        // The totalHeight check avoids dividing by zero for alpha. kbH is
                        // pendingKeyboardHeight, or the panel height plus pendingInputHeight when
                        // that value is 0 or less. The panel height is kbH minus the current
                        // bottom inset of the system bars and IME (mask 15), clamped to between 0
                        // and totalHeight. For example, totalHeight 600, kbH 800 and an inset of
                        // 500 give 300 and an alpha of 0.5; the insets themselves are passed
                        // through unchanged.
                        if (totalHeight > 0) {
                            int keyboardBottom = insets.getInsets(15).bottom;
                            int pendingHeight = activity.pendingKeyboardHeight;
                            int kbH = pendingHeight <= 0 ? activity.getPanelHeight() + activity.pendingInputHeight : pendingHeight;
                            int panelHeight = Math.max(0, Math.min(totalHeight, kbH - keyboardBottom));
                            MessageActivity.setViewHeight(panelHeight, panel);
                            panel.setAlpha((float) panelHeight / totalHeight);
                        }
                    }
                    return insets;
                }
        }
        return insets;
    }
}
