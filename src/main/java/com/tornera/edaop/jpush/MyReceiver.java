/*
 * Receives broadcasts, logs each one's extras as text, then dispatches on the intent action by
 * comparing it against constants of class f. For one action it takes a registration string and
 * stores it and the receiver's context in fields. It then starts a RegisterDeviceTask thread,
 * which reads both fields back through its owner reference. Another action opens ShowOtherView on
 * a fixed page, the other known actions only log values, and unknown ones are logged as unhandled.
 */
package com.tornera.edaop.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.b.f;

import com.tornera.edaop.ui.ShowOtherView;

public class MyReceiver extends BroadcastReceiver {    
	String registrationId;
	Context context;
    
    /**
     * Keys equal to f.y are read as int and keys equal to f.l_2 as boolean. Every other key goes
     * through getString, which yields null for a value that is not a String, so such entries print
     * as "value:null".
     */
    private static String bundleToString(Bundle bundle){
        StringBuilder sb = new StringBuilder();
        for(String key:bundle.keySet())
        {
        	if(key.equals(f.y))
        	{
        		sb.append("\nkey:" + key+ ", value:" + bundle.getInt(key));
            
        	}
        	else if(key.equals(f.l_2))
            {
            	 sb.append("\nkey:" + key+ ", value:" + bundle.getBoolean(key));
            }
            else
            	sb.append("\nkey:" + key+ ", value:" + bundle.getString(key));

        }
        
        return sb.toString();
    }
    
	//注册设备，把设备的注册ID上报到服务器
	private void startDeviceRegistration(final String deviceToken){
	    // Set before the thread starts, because RegisterDeviceTask reads owner.registrationId when
	    // it builds its request.
	    this.registrationId=deviceToken;
		RegisterDeviceTask task=new RegisterDeviceTask(this);
		task.start();
		
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Kept in a field so RegisterDeviceTask can open SharedPreferences through owner.context
    	// after onReceive has returned.
    	this.context=context;
        Bundle bundle = intent.getExtras();
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
        
        if (f.b.equals(intent.getAction())) {
            String regId = bundle.getString(f.m_2);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);
            // A null or empty id ends handling here, so no request is sent.
            if(regId==null || regId.equals(""))
            {
            	return;
            }
            else
            {
            	startDeviceRegistration(regId);
            }
        	 
           
        } else if (f.f.equals(intent.getAction())) {
        	int msgId=bundle.getInt(f.r);
            
            
        } else if (f.g.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt(f.y);
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if (f.h_2.equals(intent.getAction())) {
    	    //通知栏点击打开通知 
    	    
        	Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
        	Intent i = new Intent(context, ShowOtherView.class);  
        	i.putExtra("weburl", "http://wap.mall.example/wap/c/n/p/index.html");  
    		// NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP
    		// closes any activities stacked above an existing ShowOtherView in that task.
    		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		context.startActivity(i);
        	
        } else if (f.F.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(f.x));
        	
        } else if(f.a_3.equals(intent.getAction())){
        	// A missing extra reads as false.
        	boolean connected = intent.getBooleanExtra(f.l_2, false);
        	Log.w("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
        	Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

}
