/*
 * Reacts to MainActivity's bottom RadioGroup. Each of the four buttons maps to a tab index from 0
 * to 3. A change slides the cursor view from the old tab's offset to the new one, stores the new
 * index in activity.currentTab and loads that tab's page in the main WebView. Tab 0 sits at offset
 * 0, and tabs 1–3 use activity.cursorOffset1 to cursorOffset3, so the slide runs along the x axis
 * only. The network-error layout is hidden on every change.
 */
package com.tornera.edaop.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioGroup;

import com.tornera.edaop.R;

class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity activity;

    TabCheckedListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        activity.setNetLayout.setVisibility(View.GONE);
        Animation animation = null;
        switch (checkedId) {
            case R.id.tab_rb_1:
                // Checking the tab that is already current does nothing: there is no animation and
                // no reload.
                if (activity.currentTab != 0) {
                    if (activity.currentTab == 1) {
                        // The arguments are fromX, toX, fromY, toY. For example, going from tab 2
                        // to tab 0 slides from cursorOffset2 back to 0.
                        animation = new TranslateAnimation(activity.cursorOffset1, 0, 0, 0);
                    } else if (activity.currentTab == 2) {
                        animation = new TranslateAnimation(activity.cursorOffset2, 0, 0, 0);
                    } else if (activity.currentTab == 3) {
                        animation = new TranslateAnimation(activity.cursorOffset3, 0, 0, 0);
                    }
                    // animation stays null only when currentTab holds a value outside 0–3. In that
                    // case the tab still switches, but the cursor does not move.
                    if (animation != null) {
                        // setFillAfter keeps the cursor drawn at its end offset after the 300 ms
                        // slide. The view's layout position itself never changes, which is why
                        // every from-value is measured from tab 0.
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                        activity.cursor.startAnimation(animation);
                    }
                    activity.currentTab = 0;
                    // Tab 0 loads MainActivity.HOME_URL; the other tabs load fixed addresses.
                    activity.webView.loadUrl(MainActivity.HOME_URL);
                }
                break;
            case R.id.tab_rb_2:
                if (activity.currentTab != 1) {
                    if (activity.currentTab == 0) {
                        animation = new TranslateAnimation(0, activity.cursorOffset1, 0, 0);
                    } else if (activity.currentTab == 2) {
                        animation = new TranslateAnimation(activity.cursorOffset2, activity.cursorOffset1, 0, 0);
                    } else if (activity.currentTab == 3) {
                        animation = new TranslateAnimation(activity.cursorOffset3, activity.cursorOffset1, 0, 0);
                    }
                    if (animation != null) {
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                        activity.cursor.startAnimation(animation);
                    }
                    activity.currentTab = 1;
                    activity.webView.loadUrl("http://wap.mall.example/wap/p/order/index.html");
                }
                break;
            case R.id.tab_rb_3:
                if (activity.currentTab != 2) {
                    if (activity.currentTab == 0) {
                        animation = new TranslateAnimation(0, activity.cursorOffset2, 0, 0);
                    } else if (activity.currentTab == 1) {
                        animation = new TranslateAnimation(activity.cursorOffset1, activity.cursorOffset2, 0, 0);
                    } else if (activity.currentTab == 3) {
                        animation = new TranslateAnimation(activity.cursorOffset3, activity.cursorOffset2, 0, 0);
                    }
                    if (animation != null) {
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                        activity.cursor.startAnimation(animation);
                    }
                    activity.currentTab = 2;
                    activity.webView.loadUrl("http://wap.mall.example/wap/p/user/index.html");
                }
                break;
            case R.id.tab_rb_4:
                if (activity.currentTab != 3) {
                    if (activity.currentTab == 0) {
                        animation = new TranslateAnimation(0, activity.cursorOffset3, 0, 0);
                    } else if (activity.currentTab == 1) {
                        animation = new TranslateAnimation(activity.cursorOffset1, activity.cursorOffset3, 0, 0);
                    } else if (activity.currentTab == 2) {
                        animation = new TranslateAnimation(activity.cursorOffset2, activity.cursorOffset3, 0, 0);
                    }
                    // Here currentTab is set before the animation starts. The order is harmless
                    // because the animation was already chosen from the old value above.
                    activity.currentTab = 3;
                    if (animation != null) {
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                        activity.cursor.startAnimation(animation);
                    }
                    activity.webView.loadUrl("http://wap.mall.example/wap/c/set/index.html");
                }
                break;
        }
    }
}
