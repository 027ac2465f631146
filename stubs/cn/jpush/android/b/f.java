/*
 * Keeps one random id per install in the push_sdk preferences, the hex of a UUID with its dashes
 * removed. Init broadcasts it to the app's own package at once, and resume and pause do nothing in
 * this stub.
 */
package cn.jpush.android.b;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push SDK, whose service cannot be had here. It holds only the members the app
 * calls; the action and extra names are this stand-in's own. Registration happens at once: init
 * broadcasts this install's device id to the app, as the service does once the device is known.
 */
public class f {
    /** Actions. */
    public static final String b = "push.action.REGISTRATION";
    public static final String f = "push.action.MESSAGE";
    public static final String g = "push.action.NOTIFICATION_RECEIVED";
    public static final String h_2 = "push.action.NOTIFICATION_OPENED";
    public static final String F = "push.action.RICH_PUSH_CALLBACK";
    public static final String a_3 = "push.action.CONNECTION_CHANGE";

    /** Extras. */
    public static final String m_2 = "push.extra.REGISTRATION_ID";
    public static final String r = "push.extra.MESSAGE_ID";
    public static final String y = "push.extra.NOTIFICATION_ID";
    public static final String x = "push.extra.EXTRA";
    public static final String l_2 = "push.extra.CONNECTION_STATE";
    public static final String p = "push.extra.NOTIFICATION_TITLE";
    public static final String t = "push.extra.ALERT";

    private static final String PREFS = "push_sdk";
    private static final String DEVICE_ID = "device_id";

    /** Init: registers this install and broadcasts its id to the app's own package. */
    public static void a(Context context) {
        Intent intent = new Intent(b);
        intent.setPackage(context.getPackageName());
        intent.putExtra(m_2, b(context));
        context.sendBroadcast(intent);
    }

    /** This install's device id, made on the first call and kept. */
    public static synchronized String b(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(DEVICE_ID, id).commit();
        }
        return id;
    }

    /** Resume: nothing to do without the service. */
    public static void c(Context context) {
    }

    /** Pause: nothing to do without the service. */
    public static void d(Context context) {
    }
}
