/*
 * Tests the JSON editor dialog: comment removal, the minified and XML copies made through the
 * clipboard, the search bar and its options, and the line-by-line editor in jsonViewer.lineList.
 * Each row of that editor has an etLineEditor field and a guideContainer whose child count is the
 * line's indent depth. The text is loaded from and saved to the json_editor preferences under the
 * key text. Tests that do not seed it see the sample, whose row 1 is "title": { and row 2 is
 * "text": "树状图测试". The helpers type through an InputConnection, as a keyboard does.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.core.graphics.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** JSON文本编辑器. */
@RunWith(RobolectricTestRunner.class)
public class JsonEditorDialogTest {

    @Test
    public void stripsCommentsFromTheSavedTextAndCopiesItMinified() {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds saved text that holds both a line comment and a block comment; the dialog opens
        // with it.
        app.getSharedPreferences("json_editor", Context.MODE_PRIVATE).edit()
                .putString("text", "{\n  \"a\": 1, // one\n  \"b\": [true, null] /* two */\n}").commit();
        JsonEditorDialog dialog = ToolBox.open("JSON文本编辑器");
        // The search bar starts hidden. searchIcon shows it, and searchNextIcon hides it again, as
        // asserted after.
        assertEquals(android.view.View.GONE, dialog.searchBar.getVisibility());
        com.galderix.kit.ui.Screens.tap(dialog.searchIcon);
        ToolBox.idleFor(100);
        // Idling for 100 ms above gives the shown bar a size before its option is tapped.
        com.galderix.kit.ui.Screens.tap(dialog.prevButton);   // 忽略大小写, inside the shown search bar
        com.galderix.kit.ui.Screens.tap(dialog.searchNextIcon);
        assertEquals(android.view.View.GONE, dialog.searchBar.getVisibility());

        dialog.removeCommentIcon.performClick();
        assertEquals("已去除注释", ShadowToast.getTextOfLatestToast());
        dialog.compressIcon.performClick();
        assertEquals("已压缩并复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The minified output has no spaces or newlines, and the comments are already gone.
        assertEquals("{\"a\":1,\"b\":[true,null]}", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The edited text is kept for the next opening.
        String saved = app.getSharedPreferences("json_editor", Context.MODE_PRIVATE).getString("text", "");
        // The text saved back to preferences is the version without comments.
        assertEquals(-1, saved.indexOf("//"));
        assertEquals(-1, saved.indexOf("/*"));
    }

    @Test
    public void aTopLevelArrayIsCopiedAsXmlUnderOneRoot() {
        Context app = RuntimeEnvironment.getApplication();
        // A top-level array of two numbers is expected as one root element holding an item per
        // value, indented by two spaces, under an XML declaration.
        app.getSharedPreferences("json_editor", Context.MODE_PRIVATE).edit().putString("text", "[1, 2]").commit();
        JsonEditorDialog dialog = ToolBox.open("JSON文本编辑器");
        com.galderix.kit.ui.Screens.tap(dialog.xmlIcon);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n  <item>1</item>\n  <item>2</item>\n</root>",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aSwitchedOnSearchOptionKeepsItsLabelReadable() {
        JsonEditorDialog dialog = ToolBox.open("JSON文本编辑器");
        com.galderix.kit.ui.Screens.tap(dialog.searchIcon);
        ToolBox.idleFor(100);
        com.galderix.kit.ui.Screens.tap(dialog.prevButton);   // 忽略大小写 on
        // The fill and label colours of the switched-on option must reach a contrast ratio of at
        // least 3.
        int fill = ((GradientDrawable) dialog.prevButton.getBackground()).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(dialog.prevButton.getCurrentTextColor(), fill) >= 3);
    }

    @Test
    public void theKeyboardsNextKeyMovesToTheNextMatch() throws Exception {
        JsonEditorDialog dialog = ToolBox.open("JSON文本编辑器");
        com.galderix.kit.ui.Screens.tap(dialog.searchIcon);
        ToolBox.idleFor(100);
        ToolBox.typeAndPressKey(dialog.searchInput, "name");   // the first of 4 matches, then the key
        // The counter reads current match over total, so the key press has moved from match 1 to
        // match 2.
        assertEquals("2/4", dialog.titleView.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void touchingALineBesideItsShortTextLetsYouTypeIntoIt() {
        JsonEditorDialog dialog = ToolBox.open("JSON文本编辑器");
        android.view.ViewGroup list = dialog.jsonViewer.lineList;
        android.view.View firstLine = list.getChildAt(0);   // "{"
        // Taps the middle of the row's width, well to the right of the single character on that
        // line; the row's editor must still take focus.
        ToolBox.tapAt(list, list.getWidth() / 2f, firstLine.getHeight() / 2f);
        assertTrue(firstLine.findViewById(com.galderix.kit.R.id.etLineEditor).isFocused());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void editedLinesKeepTheIndentOfTheirBraceDepth() throws Exception {
        JsonEditorDialog dialog = ToolBox.open("JSON文本编辑器");
        android.view.ViewGroup list = dialog.jsonViewer.lineList;
        // Appending a space leaves the line two blocks deep, so it shows two guides.
        typeAtEnd(list.getChildAt(2), " ");   // "text": "树状图测试", two blocks deep
        assertEquals(2, guides(list.getChildAt(2)));
        typeAtEnd(list.getChildAt(0), "\n");   // Enter after the opening "{"
        typeAtEnd(list.getChildAt(1), "\"added\": 7,");
        // After Enter, the new row 1 sits inside the outer braces at depth 1, and the old row 2
        // has moved to row 3, keeping depth 2.
        assertEquals(1, guides(list.getChildAt(1)));
        assertEquals(2, guides(list.getChildAt(3)));
        // Row 1 now ends with an unclosed [, so row 2, "title": {, becomes depth 2.
        typeAtEnd(list.getChildAt(1), "[");   // a block opened: the lines below go one deeper
        assertEquals(2, guides(list.getChildAt(2)));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aLinesFoldMarkerHidesItsBlock() {
        JsonEditorDialog dialog = ToolBox.open("JSON文本编辑器");
        android.view.ViewGroup list = dialog.jsonViewer.lineList;
        // Folding row 1 hides its block, so the next visible row is the tooltip line.
        com.galderix.kit.ui.Screens.tap(list.getChildAt(1).findViewById(com.galderix.kit.R.id.ivFoldBtn));   // "title": {
        ToolBox.idleFor(100);
        android.widget.TextView next = list.getChildAt(2).findViewById(com.galderix.kit.R.id.etLineEditor);
        assertEquals("\"tooltip\": {", next.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void pastedLinesLeaveTheCursorAfterThePastedText() throws Exception {
        JsonEditorDialog dialog = ToolBox.open("JSON文本编辑器");
        android.view.ViewGroup list = dialog.jsonViewer.lineList;
        // Inserts right after "text": and the pasted newline splits the line in two. The second
        // line's leading spaces are not kept in its editor text.
        typeAt(list.getChildAt(2), "\"text\": ".length(), "1,\n  \"x\": ");   // pasted with its indent
        android.widget.TextView pasted = list.getChildAt(3).findViewById(com.galderix.kit.R.id.etLineEditor);
        assertEquals("\"x\": \"树状图测试\"", pasted.getText().toString());
        // "x": plus its trailing space is 5 characters, so the cursor sits at 5, after the pasted
        // part and before the old value.
        assertEquals("\"x\": ".length(), pasted.getSelectionStart());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void backspaceAfterAFoldedBlockJoinsTheLineAboveItInTheText() throws Exception {
        JsonEditorDialog dialog = ToolBox.open("JSON文本编辑器");
        android.view.ViewGroup list = dialog.jsonViewer.lineList;
        com.galderix.kit.ui.Screens.tap(list.getChildAt(1).findViewById(com.galderix.kit.R.id.ivFoldBtn));   // "title": {
        ToolBox.idleFor(100);
        android.widget.TextView tooltip = list.getChildAt(2).findViewById(com.galderix.kit.R.id.etLineEditor);
        // Focuses the tooltip row and puts the cursor at its start before sending Delete.
        com.galderix.kit.ui.Screens.touch(tooltip);
        ((android.widget.EditText) tooltip).setSelection(0);
        tooltip.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        ToolBox.idleFor(100);
        // Backspace at the start of the row after a fold joins that row to the folded block's
        // closing }, which is the line above it in the text, not the visible "title": { row.
        assertTrue(dialog.jsonViewer.getText().contains("\"树状图测试\"\n},\"tooltip\": {"));
    }

    @Test
    public void theSampleOpensAsATreeAgainAfterClosing() {
        // After the dialog is closed and reopened, the sample must show as a tree again, with row
        // 1 as "title": {.
        ToolBox.open("JSON文本编辑器").dismiss();
        JsonEditorDialog dialog = ToolBox.open("JSON文本编辑器");
        assertEquals("\"title\": {", dialog.jsonViewer.jsonNodes.get(1).content);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aLineAddedAboveASearchMatchIsShown() throws Exception {
        JsonEditorDialog dialog = ToolBox.open("JSON文本编辑器");
        com.galderix.kit.ui.Screens.tap(dialog.searchIcon);
        ToolBox.idleFor(100);
        ToolBox.typeAndPressKey(dialog.searchInput, "树状图测试");   // a match on line 3
        android.view.ViewGroup list = dialog.jsonViewer.lineList;
        ((android.view.View) dialog.jsonViewer.getParent().getParent()).scrollTo(0, 0);   // back up to the first line
        ToolBox.idleFor(100);
        typeAtEnd(list.getChildAt(0), "\n");
        android.widget.TextView added = list.getChildAt(1).findViewById(com.galderix.kit.R.id.etLineEditor);
        // The row added by Enter on row 0 must be present in the list and empty.
        assertEquals("", added.getText().toString());
    }

    private static void typeAtEnd(android.view.View line, String text) throws InterruptedException {
        // typeAt clamps Integer.MAX_VALUE to the line length, so this types at the end.
        typeAt(line, Integer.MAX_VALUE, text);
    }

    private static void typeAt(android.view.View line, int column, String text) throws InterruptedException {
        android.widget.TextView editor = line.findViewById(com.galderix.kit.R.id.etLineEditor);
        com.galderix.kit.ui.Screens.touch(editor);
        // An InputConnection from the editor takes the cursor move and the text the way a soft
        // keyboard sends them.
        android.view.inputmethod.InputConnection key = editor.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        key.setSelection(Math.min(column, editor.length()), Math.min(column, editor.length()));
        // newCursorPosition 1 leaves the cursor after the committed text, and a newline in the
        // text splits the line.
        key.commitText(text, 1);
        ToolBox.idleFor(100);
    }

    private static int guides(android.view.View line) {
        // Each guide view stands for one level of indent.
        return ((android.view.ViewGroup) line.findViewById(com.galderix.kit.R.id.guideContainer)).getChildCount();
    }
}
