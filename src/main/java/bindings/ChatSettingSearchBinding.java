/*
 * Holds the chat settings search views as final fields, fixed at construction.
 */
package bindings;

import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The search part of the chat settings screen: the latest images card and the chat-record search
 * panel.
 */
public final class ChatSettingSearchBinding {
    public final LinearLayout contentLayout;
    public final CardView mediaCard;
    public final RecyclerView mediaGrid;
    public final CardView searchCard;
    public final LinearLayout searchPanel;
    public final EditText searchInput;
    public final RecyclerView recordList;

    /**
     * Each parameter goes to the field of the same name, in the same order, with no null checks.
     */
    public ChatSettingSearchBinding(LinearLayout contentLayout, CardView mediaCard, RecyclerView mediaGrid,
            CardView searchCard, LinearLayout searchPanel, EditText searchInput, RecyclerView recordList) {
        this.contentLayout = contentLayout;
        this.mediaCard = mediaCard;
        this.mediaGrid = mediaGrid;
        this.searchCard = searchCard;
        this.searchPanel = searchPanel;
        this.searchInput = searchInput;
        this.recordList = recordList;
    }
}
