/*
 * Lets the user look up a location by phone number and shows it on a KMap. The search button shows
 * a progress dialog and starts UrlConnectionThread. That thread sends the field's text through
 * NetworkUtils.getFindMySangPumLocation and posts the raw reply to mHandler on the main thread.
 * mHandler parses the JSON: result 0 shows the server message. Otherwise JsonSangPum fills the
 * static _alData, and mapSetting centres a single marker on the first entry's ChaJuPosX and
 * ChaJuPosY.
 */
package com.pririvan.Activity;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvan.JsonData.DataSangPum;
import com.pririvan.JsonData.JsonSangPum;
import com.pririvan.R;
import com.pririvan.Utils.GpsManager;
import com.pririvan.Utils.MyUtils;
import com.pririvan.Utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;
import beldatro.android.map.overlay.Marker;
import beldatro.android.map.overlay.MarkersLayer;
import beldatro.android.map.overlay.Overlay;

import org.json.JSONException;
import org.json.JSONObject;

public class HwamulInquiry extends Activity {

	TextView etEditText;
	KMap mapView;
	Button btnSearch;
	private String bestProvider; 
	private LocationManager locM; 
	private LocationListener locL;
	/**
	 * Holds the same list object that JsonSangPum._alData refers to after parsing.
	 */
	static ArrayList<DataSangPum> _alData;
	GpsManager _gpsInstance;

	/**
	 * Set by mapSetting from the first entry; updateOverlay draws at these same values.
	 */
	float currentX;
	float currentY;

	UrlConnectionThread urlConnectionThread;
	ProgressDialog pDialog;
	/**
	 * One layer instance is reused for every search; the map's overlay list is cleared before the
	 * layer is added back.
	 */
	MarkerLayerSimple markerlayer = new MarkerLayerSimple();
	
	String appId = "YOUR_OLLEH_MAP_APP_ID:YOUR_OLLEH_MAP_KEY";
	/**
	 * The header is "Basic " plus the Base64 of the same text as appId; trim removes the line
	 * break that Base64.DEFAULT appends.
	 */
	String authValue = "Basic " + Base64.encodeToString("YOUR_OLLEH_MAP_APP_ID:YOUR_OLLEH_MAP_KEY".getBytes(), Base64.DEFAULT).trim();
	String OLLEH_NAVI_PACKAGE_NAME = "kt.navi.OLLEH_NAVIGATION";
	String CALLER_PACKAGE_NAME = "CALLER_PACKAGE_NAME";
	String COORDINATE_WGS84 = "COORDINATE_WGS84";
	String ROUTE_WGS84_POINT = "ROUTE_WGS84_POINT_NAME";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hwamulinquiry);
		
		InitResource();
	}
	
	
	
	void InitResource() {
		etEditText = (TextView) findViewById(R.id.etEditText);
		
		TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = telManager.getLine1Number();
		// A number such as +821012345678 becomes 01012345678 before makePhoneNumber formats it.
		if(phoneNum != null && phoneNum.startsWith("+82")){
			phoneNum = phoneNum.replace("+82", "0");
			phoneNum = MyUtils.makePhoneNumber(phoneNum);
		}
		Log.d(null, "phoneNum : " + phoneNum);
		etEditText.setText(phoneNum);
		etEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		etEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user may cancel the dialog; mHandler dismisses it when the reply arrives.
				pDialog = ProgressDialog.show(HwamulInquiry.this, "", "로딩 중입니다. 잠시 기다려주세요", true);
				pDialog.setCancelable(true);
				urlConnectionThread = new UrlConnectionThread();
				urlConnectionThread.start();
			}
		});
		
		mapView = (KMap) findViewById(R.id.view);
		mapView.setZoomLevel(10);
		mapView.setSatellite(false);
	}
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views. It first stops the worker loop and closes the progress dialog, then handles the
	 * reply. Any parse or number error is caught and only printed, leaving the map as it was.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(urlConnectionThread != null)
				urlConnectionThread.setState(UrlConnectionThread.STATE_DONE);
			
			if(pDialog != null && pDialog.isShowing()){
				pDialog.dismiss();
			}
			JSONObject jsonObj;
			String result = (String) msg.obj;
			Log.d(null, "result : " + result);
			try {
				jsonObj = new JSONObject(result);
				int resultCode = jsonObj.getInt("result");
				if(resultCode == 0){
					MyUtils.Toast(HwamulInquiry.this, jsonObj.getString("message"), Toast.LENGTH_SHORT);
				} else {
					// 화물데이터 Parsing
					if (result != null && result.length() > 0)
						JsonSangPum.Parsing(result);
					_alData = JsonSangPum._alData;
					
					Log.d(null, "_aldata.size() : " + _alData.size());
					// mapSetting reads get(0), so it runs only when there is at least one entry.
					if (_alData.size() > 0) {
						mapSetting();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	void mapSetting() {
		// parseFloat throws on a null or non-numeric value; the catch in mHandler absorbs it.
		currentX = Float.parseFloat(_alData.get(0).ChaJuPosX);
		currentY = Float.parseFloat(_alData.get(0).ChaJuPosY);
		Log.d(null, "X : " + currentX + " / Y : " + currentY);
		Coord mapCenter = new Coord(currentX, currentY);
		
		List<Overlay> listOfOverlays = mapView.getOverlays();
		// Both the marker list and the overlay list are emptied so only the newest marker is drawn
		// and the layer is not added twice.
		if(listOfOverlays.size() > 0){
			Log.d("null", "clear overlays : " + listOfOverlays.size());
			markerlayer.removeAll();
			listOfOverlays.clear();
		} else {
			Log.d("null", "empty overlays");
		}
		
		Marker m = new Marker(mapCenter, HwamulInquiry.this.getResources().getDrawable(R.drawable.marker));
		m.setIconSize(new Pixel(35, 55));
		m.setTitle("현재 기사의 위치");
		m.setOpacity(200);
		markerlayer.addItem(m);
		markerlayer.setEnableBalloon(true);
		mapView.getOverlays().add(markerlayer);
		
		mapView.setMapCenter(mapCenter);
		
		mapView.invalidate();
		if(pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
		}

	}
	
	
	
	/**
	 * Redraws one marker at the stored currentX and currentY and recentres the map there,
	 * following the same clear-then-add steps as mapSetting.
	 */
	protected void updateOverlay(Location location) {
		Log.d("null", "updateOverlay");
		List<Overlay> listOfOverlays = mapView.getOverlays();
		if(listOfOverlays.size() > 0){
			Log.d("null", "clear overlays : " + listOfOverlays.size());
			markerlayer.removeAll();
			listOfOverlays.clear();
		} else {
			Log.d("null", "empty overlays");
		}
		
		Coord myLoc = null;
		myLoc = new Coord(currentX, currentY);
		
		Marker m = null;

		m = new Marker(myLoc, HwamulInquiry.this.getResources().getDrawable(R.drawable.marker));
		m.setIconSize(new Pixel(35, 50));
		m.setTitle("현재 위치");
		m.setOpacity(200);
		markerlayer.addItem(m);
		
		mapView.getOverlays().add(markerlayer);

		mapView.setMapCenter(myLoc);

		
		mapView.invalidate();
		
		if(pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
		}

	}
	
	/**
	 * A MarkersLayer backed by a plain list: getMarker returns null past the end instead of
	 * throwing, and removeAll swaps in a new empty list.
	 */
	public class MarkerLayerSimple extends MarkersLayer {
	    ArrayList<Marker> list = new ArrayList<Marker>();

	    @Override
	    protected Marker getMarker(int index) {
	        return (index >= list.size() ? null : list.get(index));
	    }

	    @Override
	    protected int size() {
	        return list.size();
	    }
	    
	    public void addItem(Marker mark) {
	    	list.add(mark);
	    }

	    public void removeAll() {
	    	list = new ArrayList<Marker>();
	    }
	    
	    @Override
	    public void setVisible (boolean on) {
	        isVisible = on;
	    }
	}
	
	
	 
	/**
	 * The loop body runs once, because it sets STATE_DONE before its first request; a
	 * NetworkErrorException leaves result null, and that null is still posted.
	 */
	private class UrlConnectionThread extends Thread {
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;
		int mState;

		@Override
		public void run() {
			mState = STATE_RUNNING;
			while(mState == STATE_RUNNING) {
				setState(STATE_DONE);
				String result = null;
				try {
					// The field is read from this worker thread.
					result = NetworkUtils.getFindMySangPumLocation(etEditText.getText().toString(), HwamulInquiry.this);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				
				// mHandler delivers the message to the main thread, where the reply is parsed.
				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}

		public void setState(int state) {
			mState = state;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sets the fade-in transition for the screen shown after this one closes.
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
	}

}
