package app.json.editor;

import android.text.SpannableStringBuilder;

/**
 * One displayed line of the JSON view. lineNumber is 1-based, since callers subtract 1 to index
 * the viewer's lineTexts.
 */
public final class JsonLine {
    public int lineNumber;
    public int indent;
    public SpannableStringBuilder highlighted;
    public String text;
    public boolean foldable;
    public int foldEnd;
    public boolean folded;
    public String key;
    public boolean visible = true;
}
