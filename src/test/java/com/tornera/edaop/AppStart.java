/*
 * Launches the app end to end under Robolectric. main starts a MallServer on port 80, runs the
 * start test through JUnitCore, stops the server whatever happens and exits with 0 only if the
 * test passed. The test builds the package's launcher activity, lets the splash delay pass, builds
 * whatever activity it started and prints the title bar, WebView URL and checked tab. It then
 * waits for a push device id to land in UserData.
 */
package com.tornera.edaop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import example.mall.MallServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: runs the app on Robolectric as Android starts it, beside the mall server stand-in,
 * and prints what the main screen shows. Run by mvn -q test-compile exec:exec@launch.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) throws Exception {
        MallServer server = new MallServer(80);
        server.start();
        Result result;
        try {
            result = JUnitCore.runClasses(AppStart.class);
        } finally {
            server.stop();
        }
        // JUnitCore reports failures instead of throwing them, so their traces are printed here
        // and the exit status carries the outcome.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so this follows whichever activity is
        // declared as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        System.out.println("Launched: " + splash.getClass().getName());
        // Five seconds of looper time covers SplashActivity's 2000 ms delay, so its posted
        // runnable has asked for the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity front = Robolectric.buildActivity(activityClass(next), next).setup().get();
        RadioGroup tabs = front.findViewById(R.id.tab_rg_menu);
        System.out.println("Activity in front: " + front.getClass().getName());
        System.out.println("Title bar: " + ((TextView) front.findViewById(R.id.titlebar_text)).getText());
        System.out.println("WebView URL: " + shadowOf((WebView) front.findViewById(R.id.mywebview)).getLastLoadedUrl());
        System.out.println("Checked tab: " + ((RadioButton) front.findViewById(tabs.getCheckedRadioButtonId())).getText());

        String deviceId = null;
        // Polls up to 100 times, idling the main looper and sleeping 100 ms each time, so about
        // ten seconds at most. deviceId is printed as null if nothing was saved by then.
        for (int i = 0; i < 100 && deviceId == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            deviceId = context.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("deviceId", null);
        }
        System.out.println("deviceId saved in UserData: " + deviceId);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The intent must name a component: getComponent() gives null for an implicit intent, and
        // this line would then throw NullPointerException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
