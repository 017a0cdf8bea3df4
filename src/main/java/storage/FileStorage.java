package storage;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import app.json.editor.JsonLine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Line model of the JSON code viewer: splits the text into JsonLine rows, colours them, finds the
 * foldable blocks ({ or [ at a line end up to the line holding the matching close) and works out
 * which rows are visible while blocks are folded.
 */
public final class FileStorage {
    private static final int COLOR_KEY = 0xFF9C27B0;
    private static final int COLOR_STRING = 0xFF2E7D32;
    private static final int COLOR_NUMBER = 0xFF1565C0;
    private static final int COLOR_LITERAL = 0xFFE65100;
    private static final int COLOR_PUNCT = 0xFF757575;

    private FileStorage() {
    }

    /**
     * One row per text line, numbered from 1, without its leading blanks, coloured, with its
     * indent level and folds.
     */
    public static ArrayList<JsonLine> parseLines(String text) {
        ArrayList<JsonLine> nodes = new ArrayList<>();
        String[] rows = (text != null ? text : "").split("\n", -1);
        for (int i = 0; i < rows.length; i++) {
            JsonLine line = new JsonLine();
            line.startPosition = i + 1;
            line.content = rows[i].replaceAll("^[ \\t\\r]+|\\r+$", "");
            line.text = new android.text.SpannableStringBuilder(line.content);
            highlight(line.text, line.content);
            nodes.add(line);
        }
        computeFolds(nodes);
        return nodes;
    }

    /**
     * Re-formats valid JSON with an indent of four before splitting it; text that does not parse
     * as JSON is split as it is.
     */
    public static ArrayList<JsonLine> parseRepaired(String text) {
        String source = text != null ? text.trim() : "";
        String formatted;
        try {
            Object value = new JSONTokener(source).nextValue();
            if (value instanceof JSONObject) {
                formatted = ((JSONObject) value).toString(4);
            } else if (value instanceof JSONArray) {
                formatted = ((JSONArray) value).toString(4);
            } else {
                formatted = text;
            }
        } catch (Exception e) {
            formatted = text;
        }
        return parseLines(formatted);
    }

    /** The rows that are not hidden inside a folded block, in order. */
    public static ArrayList<JsonLine> displayLines(List<JsonLine> nodes) {
        ArrayList<JsonLine> visible = new ArrayList<>();
        for (JsonLine line : nodes) {
            if (line.visible) {
                visible.add(line);
            }
        }
        return visible;
    }

    /** Number of indent steps (four spaces or one tab each) before the first other character. */
    public static int indentLevel(String text) {
        int spaces = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ') {
                spaces++;
            } else if (c == '\t') {
                spaces += 4;
            } else {
                break;
            }
        }
        return spaces / 4;
    }

    /**
     * Marks every row that opens a block ({ or [ as its last non-blank character) as foldable,
     * with type set to the line number that closes it and title to the text shown while folded,
     * and sets every row's endPosition to its indent level: the blocks still open after the
     * closing brackets it starts with.
     */
    public static void computeFolds(List<JsonLine> nodes) {
        ArrayList<JsonLine> open = new ArrayList<>();
        for (JsonLine line : nodes) {
            String trimmed = stripStrings(line.content).trim();
            int depth = -1;
            for (int i = 0; i < trimmed.length(); i++) {
                char c = trimmed.charAt(i);
                if (depth < 0 && "}], ".indexOf(c) < 0) {
                    depth = open.size();
                }
                if (c == '{' || c == '[') {
                    open.add(i == trimmed.length() - 1 ? line : null);
                } else if ((c == '}' || c == ']') && !open.isEmpty()) {
                    JsonLine start = open.remove(open.size() - 1);
                    if (start != null && start != line) {
                        start.selected = true;
                        start.type = line.startPosition;
                        start.title = " … " + c;
                    }
                }
            }
            line.endPosition = depth < 0 ? open.size() : depth;
        }
    }

    /** Folds the block opened by line: the rows after it up to its closing row are hidden. */
    public static void collapseLines(List<JsonLine> nodes, JsonLine line) {
        line.checked = true;
        for (JsonLine item : nodes) {
            if (item.startPosition > line.startPosition && item.startPosition <= line.type) {
                item.visible = false;
            }
        }
    }

    /** Colours keys, string values, numbers, true/false/null and punctuation of one line. */
    public static void highlight(Spannable out, String text) {
        int n = Math.min(text.length(), out.length());
        int i = 0;
        while (i < n) {
            char c = text.charAt(i);
            if (c == '"') {
                int end = i + 1;
                while (end < n && text.charAt(end) != '"') {
                    end += text.charAt(end) == '\\' ? 2 : 1;
                }
                end = Math.min(end + 1, n);
                int next = end;
                while (next < n && text.charAt(next) == ' ') next++;
                boolean key = next < n && text.charAt(next) == ':';
                out.setSpan(new ForegroundColorSpan(key ? COLOR_KEY : COLOR_STRING), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = end;
            } else if (c == '-' || Character.isDigit(c)) {
                int end = i + 1;
                while (end < n && "0123456789.eE+-".indexOf(text.charAt(end)) >= 0) end++;
                out.setSpan(new ForegroundColorSpan(COLOR_NUMBER), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = end;
            } else if (Character.isLetter(c)) {
                int end = i + 1;
                while (end < n && Character.isLetter(text.charAt(end))) end++;
                String word = text.substring(i, end);
                if (word.equals("true") || word.equals("false") || word.equals("null")) {
                    out.setSpan(new ForegroundColorSpan(COLOR_LITERAL), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i = end;
            } else {
                if ("{}[],:".indexOf(c) >= 0) {
                    out.setSpan(new ForegroundColorSpan(COLOR_PUNCT), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i++;
            }
        }
    }

    /** The line with the insides of string literals blanked, so brackets in strings don't count. */
    private static String stripStrings(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        boolean inString = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                    sb.append("  ");
                    continue;
                }
                if (c == '"') inString = false;
                sb.append(c == '"' ? c : ' ');
            } else {
                if (c == '"') inString = true;
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
