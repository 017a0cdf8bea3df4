package com.galderix.kit.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RichTextUrlUtils {

    /** 匹配完整域名路径前缀，如 https://xxx/file/ 或 http://xxx/upload/ */
    public static final Pattern UPLOAD_PATH_PATTERN = Pattern.compile("https?://[^/]+/(?:file|upload)/", Pattern.CASE_INSENSITIVE);

    /** 匹配 XML <img> 标签内容 */
    public static final Pattern IMG_TAG_PATTERN = Pattern.compile("<img>([^<]*)</img>", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 holds the attributes before url, group 2 the url value and group 3 the rest, so the
     * tag is rebuilt around a new url with its other attributes kept.
     */
    public static final Pattern EMOJI_TAG_PATTERN = Pattern.compile(
            "<emoji([^>]*?)url=\"([^\"]*)\"([^>]*)>",
            Pattern.CASE_INSENSITIVE);

    /** 判断是否以媒体/文件扩展名结尾 */
    public static final Pattern FILE_EXT_PATTERN = Pattern.compile(
            "\\.(jpg|jpeg|png|gif|webp|bmp|mp4|mp3|aac|wav|amr|pdf|doc|docx|xls|xlsx|zip|rar)$",
            Pattern.CASE_INSENSITIVE);

    public static String toCdnUrl(String path) {
        // Leading slashes are dropped so the joined URL has no double slash; e.g. "/a/b.png"
        // becomes the upload prefix followed by "a/b.png".
        String cleanPath = path.replaceAll("^/+", "");
        return "https://cdn.app.example/upload/" + cleanPath;
    }

    /**
     * 将文本中所有裸相对路径转换为完整 CDN URL。
     * 支持：纯文本路径、逗号分隔多图、XML <img> 标签、<emoji> 标签的 url 属性。
     * 已有 http/https 前缀的路径保持不变。
     */
    public static String convertMediaUrls(String text) {
        // Text that itself starts with http is returned whole, even if it holds further relative
        // paths.
        if (text == null || text.isEmpty() || text.startsWith("http://") || text.startsWith("https://")) {
            return text;
        }

        // <emoji>
        if (text.contains("<emoji")) {
            Matcher m = EMOJI_TAG_PATTERN.matcher(text);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String attrsBefore = m.group(1);
                String url = m.group(2);
                String attrsAfter = m.group(3);
                if (url != null && !url.isEmpty() && !url.startsWith("http://") && !url.startsWith("https://")) {
                    url = toCdnUrl(url);
                }
                // quoteReplacement stops any $ or backslash in a url from being read as a group
                // reference.
                m.appendReplacement(sb, Matcher.quoteReplacement(
                        com.xiaomi.push.service.I0_2.x("<emoji", attrsBefore, "url=\"", url, "\"")
                                .append(attrsAfter).append(">").toString()));
            }
            m.appendTail(sb);
            return sb.toString();
        }

        // XML <img>
        if (text.contains("<img>")) {
            Matcher m = IMG_TAG_PATTERN.matcher(text);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String path = m.group(1);
                if (path != null && !path.isEmpty() && !path.startsWith("http://") && !path.startsWith("https://")) {
                    path = toCdnUrl(path);
                }
                m.appendReplacement(sb, Matcher.quoteReplacement("<img>" + path + "</img>"));
            }
            m.appendTail(sb);
            return sb.toString();
        }

        // 逗号分隔的路径列表（如 "a.webp,b.jpg,c.png"）
        // 只有当至少一个片段看起来像是媒体文件路径时才做转换
        if (text.contains(",")) {
            // The -1 limit keeps trailing empty fields, so "a.jpg," is rejoined with its trailing
            // comma.
            String[] parts = text.split(",", -1);
            boolean hasMedia = false;
            for (String raw : parts) {
                // Conversion happens only if some piece ends in a known extension; plain text such
                // as "yes, no" is returned unchanged.
                if (FILE_EXT_PATTERN.matcher(raw).find()) { hasMedia = true; break; }
            }
            if (hasMedia) {
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < parts.length; i++) {
                    // Pieces are trimmed, so spaces around commas are lost, and only pieces with a
                    // known extension get the prefix; e.g. "a.webp, note" becomes the CDN URL for
                    // a.webp, then ",note".
                    String path = parts[i].trim();
                    if (!path.isEmpty() && !path.startsWith("http://") && !path.startsWith("https://")) {
                        if (FILE_EXT_PATTERN.matcher(path).find()) {
                            path = toCdnUrl(path);
                        }
                    }
                    result.append(path);
                    if (i < parts.length - 1) result.append(",");
                }
                return result.toString();
            }
            return text;
        }

        // 纯单个相对路径
        if (FILE_EXT_PATTERN.matcher(text).find()) {
            return toCdnUrl(text);
        }

        return text;
    }

    /**
     * 去除完整 URL 中的域名+/file/（或 /upload/）前缀，返回相对路径。
     * 不带域名的路径原样返回。
     */
    public static String stripHostPrefix(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Removes every scheme, host and /file/ or /upload/ prefix anywhere in the text, ignoring
        // case; e.g. an https host followed by /upload/a.png leaves "a.png".
        return UPLOAD_PATH_PATTERN.matcher(text).replaceAll("");
    }
}
