/*
 * Runs one location lookup and answers the page. LocationHelper.locate builds a JSON object, and
 * the msgType the page asked with is added to it. The whole object then goes as a quoted string to
 * the page's nativeCallJs function.
 */
package com.tornera.edaop.ui;

import android.content.Context;
import android.webkit.WebView;

import com.tornera.edaop.location.LocationHelper;

import org.json.JSONObject;

/**
 * Hands the page a Gps or GpsAddress lookup. With location off, it is posted to run once the
 * settings widget has had 3 s to switch location on, so the wait does not block the main looper.
 */
class LocateRunnable implements Runnable {
    final Context context;
    final WebView webView;
    final String msgType;

    LocateRunnable(Context context, WebView webView, String msgType) {
        this.context = context;
        this.webView = webView;
        this.msgType = msgType;
    }

    @Override
    public void run() {
        try {
            LocationHelper locationHelper = new LocationHelper();
            JSONObject locationJson = locationHelper.locate(context);
            locationJson.put("msgType", msgType);
            webView.loadUrl("javascript:nativeCallJs('" + locationJson + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
