package callbacks;

import android.util.Log;

import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;

/** A request whose answer is only logged (kind 22: "mark all interactions read"). */
public final class DecorViewWrapper implements ResponseCallback {
    public final int kind;

    public DecorViewWrapper(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(String body) {
        Log.d("MessageSyncHelper", "read_all_interaction: " + body);
    }

    @Override
    public void onFailure(IOException e) {
        Log.w("MessageSyncHelper", "read_all_interaction failed: " + e.getMessage());
    }
}
