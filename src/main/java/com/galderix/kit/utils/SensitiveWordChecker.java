/*
 * Sorts chat text into numbered classes using contact-detail patterns, contact keywords and a list
 * of banned words. Text is normalized by NFKC, lowercasing and removing whitespace, punctuation,
 * symbols and format characters, so spaced or punctuated variants still match. The banned words
 * combine a JSON array from shared preferences with a delimited string from the cached app config.
 * The built matcher is cached in static state and rebuilt under LOCK only when the config string
 * changes.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galderix.kit.bean.AppConfig;

import filter.WordMatcher;


import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public abstract class SensitiveWordChecker {
    /**
     * Shared by all callers; classifyMessage replaces it only while holding LOCK.
     */
    public static WordMatcher violationWordsCache;
    public static volatile boolean wordsLoaded;
    public static final Pattern WHITESPACE_PUNCT_PATTERN = Pattern.compile("[\\s\\p{P}\\p{S}\\p{Cf}]+");
    /**
     * An 11-digit number starting with 1 and then 3 to 9, not part of a longer digit run; it runs
     * on normalized text, so "138 1234 5678" becomes "13812345678" and matches.
     */
    public static final Pattern PHONE_PATTERN = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");
    /**
     * Runs on lowercased raw text, because normalization would remove the "@" and "." it needs.
     */
    public static final Pattern EMAIL_PATTERN = Pattern.compile("[a-z0-9._%+-]+@[a-z0-9.-]+\\.[a-z]{2,}");
    public static final Pattern URL_PATTERN = Pattern.compile("(?i)(https?://|www\\.|[a-z0-9][a-z0-9-]*\\.(?:com|cn|net|org|xyz|top|vip|cc|io|me|tv|info|club|shop|site|online|link|app|so)(?![a-z]))");
    public static final Pattern WECHAT_PATTERN = Pattern.compile("(?:微信号|加微信|微信|vx|wx)[a-z][-_a-z0-9]{5,19}");
    public static final Pattern QQ_PATTERN = Pattern.compile("(?:qq号?|扣扣)[1-9]\\d{4,10}");
    /**
     * Allows a full-width stop, the word for "dot", or "dot" itself as the separator, so
     * spelled-out domains are caught too.
     */
    public static final Pattern DOMAIN_PATTERN = Pattern.compile("(?i)[a-z0-9][a-z0-9-]{1,62}(?:\\.|。|点|dot)[a-z]{2,6}");
    public static final String[] CONTACT_KEYWORDS = {"微信", "薇信", "威信", "vx", "wx", "weixin", "wechat", "qq", "扣扣", "企鹅", "q群", "qq群", "手机号", "手机号码", "电话号码", "联系方式", "加我", "加v", "加微", "whatsapp", "telegram", "电报", "纸飞机"};
    public static final Object LOCK = new Object();
    public static final CopyOnWriteArrayList changeListeners = new CopyOnWriteArrayList<>();
    /**
     * The config string that built the current matcher; a different string forces a rebuild.
     */
    public static String lastWordsSource = "";

    /**
     * Words come from both sources after normalization, are deduplicated in first-seen order, and
     * anything shorter than 2 characters after normalization is dropped.
     */
    public static void parseWordsConfig(String wordsJson, String configWords) {
        Set words = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(wordsJson)) {
            try {
                for (com.google.gson.JsonElement element : com.google.gson.JsonParser.parseString(wordsJson).getAsJsonArray()) {
                    String word = normalizeText(element.getAsString());
                    if (word.length() >= 2) {
                        words.add(word);
                    }
                }
            } catch (Exception e) {
                // Malformed word list: keep only the configured words.
            }
        }
        if (!TextUtils.isEmpty(configWords)) {
            // Config words may be split by newlines, ASCII or full-width commas, the ideographic
            // comma, or ASCII or full-width semicolons.
            for (String part : configWords.split("[\\n,，、;；]")) {
                String word = normalizeText(part);
                if (word.length() >= 2) {
                    words.add(word);
                }
            }
        }
        violationWordsCache = new WordMatcher(new ArrayList(words));
        // Only the config string is recorded, so a change made only to the stored JSON is not
        // picked up until the config string changes.
        lastWordsSource = configWords;
    }

    /**
     * Checks run from most to least specific and the first hit wins: phone, personal-chat id or QQ
     * number, or email give 4; URL 6; bare domain 5; contact keyword 3; banned word 2; anything
     * else 1.
     */
    public static int classifyMessage(Context context, String str) {
        // Empty input, image markup and emoji tags always return 1 without any pattern checks.
        if (context == null || TextUtils.isEmpty(str) || str.contains("<img>") || EmojiUtils.isEmojiTag(str)) {
            return 1;
        }
        String lower = str.toLowerCase(Locale.ROOT);
        String normalized = normalizeText(str);
        if (!normalized.isEmpty() && (PHONE_PATTERN.matcher(normalized).find() || WECHAT_PATTERN.matcher(normalized).find() || QQ_PATTERN.matcher(normalized).find())) {
            return 4;
        }
        if (EMAIL_PATTERN.matcher(lower).find()) {
            return 4;
        }
        if (URL_PATTERN.matcher(lower).find()) {
            return 6;
        }
        if (DOMAIN_PATTERN.matcher(lower).find()) {
            return 5;
        }
        if (!normalized.isEmpty()) {
            for (String keyword : CONTACT_KEYWORDS) {
                if (normalized.contains(keyword)) {
                    return 3;
                }
            }
        }
        // Text made only of punctuation or spaces normalizes to empty and returns 1 before any
        // word lookup.
        if (normalized.isEmpty()) {
            return 1;
        }
        WordMatcher violationWords;
        synchronized (LOCK) {
            AppConfig config = AppConfigManager.getCachedConfig(context);
            String configWords = "";
            if (config != null) {
                configWords = config.getSystemStr("message_violation_words", "");
            }
            // The cache is reused only while the config string still equals the one it was built
            // from; otherwise both sources are parsed again.
            if (violationWordsCache != null && TextUtils.equals(configWords, lastWordsSource)) {
                violationWords = violationWordsCache;
            } else {
                parseWordsConfig(context.getSharedPreferences("message_violation_words", 0).getString("words_json", ""), configWords);
                violationWords = violationWordsCache;
            }
        }
        Iterator it = ((ArrayList) violationWords.words).iterator();
        while (it.hasNext()) {
            if (normalized.contains((String) it.next())) {
                return 2;
            }
        }
        // Check every substring of length 2..maxLength against the word set.
        int length = normalized.length();
        // Example with normalized "abcd" and a limit of 3: the pieces checked are "ab", "abc",
        // "bc", "bcd" and "cd".
        int maxLength = Math.min(violationWords.maxLength, length);
        for (int i = 0; i + 2 <= length; i++) {
            int limit = Math.min(maxLength, length - i);
            for (int len = 2; len <= limit; len++) {
                if (((HashSet) violationWords.wordSet).contains(normalized.substring(i, i + len))) {
                    return 2;
                }
            }
        }
        return 1;
    }

    /**
     * Empty or null input returns an empty string instead of throwing.
     */
    public static String normalizeText(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return WHITESPACE_PUNCT_PATTERN.matcher(Normalizer.normalize(str, Normalizer.Form.NFKC).toLowerCase(Locale.ROOT)).replaceAll("");
    }
}
