/*
 * Shows one web page in its own WebView, taking the address from the "weburl" extra; MyReceiver
 * starts it this way with a fixed page. onCreate inflates and configures the views first. It then
 * finishes at once for anything that is not an http or https URL. Listeners from this package are
 * attached to the back strip, the error layout and the WebView. The cookie, cache and location
 * helpers mirror MainActivity's and share its home URL and "UserData" preferences.
 */
package com.tornera.edaop.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornera.edaop.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowOtherView extends Activity {

	   /**
	    * Empty until onCreate reads the extra, and null if the intent lacks "weburl".
	    */
	   private String url="";
	   WebView webView;
	   ProgressDialog progressDialog;
	   TextView titleText;
	   private LinearLayout backImg;
	   String commandName="";
	   LinearLayout setNetLayout;
	   Map<String, String> titleUrls=new HashMap<String, String>();
	   
	   

	   /**
	     *  初始化界面
	     */
	    private void initViews(){
	    	 setNetLayout = (LinearLayout) this.findViewById(R.id.setnet1);
	    	 setNetLayout.setOnClickListener(new OtherReloadClickListener(this));
	    	 titleText = (TextView) this.findViewById(R.id.titlebar_text);
	    	 // Unlike on the main screen, the title text and back strip are made visible here.
	    	 titleText.setVisibility(TextView.VISIBLE);
	    	 backImg = (LinearLayout) this.findViewById(R.id.back_img);
	    	 backImg.setVisibility(LinearLayout.VISIBLE);
	    	 backImg.setOnClickListener(new CloseClickListener(this));
	        //WebView初始化
	        webView = (WebView) this.findViewById(R.id.other_webview);
	        progressDialog = new ProgressDialog(this);
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.setMessage("加载数据...");
	        progressDialog.setIndeterminate(false);
	        progressDialog.setCancelable(false);
	        
	        WebSettings webSettings = webView.getSettings();
	        // LOAD_NO_CACHE ignores the HTTP cache, so each load goes to the network.
	        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用HttpCache
	        webSettings.setUseWideViewPort(true); // 大视图  
	        webSettings.setLoadWithOverviewMode(true);  
	        webSettings.setJavaScriptEnabled(true);//启用js
	        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	        webSettings.supportMultipleWindows();//支持多窗口
	        webSettings.setAllowFileAccess(true);//设置可以访问文件
	        webSettings.setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点 
	        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口       
	        webSettings.setLoadsImagesAutomatically(true);
	        webView.requestFocusFromTouch();//支持获取手势焦点，
	        webView.setWebChromeClient(new OtherChromeClient(this));
	        webView.setWebViewClient(new OtherWebViewClient(this));
	        // The key listener sits on the WebView itself, so it only receives keys while the
	        // WebView has focus.
	        webView.setOnKeyListener(new BackKeyListener(this));
	    }
	    
	    
	    /**
	     * 向系统设置小部件发送广播
	     */
	    final void sendSettingsBroadcast(){
	        Intent intent = new Intent();  
	        intent.setClassName("com.android.settings",  
	          "com.android.settings.widget.SettingsAppWidgetProvider");  
	        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);  
	        intent.setData(Uri.parse("custom:3"));  
	        try {  
	           PendingIntent.getBroadcast(this, 0, intent, 0).send();  
	        } catch (Exception e) {  
	           e.printStackTrace();
	        }  
	    }
	    
	    final void saveCookie(){
	    	CookieSyncManager.createInstance(this).sync();
	    	CookieManager cookieManager = CookieManager.getInstance();
	    	// Reads the cookie for MainActivity.HOME_URL rather than for the page shown here. It
	    	// writes to the same "cookie" key, so whichever activity saves last overwrites the
	    	// other's value, and a null cookie removes the entry.
	    	String cookie = cookieManager.getCookie(MainActivity.HOME_URL);
	    	SharedPreferences pref= this.getSharedPreferences("UserData", MODE_PRIVATE);  
	        SharedPreferences.Editor ed = pref.edit(); 
	        ed.putString("cookie", cookie);
	        ed.commit();
	    }
	    
	    /**
	     * 清理webview 相关缓存
	     */
	    final void clearWebCache(){
	        File file = this.getCacheDir();
	        // As in MainActivity, only direct children are deleted. A non-empty subdirectory
	        // survives, and then so does the cache directory.
	        if (file != null && file.exists() && file.isDirectory())
	        {
	            File[] listFiles = file.listFiles();
	            for (File cacheFile : listFiles)
	            {
	                cacheFile.delete();
	            }
	            file.delete();
	        }

	        webView.clearCache(true);
	        webView.clearHistory();

	        this.deleteDatabase("webview.db");
	        this.deleteDatabase("webviewCache.db");
	    }
	    

	    /**
	     * 检查系统是否打开了GPS或网络
	     */
	    public boolean isLocationEnabled() {
	        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	        // True when either provider is enabled in settings, regardless of whether a fix
	        // exists.
	        return gpsProvider || networkProvider;
	    }
	    
	    
	    /*
	     * 加载主框架
	     */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.otherview);
	        // getStringExtra returns null when the extra is absent; isWebUrl handles that case.
	        url =getIntent().getStringExtra("weburl");
	        // Views are set up before the check, so a rejected URL still inflates the layout and
	        // creates the WebView before finishing.
	        initViews();      
	        if (!isWebUrl(url)) {
	            // The return is needed because finish only schedules closing; without it the
	            // rejected URL would still be loaded.
	            finish();
	            return;
	        }
	        webView.loadUrl(url);
	    }

	    private static boolean isWebUrl(String url) {
	        if (url == null) {
	            return false;
	        }
	        String scheme = Uri.parse(url).getScheme();
	        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	    }

}
