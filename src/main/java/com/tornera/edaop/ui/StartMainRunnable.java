/*
 * Moves from SplashActivity to MainActivity. The splash is finished after the main screen starts,
 * so back from the main screen does not return to it.
 */
package com.tornera.edaop.ui;

import android.content.Intent;

class StartMainRunnable implements Runnable {
    final SplashActivity splashActivity;

    StartMainRunnable(SplashActivity act) {
        this.splashActivity = act;
    }

    @Override
    public void run() {
        Intent mainIntent = new Intent(splashActivity,
                MainActivity.class);
        splashActivity.startActivity(mainIntent);
        splashActivity.finish();
    }
}
