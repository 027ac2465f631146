/*
 * Shows a full-screen TextView built in code. When the launching intent carries extras, the text
 * becomes the strings under f.p and f.t, with "null" for a missing key; otherwise a fixed
 * placeholder stays.
 */
package com.tornera.edaop.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.b.f;

public class MessageActivity extends Activity {

	/**
	 * 显示推送通知的标题和内容
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		TextView txt = new TextView(this);
		txt.setText("用户自定义打开的Activity");
		
		Bundle bundle = null;
		if (null != getIntent() && null != getIntent().getExtras()) {
			bundle = getIntent().getExtras();
			String title = bundle.getString(f.p);
			String content = bundle.getString(f.t);
			txt.setText("Title : " + title + "  Content : " + content);
		}
		
		// addContentView works without a layout resource here, since no setContentView call
		// precedes it.
		this.addContentView(txt, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
	}

}
