// Stand-in for AgentWeb's upload callback (com.just.agentweb, not served): receives the picked files
// for the page's JavaScript upload, or null when nothing was picked.
package core;

public interface UploadCallback {
    void onUploadResult(String[] results);
}
