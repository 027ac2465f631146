/*
 * Click handler that finishes the ShowOtherView it was built with, which closes that screen.
 */
package com.tornera.edaop.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ShowOtherView showOtherView;
    CloseClickListener(ShowOtherView show){
        this.showOtherView = show;
    }
    @Override
    public void onClick(View v) {
        showOtherView.finish();
    }
}
