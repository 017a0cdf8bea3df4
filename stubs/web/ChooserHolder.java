// Stand-in for AgentWeb's chrome client (com.just.agentweb, not served): moves the progress
// indicator with the page's progress, opens the system file picker for an <input type=file>
// (request 596; the activity hands the picked file back from onActivityResult through fileChooser)
// and passes progress and title on to the screen's own chrome client (chromeHandler.delegate) when
// that is a WebChromeClient.
package web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.filechooser.FileChooser;
import app.widget.ProgressBarView;

public class ChooserHolder extends WebChromeClient {
    /** The picker waiting for its result; the activity takes it and clears it. */
    public FileChooser fileChooser;
    private final AgentWeb agentWeb;

    ChooserHolder(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    private WebChromeClient delegate() {
        Object delegate = agentWeb.chromeHandler == null ? null : agentWeb.chromeHandler.delegate;
        return delegate instanceof WebChromeClient ? (WebChromeClient) delegate : null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ProgressBarView progressView = agentWeb.webCreator.progressView;
        if (progressView != null) {
            progressView.onProgress(newProgress);
        }
        WebChromeClient delegate = delegate();
        if (delegate != null) {
            delegate.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        WebChromeClient delegate = delegate();
        if (delegate != null) {
            delegate.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        FileChooser chooser = new FileChooser();
        chooser.activity = agentWeb.activity;
        chooser.valueCallback = filePathCallback;
        chooser.bigRequest = true;
        if (chooser.open(fileChooserParams.createIntent())) {
            fileChooser = chooser;
        } else {
            filePathCallback.onReceiveValue(null);
        }
        return true;
    }
}
