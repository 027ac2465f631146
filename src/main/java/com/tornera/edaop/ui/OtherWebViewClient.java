/*
 * Client for ShowOtherView's WebView. It toggles progressDialog around page loads, shows
 * setNetLayout on errors and handles the same custom-scheme JSON commands as the main screen. It
 * differs in two ways. An Update command opens the download URL at once, without a dialog.
 * Ordinary URLs always load inside this WebView and are recorded in titleUrls, which
 * BackKeyListener uses to restore titles.
 */
package com.tornera.edaop.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.json.JSONObject;

public class OtherWebViewClient extends WebViewClient {
    final ShowOtherView showOtherView;
    public OtherWebViewClient(ShowOtherView show){
        this.showOtherView = show;
    }
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // progressDialog is null-checked in both callbacks, so load events that arrive while
        // ShowOtherView has no dialog do nothing.
        if (showOtherView.progressDialog != null && showOtherView.progressDialog.isShowing()) {
            showOtherView.progressDialog.dismiss();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (showOtherView.progressDialog != null && !showOtherView.progressDialog.isShowing()) {
            showOtherView.progressDialog.show();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The title is reset and loading is stopped. BackKeyListener hides setNetLayout again
        // after a successful back step.
        showOtherView.titleText.setText("示例科技");
        view.stopLoading();
        showOtherView.setNetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A command URL is the prefix followed by a JSON object. Any parse failure or missing key
        // ends in the catch, and the URL is consumed either way because the method returns true.
        if (url.contains("lebianhulian:")) {
            try {
                // Commands run only while the current page passes MainActivity.isMallPage;
                // otherwise the URL is silently dropped.
                if (!MainActivity.isMallPage(view.getUrl())) {
                    return true;
                }
                String appVersion = showOtherView.getApplicationContext().getPackageManager().getPackageInfo(showOtherView.getApplicationContext().getPackageName(), 0).versionName;
                JSONObject json = new JSONObject(url.replace("lebianhulian:", ""));
                showOtherView.commandName = json.getString("name");
                // Login with flag "T" saves the cookie. Evaluation then continues down the chain
                // below, where Login matches no other branch.
                if (showOtherView.commandName.equals("Login") && json.getString("flag").equals("T")) {
                    showOtherView.saveCookie();
                }
                if (showOtherView.commandName.equals("Update")) {
                    JSONObject params = json.getJSONObject("params");
                    String newAppVersion = params.getString("pandroid");
                    params.getString("paurl");
                    String updateUrl = params.getString("paburl");
                    // The version check is plain string inequality against versionName, so any
                    // differing non-empty pandroid qualifies. The download URL then opens through
                    // ACTION_VIEW with no confirmation step.
                    if (newAppVersion != null && !newAppVersion.equals("") && !newAppVersion.equals(appVersion) && updateUrl != null && !updateUrl.equals("")) {
                        Uri uri = Uri.parse(updateUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        showOtherView.startActivity(intent);
                    }
                } else if (showOtherView.commandName.equals("Init")) {
                    String deviceId = cn.jpush.android.b.f.b(showOtherView.getApplicationContext());
                    JSONObject object = new JSONObject();
                    object.put("msgType", "Init");
                    object.put("vsersion", appVersion);
                    object.put("deviceIdentifier", deviceId);
                    // The device id and app version are sent back to the page by calling its
                    // nativeCallJs function through a javascript: URL, with the JSON text in
                    // single quotes.
                    showOtherView.webView.loadUrl("javascript:nativeCallJs('" + object + "')");
                } else if (showOtherView.commandName.equals("ShareWXFriend") || showOtherView.commandName.equals("ShareWXFriendCircle") || showOtherView.commandName.equals("Upload") || showOtherView.commandName.equals("Scan")) {
                    // 这些指令不做处理
                } else if (showOtherView.commandName.equals("Gps")) {
                    LocateRunnable locate = new LocateRunnable(showOtherView.getApplicationContext(), showOtherView.webView, "Gps");
                    // With location off, the settings broadcast is sent and the lookup waits 3000
                    // ms on the WebView's handler. With location on, it runs at once.
                    if (!showOtherView.isLocationEnabled()) {
                        showOtherView.sendSettingsBroadcast();
                        showOtherView.webView.postDelayed(locate, 3000);
                    } else {
                        locate.run();
                    }
                } else if (showOtherView.commandName.equals("CallPhone")) {
                    JSONObject params = json.getJSONObject("params");
                    String phone = params.getString("phone");
                    if (!phone.equals("") && phone != null) {
                        // ACTION_DIAL only opens the dialer with the number filled in.
                        // FLAG_ACTIVITY_NEW_TASK is set on the intent.
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        showOtherView.startActivity(intent);
                    }
                } else if (showOtherView.commandName.equals("GpsAddress")) {
                    LocateRunnable locate = new LocateRunnable(showOtherView.getApplicationContext(), showOtherView.webView, "GpsAddress");
                    if (!showOtherView.isLocationEnabled()) {
                        showOtherView.sendSettingsBroadcast();
                        showOtherView.webView.postDelayed(locate, 3000);
                    } else {
                        locate.run();
                    }
                } else if (showOtherView.commandName.equals("ClearCache")) {
                    Toast.makeText(showOtherView.getApplicationContext(), "清除缓存成功", 2000).show();
                    showOtherView.clearWebCache();
                } else if (showOtherView.commandName.equals("Exit")) {
                    // Exit blanks the stored cookie in the UserData preferences, commits
                    // synchronously and then clears the web cache.
                    SharedPreferences pref = showOtherView.getSharedPreferences("UserData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("cookie", "");
                    editor.commit();
                    showOtherView.clearWebCache();
                    Toast.makeText(showOtherView.getApplicationContext(), "退出成功", 2000).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // loadUrl only starts the load. getTitle is read right afterwards, and that title
            // becomes the key for the new URL in titleUrls.
            if (!url.equals("") && url != null) {
                view.loadUrl(url);
                //记录页面标题和地址
                showOtherView.titleUrls.put(showOtherView.webView.getTitle(), url);
            }
        }
        return true;
    }
}
