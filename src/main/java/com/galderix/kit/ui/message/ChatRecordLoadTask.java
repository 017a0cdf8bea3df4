/*
 * Runs one of two background jobs chosen by the constructor: mode 0 searches the stored private
 * messages between the current user and a ChatSettingActivity's chat partner for a keyword, and
 * mode 1 generates a Palette from a Palette.Builder. target and argument hold the inputs for the
 * chosen mode, and both doInBackground and onPostExecute switch on mode to cast them back. In mode
 * 0 matching rows become MessageInfo records, newest first, which onPostExecute hands to the
 * activity's ChatRecordAdapter along with the keyword. In mode 1 the palette, or null on failure,
 * goes to the listener.
 */
package com.galderix.kit.ui.message;

import androidx.palette.graphics.Palette;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;


import com.xiaomi.push.service.I0_2;
import com.galderix.kit.utils.AppUtils;

import app.message.db.MessageDatabaseHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import bindings.ChatSettingSearchBinding;

import org.json.JSONObject;

public final class ChatRecordLoadTask extends AsyncTask {

    /**
     * 0 selects the message search and any other value selects the palette job; each constructor
     * fixes it.
     */
    public final int mode;
    /**
     * target is the activity or the Palette.Builder, and argument is the keyword or the listener,
     * depending on mode.
     */
    public final Object target;
    public final Object argument;

    public ChatRecordLoadTask(Palette.Builder paletteBuilder, Palette.PaletteAsyncListener listener) {
        super();
        mode = 1;
        target = paletteBuilder;
        argument = listener;
    }

    public ChatRecordLoadTask(ChatSettingActivity activity, String keyword) {
        super();
        mode = 0;
        target = activity;
        argument = keyword;
    }

    @Override
    public Object doInBackground(Object[] params) {
        switch(mode) {
            case 0: {
                final ChatSettingActivity activity = (ChatSettingActivity) target;
                final String keyword = (String) argument;
                List records = new ArrayList();
                // Without a current user id or a nonzero targetId no query runs, and an empty list
                // is returned.
                if (activity.currentUser != null && activity.currentUser.getId() != null && activity.targetId != 0) {
                    // Both ids must appear among issue_id and reception_id, and the row must not
                    // be flagged deleted on the current user's side. Content containing <img> or
                    // <voice> is excluded, and the final placeholder takes the LIKE pattern.
                    String selection = "`type` = ? AND (`issue_id`=? OR `reception_id`=?) AND (`issue_id`=? OR `reception_id`=?) AND ((`issue_id`=? AND (`issue_isdelete` != 1 OR `issue_isdelete` IS NULL)) OR (`reception_id`=? AND (`reception_isdelete` != 1 OR `reception_isdelete` IS NULL))) AND `content` NOT LIKE '%<img>%' AND `content` NOT LIKE '%<voice>%' AND `content` LIKE ?";
                    // Arguments follow the placeholders in order: the type, the target id twice,
                    // the current user id four times, then the pattern built around the keyword.
                    String[] selectionArgs = new String[]{"pmess", String.valueOf(activity.targetId), String.valueOf(activity.targetId), String.valueOf(activity.currentUser.getId()), String.valueOf(activity.currentUser.getId()), String.valueOf(activity.currentUser.getId()), String.valueOf(activity.currentUser.getId()), I0_2.s(new StringBuilder("%"), keyword, "%")};
                    // Ordering by time descending puts the newest matches first.
                    Cursor cursor = MessageDatabaseHelper.queryMessages(activity, selection, "time DESC", selectionArgs);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            int issuerId = 0;
                            int receiverId = 0;
                            String headimg = null;
                            String name = null;
                            try {
                                // Each user column is decoded by AppUtils.decodeStoredValue before
                                // JSON parsing; issuerId, headimg and name come from issue_user,
                                // and receiverId comes from reception_user.
                                String issueUser = AppUtils.decodeStoredValue(cursor.getString(cursor.getColumnIndex("issue_user")));
                                JSONObject userJson = new JSONObject(issueUser);
                                issuerId = userJson.optInt("id");
                                headimg = userJson.optString("headimg");
                                name = userJson.optString("name");
                                String receptionUser = AppUtils.decodeStoredValue(cursor.getString(cursor.getColumnIndex("reception_user")));
                                receiverId = new JSONObject(receptionUser).optInt("id");
                            } catch (Exception e) {
                                // An unreadable user keeps the values read before the failure.
                            }

                            // Any exception in this block drops the row, because the record is
                            // added only at the block's end.
                            try {
                                String rawContent = cursor.getString(cursor.getColumnIndex("content"));
                                int withdrawn = cursor.getInt(cursor.getColumnIndex("iswithdraw"));
                                int messageId = cursor.getInt(cursor.getColumnIndex("id"));
                                // Withdrawn messages never appear in the results.
                                if (withdrawn != 1) {
                                    String displayContent = ChatSettingActivity.formatContent(activity, rawContent);
                                    // own marks an outgoing message, meaning the current user
                                    // issued it or the partner received it.
                                    boolean own = issuerId == activity.currentUser.getId().intValue() || receiverId == activity.targetId;
                                    // Own messages take the current user's avatar and name. Other
                                    // messages take the activity's headImage and name when these
                                    // are non-empty, and otherwise keep the values parsed from
                                    // issue_user.
                                    if (own && activity.currentUser != null) {
                                        headimg = activity.currentUser.getHeadimg();
                                    }

                                    if (own && activity.currentUser != null) {
                                        name = activity.currentUser.getName();
                                    }

                                    if (!own && activity.headImage != null && !activity.headImage.isEmpty()) {
                                        headimg = activity.headImage;
                                    }

                                    if (!own && activity.name != null && !activity.name.isEmpty()) {
                                        name = activity.name;
                                    }

                                    String rawTime = cursor.getString(cursor.getColumnIndex("time"));
                                    String time = "";

                                    try {
                                        // Appending three zeros scales the stored time by 1000 as
                                        // text, for example 1234 becomes 1234000, before
                                        // formatting; on ParseException time stays empty.
                                        time = AppUtils.formatTime(rawTime + "000");
                                    } catch (ParseException e) {
                                    }

                                    // The sender id follows own rather than the parsed issuerId.
                                    int senderId = own ? activity.currentUser.getId() : activity.targetId;
                                    MessageInfo record = new MessageInfo();
                                    record.messageId = messageId;
                                    record.senderId = senderId;
                                    record.headimg = headimg;
                                    record.name = name;
                                    record.content = displayContent;
                                    record.time = time;
                                    records.add(record);
                                }
                            } catch (Exception e) {
                            }
                        } while (cursor.moveToNext());
                    }

                    // The cursor is also closed when it had no rows.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return records;
            }

            default: {
                Palette palette;

                // A failure is logged and becomes a null result instead of escaping the background
                // thread.
                try {
                    palette = ((Palette.Builder) target).generate();
                } catch (Exception e) {
                    Log.e("Palette", "Exception thrown during async generate", e);
                    palette = null;
                }

                return palette;
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch(mode) {
            case 0: {
                List<MessageInfo> records = (List) result;
                ChatSettingActivity activity = (ChatSettingActivity) target;
                // Results that arrive after the activity is finishing or destroyed are dropped, so
                // its views are not touched.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    String keyword = (String) argument;
                    // In both branches mediaCard is hidden and the adapter receives the keyword
                    // for highlighting; only a non-empty result shows recordList.
                    if (records != null && !records.isEmpty()) {
                        ((ChatSettingSearchBinding) activity.views.sliderTwo).mediaCard.setVisibility(View.GONE);
                        ChatRecordAdapter adapter = activity.recordAdapter;
                        adapter.items = records;
                        adapter.keyword = keyword;
                        adapter.notifyDataSetChanged();
                        ((ChatSettingSearchBinding) activity.views.sliderTwo).recordList.setVisibility(View.VISIBLE);
                    } else {
                        ChatRecordAdapter adapter = activity.recordAdapter;
                        // An empty list replaces the old items, so stale matches disappear.
                        adapter.items = new ArrayList<>();
                        adapter.keyword = keyword;
                        adapter.notifyDataSetChanged();
                        ((ChatSettingSearchBinding) activity.views.sliderTwo).recordList.setVisibility(View.GONE);
                        ((ChatSettingSearchBinding) activity.views.sliderTwo).mediaCard.setVisibility(View.GONE);
                    }
                }
                break;
            }

            default: {
                Palette palette = (Palette) result;
                Palette.PaletteAsyncListener listener = (Palette.PaletteAsyncListener) argument;
                // The listener receives null when generate threw.
                listener.onGenerated(palette);
                break;
            }
        }
    }
}
