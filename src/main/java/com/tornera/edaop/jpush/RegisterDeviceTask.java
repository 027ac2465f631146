/*
 * Sends the receiver's stored registration id to the server on a background thread. If the server
 * answers HTTP 200 with a JSON body whose "flag" is "T", the id is recorded under "deviceId" in
 * the "UserData" preferences, the same file MainActivity writes its cookie into. Any exception is
 * printed and swallowed, and the preferences stay unchanged.
 */
package com.tornera.edaop.jpush;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class RegisterDeviceTask extends Thread{
	final MyReceiver owner;
	
	RegisterDeviceTask(MyReceiver owner) {
		this.owner=owner;
	}

    @Override
	public void run() {
    	System.out.println("像服务器传值");
	    try {
	    	String url="http://wap.mall.example/wap/c/set/registerDevice.html?deviceIdentifier="+owner.registrationId;
	    	System.out.println("url设备id"+url);
	    	HttpGet get = new HttpGet(url);
			HttpClient   httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(get);
			// Any status other than 200 skips parsing and saving.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				
				if(!result.equals("")&&result!=null){
					JSONObject jsonAll = new JSONObject(result);
					// getString throws JSONException when "flag" or "msg" is absent, and the catch
					// below absorbs it, so both keys must be present for the id to be saved.
					String flag=jsonAll.getString("flag");
					String msg=jsonAll.getString("msg");
					if(flag.equals("T")){
						SharedPreferences pref= owner.context.getSharedPreferences("UserData", Context.MODE_PRIVATE);  
				        SharedPreferences.Editor ed = pref.edit(); 
				        ed.putString("deviceId", owner.registrationId);
				        // commit writes synchronously, which is acceptable here because this
				        // already runs off the main thread.
				        ed.commit();
				        System.out.println("传值成功");
					}
				}
			}
			httpClient.getConnectionManager().shutdown();
	    	  	 	
	    } catch (Exception e) {
	    	 
	       e.printStackTrace();
	    }
	    
	}

}
