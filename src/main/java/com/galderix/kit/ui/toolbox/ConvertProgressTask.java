/*
 * Wraps four values in a Runnable and branches on kind. Kinds 0 to 5 close the loading dialog and
 * toast a save summary built from position and selection, with target as the Context. Any other
 * kind treats target as a LineAdapter, moves keyboard focus and the caret to the line at position,
 * and records that line as the adapter's focused one.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.ui.toolbox.jsoncode.JsonLineEditText;

import common.CardDialog;
import app.json.editor.LineAdapter;
import app.json.editor.LineViewHolder;
import text.StringUtils;

public final class ConvertProgressTask implements Runnable {

    /**
     * Selects the branch in run: values 0 to 5 are save reports, and any other value is the
     * editor-focus case.
     */
    public final int kind;
    /**
     * A Context for kinds 0 to 5 and a LineAdapter otherwise; the cast in run throws
     * ClassCastException if the type does not match kind.
     */
    public final Object target;
    /**
     * Adapter position of the line to focus, or the number placed before the slash in a save
     * report.
     */
    public final int position;
    public final int selection;

    public ConvertProgressTask(int position, int selection, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
        this.selection = selection;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                LineAdapter adapter = (LineAdapter) target;
                RecyclerView recycler = adapter.recyclerView;
                // Nothing happens without an attached RecyclerView. The focus state is also left
                // untouched when the line at position has no laid-out holder, for example when it
                // is scrolled off screen.
                if (recycler != null) {
                    int position = this.position;
                    RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
                    if (holder instanceof LineViewHolder) {
                        LineViewHolder lineHolder = (LineViewHolder) holder;
                        JsonLineEditText editor = lineHolder.editor;
                        editor.requestFocus();
                        int selection = this.selection;
                        // An out-of-range selection puts the caret at the end: with 10 characters,
                        // 4 selects offset 4, while 15 or -1 both give 10.
                        if (selection >= 0 && selection <= editor.getText().length()) {
                            editor.setSelection(selection);
                        } else {
                            editor.setSelection(editor.getText().length());
                        }
                        adapter.focusedHolder = lineHolder;
                        adapter.focusedPosition = position;
                    }
                }
                break;
            case 0:
                CardDialog.dismissLoading();
                // Toast duration 0 is Toast.LENGTH_SHORT. The prefix holds position followed by a
                // slash, and StringUtils.build combines it with selection and the folder suffix.
                Toast.makeText((Context) target, StringUtils.build(selection, " 个到 Music/YehangOS", new StringBuilder("已保存 ").append(position).append("/")), 0).show();
                break;
            case 1:
                CardDialog.dismissLoading();
                Toast.makeText((Context) target, StringUtils.build(selection, " 个到 Movies/YehangOS", new StringBuilder("已保存 ").append(position).append("/")), 0).show();
                break;
            case 2:
                CardDialog.dismissLoading();
                // Kinds 2 and 3 report the same Pictures folder, and kinds 1, 4 and 5 report the
                // same Movies folder.
                Toast.makeText((Context) target, StringUtils.build(selection, " 张到 Pictures/YehangOS", new StringBuilder("已保存 ").append(position).append("/")), 0).show();
                break;
            case 3:
                CardDialog.dismissLoading();
                Toast.makeText((Context) target, StringUtils.build(selection, " 张到 Pictures/YehangOS", new StringBuilder("已保存 ").append(position).append("/")), 0).show();
                break;
            case 4:
                CardDialog.dismissLoading();
                Toast.makeText((Context) target, StringUtils.build(selection, " 个到 Movies/YehangOS", new StringBuilder("已保存 ").append(position).append("/")), 0).show();
                break;
            case 5:
                CardDialog.dismissLoading();
                Toast.makeText((Context) target, StringUtils.build(selection, " 个到 Movies/YehangOS", new StringBuilder("已保存 ").append(position).append("/")), 0).show();
                break;
        }
    }
}
