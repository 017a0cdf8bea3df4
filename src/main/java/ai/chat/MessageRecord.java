/*
 * Immutable message row: id, role, content, timestamp. The constructor takes time before role.
 */
package ai.chat;

public final class MessageRecord {

    public final long id;

    public final String role;

    public final String content;

    public final long time;

    public MessageRecord(long id, long time, String role, String content) {
        this.id = id;
        this.role = role;
        this.content = content;
        this.time = time;
    }
}
