/*
 * Drives the app's push receiver with broadcasts named by the stub f, sent only to the app's own
 * package, and checks what follows. For registration it checks the requests reaching a MallServer
 * and the deviceId saved in UserData. It also checks the screen started for an opened
 * notification, the log lines for other actions and the text MessageActivity shows.
 */
package com.tornera.edaop.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.b.f;

import com.tornera.edaop.ui.MessageActivity;
import com.tornera.edaop.ui.ShowOtherView;

import example.mall.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push broadcasts, sent as the push SDK sends them to the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        // Idling the main looper delivers the broadcast, so the receiver has run when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String savedDeviceId() {
        return app.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("deviceId", null);
    }

    @Test
    public void registrationSavesDeviceIdThatServerAcceptedButEmptyIdCallsNothing() throws Exception {
        MallServer server = new MallServer(80);
        server.start();
        try {
            broadcast(new Intent(f.b).putExtra(f.m_2, ""));
            // The pause gives any request the receiver might start time to reach the server before
            // the count is read.
            Thread.sleep(300);
            assertEquals(0, server.requests());
            assertNull(savedDeviceId());

            // f.a broadcasts this install's id at once. Idling delivers it, and the loop then
            // waits up to 100 × 50 ms for the server round trip and the save.
            f.a(app);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 100 && savedDeviceId() == null; i++) {
                Thread.sleep(50);
            }
            assertEquals(1, server.requests());
            assertEquals(f.b(app), savedDeviceId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void openedNotificationShowsNoticePage() {
        broadcast(new Intent(f.h_2).putExtra(f.p, "新品").putExtra(f.t, "上新了"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowOtherView.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://wap.mall.example/wap/c/n/p/index.html", opened.getStringExtra("weburl"));
        // NEW_TASK is needed because the receiver starts the activity from a non-activity context.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void otherBroadcastsAreLogged() {
        broadcast(new Intent(f.f).putExtra(f.r, "m1"));
        broadcast(new Intent(f.g).putExtra(f.y, 7));
        broadcast(new Intent(f.F).putExtra(f.x, "{\"k\":1}"));
        broadcast(new Intent(f.a_3).putExtra(f.l_2, true));
        // onReceive is called directly, so this action reaches the receiver whatever actions it is
        // registered for.
        new MyReceiver().onReceive(app, new Intent("push.action.OTHER").putExtra(f.x, ""));

        // Messages of tag JPush are joined with newlines, so one check can span two log lines, as
        // the message extras check does.
        String logs = ShadowLog.getLogsForTag("JPush").stream().map(item -> item.msg)
                .reduce("", (all, msg) -> all + msg + "\n");
        assertTrue(logs, logs.contains(f.f + ", extras: \nkey:" + f.r + ", value:m1"));
        assertTrue(logs, logs.contains("通知的ID: 7"));
        assertTrue(logs, logs.contains("RICH PUSH CALLBACK: {\"k\":1}"));
        assertTrue(logs, logs.contains("connected state change to true"));
        assertTrue(logs, logs.contains("Unhandled intent - push.action.OTHER"));
        // None of these actions may start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void messageActivityShowsNotificationOrPlaceholder() {
        Intent notice = new Intent(app, MessageActivity.class).putExtra(f.p, "新品").putExtra(f.t, "上新了");
        // Title and alert are joined as "Title : t  Content : a", with two spaces before Content.
        // Without extras a fixed placeholder shows.
        assertEquals("Title : 新品  Content : 上新了", shownText(notice));
        assertEquals("用户自定义打开的Activity", shownText(new Intent(app, MessageActivity.class)));
    }

    private static String shownText(Intent intent) {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The shown text is read from the first child of the content view, which must be a
        // TextView.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
