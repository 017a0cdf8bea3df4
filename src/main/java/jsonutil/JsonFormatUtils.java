package jsonutil;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import app.json.editor.JsonLine;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 编辑器的行模型：把文本拆成行（行号、缩进层级、语法着色、是否可折叠），
 * 修复并格式化文本，折叠代码块，以及取出当前可见的行。
 */
public final class JsonFormatUtils {

    private static final int KEY_COLOR = 0xFF9C27B0;
    private static final int STRING_COLOR = 0xFF2E7D32;
    private static final int NUMBER_COLOR = 0xFF1565C0;
    private static final int LITERAL_COLOR = 0xFFE65100;

    private JsonFormatUtils() {
    }

    /**
     * One JsonLine per text line: content without leading blanks, endPosition the nesting depth
     * (one indent guide per level), selected when the line opens a block that closes on a later
     * line.
     */
    public static ArrayList<JsonLine> parseLines(String text) {
        ArrayList<JsonLine> lines = new ArrayList<>();
        String[] rows = (text == null ? "" : text).split("\n", -1);
        int depth = 0;
        for (int i = 0; i < rows.length; i++) {
            String content = stripLeading(rows[i]);
            int opens = 0;
            int closesFirst = 0;
            boolean leading = true;
            boolean inString = false;
            for (int p = 0; p < content.length(); p++) {
                char c = content.charAt(p);
                if (inString) {
                    if (c == '\\') p++;
                    else if (c == '"') inString = false;
                    continue;
                }
                if (c == '"') {
                    inString = true;
                    leading = false;
                } else if (c == '{' || c == '[') {
                    opens++;
                    leading = false;
                } else if (c == '}' || c == ']') {
                    if (opens > 0) opens--;
                    else if (leading) closesFirst++;
                    else depth = Math.max(0, depth - 1);
                } else if (c != ' ' && c != ',') {
                    leading = false;
                }
            }
            depth = Math.max(0, depth - closesFirst);
            JsonLine line = new JsonLine();
            line.startPosition = i + 1;
            line.endPosition = depth;
            line.content = content;
            line.text = highlight(content);
            line.selected = opens > 0;
            line.visible = true;
            lines.add(line);
            depth += opens;
        }
        return lines;
    }

    /**
     * Parses leniently (comments, single quotes, unquoted names and trailing commas are accepted)
     * and pretty-prints with two-space indents. Throws when the text is not JSON at all.
     */
    public static ArrayList<JsonLine> parseRepaired(String text) {
        return parseLines(format(text));
    }

    public static String format(String text) {
        JsonReader reader = new JsonReader(new StringReader(text == null ? "" : text));
        reader.setLenient(true);
        JsonElement element = JsonParser.parseReader(reader);
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().serializeNulls().create();
        return gson.toJson(element);
    }

    /** The lines not hidden inside a collapsed block, in order. */
    public static ArrayList<JsonLine> visibleNodes(List<JsonLine> nodes) {
        ArrayList<JsonLine> visible = new ArrayList<>();
        for (JsonLine line : nodes) {
            if (line.visible) visible.add(line);
        }
        return visible;
    }

    public static ArrayList<JsonLine> displayLines(List<JsonLine> nodes) {
        return visibleNodes(nodes);
    }

    public static ArrayList<JsonLine> flattenNodes(List<JsonLine> nodes) {
        return visibleNodes(nodes);
    }

    /**
     * Collapses the block opened on node: the lines up to and including its closing line are
     * hidden and the closing text is shown after the node as its title, e.g. "{ … }".
     */
    public static void collapseNode(List<JsonLine> nodes, JsonLine node) {
        int start = nodes.indexOf(node);
        if (start < 0) return;
        int depth = node.endPosition;
        int end = start + 1;
        while (end < nodes.size() && nodes.get(end).endPosition > depth) end++;
        if (end >= nodes.size()) end = nodes.size() - 1;
        for (int i = start + 1; i <= end; i++) {
            nodes.get(i).visible = false;
        }
        node.checked = true;
        node.title = " … " + (end > start ? nodes.get(end).content : "");
    }

    /** Colours keys, strings, numbers and the literals true, false and null. */
    public static SpannableStringBuilder highlight(String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        int n = content.length();
        int p = 0;
        while (p < n) {
            char c = content.charAt(p);
            if (c == '"') {
                int q = p + 1;
                while (q < n && content.charAt(q) != '"') {
                    if (content.charAt(q) == '\\') q++;
                    q++;
                }
                int end = Math.min(n, q + 1);
                int after = end;
                while (after < n && content.charAt(after) == ' ') after++;
                boolean isKey = after < n && content.charAt(after) == ':';
                sb.setSpan(new ForegroundColorSpan(isKey ? KEY_COLOR : STRING_COLOR), p, end, 33);
                p = end;
            } else if (c == '-' || Character.isDigit(c)) {
                int q = p + 1;
                while (q < n && "0123456789.eE+-".indexOf(content.charAt(q)) >= 0) q++;
                sb.setSpan(new ForegroundColorSpan(NUMBER_COLOR), p, q, 33);
                p = q;
            } else if (content.startsWith("true", p) || content.startsWith("null", p)) {
                sb.setSpan(new ForegroundColorSpan(LITERAL_COLOR), p, p + 4, 33);
                p += 4;
            } else if (content.startsWith("false", p)) {
                sb.setSpan(new ForegroundColorSpan(LITERAL_COLOR), p, p + 5, 33);
                p += 5;
            } else {
                p++;
            }
        }
        return sb;
    }

    private static String stripLeading(String s) {
        int i = 0;
        while (i < s.length() && (s.charAt(i) == ' ' || s.charAt(i) == '\t' || s.charAt(i) == '\r')) i++;
        int end = s.length();
        while (end > i && s.charAt(end - 1) == '\r') end--;
        return s.substring(i, end);
    }
}
