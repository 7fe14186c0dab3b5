package com.pririvan.Utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The app's shared location manager (getInstance(); MyService keeps one of its own). start() asks the
 * GPS and network providers for fixes, so a last known position becomes available; getLocation()
 * returns the newest one. stop() removes only this manager's requests.
 */
public class GpsManager implements LocationListener {

	private static GpsManager _instance;
	private LocationManager locationManager;

	public static GpsManager getInstance() {
		if (_instance == null) {
			_instance = new GpsManager();
		}
		return _instance;
	}

	public void Init(Context appContext) {
		locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public void start() {
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			}
		}
	}

	public void stop() {
		locationManager.removeUpdates(this);
	}

	// GPS가 켜져있는지 (위치를 받았는지와 상관없이)
	public boolean isGPSAvailable() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** The newest last known position of the GPS and network providers, or null. */
	public Location getLocation() {
		Location best = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = locationManager.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		return best;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
