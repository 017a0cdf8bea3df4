package message;

import android.util.Log;

import app.message.db.MessageDatabaseHelper;

import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.WebSocketChannel;

import org.json.JSONObject;

/**
 * Routes the chat socket's text frames. A frame is a JSON object whose "type" names it, with the
 * message fields beside it: "follow", "likeissue" / "likecomment" / "comment", "pmess" (a private
 * message, or the server's confirmation of one the user sent, matched by clientMsgId), "revoke" (a
 * message its sender withdrew), "kickout"
 * (the account logged in elsewhere) and "token_invalid" (the chat token was refused).
 * <p>
 * Built as (LoginStatusManager, kind) it is the router kept in WebSocketChannel.shortBuf; built as
 * (router, text) it is the Runnable that hands one frame to that router on the main thread.
 */
public final class GlobalMessageListener implements Runnable {
    public final LoginStatusManager manager;
    public final int kind;
    public final GlobalMessageListener router;
    public final String text;

    public GlobalMessageListener(LoginStatusManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
        this.router = null;
        this.text = null;
    }

    public GlobalMessageListener(GlobalMessageListener router, String text) {
        this.manager = router.manager;
        this.kind = router.kind;
        this.router = router;
        this.text = text;
    }

    @Override
    public void run() {
        if (router != null) {
            router.onMessage(text);
        }
    }

    public void onMessage(String frame) {
        try {
            JSONObject json = new JSONObject(frame);
            String type = json.optString("type");
            switch (type) {
                case "follow":
                    manager.handleFollow(json);
                    break;
                case "likeissue":
                case "likecomment":
                case "comment":
                    manager.handleNotification(type, json);
                    break;
                case "pmess":
                    WebSocketChannel.getInstance().acknowledge(json.optString("clientMsgId", null));
                    manager.handlePrivateMessage(json);
                    break;
                case "revoke":
                    MessageDatabaseHelper.markWithdrawn(manager.context, json.optInt("id"));
                    LoginStatusManager.notifyUnreadChanged();
                    break;
                case "kickout":
                    manager.showKickoutDialog();
                    break;
                case "token_invalid":
                    manager.checkLoginStatus();
                    break;
                default:
                    Log.d("WebSocketManager", "未处理的消息类型: " + type);
            }
        } catch (Exception e) {
            Log.e("WebSocketManager", "消息处理失败: " + frame, e);
        }
    }
}
