/*
 * Holds a text node's content and writes it as escaped text or as a CDATA section, comparing and
 * hashing by content.
 */
package xmlnodes;

import java.io.IOException;
import java.io.OutputStreamWriter;

public final class TextNode extends Node {
    public final StringBuffer text;

    public TextNode(String value) {
        this.text = new StringBuffer(value);
    }

    @Override
    public final int contentHash() {
        return this.text.toString().hashCode();
    }

    @Override
    public final void writeText(OutputStreamWriter writer) throws IOException {
        writer.write(this.text.toString());
    }

    @Override
    public final Object clone() {
        // Copies the text into a new buffer, so edits to the clone leave this node unchanged.
        return new TextNode(this.text.toString());
    }

    @Override
    public final void writeXml(OutputStreamWriter writer) throws IOException {
        String value = this.text.toString();
        // Values of 50 or more characters go into CDATA, with each ]]> split across two sections:
        // a]]>b becomes <![CDATA[a]]]]><![CDATA[>b]]>, which reads back as a]]>b.
        if (value.length() < 50) {
            Node.writeEscaped(writer, value);
        } else {
            writer.write("<![CDATA[");
            writer.write(value.replace("]]>", "]]]]><![CDATA[>"));
            writer.write("]]>");
        }

    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TextNode)) {
            return false;
        } else {
            TextNode node = (TextNode)other;
            return this.text.toString().equals(node.text.toString());
        }
    }
}
