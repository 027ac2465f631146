/*
 * Shows the splash layout and posts StartMainRunnable to the main looper, to run SPLASH_DELAY
 * milliseconds later.
 */
package com.tornera.edaop.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.tornera.edaop.R;

/**
 * The launcher screen: shows the splash, then StartMainRunnable opens MainActivity.
 */
public class SplashActivity extends Activity {

    /**
     * MainScreenTest idles the looper for exactly this long and then expects MainActivity to have
     * been started.
     */
    static final long SPLASH_DELAY = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        new Handler().postDelayed(new StartMainRunnable(this), SPLASH_DELAY);
    }
}
