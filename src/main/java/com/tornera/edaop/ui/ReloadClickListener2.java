package com.tornera.edaop.ui;

import android.view.View;

class ReloadClickListener2 implements View.OnClickListener {
    final ShowOtherView showOtherView;
    ReloadClickListener2(ShowOtherView show){
        this.showOtherView = show;
    }
    @Override
    public void onClick(View v) {
        showOtherView.webView.reload();
        showOtherView.setNetLayout.setVisibility(View.GONE);
    }
}
