package app.message2;

/**
 * Told when a conversation's pin state changes: the user's id, the partner's id and whether the
 * conversation is now pinned.
 */
public interface MessageListener {
    void onStatus(Integer userId, Integer peerId, boolean top);
}
