/*
 * A single click listener class serving several widgets, which picks its behaviour by mode and
 * casts the stored target t to the type that mode expects. Mode 0 toggles a MarqueeView between
 * running and stopped, but only when its toggleOnClick flag is set. Modes 2, 3 and 4 pass the view
 * holder's current binding-adapter position to a reply callback held by its adapter, and do
 * nothing when none is set. Mode 5 handles clicks on an ExpandTextView. Mode 1 and any other value
 * do nothing.
 */
package app.click;

import android.view.View;

import com.galderix.kit.adapter.FeedbackPostViewHolder;
import com.galderix.kit.adapter.OnPositionSelectedListener;
import com.galderix.kit.adapter.PostViewHolder4;
import com.galderix.kit.adapter.PostViewHolder6;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.utils.FeedbackReplyHelper;
import com.galderix.kit.utils.ReplyDialogOpener;
import com.galderix.kit.widget.MarqueeView;

public final class ClickDispatcher implements View.OnClickListener {
    public final int mode;
    public final Object t;

    /**
     * mode and the runtime type of t must match, because onClick casts t without checking; a
     * mismatch throws ClassCastException.
     */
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
            case 2:
                FeedbackPostViewHolder fpvh = (FeedbackPostViewHolder) this.t;
                FeedbackReplyHelper replyHelper = fpvh.adapter.replyEditor;
                if (replyHelper != null) {
                    // The position is read at click time, so it reflects later insertions or
                    // removals; it can be RecyclerView.NO_POSITION (-1) while the holder is
                    // unbound.
                    replyHelper.showReplyDialog(fpvh.getBindingAdapterPosition());
                    return;
                }
                return;
            case 3:
                PostViewHolder4 p4 = (PostViewHolder4) this.t;
                OnPositionSelectedListener listener = p4.adapter.replyCallback;
                if (listener != null) {
                    listener.onItemSelected(p4.getBindingAdapterPosition());
                    return;
                }
                return;
            case 4:
                PostViewHolder6 pvh4 = (PostViewHolder6) this.t;
                // Because of this cast, replyListener must be either a ReplyDialogOpener or null.
                ReplyDialogOpener opener = (ReplyDialogOpener) pvh4.parentAdapter.replyListener;
                if (opener != null) {
                    opener.openReplyDialog(pvh4.getBindingAdapterPosition());
                    return;
                }
                return;
            case 5:
                ExpandTextView textView = (ExpandTextView) this.t;
                // Clicks are ignored while an expand or collapse animation runs, or when the tap
                // landed on a link.
                if (ExpandTextView.isAnimating(textView) || ExpandTextView.isLinkClicked(textView)) {
                    return;
                }
                // Expandable text toggles itself; otherwise the click is forwarded to the listener
                // registered on the view, if any.
                if (ExpandTextView.isExpandable(textView)) {
                    ExpandTextView.toggleExpand(textView);
                } else if (ExpandTextView.getClickListener(textView) != null) {
                    ExpandTextView.getClickListener(textView).onClick(v);
                }
                return;
        }
    }
}
