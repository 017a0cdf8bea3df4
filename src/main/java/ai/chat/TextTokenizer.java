/*
 * Splits text into lowercase search tokens and joins token lists back into space-separated
 * strings. tokenize treats CJK runs and letter-or-digit runs differently and drops tokens listed
 * in STOP_WORDS. join writes the single-space format that stored tokens use.
 */
package ai.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public abstract class TextTokenizer {

    /**
     * tokenize looks these up for single characters and for bigrams.
     */
    public static final HashSet<String> STOP_WORDS = new HashSet<>(Arrays.asList(
            "的", "了", "吗", "呢", "吧", "啊", "呀", "哦", "嗯", "是", "在", "我", "你", "他",
            "她", "它", "们", "和", "就", "都", "也", "很", "不", "有", "没", "好", "这", "那",
            "什", "么", "着", "过", "要", "会", "去", "说", "个", "上", "下", "一", "又", "还",
            "被", "把", "给", "对", "但", "而", "或", "与", "及", "得", "地", "里", "来", "想",
            "能", "可", "以", "为", "从", "到", "让", "自己"));

    /**
     * Covers the CJK Unified Ideographs, Extension A and Compatibility Ideographs blocks; kana and
     * Hangul are not included.
     */
    public static boolean isCjk(char ch) {
        return ch >= '\u4e00' && ch <= '\u9fff' || ch >= '\u3400' && ch <= '\u4dbf' ||
                ch >= '\uf900' && ch <= '\ufaff';
    }

    // CJK runs yield single characters and bigrams; other runs yield words of two or more
    // characters or runs starting with a digit.
    public static ArrayList<String> tokenize(String text) {
        ArrayList<String> tokens = new ArrayList<>();
        if (text == null || text.isEmpty()) return tokens;
        // ROOT locale keeps case folding the same on every device.
        String value = text.toLowerCase(Locale.ROOT);
        int n = value.length();
        int i = 0;
        while (i < n) {
            char ch = value.charAt(i);
            int start = i;
            if (isCjk(ch)) {
                while (i < n && isCjk(value.charAt(i))) i++;
                String run = value.substring(start, i);
                // Example: "我爱你" yields "我爱", "爱" and "爱你". The single characters 我 and 你 are stop
                // words, but each pairs with a non-stop character.
                for (int j = 0; j < run.length(); j++) {
                    char a = run.charAt(j);
                    if (!STOP_WORDS.contains(String.valueOf(a))) tokens.add(String.valueOf(a));
                    if (j + 1 < run.length()) {
                        char b = run.charAt(j + 1);
                        // A bigram is dropped when both of its characters are stop words or when it is
                        // itself a stop word.
                        if (!STOP_WORDS.contains(run.substring(j, j + 2)) &&
                                (!STOP_WORDS.contains(String.valueOf(a)) || !STOP_WORDS.contains(String.valueOf(b)))) {
                            tokens.add(run.substring(j, j + 2));
                        }
                    }
                }
            } else if (Character.isLetterOrDigit(ch)) {
                while (i < n && Character.isLetterOrDigit(value.charAt(i)) && !isCjk(value.charAt(i))) i++;
                String run = value.substring(start, i);
                // A single letter is dropped but a single digit is kept: "a 5 ok" gives "5" and
                // "ok".
                if (run.length() > 1 || Character.isDigit(run.charAt(0))) tokens.add(run);
            } else {
                // Whitespace and punctuation are skipped one character at a time.
                i++;
            }
        }
        return tokens;
    }

    public static String join(ArrayList<String> tokens) {
        StringBuilder builder = new StringBuilder();
        for (String token : tokens) {
            // Null and empty tokens are skipped, so the output never has doubled separators.
            if (token == null || token.isEmpty()) continue;
            if (builder.length() > 0) builder.append(' ');
            builder.append(token);
        }
        return builder.toString();
    }
}
