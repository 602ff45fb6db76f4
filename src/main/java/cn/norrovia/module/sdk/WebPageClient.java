/*
 * Starts the version check once the TapTap page has loaded, by running a script that reads the
 * first pre element's inner HTML and passes it to VersionCheckCallback. Its fields give that
 * callback and UpdateClickListener the activity and app id.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.norrovia.base.Logger;

class WebPageClient extends WebViewClient {
    final ULTaptap taptap;
    final WebView webView;
    final Activity activity;
    final String appId;

    WebPageClient(ULTaptap taptap, WebView webView, Activity activity, String appId) {
        this.taptap = taptap;
        this.webView = webView;
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.info("ULTaptap", "onPageFinished:url:" + url);
        // Runs on every page finish, and the script goes to the stored webView rather than the
        // view argument.
        webView.evaluateJavascript("document.getElementsByTagName('pre')[0].innerHTML;"
                , new VersionCheckCallback(this));
        super.onPageFinished(view, url);
    }
}
