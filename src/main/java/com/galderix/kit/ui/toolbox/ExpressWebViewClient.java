package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 快递查询隐藏 WebView 的页面回调：搜索页加载完后用脚本在页面里找快递卡片的 tokenV2，
 * 通过 ExpressJS 桥回传；页面是安全验证时通知弹窗显示验证；主页面加载失败时回报错误。
 * kind 0 是唯一的用法。
 */
public final class ExpressWebViewClient extends WebViewClient {

    /**
     * Looks for tokenV2 in the page's scripts and links. A captcha page (安全验证 / wappass)
     * reports onVerify; a page without a token reports onError so the query falls back.
     */
    static final String TOKEN_SCRIPT = "(function(){try{"
            + "var html=document.documentElement?document.documentElement.innerHTML:'';"
            + "var text=document.body?document.body.innerText:'';"
            + "if(location.href.indexOf('wappass')>=0||text.indexOf('安全验证')>=0){ExpressJS.onVerify();return;}"
            + "var m=html.match(/tokenV2[\"']?\\s*[:=]\\s*[\"']([^\"'&]+)/)||html.match(/tokenV2=([^\"'&]+)/);"
            + "if(m){var v=html.match(/validate[\"']?\\s*[:=]\\s*[\"']([^\"'&]*)/);ExpressJS.onResult(decodeURIComponent(m[1]),v?v[1]:'');return;}"
            + "var f=html.match(/[\"']token[\"']\\s*:\\s*[\"']([^\"']+)/);"
            + "if(f){ExpressJS.onFallbackToken(f[1]);return;}"
            + "ExpressJS.onError('未获取到查询凭证');"
            + "}catch(e){ExpressJS.onError('页面解析失败：'+e.message);}})();";

    public final ExpressQueryHelper host;
    public final int kind;

    public ExpressWebViewClient(ExpressQueryHelper host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        host.searchPending = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs once per search; a page reloaded after the user passed the captcha runs it again.
        if (host.searchPending || host.needVerify) {
            host.searchPending = false;
            view.evaluateJavascript(TOKEN_SCRIPT, null);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            host.searchPending = false;
            host.jsBridge.onError("搜索页加载失败：" + error.getDescription());
        }
    }
}
