/*
 * Converts JSON text, parsed leniently by parse, into minified text, an escaped literal body, an
 * XML document or TypeScript declarations. XML recurses through appendXml with xmlName, indent and
 * escapeXml. TypeScript recurses through typeOf, which collects interface bodies in a
 * LinkedHashMap under names built by pascal and uniqueName. Text that is not JSON throws out of
 * parse to the caller.
 */
package jsonutil;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

/** JSON 文本的转换：压缩、压缩并转义、转 XML、转 TypeScript 接口。 */
public final class TextConvertUtils {

    private TextConvertUtils() {
    }

    private static JsonElement parse(String text) {
        JsonReader reader = new JsonReader(new StringReader(text));
        reader.setLenient(true);
        return JsonParser.parseReader(reader);
    }

    /** One line without blanks between tokens. */
    public static String minify(String text) {
        // Without pretty printing Gson writes no blanks between tokens; disableHtmlEscaping keeps
        // characters such as < and & literal instead of unicode escapes, and serializeNulls keeps
        // members whose value is null.
        return new GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(parse(text));
    }

    /** The minified text written as the body of a string literal: quotes and backslashes escaped. */
    public static String minifyAndEscape(String text) {
        String min = minify(text);
        StringBuilder sb = new StringBuilder(min.length() + 16);
        for (int i = 0; i < min.length(); i++) {
            char c = min.charAt(i);
            // Only these two characters are escaped, so {"a":"b\"c"} becomes {\"a\":\"b\\\"c\"}.
            if (c == '"' || c == '\\') sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Objects become elements named after their keys under a root element, arrays repeat the
     * element of their key (top-level arrays use "item"), and values are escaped text.
     */
    public static String toXml(String text) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        appendXml(sb, "root", parse(text), 0);
        return sb.toString().trim();
    }

    private static void appendXml(StringBuilder sb, String name, JsonElement value, int depth) {
        String tag = xmlName(name);
        // A top-level array gets a root wrapper whose children are named item at depth 1, and an
        // empty one becomes <root/>; a nested array adds no wrapper and repeats its key at the
        // same depth, so {"a":[1,2]} gives <a>1</a><a>2</a> and an empty nested array gives
        // nothing.
        if (value != null && value.isJsonArray()) {
            if (depth == 0 && value.getAsJsonArray().size() > 0) sb.append("<root>\n");
            for (JsonElement item : value.getAsJsonArray()) {
                appendXml(sb, depth == 0 ? "item" : name, item, depth == 0 ? 1 : depth);
            }
            if (depth == 0 && value.getAsJsonArray().size() == 0) indent(sb, depth).append("<root/>\n");
            else if (depth == 0) sb.append("</root>\n");
            return;
        }
        indent(sb, depth);
        if (value == null || value.isJsonNull()) {
            sb.append('<').append(tag).append("/>\n");
        } else if (value.isJsonObject()) {
            sb.append('<').append(tag).append(">\n");
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                appendXml(sb, e.getKey(), e.getValue(), depth + 1);
            }
            indent(sb, depth).append("</").append(tag).append(">\n");
        } else {
            sb.append('<').append(tag).append('>').append(escapeXml(value.getAsString()))
                    .append("</").append(tag).append(">\n");
        }
    }

    private static StringBuilder indent(StringBuilder sb, int depth) {
        for (int i = 0; i < depth; i++) sb.append("  ");
        return sb;
    }

    private static String xmlName(String name) {
        String n = name.replaceAll("[^A-Za-z0-9_.\\-\\u4e00-\\u9fa5]", "_");
        // Characters outside ASCII letters, digits, '_', '.', '-' and the CJK range become '_',
        // and a leading '_' is added unless the name starts with a letter or '_': "1st key" gives
        // "_1st_key".
        if (n.isEmpty() || !Character.isLetter(n.charAt(0)) && n.charAt(0) != '_') n = "_" + n;
        return n;
    }

    private static String escapeXml(String s) {
        // & is replaced first so the ampersands of the entities added afterwards are not escaped
        // again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * One interface per object, named from its key in PascalCase (the outermost is Root); array
     * types come from their first element.
     */
    public static String toTypeScript(String text) {
        LinkedHashMap<String, String> interfaces = new LinkedHashMap<>();
        JsonElement root = parse(text);
        String rootType = typeOf("Root", root, interfaces);
        StringBuilder sb = new StringBuilder();
        for (String body : interfaces.values()) {
            sb.append(body).append('\n');
        }
        // An object root is already the Root interface; any other root gets an alias, e.g. [1,2]
        // gives "type Root = number[];".
        if (!root.isJsonObject()) {
            sb.append("type Root = ").append(rootType).append(";\n");
        }
        return sb.toString().trim();
    }

    private static String typeOf(String name, JsonElement value, LinkedHashMap<String, String> interfaces) {
        if (value == null || value.isJsonNull()) return "null";
        if (value.isJsonPrimitive()) {
            JsonPrimitive p = value.getAsJsonPrimitive();
            return p.isBoolean() ? "boolean" : p.isNumber() ? "number" : "string";
        }
        if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            if (array.size() == 0) return "any[]";
            // Only the first element decides the item type, named from the key with a trailing s
            // dropped ("users" gives User) or with Item appended ("data" gives DataItem).
            String item = typeOf(name.endsWith("s") && name.length() > 1 ? name.substring(0, name.length() - 1) : name + "Item",
                    array.get(0), interfaces);
            return item.contains("|") ? "(" + item + ")[]" : item + "[]";
        }
        JsonObject object = value.getAsJsonObject();
        String typeName = uniqueName(pascal(name), interfaces);
        // The placeholder reserves the name before members recurse, so a nested object with the
        // same key becomes User2, and because LinkedHashMap keeps a key's first position when put
        // again, the outer interface prints before its nested ones.
        interfaces.put(typeName, "");
        StringBuilder sb = new StringBuilder("interface ").append(typeName).append(" {\n");
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            String key = e.getKey().matches("[A-Za-z_$][A-Za-z0-9_$]*") ? e.getKey() : "\"" + e.getKey() + "\"";
            sb.append("  ").append(key).append(": ").append(typeOf(e.getKey(), e.getValue(), interfaces)).append(";\n");
        }
        sb.append("}\n");
        interfaces.put(typeName, sb.toString());
        return typeName;
    }

    private static String uniqueName(String base, Map<String, String> taken) {
        String name = base;
        int i = 2;
        while (taken.containsKey(name)) name = base + i++;
        return name;
    }

    private static String pascal(String name) {
        StringBuilder sb = new StringBuilder();
        boolean upper = true;
        for (char c : name.toCharArray()) {
            if (!Character.isLetterOrDigit(c)) {
                upper = true;
                continue;
            }
            sb.append(upper ? Character.toUpperCase(c) : c);
            upper = false;
        }
        // Non-alphanumeric characters are dropped and upper-case the next kept one; an empty
        // result or one starting with a digit gets a leading T, so "user_name" gives UserName and
        // "2fa" gives T2fa.
        if (sb.length() == 0 || Character.isDigit(sb.charAt(0))) sb.insert(0, 'T');
        return sb.toString();
    }
}
