package app.json.editor;

import android.text.SpannableStringBuilder;

/**
 * One displayed line of the JSON view. startPosition is the 1-based line number, since callers
 * subtract 1 to index the viewer's lineTexts; endPosition is the indent level, content the raw
 * text and text its highlighted form; selected marks a foldable line, type the last line of its
 * fold, checked a folded line and title the fold's key.
 */
public final class JsonLine {
    public int startPosition;
    public int endPosition;
    public SpannableStringBuilder text;
    public String content;
    public boolean selected;
    public int type;
    public boolean checked;
    public String title;
    public boolean visible = true;
}
