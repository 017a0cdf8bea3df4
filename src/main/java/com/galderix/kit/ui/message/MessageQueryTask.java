/*
 * Runs one local-database query off the main thread and hands the resulting list to the activity
 * that started it; the mode picks the activity type, the query and the UI update. The target is
 * cast to ChatSettingActivity for mode 0, MessageActivity for mode 1 and MessageImageListActivity
 * otherwise, so the mode given to the constructor must match the activity's class or a
 * ClassCastException follows. doInBackground reads paging and user state from the target and
 * returns a list. onPostExecute casts that list back under the same mode and writes it into the
 * target's fields, adapter and refresh layout. All three queries share one conversation filter on
 * the message table.
 */
package com.galderix.kit.ui.message;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;


import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.adapter.MessageAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Message;
import com.galderix.kit.utils.RichTextUrlUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import bindings.ChatSettingSearchBinding;
import app.message.db.MessageDatabaseHelper;
import util.StringUtils;
import androidx.recyclerview.widget.DefaultItemAnimator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads messages from the local database. Mode 0 serves the chat settings image preview,
 * mode 1 the message list and any other mode the paged chat image list.
 */
public final class MessageQueryTask extends AsyncTask<Void, Void, Object> {
    /**
     * Selects the branch in all three callbacks, and is fixed at construction, so the background
     * and post-execute halves always agree on the list type.
     */
    public final int mode;
    public final BaseActivity target;

    public MessageQueryTask(BaseActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onPreExecute() {
        // Mode 2 raises the image list's loading flag before the query starts; the default branch
        // of onPostExecute lowers it again.
        switch (mode) {
            case 2: {
                MessageImageListActivity metaTarget2 = (MessageImageListActivity) target;
                metaTarget2.loading = true;
                break;
            }
            default: {
                super.onPreExecute();
                break;
            }
        }
    }

    @Override
    public final Object doInBackground(Void... voids) {
        switch (mode) {
            case 0: {
                List<ImageItem2> temp = new ArrayList<>();
                ChatSettingActivity metaTarget0 = (ChatSettingActivity) target;
                if (metaTarget0.currentUser != null && metaTarget0.currentUser.getId() != null && metaTarget0.targetId != 0) {
                    // Keeps private messages between the two users that the current user has not
                    // deleted on their own side. Example with current user 5 and target 9: a row
                    // with issue_id 5, reception_id 9 and issue_isdelete 1 is hidden, while the
                    // same row with only reception_isdelete 1 still shows. The IS NULL tests are
                    // needed because in SQL NULL != 1 is not true, so rows without a delete flag
                    // would otherwise drop out.
                    String selection = "`type` = ? AND (`issue_id`=? OR `reception_id`=?) AND (`issue_id`=? OR `reception_id`=?) AND ((`issue_id`=? AND (`issue_isdelete` != 1 OR `issue_isdelete` IS NULL)) OR (`reception_id`=? AND (`reception_isdelete` != 1 OR `reception_isdelete` IS NULL))) AND `content` LIKE '%<img>%'";
                    // The order follows the placeholders: the type, the target id for both peer
                    // checks, then the current user id for the other four.
                    String[] selectionArgs = new String[]{
                            "pmess",
                            String.valueOf(metaTarget0.targetId),
                            String.valueOf(metaTarget0.targetId),
                            String.valueOf(metaTarget0.currentUser.getId()),
                            String.valueOf(metaTarget0.currentUser.getId()),
                            String.valueOf(metaTarget0.currentUser.getId()),
                            String.valueOf(metaTarget0.currentUser.getId())
                    };

                    Cursor cursor = MessageDatabaseHelper.queryMessages(metaTarget0, selection, "time DESC", selectionArgs);
                    // A null or empty cursor leaves the list empty, so the preview card is hidden
                    // afterwards.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            int messageId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                            String content = cursor.getString(cursor.getColumnIndex("content"));
                            String imagePath = "";
                            if (content != null && content.contains("<img>")) {
                                // Adding 5 skips the five characters of the opening tag. For
                                // "<img>a.jpg</img>" start is 5 and end is 10, giving "a.jpg";
                                // only the first image in a message is taken.
                                int start = content.indexOf("<img>") + 5;
                                int end = content.indexOf("</img>");
                                // If the closing tag is missing, end is -1 and the row is skipped;
                                // an empty tag pair gives start equal to end and is skipped too.
                                if (start < end) {
                                    imagePath = RichTextUrlUtils.convertMediaUrls(content.substring(start, end));
                                }
                            }
                            if (!imagePath.isEmpty()) {
                                temp.add(new ImageItem2(imagePath, messageId));
                                // The preview holds at most nine images, newest first, so the loop
                                // stops as soon as the ninth is found.
                                if (temp.size() >= 9) {
                                    break;
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    // Reached after the break as well, so the cursor is closed whether the loop
                    // ran out or stopped at nine.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Returns an empty list, not null, when the current user or target is unknown.
                return temp;
            }
            case 1: {
                MessageActivity activity = (MessageActivity) target;
                LogUtils.info("FetchMessageLetterDataTask执行: currentPage=" + activity.currentPage +
                        ", messageData.size()=" + activity.messageData.size(), "重复消息测试");

                // Same conversation filter as the preview query, without the image condition.
                String selection = "`type` = ? AND (`issue_id`=? OR `reception_id`=?) AND (`issue_id`=? OR `reception_id`=?) AND ((`issue_id`=? AND (`issue_isdelete` != 1 OR `issue_isdelete` IS NULL)) OR (`reception_id`=? AND (`reception_isdelete` != 1 OR `reception_isdelete` IS NULL)))";
                // The peer id comes from the intent extra "id", with 0 when it is absent.
                String[] selectionArgs = new String[]{"pmess", "" + activity.getIntent().getIntExtra("id", 0),
                        "" + activity.getIntent().getIntExtra("id", 0),
                        "" + activity.currentUser.getId(),
                        "" + activity.currentUser.getId(),
                        "" + activity.currentUser.getId(),
                        "" + activity.currentUser.getId()};
                // Pages are 100 rows, starting at 1: page 3 gives offset 200, so the limit string
                // "200,100" fetches rows 201 to 300 in newest-first order.
                int offset = (activity.currentPage - 1) * 100;
                Cursor cursor;
                MessageDatabaseHelper dbHelper = new MessageDatabaseHelper(activity);
                cursor = dbHelper.getReadableDatabase().query("message", null, selection, selectionArgs, null, null, "time DESC", offset + ",100");
                ArrayList<Message> newMessages = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        // The stored sender value is decoded before it is parsed as JSON; only its
                        // id is used below.
                        String senderHead = cursor.getString(cursor.getColumnIndex("issue_user"));
                        senderHead = AppUtils.decodeStoredValue(senderHead);
                        try {
                            JSONObject senderObj = new JSONObject(senderHead);
                            // optInt gives 0 when the sender JSON has no id, and such a row is
                            // then treated as sent by the other user.
                            int senderId = senderObj.optInt("id");

                            // The receiver value is parsed as well, so invalid receiver JSON also
                            // ends in the JSONException handler.
                            String receiverHead = cursor.getString(cursor.getColumnIndex("reception_user"));
                            receiverHead = AppUtils.decodeStoredValue(receiverHead);
                            JSONObject receiverObj = new JSONObject(receiverHead);

                            String content = cursor.getString(cursor.getColumnIndex("content"));
                            String time = cursor.getString(cursor.getColumnIndex("time"));
                            int messageId = cursor.getInt(cursor.getColumnIndex("id"));
                            // getColumnIndex returns -1 when the table has no iswithdraw column,
                            // so the flag stays 0 in that case.
                            int iswithdraw = 0;
                            int columnIndex = cursor.getColumnIndex("iswithdraw");
                            if (columnIndex >= 0) {
                                iswithdraw = cursor.getInt(columnIndex);
                            }
                            // Sender and receiver JSON are taken from the activity's own user
                            // objects, swapped according to whether the sender id matches the
                            // current user.
                            JSONObject issueUser = senderId == activity.currentUser.getId() ? activity.currentUserJson : activity.otherUserJson;
                            JSONObject receiverUser = senderId == activity.currentUser.getId() ? activity.otherUserJson : activity.currentUserJson;
                            // Integer.parseInt requires the time column to hold decimal integer
                            // text; any other value throws NumberFormatException and ends the
                            // task.
                            Message msg = new Message(
                                    messageId,
                                    issueUser,
                                    receiverUser,
                                    1,
                                    content,
                                    Integer.parseInt(time),
                                    iswithdraw
                            );
                            newMessages.add(msg);
                            LogUtils.info("查询到消息: id=" + messageId + ", content=" + content, "重复消息测试");
                        } catch (JSONException e) {
                            // A malformed user JSON in any row throws instead of skipping that
                            // row.
                            throw new RuntimeException(e);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                dbHelper.close();
                LogUtils.info("查询完成，newMessages.size()=" + newMessages.size(), "重复消息测试");
                return newMessages;
            }
            default: {
                List<ImageItem> temp = new ArrayList<>();
                MessageImageListActivity metaTarget2 = (MessageImageListActivity) target;
                if (metaTarget2.user != null && metaTarget2.user.getId() != null && metaTarget2.userId != 0) {
                    int MAX_MESSAGE_IMAGES_COUNT = 18;
                    int startPosition = (metaTarget2.page - 1) * MAX_MESSAGE_IMAGES_COUNT;
                    String selection = "`type` = ? AND (`issue_id`=? OR `reception_id`=?) AND (`issue_id`=? OR `reception_id`=?) AND ((`issue_id`=? AND (`issue_isdelete` != 1 OR `issue_isdelete` IS NULL)) OR (`reception_id`=? AND (`reception_isdelete` != 1 OR `reception_isdelete` IS NULL))) AND `content` LIKE '%<img>%'";
                    String[] selectionArgs = new String[]{
                            "pmess",
                            String.valueOf(metaTarget2.userId),
                            String.valueOf(metaTarget2.userId),
                            String.valueOf(metaTarget2.user.getId()),
                            String.valueOf(metaTarget2.user.getId()),
                            String.valueOf(metaTarget2.user.getId()),
                            String.valueOf(metaTarget2.user.getId())
                    };
                    Cursor cursor = MessageDatabaseHelper.queryMessages(metaTarget2, selection, I0_2.n("time DESC LIMIT 18 OFFSET ", startPosition), selectionArgs);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            int messageId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                            String content = cursor.getString(cursor.getColumnIndex("content"));
                            long time = cursor.getLong(cursor.getColumnIndex("time"));
                            String imagePath = "";
                            if (content != null && content.contains("<img>")) {
                                int start = content.indexOf("<img>") + 5;
                                int end = content.indexOf("</img>");
                                if (start < end) {
                                    imagePath = RichTextUrlUtils.convertMediaUrls(content.substring(start, end));
                                }
                            }
                            if (!imagePath.isEmpty()) {
                                temp.add(new ImageItem(messageId, time, imagePath));
                            }
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return temp;
            }
        }
    }

    @Override
    public final void onPostExecute(Object list) {
        switch (mode) {
            case 0: {
                List<ImageItem2> temp = (List<ImageItem2>) list;
                ChatSettingActivity metaTarget0 = (ChatSettingActivity) target;
                // The query may finish after the screen closed, so the views are touched only
                // while the activity is alive.
                if (!metaTarget0.isFinishing() && !metaTarget0.isDestroyed()) {
                    // The media card is shown only when at least one image was found.
                    if (temp != null && !temp.isEmpty()) {
                        ((ChatSettingSearchBinding) metaTarget0.views.sliderTwo).mediaCard.setVisibility(View.VISIBLE);
                        ((ChatSettingSearchBinding) metaTarget0.views.sliderTwo).mediaGrid.setAdapter(new ImagePreviewAdapter(metaTarget0, temp, metaTarget0.dallaRa));
                    } else {
                        ((ChatSettingSearchBinding) metaTarget0.views.sliderTwo).mediaCard.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 1: {
                List<Message> newMessages = (List<Message>) list;
                super.onPostExecute(newMessages);
                MessageActivity activity = (MessageActivity) target;
                // A first-page load replaces everything already held, for example after a fresh
                // open or a full reload.
                if (activity.currentPage == 1) {
                    activity.messageData.clear();
                }
                // The first page is stored oldest first; older pages are prepended
                if (activity.currentPage == 1) {
                    // Rows arrive newest first, so walking backwards appends the oldest first and
                    // the newest ends up last.
                    for (int i = newMessages.size() - 1; i >= 0; i--) {
                        activity.messageData.add(newMessages.get(i));
                    }
                } else {
                    // Inserting each newest-first row at index 0 leaves the batch oldest first
                    // above the existing messages: for a batch [m100 … m1], m1 ends at index 0 and
                    // m100 at index 99.
                    for (int i = 0; i < newMessages.size(); i++) {
                        activity.messageData.add(0, newMessages.get(i));
                    }
                }
                LogUtils.info("onPostExecute: messageData.size()=" + activity.messageData.size(), "重复消息测试");
                for (int i = 0; i < activity.messageData.size(); i++) {
                    Message msg = activity.messageData.get(i);
                    LogUtils.info(StringUtils.newBuilder(i, "messageData[", "]: id=").append(msg.getId()).append(", content=")
                            .append(msg.getContent()).toString(), "重复消息测试");
                }
                activity.updateViews();
                // The one-element array is passed with this task to DeleteMessageCallback, which
                // receives that holder rather than the adapter value.
                MessageAdapter[] adapter = new MessageAdapter[1];
                adapter[0] = (MessageAdapter) activity.binding.recyclerView.getAdapter();
                if (adapter[0] == null) {
                    adapter[0] = new MessageAdapter(activity, activity.messageData, activity.chatInfo, activity.extraList);
                    adapter[0].revokeListener = new MessageActionListener(activity, 14);
                    adapter[0].callback = new DeleteMessageCallback(adapter, this);
                    activity.binding.recyclerView.setAdapter(adapter[0]);
                } else {
                    activity.updateViews();
                    adapter[0].imageUris = activity.extraList;
                    // A first page has replaced the whole list, while a later page only added
                    // newStories.size() rows at the top, matching the insert at index 0 above.
                    if (activity.currentPage == 1) {
                        adapter[0].notifyDataSetChanged();
                    } else {
                        adapter[0].notifyItemRangeInserted(0, newMessages.size());
                    }
                }
                DefaultItemAnimator animator = new DefaultItemAnimator();
                animator.setSupportsChangeAnimations(false);
                activity.binding.recyclerView.setItemAnimator(animator);
                // When scrolling is not suppressed, a short conversation of five or fewer messages
                // also expands the app bar before moving to the latest message.
                if (!activity.skipScroll) {
                    if (activity.messageData.size() <= 5) {
                        activity.binding.appBar.setExpanded(true, true);
                    }
                    activity.scrollToBottom();
                }
                // An empty page means no older messages remain, so pull-to-refresh, which loads
                // the next older page, is turned off.
                if (newMessages.size() == 0) {
                    activity.binding.refreshLayout.setEnableRefresh(false);
                } else {
                    activity.binding.refreshLayout.setEnableRefresh(true);
                }
                activity.binding.refreshLayout.finishRefresh(true);
                activity.onMessagesLoaded(newMessages);
                // isPending is cleared only once no pending operations are counted.
                if (activity.pendingCount <= 0) {
                    activity.isPending = false;
                }
                break;
            }
            default: {
                List<ImageItem> temp = (List<ImageItem>) list;
                MessageImageListActivity metaTarget2 = (MessageImageListActivity) target;
                // The loading flag and the load-more indicator are reset before the alive check,
                // so they are cleared even if the screen is closing.
                metaTarget2.loading = false;
                ((SmartRefreshLayout) metaTarget2.binding.third).finishLoadMore(true);
                if (!metaTarget2.isFinishing() && !metaTarget2.isDestroyed()) {
                    ArrayList<ImageItem> list1 = metaTarget2.images;
                    if (temp != null && !temp.isEmpty()) {
                        list1.addAll(temp);
                        // The page advances only when rows came back, so an empty result repeats
                        // the same offset if loading is ever re-enabled.
                        metaTarget2.page++;
                        // A batch shorter than 18 is taken as the last page; for example 12 images
                        // stop further load-more requests.
                        if (temp.size() < 18) { //MAX_MESSAGE_IMAGES_COUNT = 18
                            metaTarget2.finished = true;
                            ((SmartRefreshLayout) metaTarget2.binding.third).setEnableLoadMore(false);
                        }
                        metaTarget2.adapter.data = list1;
                        metaTarget2.adapter.notifyDataSetChanged();
                    } else {
                        // An empty batch also ends paging, and the toast appears only when no
                        // images were loaded at all.
                        metaTarget2.finished = true;
                        ((SmartRefreshLayout) metaTarget2.binding.third).setEnableLoadMore(false);
                        if (list1.isEmpty()) {
                            Toast.makeText(metaTarget2, "暂无聊天图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
        }
    }
}
