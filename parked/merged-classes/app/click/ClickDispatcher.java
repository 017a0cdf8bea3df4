package app.click;

import android.content.res.TypedArray;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galderix.kit.adapter.FeedbackPostViewHolder;
import com.galderix.kit.adapter.OnPositionSelectedListener;
import com.galderix.kit.adapter.PostViewHolder4;
import com.galderix.kit.adapter.PostViewHolder6;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.utils.FeedbackReplyHelper;
import com.galderix.kit.utils.ReplyDialogOpener;
import com.galderix.kit.widget.MarqueeView;

import n.W0_2;

/**
 * One listener serves several targets. The mode picks both the cast applied to t and the action,
 * so mode and t must be paired correctly at construction.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int mode;
    public final Object t;

    public ClickDispatcher(Object t, int mode) {
        this.mode = mode;
        this.t = t;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                MarqueeView mvView = (MarqueeView) this.t;
                if (mvView.toggleOnClick) {
                    if (mvView.isRunning) {
                        mvView.stopMarquee();
                        return;
                    } else {
                        mvView.startMarquee();
                        return;
                    }
                }
                return;
            case 1:
                com.google.android.material.datepicker.k_2 calContainer =
                        (com.google.android.material.datepicker.k_2) this.t;
                // Only toggles between states 1 and 2; any other state ignores the click.
                int i = calContainer.e;
                if (i == 2) {
                    calContainer.g(1);
                    return;
                } else if (i == 1) {
                    calContainer.g(2);
                    return;
                } else {
                    return;
                }
            case 2:
                FeedbackPostViewHolder fpvh = (FeedbackPostViewHolder) this.t;
                FeedbackReplyHelper replyHelper = fpvh.adapter.replyHelper;
                if (replyHelper != null) {
                    replyHelper.showReplyDialog(fpvh.b());
                    return;
                }
                return;
            case 3:
                PostViewHolder4 p4 = (PostViewHolder4) this.t;
                OnPositionSelectedListener listener = p4.adapter.listener;
                if (listener != null) {
                    listener.onItemSelected(p4.b());
                    return;
                }
                return;
            case 4:
                PostViewHolder6 pvh4 = (PostViewHolder6) this.t;
                ReplyDialogOpener opener = (ReplyDialogOpener) pvh4.parentAdapter.listener;
                if (opener != null) {
                    opener.openReplyDialog(pvh4.b());
                    return;
                }
                return;
            case 5:
                ExpandTextView textView = (ExpandTextView) this.t;
                // Clicks are ignored while the expand animation runs or when a link inside the
                // text took the click.
                if (ExpandTextView.isAnimating(textView) || ExpandTextView.isLinkClicked(textView)) {
                    return;
                }
                if (ExpandTextView.isExpandable(textView)) {
                    ExpandTextView.toggleExpand(textView);
                } else if (ExpandTextView.getClickListener(textView) != null) {
                    ExpandTextView.getClickListener(textView).onClick(v);
                }
                return;
            case 6:
                d6.f_2 bd = (d6.f_2) this.t;
                // Nothing happens unless j is set and isShowing is true.
                if (!bd.j || !bd.isShowing()) return;
                
                // windowCloseOnTouchOutside is read once and cached in k, defaulting to true. l
                // marks the cache as filled.
                if (!bd.l) {
                    TypedArray a = bd.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                    bd.k = a.getBoolean(0, true);
                    a.recycle();
                    bd.l = true;
                }
                if (bd.k) {
                    bd.cancel();
                    return;
                }
                return;
            case 7:
                h.f_2 controller = (h.f_2) this.t;
                Message m;

                // Each button view maps to its own stored message. Message.obtain sends a copy, so
                // the stored message stays reusable.
                if (v == controller.i && controller.k != null) {
                    m = Message.obtain(controller.k);
                } else if (v == controller.l && controller.n != null) {
                    m = Message.obtain(controller.n);
                } else if (v == controller.o && controller.q != null) {
                    m = Message.obtain(controller.q);
                } else {
                    m = null;
                }

                if (m != null) {
                    m.sendToTarget();
                }
                // Message 1 carrying b is sent after every click, whether or not a button message
                // matched.
                controller.E.obtainMessage(1, controller.b).sendToTarget();
                return;
            case 8:
                ((l.b_2) this.t).a();
                return;
            case 9:
                W0_2 menuHolder = ((Toolbar) this.t).M;
                m.m_2 item = null;
                // Without a menu holder there is no expanded item to collapse.
                if (menuHolder == null) {
                    item = null;
                } else {
                    item = menuHolder.b;
                }
                if (item != null) {
                    item.collapseActionView();
                    return;
                }
                return;
            default:
                // The default mode expects v to be an s6.e_2, and any other view throws
                // ClassCastException.
                m.m_2 menuItem = ((s6.e_2) v).getItemData();
                s6.g_2 navigationMenuView = (c6.b_2) this.t;
                // The item is checked only when q returns false for it.
                if (!navigationMenuView.E_3.q(menuItem, navigationMenuView.D, 0)) {
                    menuItem.setChecked(true);
                    return;
                }
                return;
        }
    }
}
