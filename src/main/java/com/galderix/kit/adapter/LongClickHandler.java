/*
 * A single long-click listener that serves several lists, with type choosing the branch. The
 * target slot is the adapter or dialog, and data is a view holder or an item, cast per branch. The
 * branches open a diary popup, open a share or reply sheet for comments, confirm deleting a bill,
 * or toast a string. Nearly every path returns true and consumes the long press. The bill branch
 * returns false when its holder is no longer bound.
 */
package com.galderix.kit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galderix.kit.bean.Diary;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.ui.helpfeedback.FeedbackActionCallback;
import com.galderix.kit.ui.toolbox.BillAdapter;
import com.galderix.kit.ui.toolbox.ExpenseRecord;
import com.galderix.kit.ui.toolbox.ItemViewHolder3;
import com.galderix.kit.ui.toolbox.JsonEditorDialog;
import com.galderix.kit.ui.toolbox.SplitBillSheet;
import com.galderix.kit.ui.tools.DiaryActivityCallbacks;
import com.galderix.kit.utils.ShareHelper;

import java.util.ArrayList;
import java.util.Set;

import common.CardDialog;

/**
 * Long-click listener shared by several lists; {@code type} selects the behaviour.
 */
public final class LongClickHandler implements View.OnLongClickListener {
    public final Object target;
    public final Object data;
    public final int type;

    public LongClickHandler(Object target, Object data, int type) {
        this.type = type;
        this.target = target;
        this.data = data;
    }
    
    @Override
    public final boolean onLongClick(View view) {
        switch (type) {
            case 0: {
                DiaryAdapter adapter = (DiaryAdapter) target;
                BasePostViewHolder2 holder = (BasePostViewHolder2) data;
                
                // A stale holder (-1) still consumes the press, but opens nothing.
                int pos = holder.getAdapterPosition();
                
                if (pos == -1) {
                    return true;
                }
                
                DiaryActivityCallbacks callbacks = adapter.helper;
                if (callbacks != null) {
                    callbacks.showDiaryPopup((Diary) adapter.diaries.get(pos));
                }
                
                return true;
            }
            
            case 1: {
                BasePostViewHolder holder = (BasePostViewHolder) data;

                // Consumes the long press without further action.
                holder.getAdapterPosition();

                return true;
            }
            
            case 2: {
                CommentListAdapter adapter = (CommentListAdapter) target;
                ShequPostPl comment = (ShequPostPl) data;

                // Only a comment with a non-null id opens the sheet. The privacy toggle is allowed
                // only when the adapter's isOwner is set. Both callbacks are attached before show.
                if (comment != null && comment.getId() != null) {
                    ShareHelper helper = new ShareHelper(adapter.context, comment);
                    helper.canTogglePrivacy = adapter.isOwner;
                    ShareHelper.setupDialog(helper);
                    
                    helper.sizeCallback = new PostListUpdater(adapter);
                    helper.selectionListener = new PostListUpdater(adapter);
                    helper.show();
                }
                return true;
            }
            
            case 3: {
                PostListAdapter adapter = (PostListAdapter) target;
                PostViewHolder4 holder = (PostViewHolder4) data;
                
                int pos = holder.getAdapterPosition();
                
                if (pos == -1) {
                    return true;
                }
                
                ArrayList<ShequPostPl> items = adapter.posts;
                
                // A position beyond the current list, left by a shrunk list, is consumed without
                // opening anything.
                if (pos >= items.size()) {
                    return true;
                }
                
                ShequPostPl item = items.get(pos);
                
                ShareHelper helper = ShareHelper.forPostReply(adapter.context, item, null, -1);
                helper.sizeCallback = new CommentCallback2(adapter);
                helper.show();
                return true;
            }
            
            case 4: {
                PostPlListAdapter adapter = (PostPlListAdapter) target;
                PostViewHolder6 holder = (PostViewHolder6) data;
                
                int pos = holder.getAdapterPosition();
                
                if (pos == -1) {
                    return true;
                }
                
                ArrayList<ShequPostPl> items = adapter.items;
                
                if (pos >= items.size()) {
                    return true;
                }
                
                ShequPostPl item = items.get(pos);
                
                ShareHelper helper = ShareHelper.forPostReply(adapter.context, item, null, -1);
                helper.sizeCallback = new PostPlListener(adapter);
                helper.show();
                return true;
            }

            case 5: {
                SonComment sub = (SonComment) data;
                PostPlListAdapter adapter = (PostPlListAdapter) target;
                // The sub-comment is converted into a ShequPostPl, so it opens the same reply
                // sheet that top-level items use.
                ShequPostPl parentPost = adapter.toPostPl(sub);
                ShareHelper helper = ShareHelper.forPostReply(adapter.context, parentPost, null, -1);
                helper.sizeCallback = new PostPlListener(adapter);
                helper.show();
                return true;
            }

            case 6: {
                BillAdapter adapter = (BillAdapter) target;
                ItemViewHolder3 holder = (ItemViewHolder3) data;
                
                int pos = holder.getAdapterPosition();
                
                // Unlike the other branches, this returns false, which leaves the long press
                // unconsumed.
                if (pos == -1) {
                    return false;
                }
                
                SplitBillSheet host = adapter.host;
                
                if (pos < 0 || pos >= host.expenses.size()) {
                    return true;
                }
                
                ExpenseRecord record = (ExpenseRecord) host.expenses.get(pos);
                String recordName = TextUtils.isEmpty(record.name) ? "(未命名支出)" : record.name;
                StringBuilder participantNames = new StringBuilder();
                int shown = 0;
                
                // Up to five names are joined with "、". With more than five members the loop stops
                // after the fifth and appends a total. Example: 7 members give five names, then "
                // 等7人". Exactly 5 members show all five, with no suffix.
                for (String id : (Set<String>) record.members) {
                    if (shown > 0) {
                        participantNames.append("、");
                    }
                    
                    participantNames.append(host.memberName(id));
                    shown++;
                    
                    if (shown >= 5 && record.members.size() > 5) {
                        participantNames.append(" 等").append(record.members.size()).append("人");
                        break;
                    }
                }
                
                // The message lists the name, with a placeholder when empty, the formatted amount,
                // the payer looked up from record.date through memberName, and the participants.
                String msg = com.xiaomi.push.service.I0_2.w("确认删除这笔账单？\n\n· 名称：", recordName, "\n· 金额：")
                        .append(SplitBillSheet.formatAmount(record.amount, true))
                        .append("\n· 付款人：").append(host.memberName(record.date))
                        .append("\n· 参与人：").append((Object) participantNames).toString();
                
                CardDialog builder = CardDialog.showCardDialog(host.getContext());
                builder.setFooterText("删除账单");
                builder.setMessageText(msg);
                builder.setSecondaryText("删除");
                builder.setPositiveText("取消");
                // The "删除" button runs FeedbackActionCallback with this position and mode 1, while
                // the positive button is labelled "取消".
                builder.setSecondaryClickListener(new FeedbackActionCallback(host, pos, 1));
                builder.showDialog();
                
                return true;
            }

            default: {
                JsonEditorDialog dialog = (JsonEditorDialog) target;
    
                // The data slot holds the text to show.
                Toast.makeText(dialog.getContext(), (String) data, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
    }
}
