// Stand-in for AgentWeb's download message texts (com.just.agentweb, not served). The screen fills
// them in; its downloads go through its own DownloadListener, which shows its own toasts.
package web;

public class DialogTexts {
    public String taskExists;
    public String tips;
    public String mobileDataWarning;
    public String download;
    public String cancel;
    public String downloadFailed;
    public String progress;
    public String newNotification;
    public String fileDownload;
    public String clickToOpen;
}
