/*
 * Reads the device's last known network-provider position and turns it into a JSON object with
 * "lat" and "lng". When the Geocoder finds an address, the object also gets the first line of the
 * first result. locate stores the context and coordinates in fields. applyLocation, driven by
 * LocationListenerImpl, later updates the same fields and needs that stored context, so locate
 * must have run first.
 */
package com.tornera.edaop.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class LocationHelper {
	private double latitude; // 纬度
	private double longitude; // 经度
	private String address = ""; // 地址
	Context context;
    private final LocationListener locationListener = new LocationListenerImpl(this);
	
	/**
	 * 获取最近一次网络定位的经纬度和地址，无法定位时返回null
	 */
	public JSONObject  locate(Context context){
		JSONObject json=null;
		  // 获取地理位置管理器
        this.context =context;
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        /*
         * 获取Location
         */
        Location l = null;
        Criteria criteria = new Criteria();  
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//设置精度  
        criteria.setAltitudeRequired(false);//是否提供海拔  
        criteria.setBearingRequired(false);//是否提供方向  
        criteria.setCostAllowed(true);//是否允许付费  
        criteria.setPowerRequirement(Criteria.POWER_LOW);//设置电量需求  
		// Only the cached value is read, so no new fix is requested and the result may be stale or
		// absent.
		l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		json = new JSONObject();
		if (l != null) {     
		    try {
				latitude = l.getLatitude();
				longitude = l.getLongitude();		
				json.put("lat", latitude);
				json.put("lng", longitude);
				Geocoder gc = new Geocoder(context);
				List<Address> locationList;

				// Asking for at most one result means only the first Address is ever examined.
				locationList = gc.getFromLocation(latitude, // 传递纬度
						longitude, // 传递经度
						1); // 查询前1个地址信息
				   
				// A null or empty list leaves the "address" key out rather than writing an empty
				// string.
				if (locationList != null && locationList.size() > 0) {
					json.put("address", locationList.get(0).getAddressLine(0));
				}  
		    } catch (Exception e) {
				e.printStackTrace();
		    }     		     
		}else{
			json=null;
		}
		return json;
	}
	
	/**
	 * 应用定位坐标。
	 * 通常在LocationListener的调用中执行
	 */
	void applyLocation(Location l){
		if (l != null) {
			latitude = l.getLatitude();
			longitude = l.getLongitude();		
		} else {
			// On a null location the coordinates keep their earlier values (zero before any fix),
			// and the lookup below still runs with them.
			address = "无法获取地理信息";
		}
		Geocoder gc = new Geocoder(this.context);

			List<Address> locationList = null;

			try {
				locationList = gc.getFromLocation(latitude, // 传递纬度
						longitude, // 传递经度
						1); // 查询前1个地址信息
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (locationList != null && locationList.size() > 0) {
				// A successful lookup replaces any earlier text, including the unavailable
				// message, with the list's toString form.
				this.address = locationList.toString();
				System.out.println("地址：");
			}
		
	}
}
