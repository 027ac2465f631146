/*
 * Hosts the main WebView screen. onCreate builds the update dialog, views, bottom tab group and
 * underline cursor in that order and then loads the home page, so every field those steps set
 * exists before the first load begins. selectTabForUrl keeps the checked tab and the animated
 * cursor in step with the page URL, using currentTab and four precomputed pixel offsets. Helpers
 * store the home-page cookie in the "UserData" preferences, clear WebView caches and check
 * location providers. The back key needs two presses within two seconds to exit. Several fields
 * are package-visible so listeners in this package, such as ReloadClickListener, can reach them.
 */
package com.tornera.edaop.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tornera.edaop.R;

import java.io.File;

public class MainActivity extends Activity {
    
	/**
	 * HOME_URL is also the reference host for isMallPage and the URL whose cookie saveCookie
	 * reads, here and in ShowOtherView.
	 */
	final static String HOME_URL = "http://wap.mall.example/wap/p/system/index.html";

    /** Only pages of the mall's own host may run bridge commands. */
    static boolean isMallPage(String url) {
        // HOME_URL always has a host, so a url whose parsed host is null, such as a relative path,
        // compares unequal and returns false. Scheme and port are not compared, so any scheme on
        // the same host passes.
        return Uri.parse(HOME_URL).getHost().equals(Uri.parse(url).getHost());
    }
	
    WebView webView;
    ProgressDialog progressDialog;
    TextView titleText;
    LinearLayout setNetLayout;
    
    /**
     * cursorOffset0 is the left margin that centres the cursor image in the first quarter of the
     * screen. cursorOffset1 to cursorOffset3 are translation distances in pixels to tabs 1 to 3;
     * initCursor fills all four.
     */
    int cursorOffset0  = 0;
    /**
     * Index 0 to 3 of the tab whose underline is shown; selectTabForUrl is the only code here that
     * changes it.
     */
    int currentTab = 0;
    int cursorOffset1 = 0;
    int cursorOffset2 = 0;
    int cursorOffset3 = 0;
    
    AlertDialog.Builder updateDialogBuilder;
    String commandName = "";
    String updateUrl = "";
    private String pendingTitle = "";
    private LinearLayout backImg;
    private LinearLayout tabContent;//底部tab数据
    private RadioGroup tabGroup;//底部tab
    ImageView cursor;// 动画图片
    /**
     * Time in epoch milliseconds of the back press that last showed the exit toast. The initial 0
     * makes the first press always show it.
     */
    private long lastBackPressTime = 0;//返回键
    private int cursorWidth;//下划线图片宽度
    
    /**
     *  主菜单切换操作
     */
    final void selectTabForUrl(String url){
        TranslateAnimation animation = null;
        if (url.contains("p/system/index.html"))
        {
            if (currentTab != 0)
            {
            	RadioButton radio = (RadioButton) tabGroup.findViewById(R.id.tab_rb_1);
                // Checking the radio button also notifies the TabCheckedListener registered on the
                // group in initTabs.
                radio.setChecked(true);
                
                if (currentTab == 1)
                    animation = new TranslateAnimation(cursorOffset1, 0, 0, 0);
                else if (currentTab == 2)
                    animation = new TranslateAnimation(cursorOffset2, 0, 0, 0);
                else if (currentTab == 3)
                    animation = new TranslateAnimation(cursorOffset3, 0, 0, 0);
                if (animation != null){
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }
                // currentTab is updated only after the animation is built, because the start
                // offset is chosen from the old value.
                currentTab = 0;
            }
        }
        else if(url.contains("p/order/index.html"))
        {
            if (currentTab != 1)
            {
            	RadioButton radio = (RadioButton) tabGroup.findViewById(R.id.tab_rb_2);
                radio.setChecked(true);
                if (currentTab == 0)
                    animation = new TranslateAnimation(0, cursorOffset1, 0, 0);
                else if (currentTab == 2)
                    animation = new TranslateAnimation(cursorOffset2, cursorOffset1, 0, 0);
                else if (currentTab == 3)
                    animation = new TranslateAnimation(cursorOffset3, cursorOffset1, 0, 0);
                if (animation != null){
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }
                currentTab = 1;
            }
        }
        else if (url.contains("p/user/index.html"))
        {
            if (currentTab != 2){
            	RadioButton radio = (RadioButton) tabGroup.findViewById(R.id.tab_rb_3);
                radio.setChecked(true);
                if (currentTab == 0)
                    animation = new TranslateAnimation(0, cursorOffset2, 0, 0);
                else if (currentTab == 1)
                    animation = new TranslateAnimation(cursorOffset1, cursorOffset2, 0, 0);
                else if (currentTab == 3)
                    animation = new TranslateAnimation(cursorOffset3, cursorOffset2, 0, 0);
                if (animation != null){
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }
                currentTab = 2;
            }
        }
        else if (url.contains("c/set/index.html")){
            if (currentTab != 3)
            {
            	RadioButton radio = (RadioButton) tabGroup.findViewById(R.id.tab_rb_4);
                radio.setChecked(true);
                if (currentTab == 0)
                    animation = new TranslateAnimation(0, cursorOffset3, 0, 0);
                else if (currentTab == 1)
                    animation = new TranslateAnimation(cursorOffset1, cursorOffset3, 0, 0);
                else if (currentTab == 2)
                    animation = new TranslateAnimation(cursorOffset2, cursorOffset3, 0, 0);
                if (animation != null){
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }
                currentTab = 3;
            }
        }
    }
    
    /**
     *  初始化JPush
     */
    private void initPush()
    {
    	cn.jpush.android.b.f.a(getApplicationContext());
    }
    
    
    /**
     *  初始化界面
     */
    private void initViews(){
        //对话框初始化
    	initUpdateDialog();
    	
    	tabContent=(LinearLayout)findViewById(R.id.tabcontent_line);
        setNetLayout = (LinearLayout) this.findViewById(R.id.setnet2);
        // Clicking the network-error layout reloads the page and hides the layout, through
        // ReloadClickListener.
        setNetLayout.setOnClickListener(new ReloadClickListener(this));
        titleText = (TextView) this.findViewById(R.id.titlebar_text);
        backImg = (LinearLayout) this.findViewById(R.id.back_img);
        // The back strip stays hidden on the main screen, whereas ShowOtherView makes it visible.
        backImg.setVisibility(LinearLayout.GONE);
        
        //WebView初始化
        webView = (WebView) this.findViewById(R.id.mywebview);
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("加载数据...");
        progressDialog.setIndeterminate(false);
        // Not cancelable, so the back key cannot dismiss it while it is shown.
        progressDialog.setCancelable(false);
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); // 大视图  
        webSettings.setLoadWithOverviewMode(true);  
        webSettings.setJavaScriptEnabled(true);//启用js
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();//支持多窗口
        // LOAD_NO_CACHE ignores the HTTP cache, so every load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用HttpCache
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点 
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口       
        webSettings.setLoadsImagesAutomatically(true);
        webView.requestFocusFromTouch();//支持获取手势焦点，
        webView.setWebChromeClient(new MainChromeClient(this));
        // Both clients are attached here, before onCreate calls loadUrl, so the first load already
        // goes through them.
        webView.setWebViewClient(new MainWebViewClient(this));
       
    }
    
    /**
     *  初始化底部tab
     */
    private void initTabs(){
        tabGroup = (RadioGroup) this.findViewById(R.id.tab_rg_menu);
        tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
    }
    
    /**
     *  初始化下划线
     */
    @SuppressWarnings("deprecation")
	private void initCursor(){
        cursor = (ImageView) this.findViewById(R.id.cursor);
        // The underline width is the decoded bitmap's pixel width; the whole image is decoded just
        // to measure it.
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.tap_line).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Worked example with a 1080 px screen and a 100 px image: offset0 = (270 - 100) / 2 = 85,
        // which centres the image in the first quarter.
        cursorOffset0  = (screenW / 4 - cursorWidth) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset0 , 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        // Continuing the example, offset1 = 85 * 2 + 100 = 270, one quarter of the screen, and
        // offset2 = 540 and offset3 = 810 are its multiples. Translating by them lands the cursor
        // at 85 + 270 * n, centred under tab n. Integer division rounds the quarter down, so a
        // 1081 px screen gives the same values.
        cursorOffset1 = cursorOffset0 * 2 + cursorWidth;
        cursorOffset2 = cursorOffset1 * 2;
        cursorOffset3 = cursorOffset1 * 3;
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
           // Any failure, such as a cancelled PendingIntent, is printed and ignored.
           PendingIntent.getBroadcast(this, 0, intent, 0).send();  
        } catch (Exception e) {  
           e.printStackTrace();
        }  
    }
    
    /**
     * 保存cookie到本地
     */
    final void saveCookie(){
    	// Syncs WebView's cookies between memory and storage before they are read back.
    	CookieSyncManager.createInstance(this).sync();
    	CookieManager cookieManager = CookieManager.getInstance();
    	// Null when no cookie is set for the home URL; putString with null then removes the
    	// "cookie" entry.
    	String cookie = cookieManager.getCookie(HOME_URL);
    	SharedPreferences pref= this.getSharedPreferences("UserData", MODE_PRIVATE);  
        SharedPreferences.Editor ed = pref.edit(); 
        // The "UserData" file also holds "deviceId", written by RegisterDeviceTask.
        ed.putString("cookie", cookie);
        ed.commit();
    }
    
    /**
     * 清理webview 相关缓存
     */
    final void clearWebCache(){
        File file = this.getCacheDir();
        // Only direct children are deleted. File.delete fails on a non-empty subdirectory, and in
        // that case the cache directory itself also stays.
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

        // deleteDatabase just returns false when the database file does not exist, so both calls
        // are harmless where they were never created.
        this.deleteDatabase("webview.db");
        this.deleteDatabase("webviewCache.db");
    }
    
    
    /**
     * 初始化更新对话框
     */
    private void initUpdateDialog(){
    	updateDialogBuilder = new AlertDialog.Builder(this);
    	updateDialogBuilder.setTitle("系统提示");
    	updateDialogBuilder.setCancelable(false);
    	updateDialogBuilder.setMessage("发现新版本，是否更新？");
    	updateDialogBuilder
    		.setPositiveButton("立即安装", new UpdateConfirmListener(this))
			.setNegativeButton("取消", new DismissListener(this));
    }

    /**
     *  检查系统是否打开了GPS或网络
     */
    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // True when either provider is enabled in settings; this says nothing about whether a
        // position is actually available.
        return gpsProvider || networkProvider;
    }
    
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        
        initPush();
        //视图信息加载
        initViews();
        //转台菜单栏加载
        initTabs();
        //菜单导航样式加载
        initCursor();
        
        // Loaded last so the WebView clients, tab group and cursor fields are all set before any
        // load begins.
        webView.loadUrl(HOME_URL);
    }
    
    @Override  
    protected void onDestroy()
    {
    	if(updateDialogBuilder != null)
        {
        	updateDialogBuilder.create();
        }
        super.onDestroy();
    }
    
    
    /**
     *  Android物理返回键处理
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean result = false;
        // Only the ACTION_DOWN of the back key is consumed; every other key event goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			result = true;
			// A first press shows the toast and records the time, and a second press within 2000
			// ms exits. Presses at t and t+1500 exit. Presses at t and t+2500 show the toast again
			// and restart the window.
			if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
		} 
        else 
        {
        	result = super.onKeyDown(keyCode, event);
		}
		return result;
    }

    @Override  
    protected void onPause()  
    {  
        cn.jpush.android.b.f.d(this);  
        super.onPause();  
    }  

    @Override  
    protected void onResume()
    {  
        cn.jpush.android.b.f.c(this);  
        super.onResume();  
    }
}
