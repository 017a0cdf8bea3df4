/*
 * Immutable pair of a text and a boolean flag.
 */
package ai.chat;

public final class TaggedText {
    public final String text;
    public final boolean flagged;
    public TaggedText(String text, boolean flagged) {
        this.text = text;
        this.flagged = flagged;
    }
}
