// Moved out of src/main/java/app/draw/ViewHost.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 7-28
import app.entry.InitialEntry;

import app.host.MenuHostView;

import app.menu.ActionMenuItem;
import app.menu.MenuItemWrapper;

import app.request.ContentRequest;
import app.request.RequestInfo;
import app.request.RequestListener;
import app.request.ResponseSink;

import upload.RobustFlatBufferBuilder;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MenuItem;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
// --- first-commit lines 39-57
    public ViewHost(int initialCapacity) {
        // The little-endian buffer is handed to the builder, which starts at offset 0.
        this.host = ByteBuffer.allocate(initialCapacity);
        ((ByteBuffer) this.host).order(ByteOrder.LITTLE_ENDIAN);
        this.receiver = new RobustFlatBufferBuilder((ByteBuffer) this.host, 0);
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered; that is
     * ignored and receiver is cleared either way.
     */
    public void unregisterReceiver() {
        if (this.receiver != null) {
            try {
                ((MenuHostView) this.host).context.unregisterReceiver((PushReceiver) this.receiver);
            } catch (IllegalArgumentException e) {
            }
            this.receiver = null;
        }
