/*
 * Drives MainActivity's WebView. It shows progressDialog while a page loads, switches to the
 * network-error layout when a load fails, and intercepts every navigation. URLs carrying the
 * custom scheme prefix hold a JSON command from the page. That command is stored in
 * activity.commandName and dispatched to native actions: saving the login cookie, offering an
 * update, reporting the version and device id, locating, dialing, or clearing the cache. Other
 * URLs either load in place for the main tab pages or open in a new ShowOtherView.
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

public class MainWebViewClient extends WebViewClient {
    final MainActivity activity;

    public MainWebViewClient(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The isShowing checks here and in onPageStarted keep repeated start or finish callbacks
        // from showing or dismissing the dialog twice.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (!activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // The title is reset and loading is stopped. setNetLayout stays visible until
        // TabCheckedListener hides it on the next tab change.
        activity.titleText.setText("示例科技");
        view.stopLoading();
        activity.setNetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A command URL is the prefix followed by a JSON object, so stripping the prefix leaves
        // the JSON text. A parse failure or a missing key jumps to the catch, and the URL is still
        // consumed.
        if (url.contains("lebianhulian:")) {
            try {
                // Commands are acted on only while the displayed page passes
                // MainActivity.isMallPage; otherwise the URL is swallowed.
                if (!MainActivity.isMallPage(view.getUrl())) {
                    return true;
                }
                //获取当前App的版本号
                String appVersion = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName;
                //解析H5传递过来的json
                JSONObject json = new JSONObject(url.replace("lebianhulian:", ""));
                activity.commandName = json.getString("name");
                if (activity.commandName.equals("Login") && json.getString("flag").equals("T")) {
                    activity.saveCookie();
                }
                if (activity.commandName.equals("Update")) {
                    System.out.println("升级：" + json.toString());
                    JSONObject params = json.getJSONObject("params");
                    String newAppVersion = params.getString("pandroid");
                    params.getString("paurl");
                    String updateUrl = params.getString("paburl");
                    // An update is offered only when pandroid and paburl are both non-empty and
                    // pandroid differs from versionName. The check is plain string inequality, so
                    // "1.10" against "1.2" also qualifies. UpdateConfirmListener later opens the
                    // stored URL.
                    if (newAppVersion != null && !newAppVersion.equals("") && !newAppVersion.equals(appVersion) && updateUrl != null && !updateUrl.equals("")) {
                        activity.updateUrl = updateUrl;
                        if (activity.updateDialogBuilder != null) {
                            activity.updateDialogBuilder.show();
                        }
                    }
                } else if (activity.commandName.equals("Init")) {
                    String deviceId = cn.jpush.android.b.f.b(activity.getApplicationContext());
                    JSONObject object = new JSONObject();
                    object.put("msgType", "Init");
                    object.put("vsersion", appVersion);
                    object.put("deviceIdentifier", deviceId);
                    // The JSON text is wrapped in single quotes inside a javascript: URL. This
                    // calls the page's nativeCallJs with the keys msgType, vsersion and
                    // deviceIdentifier.
                    activity.webView.loadUrl("javascript:nativeCallJs('" + object + "')");
                } else if (activity.commandName.equals("ShareWXFriend") || activity.commandName.equals("ShareWXFriendCircle") || activity.commandName.equals("Upload") || activity.commandName.equals("Scan")) {
                    // 这些指令不做处理
                } else if (activity.commandName.equals("Gps")) {
                    LocateRunnable locate = new LocateRunnable(activity.getApplicationContext(), activity.webView, "Gps");
                    // When location is off, the settings broadcast is sent and the lookup is
                    // posted 3000 ms later on the WebView's handler. Otherwise the lookup runs
                    // immediately on this thread.
                    if (!activity.isLocationEnabled()) {
                        activity.sendSettingsBroadcast();
                        activity.webView.postDelayed(locate, 3000);
                    } else {
                        locate.run();
                    }
                } else if (activity.commandName.equals("CallPhone")) {
                    JSONObject params = json.getJSONObject("params");
                    String phone = params.getString("phone");
                    if (!phone.equals("") && phone != null) {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                } else if (activity.commandName.equals("GpsAddress")) {
                    LocateRunnable locate = new LocateRunnable(activity.getApplicationContext(), activity.webView, "GpsAddress");
                    if (!activity.isLocationEnabled()) {
                        activity.sendSettingsBroadcast();
                        activity.webView.postDelayed(locate, 3000);
                    } else {
                        locate.run();
                    }
                } else if (activity.commandName.equals("ClearCache")) {
                    Toast.makeText(activity.getApplicationContext(), "清除缓存成功", 2000).show();
                    activity.clearWebCache();
                } else if (activity.commandName.equals("Exit")) {
                    // Exit blanks the stored cookie with a synchronous commit before it clears the
                    // web cache.
                    SharedPreferences pref = activity.getSharedPreferences("UserData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("cookie", "");
                    editor.commit();
                    activity.clearWebCache();
                    Toast.makeText(activity.getApplicationContext(), "退出成功", 2000).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The tab state is synced first. Only the six listed paths load in this WebView. Any
            // other non-empty URL opens ShowOtherView with the "weburl" extra and leaves the main
            // page unchanged.
            activity.selectTabForUrl(url);
            if (url.contains("p/system/index.html") || url.contains("p/system/login.html") || url.contains("p/order/index.html") || url.contains("p/user/index.html") || url.contains("c/set/index.html") || url.contains("p/system/loginOut.html")) {
                view.loadUrl(url);
            } else {
                if (!url.equals("") && url != null) {
                    Intent intent = new Intent(activity, ShowOtherView.class);
                    intent.putExtra("weburl", url);
                    activity.startActivity(intent);
                }
            }
        }
        // Returning true for every URL means the WebView never navigates by itself; only the
        // explicit loads above take place.
        return true;
    }
}
