package runner;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.galderix.kit.ui.TopicActivity;

import org.json.JSONObject;

/**
 * Runnable posted on the UI thread with a server answer. Kind 8 (MultiResponseCallback kind 4):
 * applies the "data" object of POST /topic/detail to TopicActivity's header.
 *
 * Field use: "title" goes to
 * the bold header line (binding.bioText = R.id.tab_container), "content"/"desc" to the summary line
 * (binding.nameText = R.id.summary_text), a participant/comment count to binding.countText
 * (R.id.like_text), and a "color" string such as "#2D76B4" re-tints the page through setThemeColor.
 * Missing keys leave the views as they are. The cover image url the request was made with is kept
 * in {@link #extra} (the cover itself is already loaded from the intent extra).
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Activity activity;
    public final JSONObject data;
    public final String extra;

    public DispatchTask(int kind, Activity activity, JSONObject data, String extra) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (kind != 8 || !(activity instanceof TopicActivity) || data == null) {
            return;
        }
        TopicActivity topic = (TopicActivity) activity;
        if (topic.isFinishing() || topic.isDestroyed() || topic.binding == null) {
            return;
        }
        String title = data.optString("title", "");
        if (!TextUtils.isEmpty(title) && topic.binding.bioText != null) {
            topic.binding.bioText.setText(title);
        }
        String content = data.optString("content", data.optString("desc", ""));
        if (!TextUtils.isEmpty(content) && topic.binding.nameText != null) {
            topic.binding.nameText.setText(content);
        }
        int count = data.optInt("comment_count", data.optInt("count", -1));
        if (count >= 0 && topic.binding.countText != null) {
            topic.binding.countText.setText(count + "人参与");
        }
        String color = data.optString("color", "");
        if (!TextUtils.isEmpty(color)) {
            try {
                topic.setThemeColor(Color.parseColor(color));
            } catch (IllegalArgumentException ignored) {
                // A malformed colour keeps the default theme.
            }
        }
    }
}
