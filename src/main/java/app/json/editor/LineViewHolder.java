/*
 * Holds the views of one JSON editor row, looked up once from the item layout. It also carries the
 * per-row state that the adapter and watcher share: the suppress flag and the watcher currently
 * attached to the editor.
 */
package app.json.editor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.ui.toolbox.jsoncode.JsonLineEditText;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 行虚拟化列表的 ViewHolder。
 * editor：该行内容的输入框
 * foldButton：折叠/展开按钮
 * guideContainer：缩进参考线的容器
 * lineNumber：显示行号文字
 */
public final class LineViewHolder extends RecyclerView.ViewHolder {
    public final JsonLineEditText editor;
    public final ImageView foldButton;
    public final LinearLayout guideContainer;
    public final TextView lineNumber;
    // 绑定数据时置为 true，使监听器忽略程序写入的文本
    public boolean suppressWatcher;
    /**
     * Kept so the next bind can detach it before attaching a new one.
     */
    public JsonLineWatcher watcher;

    public LineViewHolder(View view) {
        super(view);
        this.lineNumber = (TextView) view.findViewById(R.id.tvLineNumber);
        this.foldButton = (ImageView) view.findViewById(R.id.ivFoldBtn);
        this.guideContainer = (LinearLayout) view.findViewById(R.id.guideContainer);
        this.editor = (JsonLineEditText) view.findViewById(R.id.etLineEditor);
    }
}
