package com.pririvan.Service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;

import com.pririvan.Activity.Home;
import com.pririvan.Utils.GpsManager;
import com.pririvan.Utils.MyUtils;
import com.pririvan.Utils.NetworkMonitor;
import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs while a member is logged in: every UserPrefs.getGeoNextTime() seconds it reports the
 * position and whether GPS is on (insertGps.php). Positions taken without a network are kept and
 * sent together (insertGpsJson.php) once it is back. GPS off raises Home's warning.
 */
public class MyService extends Service {

	private final Handler handler = new Handler();
	private JSONArray unsent = new JSONArray();
	// its own requests, so that the shared manager's stop() (Home's GPS test) leaves them in place
	private final GpsManager gps = new GpsManager();

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			report();
			handler.postDelayed(this, UserPrefs.getGeoNextTime(getApplicationContext()) * 1000L);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		GpsManager.getInstance().Init(getApplicationContext());
		gps.Init(getApplicationContext());
		gps.start();
		handler.post(report);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(report);
		gps.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void report() {
		final String gpsOnOff = gps.isGPSAvailable() ? "Y" : "N";
		if (gpsOnOff.equals("N")) {
			Home.sendDialog();
		}
		Location location = gps.getLocation();
		if (location == null) {
			return;
		}
		final String lat = String.valueOf(location.getLatitude());
		final String lon = String.valueOf(location.getLongitude());
		if (!NetworkMonitor.checkStatus(this)) {
			try {
				unsent.put(new JSONObject().put("lat", lat).put("lon", lon).put("gps_onoff", gpsOnOff)
						.put("reg_date", MyUtils.getTime("yyyy-MM-dd HH:mm:ss")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		final JSONArray kept = unsent;
		unsent = new JSONArray();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (kept.length() > 0) {
						NetworkUtils.GeoUpload(kept.toString());
					}
					NetworkUtils.InsertGps(lat, lon, gpsOnOff, getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
