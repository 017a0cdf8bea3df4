package com.xiaomi.push.service;

import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.galderix.kit.R;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * Small helpers the app's screens share: string joining, the text of an input, the last list
 * element, request signing, the avatar request, and the feedback status and type tables used by
 * the help-and-feedback screens.
 */
public final class I0_2 {
    /** Feedback types; index 1 to 3 (the three entries of the feedback menu). */
    private static final String[] FEEDBACK_TYPES = {"问题反馈", "功能建议", "其他"};
    /** Feedback states; index 1 to 4 follow the server's status 0 to 3. */
    private static final String[] FEEDBACK_STATES = {"待处理", "处理中", "已解决", "已结束"};
    private static final int[] FEEDBACK_PROGRESS = {25, 60, 100, 100};
    private static final int[] STATE_COLORS = {R.color.feedback_state_pending, R.color.feedback_state_processing, R.color.feedback_state_done, R.color.feedback_state_closed};
    private static final int[] STATE_BACKGROUNDS = {R.color.feedback_state_pending_bg, R.color.feedback_state_processing_bg, R.color.feedback_state_done_bg, R.color.feedback_state_closed_bg};

    private I0_2() {
    }

    public static String s(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String o(String a, String b) {
        return a + b;
    }

    public static String n(String a, Object b) {
        return a + b;
    }

    public static String p(String a, String b, String c) {
        return a + b + c;
    }

    public static StringBuilder w(String a, Object b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static StringBuilder x(String a, Object b, String c, Object d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder v(Object value, String before, String after) {
        return new StringBuilder(before).append(value).append(after);
    }

    public static StringBuilder u(Object first, Object second, String a, String b, String c) {
        return new StringBuilder(a).append(first).append(b).append(second).append(c);
    }

    public static StringBuilder G(StringBuilder sb, String a, Object b, String c) {
        return sb.append(a).append(b).append(c);
    }

    /** The text of an input as a String. */
    public static String m(TextView view) {
        return String.valueOf(view.getText());
    }

    /** The element offset places before the end: k(1, list) is the last one. */
    public static Object k(int offset, List list) {
        return list.get(list.size() - offset);
    }

    /** Puts the current timestamp under key into params and returns the sign over signed. */
    public static String r(String key, Map params, Map signed) {
        params.put(key, AppUtils.getTimestamp());
        return AppUtils.createSign(signed);
    }

    /** The avatar of user, loaded at width x height. */
    public static RequestBuilder y(User user, RequestManager manager, int width, int height) {
        return manager.load(user != null ? user.getHeadimg() : null).override(width, height);
    }

    /** Index 1 to 4 of a feedback status; a missing status counts as pending. */
    public static int a(Integer status) {
        if (status == null || status < 0 || status > 3) {
            return 1;
        }
        return status + 1;
    }

    /** Index 1 to 3 of a feedback type name; an unknown name counts as the last type. */
    public static int b(String type) {
        for (int i = 0; i < FEEDBACK_TYPES.length; i++) {
            if (FEEDBACK_TYPES[i].equals(type)) {
                return i + 1;
            }
        }
        return FEEDBACK_TYPES.length;
    }

    /** The name of feedback type index (1 to 3). */
    public static String h(int index) {
        return FEEDBACK_TYPES[Math.max(1, Math.min(index, FEEDBACK_TYPES.length)) - 1];
    }

    /** The label of feedback status index (1 to 4). */
    public static String e(int index) {
        return FEEDBACK_STATES[index - 1];
    }

    /** How far feedback with status index (1 to 4) has come, in percent. */
    public static int f(int index) {
        return FEEDBACK_PROGRESS[index - 1];
    }

    /** Light background colour resource of status index (1 to 4). */
    public static int c(int index) {
        return STATE_BACKGROUNDS[index - 1];
    }

    /** Strong colour resource of status index (1 to 4). */
    public static int g(int index) {
        return STATE_COLORS[index - 1];
    }
}
