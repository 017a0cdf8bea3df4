/*
 * Holds one stored memory with its tokens and hit data. rawScore and weight are mutable working
 * values, and weight starts at 1.0.
 */
package ai.chat;

import java.util.ArrayList;

public final class MemoryEntry {
    public final long id;
    public final String content;
    public final ArrayList<String> tokens;
    public final boolean isCore;
    public final int hitCount;
    public final long lastHitAt;
    public double rawScore;
    public double weight = 1.0;

    public MemoryEntry(long id, String content, ArrayList<String> tokens, boolean isCore, int hitCount, long lastHitAt) {
        this.id = id;
        this.content = content;
        this.tokens = tokens;
        this.isCore = isCore;
        this.hitCount = hitCount;
        this.lastHitAt = lastHitAt;
    }
}
