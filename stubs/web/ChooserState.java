// Stand-in for AgentWeb's JavaScript object "agentWeb" (com.just.agentweb, not served). A page calls
// agentWeb.uploadFile() to pick a file (request 596); the activity resolves the picked file to a
// path and reads it (core.UploadThread), and the page gets the contents, Base64-encoded, as an
// array through its function uploadFileResult(files) (null when nothing was picked or read).
package web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;

import app.filechooser.FileChooser;

public class ChooserState {
    public AgentWeb agentWeb;
    public Activity activity;
    /** The picker waiting for its result; the activity takes it and clears it. */
    public FileChooser fileChooser;

    @JavascriptInterface
    public void uploadFile() {
        activity.runOnUiThread(() -> {
            FileChooser chooser = new FileChooser();
            chooser.activity = activity;
            chooser.hasMultiple = true;
            chooser.uploadCallback = this::deliver;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            if (chooser.open(intent)) {
                fileChooser = chooser;
            } else {
                deliver(null);
            }
        });
    }

    private void deliver(String[] files) {
        WebView webView = agentWeb.webCreator.webView;
        String json;
        try {
            json = files == null ? "null" : new JSONArray(files).toString();
        } catch (Exception e) {
            json = "null";
        }
        String script = "window.uploadFileResult && uploadFileResult(" + json + ")";
        webView.post(() -> webView.evaluateJavascript(script, null));
    }
}
