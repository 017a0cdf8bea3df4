/*
 * Binds keyword-search results of chat messages into RecyclerView rows and highlights the keyword
 * inside each record's content. ChatRecordLoadTask replaces items and keyword and then calls
 * notifyDataSetChanged, and onBindViewHolder reads both for every row. onCreateViewHolder inflates
 * the row layout and wraps the views it finds in a binding, which onBindViewHolder reads back
 * through LinearItemViewHolder. Clicking a row hands that row's record to an ActionClickListener3
 * built with action 13.
 */
package com.galderix.kit.ui.message;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import views.ViewFinder;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.RichTextUrlUtils;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import text.StringUtil;
import text.StringUtils;

public final class ChatRecordAdapter extends RecyclerView.Adapter {
    public final ChatSettingActivity activity;
    /**
     * Raw list whose elements onBindViewHolder casts to MessageInfo, so only MessageInfo may be
     * stored; the load task replaces it as a whole.
     */
    public List items;
    public final RequestOptions placeholderImage;
    /**
     * Search term to highlight; when it is null or empty the full content is shown unchanged.
     */
    public String keyword;
    public int partnerId;
    public String partnerHeadimg;
    public String partnerName;

    public ChatRecordAdapter(ChatSettingActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        this.placeholderImage = new RequestOptions();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearItemViewHolder viewHolder = (LinearItemViewHolder) holder;
        MessageInfo item = (MessageInfo) this.items.get(position);
        com.xiaomi.push.service.V_2 itemBinding = viewHolder.source;
        TextView sender = (TextView) itemBinding.e;
        Integer senderId = item.senderId;
        // A null name becomes an empty string before it goes, with the sender id, to
        // RemarkCache.bindRemark.
        String senderName = item.name != null ? item.name : "";
        RemarkCache.bindRemark(this.activity, sender, senderId, senderName);
        ((TextView) itemBinding.f).setText(item.time != null ? item.time : "");
        String content = item.content;
        CharSequence displayText = content != null ? content : "";
        // Matching ignores case because both content and keyword are lowercased, and only the
        // first match decides whether any highlighting happens.
        if (content != null && this.keyword != null && !this.keyword.isEmpty()) {
            String lowerContent = content.toLowerCase();
            String lowerKeyword = this.keyword.toLowerCase();
            int matchIndex = lowerContent.indexOf(lowerKeyword);
            if (matchIndex >= 0) {
                // Cut the start of long content so the first match stays visible, then highlight every match.
                int kwLen = this.keyword.length();
                // left is how far in the first match may sit before the start is trimmed, never
                // less than 8. Example: a 4-character keyword gives max(16, 8) = 16, and a
                // 15-character keyword gives 8.
                int left = Math.max(20 - kwLen, 8);
                int offset = 0;
                // Example: with a 4-character keyword, a first match at 30 exceeds 16, so offset =
                // 22 and eight characters stay before the match; a match at 10 keeps offset 0.
                if (matchIndex > left) {
                    offset = Math.max(0, matchIndex - 8);
                }
                // An ellipsis prefix marks trimmed content only when offset is positive.
                String prefix = offset > 0 ? "\u2026" : "";
                String displayContent = StringUtils.substringWithPrefix(offset, content, StringUtil.prefixOf(prefix));
                // The lowercased copy is cut the same way, so indexes found in it serve as span
                // positions in displayContent.
                String lowerDisplay = StringUtils.substringWithPrefix(offset, lowerContent, StringUtil.prefixOf(prefix));
                SpannableStringBuilder sb = new SpannableStringBuilder(displayContent);
                String kw = lowerKeyword;
                int color = this.activity.getResources().getColor(2131100482);
                int pos = 0;
                int found;
                // Each search resumes at the end of the previous match, so matches never overlap;
                // for example, the keyword "aa" in "aaaa" gives two spans.
                while ((found = lowerDisplay.indexOf(kw, pos)) >= 0) {
                    int endIdx = found + this.keyword.length();
                    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the spans do not grow when
                    // text is inserted at their edges.
                    sb.setSpan(new ForegroundColorSpan(color), found, endIdx, 33);
                    sb.setSpan(new StyleSpan(Typeface.BOLD), found, endIdx, 33);
                    pos = endIdx;
                    // Stops once the end of the text is reached, because no further match can
                    // start there.
                    if (pos >= lowerDisplay.length()) {
                        break;
                    }
                }
                displayText = sb;
            }
        }
        ((TextView) itemBinding.c).setText(displayText);
        // The avatar URL goes through RichTextUrlUtils.convertMediaUrls and is loaded at 200 by
        // 200 into the binding's ShapeableImageView.
        String headimg = item.headimg;
        ((com.bumptech.glide.RequestBuilder) Glide.with(this.activity).load(RichTextUrlUtils.convertMediaUrls(headimg)).override(200, 200))
                .apply(this.placeholderImage).into((ShapeableImageView) itemBinding.d);
        // A record opens the chat with this partner, scrolled to the message.
        viewHolder.itemView.setOnClickListener(new com.galderix.kit.adapter.ActionClickListener3(this, item, 13));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(this.activity).inflate(2131558677, parent, false);
        // missingId always holds the id of the next view to look up, so if a lookup fails it names
        // the absent view in the exception.
        int missingId = 2131362252;
        TextView contentView = (TextView) ViewFinder.findChildViewById(2131362252, view);
        if (contentView != null) {
            missingId = 2131362527;
            ShapeableImageView avatarView = (ShapeableImageView) ViewFinder.findChildViewById(2131362527, view);
            if (avatarView != null) {
                missingId = 2131362713;
                if ((RelativeLayout) ViewFinder.findChildViewById(2131362713, view) != null) {
                    missingId = 2131362887;
                    TextView nameView = (TextView) ViewFinder.findChildViewById(2131362887, view);
                    if (nameView != null) {
                        missingId = 2131363462;
                        TextView timeView = (TextView) ViewFinder.findChildViewById(2131363462, view);
                        if (timeView != null) {
                            com.xiaomi.push.service.V_2 itemBinding = new com.xiaomi.push.service.V_2((LinearLayout) view, contentView, avatarView, nameView, timeView, 7);
                            return new LinearItemViewHolder(itemBinding);
                        }
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(missingId);
        // A row layout that lacks any of the five required children fails here at creation, before
        // any binding happens.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
