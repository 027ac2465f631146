/*
 * Tests MainActivity's screen and the launch path to it. It covers the splash delay, what setup
 * shows, the spinner and error bar, and the tab bar and its page URLs. It also covers which links
 * load in place and which open ShowOtherView, and the back key exiting on a second press.
 */
package com.tornera.edaop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.tornera.edaop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;
    private ShadowWebView web;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(activity.webView);
    }

    @Test
    public void launchOpensMainScreenAfterSplashDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Before the delay passes, nothing has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it starts the main screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenStartsPushSetsUpTabsAndLoadsHome() {
        // The back arrow is hidden here, unlike on ShowOtherView.
        assertEquals(View.GONE, activity.findViewById(R.id.back_img).getVisibility());
        assertEquals(MainActivity.HOME_URL, web.getLastLoadedUrl());
        // The first recorded broadcast is the push registration, so push init runs during setup
        // before any other broadcast.
        assertEquals(cn.jpush.android.b.f.b, shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(0).getAction());
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_rb_1)).isChecked());
        // The second tab's cursor offset lies to the right of the first.
        assertTrue(activity.cursorOffset1 > activity.cursorOffset0);

        web.getWebChromeClient().onReceivedTitle(activity.webView, "商城首页");
        assertEquals("商城首页", activity.titleText.getText().toString());
        web.getWebChromeClient().onReceivedTitle(activity.webView, "找不到网页");
        // A not-found title is replaced by the app name in the title bar.
        assertEquals("示例科技", activity.titleText.getText().toString());
    }

    @Test
    public void spinnerFollowsLoadingAndErrorBarReloads() {
        web.getWebViewClient().onPageStarted(activity.webView, MainActivity.HOME_URL, null);
        assertTrue(activity.progressDialog.isShowing());
        web.getWebViewClient().onPageFinished(activity.webView, MainActivity.HOME_URL);
        assertFalse(activity.progressDialog.isShowing());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The error shows the network bar and puts the app
        // name in the title.
        web.getWebViewClient().onReceivedError(activity.webView, -2, "offline", MainActivity.HOME_URL);
        assertEquals(View.VISIBLE, activity.setNetLayout.getVisibility());
        assertEquals("示例科技", activity.titleText.getText().toString());

        // On this screen the reload button is setnet2; it reloads once and hides the bar.
        activity.findViewById(R.id.setnet2).performClick();
        assertEquals(1, web.getReloadInvocations());
        assertEquals(View.GONE, activity.setNetLayout.getVisibility());
    }

    @Test
    public void checkingTabLoadsItsPageOnTheAppsHost() {
        activity.findViewById(R.id.tab_rb_2).performClick();
        assertEquals("http://wap.mall.example/wap/p/order/index.html", web.getLastLoadedUrl());
        // currentTab counts from 0, so the second tab gives 1 and the fourth gives 3.
        assertEquals(1, activity.currentTab);

        activity.findViewById(R.id.tab_rb_4).performClick();
        assertEquals("http://wap.mall.example/wap/c/set/index.html", web.getLastLoadedUrl());
        assertEquals(3, activity.currentTab);
    }

    @Test
    public void navigatingToTabPageChecksThatTab() {
        String user = "http://wap.mall.example/wap/p/user/index.html?from=link";
        // A URL with a query still matches the user tab. The client returns true, checks the third
        // tab, sets currentTab to 2 and loads the full URL.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, user));
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_rb_3)).isChecked());
        assertEquals(2, activity.currentTab);
        assertEquals(user, web.getLastLoadedUrl());
    }

    @Test
    public void tabAndLoginPagesLoadInPlaceOtherLinksOpenSecondScreen() {
        String login = "http://wap.mall.example/wap/p/system/login.html";
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, login);
        // The login page loads in place and starts nothing.
        assertEquals(login, web.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        String goods = "http://wap.mall.example/wap/p/goods/detail.html?id=7";
        web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, goods);
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowOtherView.class.getName(), other.getComponent().getClassName());
        assertEquals(goods, other.getStringExtra("weburl"));
        // A goods link goes to ShowOtherView in the weburl extra, leaving the main WebView on the
        // login page.
        assertEquals(login, web.getLastLoadedUrl());
    }

    @Test
    @SuppressWarnings("removal")
    public void backTwiceWithinTwoSecondsExits() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The first press only shows a toast; the activity keeps running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // The second press calls System.exit(0). This manager turns that call into a
        // SecurityException so the test JVM survives, and its empty checkPermission lets its own
        // installation and every other check through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second press exits");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restoring the previous manager keeps the exit hook from reaching other tests.
            System.setSecurityManager(previous);
        }
        // finish has run before the exit call.
        assertTrue(activity.isFinishing());
    }
}
