/*
 * Tests ShowOtherView, the second screen that shows one weburl. It covers loading and closing,
 * refusing other schemes or a missing URL, the spinner and error bar, and the back key walking
 * WebView history while restoring titles. open is shared with BridgeTest.
 */
package com.tornera.edaop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.tornera.edaop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShowOtherViewTest {
    /**
     * A goods page on the app's own host, so bridge commands run on it.
     */
    static final String PAGE = "http://wap.mall.example/wap/p/goods/detail.html?id=7";

    static ShowOtherView open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowOtherView.class);
        // A null url leaves the extra out altogether.
        if (url != null) {
            intent.putExtra("weburl", url);
        }
        return Robolectric.buildActivity(ShowOtherView.class, intent).setup().get();
    }

    @Test
    public void loadsWebUrlAndBackButtonCloses() {
        ShowOtherView screen = open(PAGE);
        assertEquals(PAGE, shadowOf(screen.webView).getLastLoadedUrl());
        View back = screen.findViewById(R.id.back_img);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertFalse(screen.isFinishing());

        back.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void finishesWithoutLoadingOnOtherSchemeOrNoUrl() {
        ShowOtherView script = open("javascript:alert(1)");
        // A javascript: URL finishes the screen without anything being loaded.
        assertTrue(script.isFinishing());
        assertNull(shadowOf(script.webView).getLastLoadedUrl());
        // With no weburl extra, the screen finishes as well.
        assertTrue(open(null).isFinishing());
    }

    @Test
    public void spinnerFollowsLoadingAndErrorBarReloads() {
        ShowOtherView screen = open(PAGE);
        ShadowWebView web = shadowOf(screen.webView);
        web.getWebViewClient().onPageStarted(screen.webView, PAGE, null);
        assertTrue(screen.progressDialog.isShowing());
        web.getWebViewClient().onPageFinished(screen.webView, PAGE);
        assertFalse(screen.progressDialog.isShowing());

        web.getWebViewClient().onReceivedError(screen.webView, -2, "offline", PAGE);
        assertEquals(View.VISIBLE, screen.setNetLayout.getVisibility());
        assertEquals("示例科技", screen.titleText.getText().toString());

        // Here the reload button is setnet1, where MainActivity uses setnet2.
        screen.findViewById(R.id.setnet1).performClick();
        assertEquals(1, web.getReloadInvocations());
        assertEquals(View.GONE, screen.setNetLayout.getVisibility());
    }

    @Test
    public void linksLoadInPlaceAndBackKeyRestoresRecordedTitle() {
        ShowOtherView screen = open(PAGE);
        ShadowWebView web = shadowOf(screen.webView);
        // Robolectric's WebView does not pass keys on to its listener, so it is called as View does.
        View.OnKeyListener keys = ReflectionHelpers.getField(
                ReflectionHelpers.getField(screen.webView, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        web.pushEntryToHistory(PAGE);
        // With a single history entry the key is not consumed: the listener returns false, so the
        // back press goes on to the activity.
        assertFalse(keys.onKey(screen.webView, KeyEvent.KEYCODE_BACK, back));

        String list = "http://wap.mall.example/wap/p/goods/list.html";
        String cart = "http://wap.mall.example/wap/p/cart/index.html";
        for (String link : new String[] {list, cart}) {
            // Each link loads in this WebView and starts no new screen.
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(screen.webView, link));
            assertEquals(link, web.getLastLoadedUrl());
            assertNull(shadowOf(screen).getNextStartedActivity());
            // The entry is added by hand after each load, so the history holds PAGE, list and
            // cart.
            web.pushEntryToHistory(link);
        }
        web.getWebChromeClient().onReceivedTitle(screen.webView, "购物车");
        // A cart title and a visible error bar set up what the back key must undo.
        screen.setNetLayout.setVisibility(View.VISIBLE);

        // With earlier entries in the history, the key is consumed and the WebView goes back one
        // page, to list.
        assertTrue(keys.onKey(screen.webView, KeyEvent.KEYCODE_BACK, back));
        assertEquals(list, screen.webView.getUrl());
        // Robolectric's WebView reports a page's URL as its title, so that is the recorded title.
        assertEquals(list, screen.titleText.getText().toString());
        // Going back also hides the error bar.
        assertEquals(View.GONE, screen.setNetLayout.getVisibility());
    }
}
