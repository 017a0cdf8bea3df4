package jsonutil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import app.json.editor.JsonLine;

import storage.FileStorage;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 编辑器的行模型：把文本拆成行（行号、缩进层级、语法着色、是否可折叠），
 * 修复并格式化文本，折叠代码块，以及取出当前可见的行。
 */
public final class JsonFormatUtils {

    private JsonFormatUtils() {
    }

    /**
     * One JsonLine per text line: content without leading blanks, endPosition the nesting depth
     * (one indent guide per level), selected when the line opens a block that closes on a later
     * line. The editor's own edits parse through the same model.
     */
    public static ArrayList<JsonLine> parseLines(String text) {
        return FileStorage.parseLines(text);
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
}
