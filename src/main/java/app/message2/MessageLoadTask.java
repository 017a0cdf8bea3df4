/*
 * Loads message lists for the home fragment off the UI thread and binds them on it. doInBackground
 * picks a branch by taskType: 0 reads notification rows into the fragment's topList, and any other
 * value groups private messages into one MessageLetter per partner, adds the AI conversation and
 * sorts the result. onPostExecute takes the same branch and casts the result to an ArrayList, so
 * both methods must agree on taskType. Both branches read the current user from the fragment.
 * Branch 0 also writes topList on the background thread before returning that same list.
 */
package app.message2;

import app.common.AmountComparator;
import app.core.WidgetCallbackHolder;

import ai.chat.MemoryDatabase;
import ai.chat.MessageRecord;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.message.db.MessageDatabaseHelper;

import com.galderix.kit.App;
import com.galderix.kit.adapter.MultiTypeAdapter;
import com.galderix.kit.bean.MessageInformation;
import com.galderix.kit.bean.MessageLetter;
import com.galderix.kit.ui.home.fragment.information.HomeThreeFragment;
import com.galderix.kit.utils.RichTextUrlUtils;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.HomeFragmentUpdater;
import com.galderix.kit.utils.NoticeBadgeUtils;
import com.galderix.kit.utils.BackgroundTaskRunnable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of two loads for HomeThreeFragment, chosen by taskType: 0 loads the notification list
 * into topList, and any other value loads private-message conversations grouped by partner,
 * plus the AI conversation.
 */
public final class MessageLoadTask extends AsyncTask {

    /**
     * Fixed at construction, so both phases of one execution take the same branch.
     */
    public final int taskType;

    /**
     * Its currentUser drives the queries, and its views, adapters and lists receive the results;
     * it is held for the task's whole lifetime.
     */
    public final HomeThreeFragment fragment;

    public MessageLoadTask(HomeThreeFragment fragment_, int taskType_) {
        taskType = taskType_;
        fragment = fragment_;
    }

    @Override
    public final Object doInBackground(Object[] voids) {
        HomeThreeFragment self = fragment;
        int type = taskType;
        switch (type) {
            case 0: {
                Object[] params = voids;
                {
                    // topList is replaced here, on the background thread, and filled row by row;
                    // the same object is returned at the end.
                    self.topList = new ArrayList();
                    // Selects the four notification types addressed to the current user, newest
                    // first; the type strings are bound in the same order as the placeholders, and
                    // the user id fills the last one.
                    Cursor database = MessageDatabaseHelper.queryMessages(
                            App.instance, "(`type`=? OR `type`=? OR `type`=? OR `type`=?) AND `reception_id`=?",
                            "time DESC", new String[]{"imess", "likeissue", "likecomment", "comment", String.valueOf(self.currentUser.getId())});

                    // An empty cursor skips the loop; the cursor is still closed and an empty list
                    // is returned.
                    if (database.moveToFirst()) {
                        do {
                            try {
                                int receptionId;
                                String headImg1;
                                int issueId;
                                // Both user columns hold JSON once passed through
                                // decodeStoredValue; optInt and optString give 0 or an empty
                                // string for missing keys instead of throwing, so only malformed
                                // JSON reaches the catch.
                                String issueUserData = AppUtils.decodeStoredValue(database.getString(database.getColumnIndex("issue_user")));
                                JSONObject issueUser = new JSONObject(issueUserData);
                                issueId = issueUser.optInt("id");
                                String headImg = issueUser.optString("headimg");
                                String name = issueUser.optString("name");
                                String reception_userData = AppUtils.decodeStoredValue(database.getString(database.getColumnIndex("reception_user")));
                                JSONObject reception_user = new JSONObject(reception_userData);
                                receptionId = reception_user.optInt("id");
                                String content = database.getString(database.getColumnIndex("content"));
                                String messageType = database.getString(database.getColumnIndex("type"));
                                // Rows whose content has no <type> tag, or an empty one, are
                                // dropped; inside a do-while, continue still runs moveToNext, so
                                // the loop goes on to the next row.
                                if (AppUtils.substringBetween(content, "<type>", "</type>") == null || AppUtils.substringBetween(content, "<type>", "</type>").equals("")) {
                                    continue;

                                } else {
                                    // 对方的用户 id：自己发出的消息取接收者，否则取发送者
                                    int partnerId = issueId == self.currentUser.getId() ? receptionId : issueId;

                                    // Avatar and name come from the other side of the message: the
                                    // receiver's when the current user sent it, otherwise the
                                    // sender's.
                                    if (issueId == self.currentUser.getId()) {
                                        headImg1 = reception_user.optString("headimg");

                                    } else {
                                        headImg1 = headImg;
                                    }
                                    String s = RichTextUrlUtils.convertMediaUrls(headImg1);
                                    String name2;
                                    if (issueId == self.currentUser.getId()) {
                                        name2 = reception_user.optString("name");

                                    } else {
                                        name2 = name;
                                    }

                                    // Ids are cut from tags embedded in the content, e.g. content
                                    // holding <pid>12</pid> gives pid 12.
                                    int pid = AppUtils.toInt(AppUtils.substringBetween(content, "<pid>", "</pid>"));
                                    int plid = AppUtils.toInt(AppUtils.substringBetween(content, "<plid>", "</plid>"));
                                    int toppid = AppUtils.toInt(AppUtils.substringBetween(content, "<toppid>", "</toppid>"));
                                    int tgpid = AppUtils.toInt(AppUtils.substringBetween(content, "<tgpid>", "</tgpid>"));
                                    int isread = database.getInt(database.getColumnIndex("isread"));
                                    // Three zeros are appended to the stored seconds before
                                    // formatting, e.g. "1234" becomes "1234000", the same instant
                                    // in milliseconds.
                                    self.topList.add(new MessageInformation(messageType, pid, plid, toppid, tgpid, partnerId, s, name2, content, AppUtils.formatTime(database.getString(database.getColumnIndex("time")) + "000"), isread));
                                }

                            } catch (JSONException | ParseException e) {
                                // A malformed row is logged and skipped; the remaining rows still
                                // load.
                                e.printStackTrace();
                            }

                        } while (database.moveToNext());
                    }
                    database.close();

                    // Returns the list object that is also stored on the fragment; onPostExecute
                    // casts it back to ArrayList.
                    return self.topList;
                }
            }

            default: {
                Object[] params = voids;
                {
                    //这里回实现从数据库给letterList添加消息
                    List<String> notifyTypes = HomeThreeFragment.notifyTypes;

                    List letterList1 = new ArrayList();
                    Map<Integer, MessageLetter> messageMap = new HashMap<>();
                    Map<Integer, Boolean> conversationStateCache = new HashMap<>(); // 会话置顶状态缓存
                    Cursor database = null;

                    // Selects private messages the current user sent or received, leaving out
                    // those the user deleted on their own side (an isdelete of 1; NULL counts as
                    // not deleted), oldest first. The ascending order matters: each later row
                    // overwrites the partner's entry, so the map ends with each partner's newest
                    // message.
                    database = MessageDatabaseHelper.queryMessages(App.instance, "`type` = ? AND (`issue_id`=? OR `reception_id`=?) AND ((`issue_id`=? AND (`issue_isdelete` != 1 OR `issue_isdelete` IS NULL)) OR (`reception_id`=? AND (`reception_isdelete` != 1 OR `reception_isdelete` IS NULL)))", "time", new String[]{"pmess", String.valueOf(self.currentUser.getId()), String.valueOf(self.currentUser.getId()), String.valueOf(self.currentUser.getId()), String.valueOf(self.currentUser.getId())});

                    // 聚合消息列表，按用户分组，不进行分页。
                    if (database.moveToFirst()) {
                        do {
                            try {
                                int newMessage;
                                String issueUserData = AppUtils.decodeStoredValue(database.getString(database.getColumnIndex("issue_user")));
                                JSONObject issueUser = new JSONObject(issueUserData);
                                int issue_id = issueUser.optInt("id");
                                String head_img = issueUser.optString("headimg");
                                String name = issueUser.optString("name");
                                String reception_userData = AppUtils.decodeStoredValue(database.getString(database.getColumnIndex("reception_user")));
                                JSONObject reception_user = new JSONObject(reception_userData);
                                int reception_id = reception_user.optInt("id");
                                String content = database.getString(database.getColumnIndex("content"));
                                String originalTime = database.getString(database.getColumnIndex("time"));
                                String time = AppUtils.formatTime(originalTime + "000");
                                int isRead = database.getInt(database.getColumnIndex("isread"));
                                int withdraw = database.getInt(database.getColumnIndex("iswithdraw"));

                                // messageId用于map和置顶查询
                                final int messageId;
                                if (issue_id == self.currentUser.getId()) {
                                    messageId = reception_id;
                                } else {
                                    messageId = issue_id;
                                }

                                // 查询并缓存置顶状态（每个用户仅查询一次）
                                if (!conversationStateCache.containsKey(messageId)) {
                                    // In the returned array, index 0 equal to 1 marks the
                                    // conversation pinned, and index 1 equal to 1 drops it from
                                    // the list.
                                    int[] state = MessageDatabaseHelper.getConversationState(App.instance, self.currentUser.getId(), messageId);
                                    // A dropped partner is never put in the cache, so each of its
                                    // later rows queries the state again and is skipped again.
                                    if (state[1] == 1) {
                                        continue; // 跳过该会话，不聚合也不存入HashMap
                                    }
                                    conversationStateCache.put(messageId, state[0] == 1);
                                }
                                if (issue_id == self.currentUser.getId()) {
                                    head_img = reception_user.optString("headimg");
                                }
                                String headImg = RichTextUrlUtils.convertMediaUrls(head_img);
                                if (issue_id == self.currentUser.getId()) {
                                    name = reception_user.optString("name");
                                }
                                String participantName = name;
                                // Only unread messages received by the current user count toward
                                // the badge; a message the user sent counts 0 even if it is
                                // unread.
                                if (isRead == 0 && reception_id == self.currentUser.getId()) {
                                    newMessage = 1;

                                } else {
                                    newMessage = 0;
                                }
                                String displayContent;
                                // A withdrawn message shows a recall notice instead of its
                                // content, worded by whether the current user sent it.
                                if (withdraw == 1) {
                                    displayContent = issue_id == self.currentUser.getId() ? "你撤回了一条消息" : "对方撤回了一条消息";

                                } else {
                                    displayContent = content;
                                }
                                // For a later row from a known partner, this row's unread count is
                                // added to the stored count, and content, time, sort time, name
                                // and avatar are overwritten with the values from this newer row.
                                if (messageMap.containsKey(messageId)) {
                                    MessageLetter messageCache = messageMap.get(messageId);
                                    String amount = messageCache.getNum();
                                    // A stored "99+" is stripped to 99 before adding, so the sum
                                    // stays above 99 and is shown as "99+" again. For example,
                                    // "99+" plus one unread gives 100, shown as "99+", while "4"
                                    // plus one gives "5".
                                    if (amount.contains("+")) {
                                        amount = amount.replace("+", "");
                                        amount = String.valueOf(Integer.parseInt(amount) + newMessage);
                                    } else {
                                        amount = String.valueOf(Integer.parseInt(amount) + newMessage);
                                    }
                                    String amountText = Integer.parseInt(amount) > 99 ? "99+" : amount;
                                    messageCache.setContent(displayContent);
                                    messageCache.setTime(time);
                                    messageCache.setSortTime(Long.parseLong(originalTime));
                                    messageCache.setNum(amountText);
                                    messageCache.setName(participantName);
                                    messageCache.setHead_img(headImg);
                                    messageMap.put(messageId, messageCache);
                                    continue;

                                } else {
                                    String amount = String.valueOf(newMessage);
                                    // The first row for a partner creates its letter with a count
                                    // of 0 or 1 and the cached pinned flag; getOrDefault falls
                                    // back to false.
                                    boolean isTop = conversationStateCache.getOrDefault(messageId, false);
                                    MessageLetter messageLetter = new MessageLetter(messageId, headImg, participantName, displayContent, time, amount, isTop, false);
                                    messageLetter.setSortTime(Long.parseLong(originalTime));
                                    messageMap.put(messageId, messageLetter);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                            } catch (ParseException e) {
                                // Unlike a JSON error, a time parse failure is rethrown and ends
                                // the whole background load instead of skipping the row.
                                throw new RuntimeException(e);
                            }

                        } while (database.moveToNext());
                    }

                    database.close();

                    // 聚合后更新置顶状态（从缓存取，避免重复查询）
                    for (MessageLetter letter : messageMap.values()) {
                        // A partner with no cache entry is queried once and cached; the others
                        // reuse the flag read during aggregation.
                        if (!conversationStateCache.containsKey(letter.getId())) {
                            int[] state = MessageDatabaseHelper.getConversationState(App.instance, self.currentUser.getId(), letter.getId());
                            letter.setTop(state[0] == 1);
                            conversationStateCache.put(letter.getId(), state[0] == 1);
                        } else {
                            letter.setTop(conversationStateCache.get(letter.getId()));
                        }
                    }
                    letterList1.addAll(messageMap.values());

                    // The AI conversation joins the list, showing its newest message from the AI
                    // chat's own store (none yet: empty text and time).
                    ArrayList<MessageRecord> aiRecords = MemoryDatabase.getInstance(App.instance).listRecentMessages(0);
                    MessageRecord aiLast = aiRecords.isEmpty() ? null : aiRecords.get(0);
                    // The AI record's time is divided by 1000 for both formatTime and sortTime,
                    // matching the second-based times of the stored rows, e.g. 1234000 gives 1234.
                    String aiTime = aiLast == null ? "" : AppUtils.formatTime((int) (aiLast.time / 1000L));
                    MessageLetter aiLetter = new MessageLetter(MessageLetter.AI_CONVERSATION_ID, "", "星尘助手",
                            aiLast == null ? "" : aiLast.content, aiTime, "0");
                    aiLetter.setAi(true);
                    aiLetter.setSortTime(aiLast == null ? 0 : aiLast.time / 1000L);
                    // The AI entry is added on every run, so the returned list always has at least
                    // one element.
                    letterList1.add(aiLetter);

                    // Sorting happens only after every letter, the AI one included, has its sort
                    // time set.
                    letterList1.sort(new AmountComparator(1));

                    return letterList1;
                }
            }
        }
    }

    @Override
    public final void onPostExecute(Object o) {
        HomeThreeFragment self = fragment;
        int type = taskType;
        switch (type) {
            case 0: {
                {
                    ArrayList topList = (ArrayList) o;
                    super.onPostExecute(topList);
                    int topTop = 0;
                    // -1 means there is no position to restore; it is kept when there is no linear
                    // layout manager, or set when the list is scrolled to its first item or shows
                    // nothing.
                    int topFirstVisible = -1;
                    if (self.topRecycler != null && self.topRecycler.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager lm = (LinearLayoutManager) self.topRecycler.getLayoutManager();
                        topFirstVisible = lm.findFirstVisibleItemPosition();
                        if (topFirstVisible > 0) {
                            View firstVisibleView = lm.findViewByPosition(topFirstVisible);
                            // The pixel offset of that row's top edge is kept so the restored
                            // scroll lands on the same row at the same offset; a row with no
                            // laid-out view gives 0.
                            topTop = (firstVisibleView == null) ? 0 : firstVisibleView.getTop();
                        } else {
                            topFirstVisible = -1;
                        }
                    }
                    self.topRecycler.setVisibility(View.VISIBLE);
                    // notifyDataSetChanged rebinds every row, which resets the scroll that is
                    // restored just below.
                    self.topAdapter.messages = topList;
                    self.topAdapter.notifyDataSetChanged();
                    // The restored position is clamped to the last index of the new list in case
                    // the list shrank.
                    if (topFirstVisible >= 0 && self.topRecycler != null && !topList.isEmpty() && self.topRecycler.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) self.topRecycler.getLayoutManager()).scrollToPositionWithOffset(Math.min(topFirstVisible, topList.size() - 1), topTop);
                    }
                    // An empty list shows topLayout in place of the rows and posts a ListBinding
                    // onto the recycler's queue, so it runs on the UI thread after this call
                    // returns; a non-empty list hides topLayout.
                    if (topList.isEmpty()) {
                        if (self.topLayout != null) {
                            self.topLayout.setVisibility(View.VISIBLE);
                        }
                        if (self.topLayout != null && self.topRecycler != null) {
                            self.topRecycler.post(new ListBinding(self, 0));
                        }
                    } else if (self.topLayout != null) {
                        self.topLayout.setVisibility(View.GONE);
                    }

                    // The badge refresh needs the fragment attached and its binding alive, since
                    // requireContext throws when the fragment is detached.
                    if (self.topAdapter != null && self.isAdded() && self.binding != null) {
                        Context context = self.requireContext();
                        BadgeCallback listener = new BadgeCallback(self);
                        Handler handler = NoticeBadgeUtils.mainHandler;
                        Context applicationContext = context.getApplicationContext();
                        long currentTimeMillis = System.currentTimeMillis();
                        // 未在刷新且距上次刷新已满 3 秒时在后台线程刷新角标，否则直接回传缓存的角标状态
                        if (!NoticeBadgeUtils.updating && currentTimeMillis - NoticeBadgeUtils.lastUpdateTime >= 3000L) {
                            // updating is set before the thread starts, so a call made while the
                            // refresh runs posts the cached values instead of starting a second
                            // refresh.
                            NoticeBadgeUtils.updating = true;
                            new Thread(new BackgroundTaskRunnable(applicationContext, listener, 3), "notice-badge-refresh").start();
                        } else {
                            // In this path the cached option values reach the listener through the
                            // main handler, so the callback runs on the main thread.
                            handler.post(new HomeFragmentUpdater(listener, NoticeBadgeUtils.optionOne, NoticeBadgeUtils.optionTwo, NoticeBadgeUtils.optionThree));
                        }
                    }
                }
                break;
            }

            default: {
                {
                    ArrayList letterList1 = (ArrayList) o;
                    super.onPostExecute(letterList1);
                    // Unlike branch 0, this branch does nothing when the fragment is detached or
                    // its binding is gone.
                    if (!self.isAdded() || self.binding == null) return;
                    self.letterList = letterList1;
                    if (self.letterList.isEmpty()) {
                        self.bottomRecycler.setVisibility(View.GONE);
                        if (self.bottomLayout != null) {
                            self.bottomLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        self.bottomRecycler.setVisibility(View.VISIBLE);
                        if (self.bottomLayout != null) {
                            self.bottomLayout.setVisibility(View.GONE);
                        }
                        // The adapter is built on the first non-empty load, with the context, the
                        // list and a WidgetCallbackHolder wrapping this task, and is then
                        // attached; later loads only swap its data and notify.
                        if (self.messageAdapter == null) {
                            Context context = self.requireContext();
                            Object list = self.letterList;
                            self.messageAdapter = new MultiTypeAdapter(6);
                            self.messageAdapter.context = context;
                            self.messageAdapter.data = list;
                            self.messageAdapter.extra = new WidgetCallbackHolder(this, 11);
                            self.bottomRecycler.setAdapter(self.messageAdapter);

                        } else {
                            self.messageAdapter.data = self.letterList;
                            self.messageAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        }
    }
}
