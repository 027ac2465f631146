/*
 * Chrome client for ShowOtherView that copies each page title into its titleText, so the header
 * follows the page being shown.
 */
package com.tornera.edaop.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class OtherChromeClient extends WebChromeClient {
    final ShowOtherView showOtherView;
    public OtherChromeClient(ShowOtherView show){
        this.showOtherView = show;
    }
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A not-found title is replaced by the fixed app title, the same text OtherWebViewClient
        // sets when a load fails.
        if (title.equals("找不到网页")) {
            showOtherView.titleText.setText("示例科技");
        } else {
            showOtherView.titleText.setText(title);
        }
    }
}
