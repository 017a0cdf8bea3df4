/*
 * Routes clicks from many list rows, and from one dialog, through a single listener. The kind
 * value picks the branch, and target, holder and position are fixed when the listener is built.
 * Kinds 0 and 3 fetch more child comments for a post: they sign a parameter map and enqueue a POST
 * whose response goes to CommentResponseCallback. Kind 1 reports a message's issuing user, kind 2
 * clears unread state and opens the message screen, and kind 4 moves a single selection among VIP
 * plans. Kinds 5 to 12 flip a flag on a host list item and copy it to the row's checkbox, and any
 * other kind treats target as an AlertDialog.
 */
package com.galderix.kit.adapter;

import ai.chat.MemoryDatabase;


import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import okhttp3.Request;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Message;
import com.galderix.kit.bean.MessageLetter;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.User;
import com.galderix.kit.bean.VipPlan;
import com.galderix.kit.ui.VipActivity;
import com.galderix.kit.ui.VipPlanSelectListener;
import com.galderix.kit.ui.message.MessageActivity;
import com.galderix.kit.ui.report.PostReportActivity;
import com.galderix.kit.ui.toolbox.AudioItem;
import com.galderix.kit.ui.toolbox.CachedImage;
import com.galderix.kit.ui.toolbox.CheckableItemViewHolder;
import com.galderix.kit.ui.toolbox.CompressImageInfo;
import com.galderix.kit.ui.toolbox.GifItem;
import com.galderix.kit.ui.toolbox.GifItemViewHolder;
import com.galderix.kit.ui.toolbox.ItemViewHolder4;
import com.galderix.kit.ui.toolbox.MediaItem;
import com.galderix.kit.ui.toolbox.OptionAdapter;
import com.galderix.kit.ui.toolbox.OptionViewHolder;
import com.galderix.kit.ui.toolbox.ImageItem;
import com.galderix.kit.ui.toolbox.MemberViewHolder;
import com.galderix.kit.ui.toolbox.ExportedVideosDialog;
import com.galderix.kit.ui.toolbox.ToggleItemAdapter;
import com.galderix.kit.ui.toolbox.ToolAdapter;
import com.galderix.kit.ui.toolbox.ToolItemHolder;
import com.galderix.kit.ui.toolbox.ConvertDialog;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

// Shared click listener; kind selects which adapter and holder it acts on.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * The adapter, dialog or other host that each branch casts to the type it expects, so a kind
     * paired with the wrong target throws ClassCastException.
     */
    public final Object target;
    /**
     * Captured when the listener is built, so it goes stale if rows move before the click; only
     * kind 1 reads the live adapter position instead.
     */
    public final int position;
    /**
     * Not always a view holder: kind 2 passes a MessageLetter, kind 4 a VipPlan, and the default
     * branch an AppCompatActivity.
     */
    public final Object holder;
    /**
     * Values 0 to 12 select a branch; every other value, negative ones included, falls to the
     * default dialog branch.
     */
    public final int kind;

    /**
     * Constructor for row clicks, taking the adapter as target.
     */
    public ActionClickListener(int position, int kind, Object holder, RecyclerView.Adapter adapter) {
        this.kind = kind;
        this.target = adapter;
        this.position = position;
        this.holder = holder;
    }

    /**
     * Same four fields as the other constructor, for hosts that are not RecyclerView adapters,
     * such as the dialog used by the default branch.
     */
    public ActionClickListener(Object host, Object holder, int position, int kind) {
        this.kind = kind;
        this.target = host;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The fields are copied into locals because the branches declare local variables named
        // holder and position that shadow them.
        Object t = target;
        Object h = holder;
        int pos = position;
        switch (kind) {
            case 0:
                FeedbackPostPlPlListAdapter adapter = (FeedbackPostPlPlListAdapter) t;
                FeedbackPostViewHolder holder = (FeedbackPostViewHolder) h;
                int position = pos;
                // The expand icon is hidden and a spinner shown before the request starts, so
                // repeat taps are hidden while it runs.
                holder.expandIcon.setVisibility(View.GONE);
                holder.loading.setVisibility(View.VISIBLE);
                UserManager userManager = new UserManager(adapter.context);
                User u = userManager.loadUser();
                FeedbackPostPl post = (FeedbackPostPl) adapter.posts.get(position);
                // Builds not_in from the child comments already parsed for this post, so the
                // server can skip them; ids 4 and 7 give "4,7", with no trailing comma because the
                // separator is skipped at the last index.
                ArrayList existSon = adapter.parseSonComments(post.getSonComment());
                StringBuilder notInSb = new StringBuilder();
                for (int i = 0; i < existSon.size(); i++) {
                    notInSb.append(((SonComment) existSon.get(i)).getId());
                    if (i != existSon.size() - 1) notInSb.append(",");
                }
                String notIn = notInSb.toString();
                HashMap<String, Object> params = new HashMap<>();
                params.put("u_token", u.getU_token());
                params.put("target_p_id", post.getId());
                // Always asks for page 1; the ids in not_in, not the page number, move the fetch
                // forward.
                params.put("page", 1);
                params.put("not_in", notIn);
                params.put("timestamp", AppUtils.getTimestamp());
                // The sign is computed over the finished map, timestamp included, so any parameter
                // added after this line would not be covered by it.
                String sign = AppUtils.createSign(params);
                ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
                // ApiCallback exposes its OkHttp Request.Builder as target; the URL and sign
                // header must be set on it before enqueue.
                Request.Builder builder2 = (Request.Builder) request.target;
                builder2.url("https://api.service.example/feedback/sonsoncomment");
                builder2.header("sign", sign);
                // The position, holder and adapter are handed on so the response can update this
                // row; the same call with kind 2 serves the community branch.
                request.enqueue(new CommentResponseCallback(position, 0, holder, adapter));
                break;
            case 1:
                MessageAdapter adapter3 = (MessageAdapter) t;
                FansViewHolder holder3 = (FansViewHolder) h;
                // Checks the live position against NO_POSITION (-1) and the list bounds before
                // indexing, and stops silently when the message has no issuing user or the user id
                // is not positive.
                int position3 = holder3.getAdapterPosition();
                if (position3 == -1 || adapter3.messages == null || position3 < 0 || position3 >= adapter3.messages.size())
                    break;
                Message msg = adapter3.messages.get(position3);
                JSONObject issueUser = msg.getIssueUser();
                if (issueUser == null) break;
                int userId = issueUser.optInt("id");
                if (userId <= 0) break;
                // The message is looked up by the live position, but launch receives the stored
                // position.
                PostReportActivity.launch(adapter3.context, 2, userId, pos);
                break;
            case 2:
                MultiTypeAdapter adapter2 = (MultiTypeAdapter) t;
                Context context = (Context) adapter2.context;
                // Marks every entry in the in-memory database as read before this letter's badge
                // is cleared.
                MemoryDatabase.getInstance(context).markAllRead();
                MessageLetter item = (MessageLetter) h;
                int position2 = pos;
                // Only a count other than "0" is reset, so a row that is already clear is not
                // rebound.
                if (!"0".equals(item.getNum())) {
                    item.setNum("0");
                    adapter2.notifyItemChanged(position2);
                }
                Intent intent = new Intent(context, MessageActivity.class);
                // ai_mode=true tells MessageActivity which mode to open in.
                intent.putExtra("ai_mode", true);
                context.startActivity(intent);
                break;
            case 3:
                PostPlListAdapter adapter4 = (PostPlListAdapter) t;
                PostViewHolder6 holder4 = (PostViewHolder6) h;
                int position4 = pos;
                holder4.likeIcon.setVisibility(View.GONE);
                holder4.loadingBar.setVisibility(View.VISIBLE);
                UserManager userManager2 = new UserManager(adapter4.context);
                User u2 = userManager2.loadUser();
                ShequPostPl post2 = (ShequPostPl) adapter4.items.get(position4);
                ArrayList existSon2 = adapter4.parseSonComments(post2.getSonComment());
                StringBuilder notInSb2 = new StringBuilder();
                for (int i = 0; i < existSon2.size(); i++) {
                    notInSb2.append(((SonComment) existSon2.get(i)).getId());
                    if (i != existSon2.size() - 1) notInSb2.append(",");
                }
                String notIn2 = notInSb2.toString();
                HashMap<String, Object> params2 = new HashMap<>();
                params2.put("u_token", u2.getU_token());
                params2.put("target_p_id", post2.getId());
                params2.put("page", 1);
                params2.put("not_in", notIn2);
                params2.put("timestamp", AppUtils.getTimestamp());
                String sign2 = AppUtils.createSign(params2);
                ApiCallback request2 = ApiCallback.postJson(AppUtils.buildRequestBody(sign2, params2));
                Request.Builder builder4 = (Request.Builder) request2.target;
                builder4.url("https://api.service.example/shequ/sonsoncomment");
                builder4.header("sign", sign2);
                request2.enqueue(new CommentResponseCallback(position4, 2, holder4, adapter4));
                break;
            case 4:
                VipPlanAdapter vipAdapter = (VipPlanAdapter) t;
                int newPos = pos;
                // Single selection: tapping the selected plan again does nothing; from plan 1 to
                // plan 3, rows 1 and 3 are both rebound with the "select" payload.
                int oldPos = vipAdapter.selectedIndex;
                if (oldPos != newPos) {
                    vipAdapter.selectedIndex = newPos;
                    // An oldPos below zero means no plan was selected yet, so only the new row is
                    // notified.
                    if (oldPos >= 0) {
                        vipAdapter.notifyItemChanged(oldPos, "select");
                    }
                    vipAdapter.notifyItemChanged(newPos, "select");
                    VipPlanSelectListener clickListener = (VipPlanSelectListener) vipAdapter.clickListener;
                    if (clickListener != null) {
                        // The clicked VipPlan arrives as holder; its sku and pay button state are
                        // pushed into the listener's VipActivity.
                        VipPlan plan = (VipPlan) h;
                        VipActivity vipActivity = clickListener.activity;
                        vipActivity.selectedSku = plan.getSku();
                        vipActivity.updatePayButton(plan);
                    }
                }
                break;
            case 5:
                ToolAdapter adapter5 = (ToolAdapter) t;
                GifItemViewHolder holder5 = (GifItemViewHolder) h;
                int position5 = pos;
                // Kinds 5 to 12 share one pattern: negate the flag of the item at the stored
                // position in the host list, then read it back to set the checkbox, so list and
                // view agree.
                AudioItem item2 = (AudioItem) adapter5.host.items.get(position5);
                item2.checked = !((AudioItem) adapter5.host.items.get(position5)).checked;
                holder5.checkBox.setChecked(((AudioItem) adapter5.host.items.get(position5)).checked);
                break;
            case 6:
                ToolAdapter adapter6 = (ToolAdapter) t;
                GifItemViewHolder holder6 = (GifItemViewHolder) h;
                int position6 = pos;
                AudioItem item3 = (AudioItem) adapter6.host.items.get(position6);
                item3.checked = !((AudioItem) adapter6.host.items.get(position6)).checked;
                holder6.checkBox.setChecked(((AudioItem) adapter6.host.items.get(position6)).checked);
                break;
            case 7:
                // This cast names the MultiTypeAdapter in app.adapter, not the same-package class
                // used by kind 2, and reaches its host dialog for the item list.
                ConvertDialog host7 = (ConvertDialog) ((app.adapter.MultiTypeAdapter) t).host;
                ToolItemHolder holder7 = (ToolItemHolder) h;
                int position7 = pos;
                GifItem item4 = (GifItem) host7.items.get(position7);
                item4.checked = !((GifItem) host7.items.get(position7)).checked;
                holder7.capsule.setChecked(((GifItem) host7.items.get(position7)).checked);
                break;
            case 8:
                OptionAdapter adapter8 = (OptionAdapter) t;
                CheckableItemViewHolder holder8 = (CheckableItemViewHolder) h;
                int position8 = pos;
                CachedImage item5 = (CachedImage) adapter8.page.items.get(position8);
                item5.selected = !((CachedImage) adapter8.page.items.get(position8)).selected;
                holder8.checkBox.setChecked(((CachedImage) adapter8.page.items.get(position8)).selected);
                break;
            case 9:
                ToggleItemAdapter adapter9 = (ToggleItemAdapter) t;
                ItemViewHolder4 holder9 = (ItemViewHolder4) h;
                int position9 = pos;
                MediaItem item6 = (MediaItem) adapter9.host.items.get(position9);
                item6.selected = !((MediaItem) adapter9.host.items.get(position9)).selected;
                holder9.checkBox.setChecked(((MediaItem) adapter9.host.items.get(position9)).selected);
                break;
            case 10:
                ToggleItemAdapter adapter10 = (ToggleItemAdapter) t;
                ItemViewHolder4 holder10 = (ItemViewHolder4) h;
                int position10 = pos;
                MediaItem item7 = (MediaItem) adapter10.host.items.get(position10);
                item7.selected = !((MediaItem) adapter10.host.items.get(position10)).selected;
                holder10.checkBox.setChecked(((MediaItem) adapter10.host.items.get(position10)).selected);
                break;
            case 11:
                ConvertDialog host11 = (ConvertDialog) ((app.adapter.MultiTypeAdapter) t).host;
                OptionViewHolder holder11 = (OptionViewHolder) h;
                int position11 = pos;
                CompressImageInfo item8 = (CompressImageInfo) host11.items.get(position11);
                item8.selected = !((CompressImageInfo) host11.items.get(position11)).selected;
                holder11.checkBox.setChecked(((CompressImageInfo) host11.items.get(position11)).selected);
                break;
            case 12:
                ExportedVideosDialog dialog12 = (ExportedVideosDialog) ((app.adapter.MultiTypeAdapter) t).host;
                MemberViewHolder holder12 = (MemberViewHolder) h;
                int position12 = pos;
                // This host's item list is typed, so ImageItem needs no cast.
                ImageItem item9 = dialog12.items.get(position12);
                item9.selected = !dialog12.items.get(position12).selected;
                holder12.checkBox.setChecked(dialog12.items.get(position12).selected);
                break;
            default:
                ((AlertDialog) t).dismiss();
                int which = pos;
                // Only a positive which sets a pending action and opens a user.
                if (which > 0) {
                    Activity activity = (AppCompatActivity) h;
                    // A finishing or destroyed activity opens no profile, and pendingAction stays
                    // unchanged.
                    if (activity.isFinishing() || activity.isDestroyed()) break;
                    AppUtils.pendingAction = which;
                    AppUtils.openPendingUser(activity);
                }
        }
    }
}
