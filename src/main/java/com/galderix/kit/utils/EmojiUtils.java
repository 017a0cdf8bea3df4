package com.galderix.kit.utils;

import android.net.Uri;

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

    /** The last path segment of the URL (the file name), or null. */
    public static String decodeFileName(String url) {
        if (url == null || url.isEmpty()) return null;
        String path = Uri.parse(url).getLastPathSegment();
        return path != null ? path : url.substring(url.lastIndexOf('/') + 1);
    }
}
