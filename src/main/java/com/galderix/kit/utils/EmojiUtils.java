package com.galderix.kit.utils;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Emoji helpers. An emoji sent in a message is a tag {@code <emoji uid="<res_id>" url="<path>">};
 * an emoji image file is named {@code emoji_<Base64URL res_id>.<ext>}.
 */
public final class EmojiUtils {

    /** Emoji ids the server reported as no longer valid. */
    public static final Set<String> REGISTRY = Collections.synchronizedSet(new HashSet<String>());

    public static final Pattern ID_PATTERN = Pattern.compile("<emoji[^>]*?\\buid=\"([^\"]*)\"");
    public static final Pattern URL_PATTERN = Pattern.compile("<emoji[^>]*?\\burl=\"([^\"]*)\"");

    private EmojiUtils() {
    }

    /** Whether the message text is one emoji tag. */
    public static boolean isEmojiTag(String text) {
        if (text == null) return false;
        String t = text.trim();
        return t.startsWith("<emoji") && t.endsWith(">") && t.indexOf('>') == t.length() - 1;
    }

    /** Whether the URL points at an emoji image file. */
    public static boolean isEmoji(String url) {
        String name = decodeFileName(url);
        return name != null && name.startsWith("emoji_");
    }

    public static boolean isRegistered(String id) {
        return id != null && REGISTRY.contains(id);
    }

    /**
     * The file name behind the URL, or null: for an uploaded name (see OssUploader) the picked
     * file's name carried in its {@code file_name=}, otherwise the last path segment as it is.
     */
    public static String decodeFileName(String url) {
        if (url == null || url.isEmpty()) return null;
        String path = Uri.parse(url).getLastPathSegment();
        if (path == null) path = url.substring(url.lastIndexOf('/') + 1);
        int dot = path.lastIndexOf('.');
        String key = AppUtils.decodeFileName(dot > 0 ? path.substring(0, dot) : path);
        int at = key.indexOf("&file_name=");
        if (at < 0) return path;
        try {
            return new String(Base64.decode(key.substring(at + 11), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return path;
        }
    }
}
