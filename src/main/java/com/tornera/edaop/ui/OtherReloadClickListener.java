/*
 * Reloads the ShowOtherView's WebView on a click and hides its network error bar, reaching both
 * through that screen's package-visible fields.
 */
package com.tornera.edaop.ui;

import android.view.View;

class OtherReloadClickListener implements View.OnClickListener {
    final ShowOtherView showOtherView;
    OtherReloadClickListener(ShowOtherView show){
        this.showOtherView = show;
    }
    @Override
    public void onClick(View v) {
        showOtherView.webView.reload();
        showOtherView.setNetLayout.setVisibility(View.GONE);
    }
}
