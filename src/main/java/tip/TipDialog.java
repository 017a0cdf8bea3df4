package tip;

import com.galderix.kit.utils.ActionListener;
import com.galderix.kit.utils.WebSocketChannel;

import dialog.ConfirmDialog;

/**
 * Dialog helpers shared by the card dialog's button listeners. Built with kind 22 it is the
 * listener of a chat-token request: a fresh token connects the chat socket.
 */
public final class TipDialog implements ActionListener {

    /** The dialog whose buttons EmojiClickListener reports to its EmojiPickListener. */
    public static ConfirmDialog loadingDialog;

    public final int kind;

    public TipDialog(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAction(String token, boolean success, boolean isSending) {
        if (success && token != null && !token.isEmpty()) {
            WebSocketChannel.getInstance().connect(token);
        }
    }
}
