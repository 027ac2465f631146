/*
 * Click handler for MainActivity's network-error layout: reloads the activity's WebView and hides
 * that layout, reaching both through package-visible fields.
 */
package com.tornera.edaop.ui;

import android.view.View;
import android.widget.LinearLayout;

class ReloadClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	
	ReloadClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.webView.reload();
		activity.setNetLayout.setVisibility(LinearLayout.GONE);
	}

}
