/*
 * Adapts LocationListener callbacks onto a LocationHelper: new positions go to applyLocation, a
 * disabled provider is reported as a null location, and enable and status changes are ignored.
 */
package com.tornera.edaop.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class LocationListenerImpl implements LocationListener
{
	final LocationHelper owner;
	
	
	LocationListenerImpl(LocationHelper owner) {
		this.owner = owner;
	}

	/**
	 * 当位置信息改变时触发
	 */
	@Override
	public void onLocationChanged(Location location) {
		owner.applyLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Passing null makes the helper record its unavailable-address text instead of new
		// coordinates.
		owner.applyLocation(null);
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	/**
	 * provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发(可选)
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	    
	}
}
