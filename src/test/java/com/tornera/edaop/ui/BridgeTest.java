/*
 * Tests the bridge through which the page sends commands. Each lebianhulian: link carries a JSON
 * object whose name picks the command. send hands it to MainActivity's WebViewClient, or a test
 * hands it to ShowOtherView's. Replies are read back from the last URL loaded, which is a
 * javascript: call to nativeCallJs. Other effects are read from UserData, toasts, dialogs and
 * started intents.
 */
package com.tornera.edaop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.CookieManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;

/** The page bridge: lebianhulian:{json} links, as the WebView hands them to its client. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private MainActivity activity;
    private ShadowWebView web;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(activity.webView);
    }

    private void send(String json) {
        // The client must return true for a bridge link, so the WebView never tries to load the
        // lebianhulian: scheme itself.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "lebianhulian:" + json));
    }

    private SharedPreferences userData() {
        return activity.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    /** The JSON that the last nativeCallJs call handed to the page. */
    private JSONObject nativeCall() throws Exception {
        String js = web.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:nativeCallJs('"));
        // Cuts off the prefix and the closing two characters, the quote and the bracket, leaving
        // the JSON text. For example, javascript:nativeCallJs('{"a":1}') gives {"a":1}.
        return new JSONObject(js.substring("javascript:nativeCallJs('".length(), js.length() - 2));
    }

    @Test
    public void loginSavesHomeCookiesAndExitEmptiesThem() {
        CookieManager.getInstance().setCookie(MainActivity.HOME_URL, "sid=42");
        send("{\"name\":\"Login\",\"flag\":\"F\"}");
        // Login with flag F saves nothing; with flag T, the cookies set for HOME_URL are copied to
        // UserData under the key cookie.
        assertNull(userData().getString("cookie", null));

        send("{\"name\":\"Login\",\"flag\":\"T\"}");
        assertEquals("sid=42", userData().getString("cookie", null));

        send("{\"name\":\"Exit\"}");
        // Exit leaves the key holding an empty string rather than removing it, so the read gives
        // "" and not null.
        assertEquals("", userData().getString("cookie", null));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(web.wasClearCacheCalled());
    }

    @Test
    public void updateToAnotherVersionAsksThenOpensPackage() {
        send("{\"name\":\"Update\",\"params\":{\"pandroid\":\"1.0\",\"paurl\":\"\",\"paburl\":\"http://wap.mall.example/app.apk\"}}");
        // Version 1.0 is the one Init reports for the app, so no dialog appears; 1.1 differs, so
        // the dialog asks.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        send("{\"name\":\"Update\",\"params\":{\"pandroid\":\"1.1\",\"paurl\":\"\",\"paburl\":\"http://wap.mall.example/app.apk\"}}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button only dismisses the dialog; nothing is started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        send("{\"name\":\"Update\",\"params\":{\"pandroid\":\"1.1\",\"paurl\":\"\",\"paburl\":\"http://wap.mall.example/app.apk\"}}");
        // With paurl empty, the positive button opens paburl with ACTION_VIEW.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://wap.mall.example/app.apk", view.getDataString());
    }

    @Test
    public void updateOnSecondScreenOpensPackageAtOnce() {
        ShowOtherView screen = ShowOtherViewTest.open(ShowOtherViewTest.PAGE);
        // On the second screen the same command opens the package at once, with no dialog.
        shadowOf(screen.webView).getWebViewClient().shouldOverrideUrlLoading(screen.webView,
                "lebianhulian:{\"name\":\"Update\",\"params\":{\"pandroid\":\"1.1\",\"paurl\":\"\",\"paburl\":\"http://wap.mall.example/app.apk\"}}");
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://wap.mall.example/app.apk", view.getDataString());
    }

    @Test
    public void initHandsPageVersionAndPushDeviceId() throws Exception {
        send("{\"name\":\"Init\"}");
        JSONObject call = nativeCall();
        assertEquals("Init", call.getString("msgType"));
        // The reply key is spelled vsersion, and the assertion keeps that spelling.
        assertEquals("1.0", call.getString("vsersion"));
        // deviceIdentifier is the push id that the stub f keeps for this install.
        assertEquals(cn.jpush.android.b.f.b(activity), call.getString("deviceIdentifier"));
    }

    @Test
    public void gpsHandsPageTheLastNetworkFix() throws Exception {
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // Only the network provider is enabled, and its last known fix is what the reply carries.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        send("{\"name\":\"Gps\"}");
        JSONObject call = nativeCall();
        assertEquals("Gps", call.getString("msgType"));
        assertEquals(31.23, call.getDouble("lat"), 1e-9);
        assertEquals(121.47, call.getDouble("lng"), 1e-9);
    }

    @Test
    public void gpsAddressWithLocationOffAsksSettingsWidgetThenLocatesWithoutBlocking() throws Exception {
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // With both providers off, the command must not wait on the main thread. It returns within
        // a second, after a broadcast to the settings widget with data custom:3.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        long start = System.currentTimeMillis();
        send("{\"name\":\"GpsAddress\"}");
        assertTrue(System.currentTimeMillis() - start < 1000);
        Intent widget = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "custom:3".equals(i.getDataString())).findFirst().get();
        assertEquals("com.android.settings.widget.SettingsAppWidgetProvider", widget.getComponent().getClassName());
        // No reply has gone to the page yet; the last URL is still the home page.
        assertEquals(MainActivity.HOME_URL, web.getLastLoadedUrl());

        // The widget switches location on, and the lookup runs 3 s later.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Idling three seconds of looper time runs the posted LocateRunnable, which now finds the
        // fix and replies with msgType GpsAddress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        JSONObject call = nativeCall();
        assertEquals("GpsAddress", call.getString("msgType"));
        assertEquals(31.23, call.getDouble("lat"), 1e-9);
    }

    @Test
    public void gpsOnSecondScreenWithLocationOffDoesNotBlock() {
        ShowOtherView screen = ShowOtherViewTest.open(ShowOtherViewTest.PAGE);
        ShadowLocationManager locations = shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        long start = System.currentTimeMillis();
        // Only the timing is checked here: the second screen must not block either.
        shadowOf(screen.webView).getWebViewClient().shouldOverrideUrlLoading(screen.webView, "lebianhulian:{\"name\":\"Gps\"}");
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void pagesOfOtherHostsRunNoCommands() {
        // The path matches the app's own system page and only the host differs, and that alone
        // makes Init ignored on both screens.
        activity.webView.loadUrl("http://news.example/wap/p/system/index.html");
        send("{\"name\":\"Init\"}");
        assertEquals("http://news.example/wap/p/system/index.html", web.getLastLoadedUrl());

        ShowOtherView screen = ShowOtherViewTest.open("http://news.example/story.html");
        shadowOf(screen.webView).getWebViewClient().shouldOverrideUrlLoading(screen.webView, "lebianhulian:{\"name\":\"Init\"}");
        assertEquals("http://news.example/story.html", shadowOf(screen.webView).getLastLoadedUrl());
    }

    @Test
    public void callPhoneOpensDialerButNotForEmptyPhone() {
        // An empty phone starts nothing. Otherwise the dialer opens with a tel: URI, which dials
        // without placing the call.
        send("{\"name\":\"CallPhone\",\"params\":{\"phone\":\"\"}}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        send("{\"name\":\"CallPhone\",\"params\":{\"phone\":\"4008001234\"}}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void clearCacheEmptiesCachesWithToast() throws Exception {
        File cached = new File(activity.getCacheDir(), "page.tmp");
        // A file in the cache directory proves that the command deletes files there, beyond
        // clearing the WebView's cache and history.
        assertTrue(cached.createNewFile());

        send("{\"name\":\"ClearCache\"}");
        assertFalse(cached.exists());
        assertTrue(web.wasClearCacheCalled());
        assertTrue(web.wasClearHistoryCalled());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ignoredCommandsDoNothing() {
        for (String name : new String[] {"ShareWXFriend", "ShareWXFriendCircle", "Upload", "Scan"}) {
            // send still asserts true, so these names are consumed; they just have no effect that
            // shows.
            send("{\"name\":\"" + name + "\"}");
        }
        assertEquals(MainActivity.HOME_URL, web.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }
}
