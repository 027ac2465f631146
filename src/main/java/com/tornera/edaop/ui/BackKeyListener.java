/*
 * Handles the hardware back key for ShowOtherView. While its WebView has history, the handler
 * steps back, hides the network-error layout and restores the header title. It finds that title by
 * looking for the titleUrls entry whose URL equals the WebView's current URL. In every other case
 * it returns false, so the system handles the key.
 */
package com.tornera.edaop.ui;

import android.view.KeyEvent;
import android.view.View;

import java.util.Set;

class BackKeyListener implements View.OnKeyListener {
    final ShowOtherView showOtherView;
    BackKeyListener(ShowOtherView show){
        this.showOtherView = show;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && showOtherView.webView.canGoBack()) {
            showOtherView.webView.goBack();
            showOtherView.setNetLayout.setVisibility(View.GONE);
            Set<String> keys = showOtherView.titleUrls.keySet();
            for (String k : keys) {
                String url = showOtherView.titleUrls.get(k);
                if (showOtherView.webView.getUrl().equals(url)) {
                    showOtherView.titleText.setText(k);
                    break;
                }
            }
            return true;
        }
        return false;
    }
}
