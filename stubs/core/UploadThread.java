// Stand-in for AgentWeb's file-convert thread (com.just.agentweb, not served): reads the files at
// paths and hands their contents, Base64-encoded, to callback (an entry stays null when its file
// can't be read).
package core;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadThread extends Thread {
    public String[] paths;
    public UploadCallback callback;

    @Override
    public void run() {
        String[] results = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] == null) {
                continue;
            }
            try (InputStream in = new FileInputStream(paths[i])) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                results[i] = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            } catch (IOException e) {
                results[i] = null;
            }
        }
        callback.onUploadResult(results);
    }
}
