/*
 * Chrome client for MainActivity's WebView that copies each page title it receives into
 * activity.titleText.
 */
package com.tornera.edaop.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MainChromeClient extends WebChromeClient {
    final MainActivity activity;
    public MainChromeClient(MainActivity act){
        this.activity = act;
    }
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A not-found title is swapped for the fixed app title, which is the same text
        // onReceivedError sets.
        if (title.equals("找不到网页")) {
            activity.titleText.setText("示例科技");
        } else {
            activity.titleText.setText(title);
        }
    }
}
