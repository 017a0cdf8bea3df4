/*
 * Handles clicks for three kinds of list rows, choosing its behaviour from the action code given
 * at construction and casting owner and target to the types that branch expects. Actions 0 and 1
 * go from a nested reply adapter up to its parent row's holder and dialog. They then clear the
 * picked images, record which parent comment is being answered, and open a search panel whose hint
 * names the user being replied to and whose submit listener carries the post and comment ids.
 * Action 2 toggles looping playback of a sleep sound in the activity's timer manager, which keeps
 * its players, paused and active sets, fade flags and delayed tasks keyed by list position.
 */
package com.galderix.kit.adapter;

import app.core.TinyDataManager;
import app.screens.SearchPanel;
import reply.ReplySubmitListener;

import com.google.android.material.textfield.TextInputEditText;
import com.xiaomi.push.service.g0_2;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.Sleep;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.tools.SleepActivity;
import com.galderix.kit.ui.tools.SleepVolumeListener;
import com.galderix.kit.utils.CommentDetailSheet;
import com.galderix.kit.utils.FeedbackCommentDialog;
import com.galderix.kit.utils.FeedbackReplyHelper;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.ReplyDialogOpener;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.SoundTimerManager;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

// ── 通用点击监听器 ────────────────────────────────────────────────────────
//   action 0 = 反馈评论的子回复点击 → 打开回复输入框
//   action 1 = 社区评论的子回复点击 → 打开回复输入框
//   action 2 = 切换助眠声音的播放
public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Selects the onClick branch; codes other than 0, 1 and 2 match no case, so the click does
     * nothing.
     */
    public final int action;
    /**
     * The adapter that built this listener; each branch casts it to a different adapter class, so
     * an action code paired with the wrong owner throws ClassCastException.
     */
    public final Object owner;
    /**
     * Per-row data: a SonComment for actions 0 and 1, a SleepViewHolder for action 2.
     */
    public final Object target;

    public ActionClickListener2(Object owner, Object data, int action) {
        this.owner = owner;
        this.target = data;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            // action 0: 反馈评论区子回复点击 → 回复该用户
            case 0: {
                // The reply listener is set by FeedbackPostPlPlListAdapter when it binds a row
                // that has replies; first holds that adapter and second the parent row's holder.
                TinyDataManager listener = (TinyDataManager) ((PostAdapter) owner).replyListener;
                if (listener == null)
                    return;
                FeedbackReplyHelper editor = ((FeedbackPostPlPlListAdapter) listener.first).replyEditor;
                // With no reply editor on the parent adapter, the tap is silently ignored.
                if (editor == null)
                    return;
                // The parent position is read at click time rather than bind time, so it stays
                // right after rows above are inserted or removed; NO_POSITION means the row is
                // detached or awaiting layout, so the click is dropped.
                int itemPosition = ((FeedbackPostViewHolder) listener.second).getAdapterPosition();
                if (itemPosition == RecyclerView.NO_POSITION)
                    return;
                com.galderix.kit.utils.LogUtils.info(
                        "FeedbackPostTargetPlAdapter position:" + itemPosition,
                        "FeedbackCommentDetailsUtils");
                SonComment sonComment = (SonComment) target;
                com.galderix.kit.utils.LogUtils.info(
                        "FeedbackPostTargetPlAdapter targetPid:" + sonComment.getId(),
                        "FeedbackCommentDetailsUtils");
                // 清空图片选择状态（切换回复目标时清除）
                ImagePickerSheet.release();
                // Clearing picked images before switching reply targets keeps photos chosen for an
                // earlier reply from being sent with this one.
                SelectedImagePaths.clear();
                User target = sonComment.getUser();
                // The post id comes from a static field on the dialog, so that field has to be set
                // before any reply row is tapped or this line throws.
                int postId = FeedbackCommentDialog.currentPost.getId();
                FeedbackCommentDialog handler = editor.owner;
                // The comment id is that of the parent row at itemPosition in the dialog's list,
                // not the tapped child; the child SonComment only supplies the user named in the
                // hint.
                int commentId = ((FeedbackPostPl) handler.arrayList.get(itemPosition)).getId();
                handler.offset = itemPosition;
                FeedbackCommentDialog.updateReplyTarget(handler, "", 0);
                Context context = handler.context;
                SearchPanel searchPanel = SearchPanel.obtainForced(context);
                // The hint shows the remark RemarkCache returns for the user id, with the account
                // name passed alongside; a remark of Ann gives the hint "回复 Ann:".
                String remark = RemarkCache.getRemark(
                        context, target.getId(), target.getName());
                String replyHint = "回复 " + remark + ":";
                ((TextInputEditText) searchPanel.inputView).setHint(replyHint);
                searchPanel.setSelectListener(
                        new ReplySubmitListener(editor, target, postId, commentId, 4));
                searchPanel.showDialog();
                break;
            }
            // action 1: 社区评论区子回复点击 → 回复该用户
            case 1: {
                // Same flow as action 0 for community comments: the listener's c field holds the
                // parent PostPlListAdapter and b the parent row holder.
                g0_2 listener = (g0_2) ((PostPlListAdapter) owner).replyListener;
                if (listener == null)
                    return;
                ReplyDialogOpener editor = (ReplyDialogOpener) ((PostPlListAdapter) listener.c).moreListener;
                if (editor == null)
                    return;
                int itemPosition = ((PostViewHolder6) listener.b).getAdapterPosition();
                if (itemPosition == RecyclerView.NO_POSITION)
                    return;
                com.galderix.kit.utils.LogUtils.info(
                        "PostTargetPlAdapter position:" + itemPosition,
                        "CommentDetailsUtils");
                SonComment sonComment = (SonComment) target;
                com.galderix.kit.utils.LogUtils.info(
                        "PostTargetPlAdapter targetPid:" + sonComment.getId(),
                        "CommentDetailsUtils");
                // 清空图片选择状态（切换回复目标时清除）
                ImagePickerSheet.release();
                SelectedImagePaths.clear();
                User target = sonComment.getUser();
                int postId = CommentDetailSheet.currentPost.getId();
                CommentDetailSheet handler = editor.presenter;
                // As in action 0, the id is taken from the parent row in the sheet's list, indexed
                // by the position read above.
                int commentId = ((ShequPostPl) handler.list.get(itemPosition)).getId();
                handler.stateFlag = itemPosition;
                CommentDetailSheet.updateReplyHint(handler, "", 0);
                Context context = handler.context;
                SearchPanel dialog =
                        SearchPanel.obtain(context);
                String remark = RemarkCache.getRemark(
                        context, target.getId(), target.getName());
                String replyHint = "回复 " + remark + ":";
                ((TextInputEditText) dialog.inputView).setHint(replyHint);
                dialog.setSelectListener(
                        new ReplySubmitListener(editor, target, postId, commentId, 3));
                dialog.showDialog();
                break;
            }
            // action 2: 已在播放则释放，否则（必要时先腾出位置）开始播放该条声音
            case 2: {
                SleepViewHolder sleepHolder = (SleepViewHolder) target;
                // The row's current position is the key in every map and set of the timer manager,
                // so a stale index would toggle the wrong sound.
                int stopPos = sleepHolder.getAdapterPosition();
                if (stopPos == RecyclerView.NO_POSITION)
                    return;
                SleepVolumeListener volListener = ((SleepListAdapter) owner).listener;
                // Without a volume listener on the adapter, the tap does nothing.
                if (volListener != null) {
                    SleepActivity sleepActivity = volListener.activity;
                    Sleep stopSleep = (Sleep) sleepActivity.sleepSounds.get(stopPos);
                    SoundTimerManager stopManager = sleepActivity.sleepTimer;
                    String stopUrl = stopSleep.getUrl();
                    HashMap fadeFlags = stopManager.fadeFlags;
                    HashMap players = stopManager.players;
                    // An existing player at this position means the sound is on, so the tap
                    // releases it and returns; tapping row 2 twice starts and then stops that
                    // sound.
                    if (players.containsKey(stopPos)) {
                        stopManager.releasePlayer(stopPos, true);
                        return;
                    }
                    Handler mainHandler = stopManager.mainHandler;
                    // 同时最多保留 3 个播放器，超出时依次释放
                    while (true) {
                        if (players.size() >= 3) {
                            Integer evictPos = null;
                            AbstractCollection<Integer> pausedIds = stopManager.pausedIds;
                            if (!pausedIds.isEmpty()) {
                                evictPos = pausedIds.iterator().next();
                            } else {
                                AbstractCollection<Integer> activeIds = stopManager.activeIds;
                                if (!activeIds.isEmpty()) {
                                    evictPos = activeIds.iterator().next();
                                } else {
                                    Iterator<HashMap.Entry<Integer, MediaPlayer>> iterator = players.entrySet().iterator();
                                    if (iterator.hasNext()) {
                                        evictPos = (Integer) ((HashMap.Entry) iterator.next()).getKey();
                                    }
                                }
                            }
                            if (evictPos != null) {
                                stopManager.releasePlayer(evictPos, true);
                                int finalEvictPos = evictPos;
                                // After releasing, queues SleepAudioTask with code 0 for the
                                // evicted position on the main handler.
                                mainHandler.post(new com.galderix.kit.utils.SleepAudioTask(stopManager, finalEvictPos, 0));
                                continue;
                            } else {
                                // If no key can be found, the loop ends even though the count is
                                // still 3 or more.
                                break;
                            }
                        }
                        break;
                    }
                    try {
                        MediaPlayer mediaPlayer =
                                new MediaPlayer();
                        // A new flag is made for each start, stored in fadeFlags and shared by the
                        // prepared and error listeners of this player.
                        AtomicBoolean stopFlag = new AtomicBoolean(true);
                        fadeFlags.put(stopPos, stopFlag);
                        mediaPlayer.setAudioStreamType(3);
                        mediaPlayer.setWakeMode(stopManager.context, 1);
                        mediaPlayer.setLooping(true);
                        mediaPlayer.setOnPreparedListener(new com.galderix.kit.utils.PreparedListener(stopManager, stopPos, stopFlag));
                        mediaPlayer.setOnErrorListener(new com.galderix.kit.utils.MediaErrorListener(stopManager, stopPos, stopFlag));
                        // The player is registered before prepareAsync, so a second tap during
                        // preparation finds it in players and releases it instead of starting a
                        // duplicate.
                        players.put(stopPos, mediaPlayer);
                        stopManager.activeIds.add(stopPos);
                        // Posts a state update with true for this position at once, before the
                        // audio has been prepared.
                        mainHandler.post(
                                new com.galderix.kit.utils.SleepStateUpdater(stopManager, stopPos, true, 1));
                        com.galderix.kit.utils.SleepAudioTask fadeTask =
                                new com.galderix.kit.utils.SleepAudioTask(stopManager, stopPos, 2);
                        // The delayed task is stored per position so later cleanup can cancel it;
                        // unless it is removed, it runs 5000 ms after posting.
                        stopManager.pendingTasks.put(stopPos, fadeTask);
                        mainHandler.postDelayed(fadeTask, 5000L);
                        // setDataSource and prepareAsync can throw here, after the maps above are
                        // already filled; the URL first passes through BackendRoute.rewrite.
                        mediaPlayer.setDataSource(server.BackendRoute.rewrite(stopUrl));
                        mediaPlayer.prepareAsync();
                    } catch (Exception exception) {
                        // Undoes each registration made above and cancels the pending delayed
                        // task, so nothing remains for a player that was never prepared, then
                        // passes the position to dispatchPlay.
                        MediaPlayer failedPlayer = (MediaPlayer) players.remove(Integer.valueOf(stopPos));
                        if (failedPlayer != null)
                            failedPlayer.release();
                        fadeFlags.remove(Integer.valueOf(stopPos));
                        stopManager.activeIds.remove(Integer.valueOf(stopPos));
                        Object pendingTask = stopManager.pendingTasks.get(stopPos);
                        if (pendingTask != null)
                            mainHandler.removeCallbacks((Runnable) pendingTask);
                        stopManager.pendingTasks.remove(Integer.valueOf(stopPos));
                        stopManager.dispatchPlay(stopPos);
                    }
                }
                break;
            }
        }
    }
}
