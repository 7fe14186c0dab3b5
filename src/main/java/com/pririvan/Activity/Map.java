/*
 * Displays a driving route on a map, from the device's current position to a destination whose
 * coordinates and address arrive as Intent extras. InitResource runs shortly after onCreate. It
 * sets up the views and starts a short worker thread that checks the destination and messages
 * mHandler back on the main thread. The handler picks a location provider and either waits for a
 * first fix or centres the map straight away and calls updateOverlay. updateOverlay fetches the
 * route once over HTTP, then draws the route line, the start and end markers, and the distance and
 * time labels. Location updates, the centre button and the navigation button all read and update
 * the shared currentX/currentY and the location fields.
 */
package com.pririvan.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.audiofx.BassBoost;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvan.JsonData.DataGeocode;
import com.pririvan.JsonData.DataRoute;
import com.pririvan.JsonData.JsonGetAddrByGeocode;
import com.pririvan.JsonData.JsonRoute;
import com.pririvan.R;
import com.pririvan.Utils.GpsManager;
import com.pririvan.Utils.NetworkMonitor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.MapEventListener;
import beldatro.android.map.Pixel;
import beldatro.android.map.overlay.Marker;
import beldatro.android.map.overlay.MarkersLayer;
import beldatro.android.map.overlay.Overlay;
import beldatro.android.map.overlay.OverlayEventListener;
import beldatro.android.map.overlay.Polyline;
import beldatro.android.utils.Projection;

import org.json.JSONException;
import org.json.JSONObject;

public class Map extends Activity implements OverlayEventListener, MapEventListener
{
	/**
	 * One marker layer instance is reused for the whole activity life. updateOverlay empties it
	 * and refills it with the start and destination markers on every redraw.
	 */
	MarkerLayerSimple markerlayer = new MarkerLayerSimple();

	KMap mapView;
	Button btnNormal, btnSatellite, btnMapCenter, btnOllehNavi, btnHybrid;
	TextView tvAddress, tvTime, tvDistance;

	String strAddr;

	/**
	 * The worker thread runs its loop body once and reports the destination check to mHandler. It
	 * is null when the network check fails.
	 */
	UrlConnectionThread urlConnectionThread;
	GpsManager _gpsInstance;

	// 전달받은 주소
	String strAddress;
	// 내위치 현재 경도,위도
	float currentX, currentY;
	// 전달받은 도착지 경도,위도
	String ex, ey;
	// 경로 및 좌표 데이터
	DataRoute route;
	/**
	 * Filled only by GetGeocodeByAddr or GetLocalSearch, from the first parsed result, or left
	 * empty when a local search finds nothing.
	 */
	DataGeocode geoCode;

	/**
	 * Set by the handler's success branch and cleared in onDestroy. Until then bestProvider is
	 * null, and the button listeners check bestProvider before they touch this field.
	 */
	private LocationManager locM;
	private String bestProvider;
	private LocationListener locL;

	/**
	 * Static, so it is shared by all instances of this activity. updateOverlay dismisses it only
	 * if it is showing.
	 */
	static ProgressDialog pDialog;

	String appId = "YOUR_APP_ID:YOUR_APP_KEY";
	/**
	 * Built as an HTTP Basic credential from appId. trim() removes the trailing newline that
	 * Base64.DEFAULT appends, which would otherwise end up in the header value.
	 */
	String authValue = "Basic "
			+ Base64.encodeToString(appId.getBytes(), Base64.DEFAULT).trim();

	/**
	 * Broadcast action and extra keys read by the external navigation app. The point extra carries
	 * four doubles in the order start latitude, start longitude, end latitude, end longitude.
	 */
	String OLLEH_NAVI_PACKAGE_NAME = "kt.navi.OLLEH_NAVIGATION";
	String CALLER_PACKAGE_NAME = "CALLER_PACKAGE_NAME";
	String COORDINATE_WGS84 = "COORDINATE_WGS84";
	String ROUTE_WGS84_POINT = "ROUTE_WGS84_POINT_NAME";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		// InitResource runs on the main looper 50 ms after onCreate returns, not inside onCreate
		// itself.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				InitResource();
			}
		}, 50);
	} // end onCreate

	/***********************************/
	void InitResource()
	{
		// 타이틀 표시(주소)
		tvAddress = (TextView) findViewById(R.id.tvAddress);

		// 넘어온 값 세팅하기
		Intent intent = getIntent();
		// ex and ey may be null or empty. The worker thread turns either case into an
		// AddressError, which closes the screen. Elsewhere they are parsed as floats in the map
		// coordinate system (9).
		strAddress = intent.getStringExtra("address");
		ex = intent.getStringExtra("ex");
		ey = intent.getStringExtra("ey");

		// 주소값이 비었을때,
		if (strAddress == null || strAddress.length() == 0)
		{
			// Only the title falls back to this default. The route still depends on ex and ey
			// alone.
			strAddress = "서울시 송파구 문정동";
		}

		// 타이틀 표시(주소)
		tvAddress.setText(strAddress);
		// 버튼 인스턴스
		ButtonInit();

		// 맵 세팅하기
		mapView = (KMap) findViewById(R.id.view);
		// dispatchMapEvent registers this activity as the map listener. All of its map callbacks
		// below return false.
		mapView.setZoomLevel(10);
		mapView.dispatchMapEvent(this);
		mapView.setSatellite(false);

		// 쓰레드 실행하기
		if (NetworkMonitor.checkStatus(Map.this))
		{
			// Each successful network check starts one new thread. The only result it sends back
			// is a Message through mHandler.
			urlConnectionThread = new UrlConnectionThread();
			urlConnectionThread.start();
		}
		else
		{
			// With no network the thread is skipped and the same handler gets NetworkError, so
			// every failure path ends in one place.
			Message msg = new Message();
			msg.obj = "NetworkError";
			mHandler.sendMessage(msg);
		}
	} // end InitResource

	/**********************************************************************************************************************************
	 * 쓰레드 핸들러
	 **********************************************************************************************************************************/
	Handler mHandler = new Handler()
	{
		// The no-argument Handler is created during field initialisation on the main thread, so
		// this method runs on the UI thread. It reads msg.obj as a String. NetworkError and
		// AddressError show a toast and finish. Any other value, including the null obj sent for a
		// valid destination, goes on to the location setup.
		@Override
		public void handleMessage(Message msg)
		{
			// Marks the worker done. Its loop already stopped itself, so this only sets the same
			// state again.
			if (urlConnectionThread != null)
			{
				urlConnectionThread.setState(UrlConnectionThread.STATE_DONE);
			}

			String strMsg = (String) msg.obj;

			// 네트워크 에러
			if (strMsg != null && strMsg.equals("NetworkError"))
			{
				Toast.makeText(getApplicationContext(), "네트워크를 확인하고 시도해주세요.",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			// 주소 에러
			else if (strMsg != null && strMsg.equals("AddressError"))
			{
				Toast.makeText(getApplicationContext(),
						"주소가 올바르지 않아 경로탐색에 실패했습니다.", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
			else
			{
				/******************** 위치 ********************************/
				locM = (LocationManager) getSystemService(LOCATION_SERVICE);

				Criteria cri = new Criteria();
				// With an empty Criteria and enabledOnly set to true, this returns any enabled
				// provider, or null if there is none. When it is null, the handler does nothing
				// further: no markers, no route and no toast.
				bestProvider = locM.getBestProvider(cri, true); // 현재 사용가능한
																// 위치정보
				Log.d(null, "provider : " + bestProvider);

				if (bestProvider != null)
				{
					Location currentLoc = getLastKnownLocation();
					Log.d("null", "currentLoc : " + currentLoc);
					tvDistance = (TextView) findViewById(R.id.tvDistance);
					tvTime = (TextView) findViewById(R.id.tvTime);
					// The distance and time views are bound here, before either branch, because
					// updateOverlay writes to them from both the listener path and the direct
					// path.
					if (currentLoc == null)
					{
						// GPS 인스턴스 생성
						_gpsInstance = GpsManager.getInstance();

						// With no cached fix, GpsManager is started and updates are requested with
						// a zero interval and zero distance. The first onLocationChanged then
						// draws the route.
						_gpsInstance.Init(getApplicationContext());

						// GPS 업데이트 refresh
						_gpsInstance.start();

						locL = new MyLocationListener();

						// 리스너 실행 (위도,경도로 변경되는걸 실시간 업데이트)
						locM.requestLocationUpdates(bestProvider, (long) 0, 0,
								locL);
					}
					else
					{
						// With a cached fix, the map is centred on it now. From then on, updates
						// are throttled to a minimum interval of 10000 ms.
						Projection projection = mapView.getProjection(); // getProjection
																			// set

						// WGS84(1) -> 지도 좌표계(9)
						Coord mapCenter = projection.transCoordination(
								1, 9, new Coord(
										(float) currentLoc.getLongitude(),
										(float) currentLoc.getLatitude()));

						// 현재위치 X,Y 좌표 저장
						currentX = mapCenter.getX();
						currentY = mapCenter.getY();

						Log.d(null, "내 위치Loc : " + currentX + " / " + currentY);
						Log.d(null, "도착지 Loc : " + ex + " / " + ey);

						// 중심위치 설정하기(현재위치로)
						mapView.setMapCenter(mapCenter);
						markerlayer.dispatchOverlayEvent(Map.this);

						// 리스너 실행 (위도,경도로 변경되는걸 실시간 업데이트)
						locL = new MyLocationListener();
						locM.requestLocationUpdates(bestProvider, (long) 10000, 0, locL);

						// 오버레이 Set
						updateOverlay(currentLoc);

						// 화면 갱신
						mapView.invalidate();
					}
				}

			} // end if(msg)
		} // end if handle
	}; // end if mHandler

	/**********************************************************************************************************************************
	 * 서브 쓰레드 :요청 url 및 결과
	 **********************************************************************************************************************************/
	private class UrlConnectionThread extends Thread
	{
		/**
		 * Written by both the worker and the main thread through setState. It is a plain int with
		 * no synchronization.
		 */
		int mState;
		final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;

		// 쓰레드 수행 시작
		@Override
		public void run()
		{
			mState = STATE_RUNNING;
			while (mState == STATE_RUNNING)
			{
				// The state is set to DONE before the body runs, so the while loop runs exactly
				// once.
				setState(STATE_DONE);

				if (ex != null && ey != null)
				{
					if (ex.length() > 0 && ey.length() > 0)
					{
						// A Message with no obj means the destination is valid. The handler treats
						// a null strMsg as its success case.
						Message msg = new Message();
						mHandler.sendMessage(msg);
					}
					else
					{
						Message msg = new Message();
						msg.obj = "AddressError";
						mHandler.sendMessage(msg);
					}
				}
				else
				{
					Message msg = new Message();
					msg.obj = "AddressError";
					mHandler.sendMessage(msg);
				}
			}
		}// end Thread run method

		// 쓰레드 수행 완료
		public void setState(int state)
		{
			mState = state;
		}
	} // end inner Thread class

	/**********************************************************************************************************************************
	 * 위치 리스너 : 현재 위치(업데이트되면, Marker도 같이수정)
	 **********************************************************************************************************************************/
	public class MyLocationListener implements LocationListener
	{
		@Override
		public void onLocationChanged(Location location)
		{
			if (locM != null && bestProvider != null)
			{
				// Ignores the delivered location and reads the provider's last known fix again.
				// That fix is converted to map coordinates, stored as the route start and redrawn
				// through updateOverlay.
				Location currentLoc = locM.getLastKnownLocation(bestProvider);

				Projection projection = mapView.getProjection(); // getProjection set

				// WGS84(1) -> 지도 좌표계(9)
				Coord mapCenter = projection.transCoordination(
						1, 9, new Coord(
								(float) currentLoc.getLongitude(),
								(float) currentLoc.getLatitude()));

				// 현재위치 X,Y 좌표 저장
				currentX = mapCenter.getX();
				currentY = mapCenter.getY();
				Log.d(null, "업데이트 되어 변경된 Loc.X : " + currentX + " /Loc.Y " + currentY);

				// 현재위치 표시하기
				updateOverlay(currentLoc);
			}
		} // end method onLocationChanged

		@Override
		public void onProviderDisabled(String provider)
		{
			Log.d("null", "GPS disabled : " + provider);
		}

		@Override
		public void onProviderEnabled(String provider)
		{
			Log.d("null", "GPS Enabled : " + provider);
		}

		@Override
		public void onStatusChanged(String provider, int code, Bundle result)
		{
			Log.d("null", "onStatusChanged : " + provider + " & status = "
					+ code);
		}

	} // end MyLocationListener

	/**********************************************************************************************************************************
	 * 위치 정보 가져오기(GPS나 WiFi로 위도/경도를 가져옴)
	 **********************************************************************************************************************************/
	private Location getLastKnownLocation()
	{
		// Scans every enabled provider and keeps the fix with the smallest getAccuracy value,
		// which is an accuracy radius in metres. For example, if one fix reports 20 and another
		// 100, the 20 m fix wins. Providers with no cached fix are skipped, and the method returns
		// null when all are empty.
		List<String> providers = locM.getProviders(true);
		Location bestLocation = null;

		for (String provider : providers)
		{
			Location l = locM.getLastKnownLocation(provider);
			if (l == null)
			{
				continue;
			}
			if (bestLocation == null
					|| l.getAccuracy() < bestLocation.getAccuracy())
			{
				bestLocation = l;
			}
		}

		if (bestLocation == null)
		{
			bestLocation = null;
		}
		return bestLocation;
	}

	/**********************************************************************************************************************************
	 * 오버레이 MarKer 및 아웃라인 표시하기
	 **********************************************************************************************************************************/
	protected void updateOverlay(Location location)
	{
		Log.d("null", "updateOverlay");
		// Every call rebuilds all overlays from scratch: it clears the marker list and the map's
		// overlay list, then adds the route line and the marker layer back.
		List<Overlay> listOfOverlays = mapView.getOverlays();

		// 이미 있는 경우(새로 만들어야대서 아우라인 마커 모두 지워야함)
		if (listOfOverlays.size() > 0)
		{
			Log.d("null", "clear overlays : " + listOfOverlays.size());
			markerlayer.removeAll();
			listOfOverlays.clear();// remove others::
		}
		else
		{
			Log.d("null", "empty overlays");
		}

		// 최초 경로 탐색하기
		if (route == null)
		{
			// 경로 탐색
			// (네트워크 통신은 메인 쓰레드에서 거부되므로 별도 쓰레드에서 하고 끝날 때까지 기다림)
			Thread search = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					RouteSearch();
				}
			});
			search.start();
			try
			{
				search.join();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		// route stays non-null after the first successful search. Later calls skip the network and
		// redraw from the static points held in JsonRoute.
		if (route == null)
		{
			Toast.makeText(getApplicationContext(),
					"주소가 올바르지 않아 경로탐색에 실패했습니다.(2)", Toast.LENGTH_SHORT)
					.show();
			finish();
		} // end if(route)
		else
		{
			// 선 Polyline 그리기
			Coord[] coord = new Coord[JsonRoute._alDataLoc.size()];
			// The polyline points come from JsonRoute's static list, which JsonRoute.Parsing fills
			// during RouteSearch. route itself only holds the first point.
			for (int i = 0; i < JsonRoute._alDataLoc.size(); i++)
			{
				coord[i] = new Coord(JsonRoute._alDataLoc.get(i).x,
						JsonRoute._alDataLoc.get(i).y);
			}

			// Set polyline
			Polyline polyline = new Polyline(coord, 10, Color.BLUE);

			// 길경로 표시
			mapView.getOverlays().add(polyline);

			/******************* 시작, 끝 *******************/
			// 사이즈 설정하기
			DisplayMetrics matrix = new DisplayMetrics();
			// The screen size is read so the marker icon scales with the display.
			Display display = ((WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			display.getMetrics(matrix); // matrix에 값이 지정됨

			// 시작
			Coord sCoord = new Coord(currentX, currentY);
			Marker marker = new Marker(sCoord, getResources().getDrawable(R.drawable.marker3));
			// The icon is one fifteenth of each screen dimension. For example, 1080x1920 gives
			// 72x128 pixels.
			marker.setIconSize(new Pixel(matrix.widthPixels / 15, matrix.heightPixels / 15));
			marker.setTitle("현재 위치");
			marker.setOpacity(1000);
			markerlayer.addItem(marker);

			// 도착지
			Coord dCoord = new Coord(new Float(ex), new Float(ey));
			// The destination marker uses ex and ey directly as map coordinates, the same values
			// RouteSearch sends as EX and EY.
			Marker marker2 = new Marker(dCoord, getResources().getDrawable(R.drawable.marker3));
			marker2.setIconSize(new Pixel(matrix.widthPixels / 15, matrix.heightPixels / 15));
			marker2.setTitle("도착지 위치");
			marker2.setOpacity(1000);
			markerlayer.addItem(marker2);

			// 거리
			String strDistance = JsonRoute.TOTAL_DIST;

			// TOTAL_DIST is read as a digit string by its length. For example, 850 becomes 850M,
			// 1234 becomes 1.2K (first two digits joined by a dot), 12345 becomes 12K, and 1234567
			// becomes 1234K. An empty string, or one longer than 7 characters, is shown unchanged.
			if (strDistance.length() > 0 && strDistance.length() < 4)
			{
				strDistance = strDistance + "M";
			}
			else if (strDistance.length() == 4)
			{
				strDistance = strDistance.substring(0, 1) + "."
						+ strDistance.substring(1, 2) + "K";
			}
			else if (strDistance.length() == 5)
			{
				strDistance = strDistance.substring(0, 2) + "K";
			}
			else if (strDistance.length() == 6)
			{
				strDistance = strDistance.substring(0, 3) + "K";
			}
			else if (strDistance.length() == 7)
			{
				strDistance = strDistance.substring(0, 4) + "K";
			}

			tvDistance.setText(strDistance);

			// 시간
			String strTime = JsonRoute.TOTAL_TIME;

			Log.d("null", "strTime : " + strTime);

			// 분을 소수점 지우고 표시
			if (strTime != null)
			{
				// The fraction after the dot is dropped, and the whole minutes are split into
				// hours and minutes. For example, 75.4 becomes 75 minutes, hour 1, min 15, and the
				// text 1 시 15 분. A value of 42.9 gives 42 분.
				strTime = strTime.split("\\.")[0];
				int min = Integer.parseInt(strTime);
				int hour = min / 60;

				// 한 시간 미만일때 분만, 이상일때 시/분으로 표시
				if (hour == 0)
				{
					strTime = min + " 분";
				}
				else if (hour > 0)
				{
					min = min % 60;
					strTime = "" + hour + " 시 " + min + " 분";
				}

				tvTime.setText(strTime);
			}

			// 마커
			mapView.getOverlays().add(markerlayer);
			// The map is recentred on the start marker after every redraw, including each location
			// update.
			mapView.setMapCenter(sCoord);

			// 화면 갱신
			mapView.invalidate();

			// 로딩창 Dialog종료
			if (pDialog != null && pDialog.isShowing())
			{
				// This is the only place the loading dialog is closed, and only after a route has
				// been drawn.
				pDialog.dismiss();
			}
		} // end else(route)
	}

	/**********************************************************************************************************************************************************
	 * 경로 탐색 가져오기(길)
	 * *********************************************************************************************************************************************************/
	void RouteSearch()
	{
		try
		{
			Log.d(null, "cX : " + currentX + " / cY : " + currentY + " / ex : "
					+ ex + " / ey : " + ey);

			// The base URL comes from the pririvan.route.url system property, with a built-in
			// default. The start is the stored map-coordinate position, and the end is ex and ey
			// parsed as floats.
			URL url = new URL(
					System.getProperty("pririvan.route.url", "http://openapi.kt.com/") + "maps/etc/RouteSearch?params="
							+ getParams(currentX, currentY,
									Float.parseFloat(ex), Float.parseFloat(ey)));

			URLConnection conn = url.openConnection();
			conn.setDoOutput(false);

			Log.e("null", "URL : " + url);
			conn.addRequestProperty("authorization", authValue);

			InputStream is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String returnData = null;
			String data = null;

			// Only the last response line is kept. For each line, the fifth comma-separated field
			// is split on a colon, and its second part is URL-decoded. After the loop, the outer
			// first and last characters are cut off before JsonRoute.Parsing.
			while ((data = br.readLine()) != null)
			{
				returnData = data;

				// 가져온 문자열 utf-8로 디코딩해서 출력
				returnData = URLDecoder.decode(returnData.split(",")[4]
						.split(":")[1], "utf-8");

				Log.d("data", "Result Data= " + returnData);
			} // end while

			// Parsing
			JsonRoute.Parsing(returnData.substring(1, returnData.length() - 1));

			// 초기화(경로 일단 설정 해놓고보기)
			route = new DataRoute(JsonRoute._alDataLoc.get(0));
		}
		catch (Exception ex)
		{
			// Any failure is printed and swallowed. route then stays null, so updateOverlay shows
			// the (2) toast and finishes.
			ex.printStackTrace();
		}
	} // end RouteSearch

	/**
	 * Builds a JSON object with the two coordinate pairs, three fixed option strings and a
	 * CurrentTime timestamp. The whole JSON text is URL-encoded so it can be passed as the single
	 * params query value.
	 */
	String getParams(float sx, float sy, float ex, float ey)
			throws JSONException, UnsupportedEncodingException
	{
		// 날짜 표시
		String timestamp = CurrentTime();

		String coordType = "7";
		String rpType = "0";
		String priority = "0";

		JSONObject jsonObj = new JSONObject();

		jsonObj.put("SX", sx);
		jsonObj.put("SY", sy);
		jsonObj.put("EX", ex);
		jsonObj.put("EY", ey);
		jsonObj.put("RPTYPE", rpType);
		jsonObj.put("COORDTYPE", coordType);
		jsonObj.put("PRIORITY", priority);
		jsonObj.put("timestamp", timestamp);
		String params = jsonObj.toString();

		Log.d("null", "params : " + params);

		// jsonObj.toString() is called again rather than reusing params. The text is the same,
		// because nothing changes the object in between.
		String paramsURLEncoding = URLEncoder.encode(jsonObj.toString(),
				"utf-8");
		Log.d("return param", "param : " + paramsURLEncoding);

		return paramsURLEncoding;
	}

	void ButtonInit()
	{
		// 뒤로 버튼 Click
		Button btnBack = (Button) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		// 중심위치 touch
		btnMapCenter = (Button) findViewById(R.id.btnMapCenter);

		// A touch listener fires for every touch event, including down, move and up, so the map is
		// recentred on each one. Returning true consumes the events.
		btnMapCenter.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// This check keeps the listener from touching locM before the handler has set it
				// up. When there is no provider or no fix, the touch is consumed and nothing else
				// happens.
				Location currentLoc = bestProvider == null ? null : locM.getLastKnownLocation(bestProvider);

				if (currentLoc == null)
				{
					return true;
				}

				Projection projection = mapView.getProjection(); // getProjection set
				// WGS84(1) -> 지도 좌표계(9)
				Coord mapCenter = projection
						.transCoordination(1, 9,
								new Coord((float) currentLoc.getLongitude(),
										(float) currentLoc.getLatitude()));

				// 현재위치 X,Y 좌표 저장
				currentX = mapCenter.getX();
				currentY = mapCenter.getY();

				Log.d(null, "내 위치Loc : " + mapCenter.getX() + " / " + mapCenter.getY());
				Log.d(null, "도착지 Loc : " + ex + " / " + ey);

				mapView.setMapCenter(mapCenter);
				return true;
			}
		});

		// 올레네비
		btnOllehNavi = (Button) findViewById(R.id.btnOllehNavi);

		btnOllehNavi.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 네비 설정 여부
				boolean bool = true;

				if (!bool)
				{
					new AlertDialog.Builder(Map.this).setTitle("알림")
							.setMessage("네비 설정을 하셔야 이용 가능합니다.")
							.setCancelable(false).setPositiveButton("설정하기",
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											Intent intent = new Intent(Map.this, BassBoost.Settings.class);

											startActivity(intent);
											overridePendingTransition(R.anim.hold, R.anim.hold);
											dialog.dismiss();
										}
									})
							.setNegativeButton("취소",
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											dialog.dismiss();
										}
									}).show();
				}
				else
				{
					// The start point is taken straight from the fix's longitude and latitude,
					// already in WGS84. Only the destination needs converting from the map system
					// (9) back to WGS84 (1).
					Location currentLoc = bestProvider == null ? null : locM.getLastKnownLocation(bestProvider);

					if (currentLoc == null)
					{
						Toast.makeText(Map.this,
								"위치정보를 가져오지 못해 올레네비를 실행할수 없습니다.",
								Toast.LENGTH_SHORT).show();
						return;
					} // end if

					Projection projection = mapView.getProjection(); // getProjection set

					// 출발지 좌표 및 도착지 좌표(지도 좌표계(9) -> WGS84(1) 변환)
					float sX = (float) currentLoc.getLongitude();
					float sY = (float) currentLoc.getLatitude();

					Coord eLoc = projection.transCoordination(9,
							1, new Coord(Float.parseFloat(ex),
									Float.parseFloat(ey)));

					float eX = eLoc.getX();
					float eY = eLoc.getY();

					Log.d(null, "sx : " + sX + " / sy : " + sY + " / ex : " + eX + " / ey : " + eY);

					try
					{
						// 인텐트 생성
						Intent intent = new Intent(OLLEH_NAVI_PACKAGE_NAME);

						// 값입력
						// name: 호출하는 어플리케이션의 PACKAGE_NAME 값
						PackageInfo pi = null;
						try
						{
							pi = getPackageManager().getPackageInfo(
									getPackageName(), 0);
						}
						catch (PackageManager.NameNotFoundException e1)
						{
							e1.printStackTrace();
						}

						// The caller's own package name, taken from PackageManager, is sent so the
						// receiving app can identify the sender.
						String pkg = pi.packageName;

						Log.d(null, "pkg : " + pkg);

						intent.putExtra(CALLER_PACKAGE_NAME, pkg);

						// WGS84 값 좌표 시
						intent.putExtra(COORDINATE_WGS84, true);
						// Latitude comes before longitude for each point. sY is latitude and sX is
						// longitude, so the array reads start latitude, start longitude, end
						// latitude, end longitude.
						double[] point = new double[]
						{ sY, sX, eY, eX };

						intent.putExtra(ROUTE_WGS84_POINT, point);

						// 브로드캐스트 전송
						sendBroadcast(intent);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(Map.this, "올레네비 어플리케이션이 없습니다.", Toast.LENGTH_SHORT).show();
					}
				} // end else bool
			}// end inner class
		}); // end setOnClickListener
	}

	/**********************************************************************************************************************************
	 * 좌표구하기(geo 코드구하기)
	 **********************************************************************************************************************************/
	void GetGeocodeByAddr(String strAddr)
	{
		try
		{
			// Uses the same request and response scheme as RouteSearch: the whole params value is
			// URL-encoded JSON, and the last line is decoded from its fifth field.
			URL url = new URL(
					"http://openapi.kt.com/maps/geocode/GetGeocodeByAddr?params="
							+ getParams(strAddr));

			URLConnection conn = url.openConnection();
			conn.setDoOutput(false);

			conn.addRequestProperty("authorization", authValue);

			InputStream is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String returnData = null;
			String data = null;

			// Only the final line survives the loop. It is then cut by one character at each end
			// and parsed, and the first parsed entry becomes geoCode.
			while ((data = br.readLine()) != null)
			{
				returnData = data;

				// 가져온 문자열 utf-8로 디코딩해서 출력
				returnData = URLDecoder.decode(returnData.split(",")[4].split(":")[1], "utf-8");
				Log.d("data", "Result Data= " + returnData);
			} // end while

			// Parsing
			JsonGetAddrByGeocode.Parsing(returnData.substring(1, returnData.length() - 1));

			// 초기화(좌표 설정)
			geoCode = new DataGeocode(JsonGetAddrByGeocode._alData.get(0));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	} // end GetGeocodeByAddr

	/**
	 * The address is URL-encoded once on its own, and then again as part of the whole JSON text.
	 * For example, a space first becomes + and then %2B in the query.
	 */
	String getParams(String _addr) throws UnsupportedEncodingException, JSONException
	{
		// UTF-8로 Encoding
		String addr = _addr;
		String utf8Addr = URLEncoder.encode(addr, "utf-8");

		// 날짜 String
		String timestamp = CurrentTime();
		// 주소 타입
		String addrcdtype = "0";

		JSONObject jsonObj = new JSONObject();

		jsonObj.put("timestamp", timestamp);
		jsonObj.put("addrcdtype", addrcdtype);
		jsonObj.put("addr", utf8Addr);

		String params = jsonObj.toString();

		Log.d("null", "params : " + params);

		String paramsURLEncoding = URLEncoder.encode(jsonObj.toString(), "utf-8");
		Log.d("return param", "param : " + paramsURLEncoding);

		return paramsURLEncoding;
	}

	/**
	 * The format yields a 17-digit local timestamp, from the year down to milliseconds. Each call
	 * creates a new SimpleDateFormat, which is not thread-safe, so it is never shared between the
	 * route thread and the main thread.
	 */
	public static String CurrentTime()
	{
		long time = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date dd = new Date(time);
		Log.d("null,", "timestamp : " + sdf.format(dd));
		return sdf.format(dd);
	}

	/**********************************************************************************************************************************
	 * 좌표구하기(위도경도 가져오기)
	 **********************************************************************************************************************************/
	void GetLocalSearch(String strAddr)
	{
		try
		{
			// Calls getParams with mode 1, so the request carries query, places and option instead
			// of the address fields.
			URL url = new URL(
					"http://openapi.kt.com/maps/search/km2_LocalSearch?params="
							+ getParams(strAddr, 1));

			Log.d(null, "url : " + url);
			URLConnection conn = url.openConnection();
			conn.setDoOutput(false);

			conn.addRequestProperty("authorization", authValue);

			InputStream is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String returnData = null;
			String data = null;

			while ((data = br.readLine()) != null)
			{
				returnData = data;
				// 가져온 문자열 utf-8로 디코딩
				returnData = URLDecoder.decode(returnData.split(",")[4].split(":")[1], "utf-8");
			} // end while

			// Parsing
			returnData = returnData.substring(1, returnData.length() - 1);
			Log.d("data", "Result Data2-2= " + returnData);

			// The local search results are parsed with the same geocode parser, and its static
			// Count and _alData fields are shared with GetGeocodeByAddr.
			JsonGetAddrByGeocode.Parsing(returnData);

			Log.d(null, "count : " + JsonGetAddrByGeocode.Count);

			// 검색에러 검증
			if (JsonGetAddrByGeocode.Count == 0)
			{
				// When nothing is found, geoCode is an empty DataGeocode rather than null, so
				// callers can tell a failed search from a request that threw.
				geoCode = new DataGeocode();
			}
			else
			{
				// 초기화(좌표 설정)
				geoCode = new DataGeocode(JsonGetAddrByGeocode._alData.get(0));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	} // end method

	/**
	 * Mode 0 builds the same timestamp, addrcdtype and addr JSON as getParams(String). Any other
	 * mode builds a query, timestamp, places and option object. Both branches encode the address
	 * twice, as the single-argument overload does.
	 */
	String getParams(String _addr, int mode) throws UnsupportedEncodingException, JSONException
	{
		String paramsURLEncoding = "";

		// 지역이 아닌 도로명 및 위도, 경도 검색시(상세주소)
		if (mode == 0)
		{
			// UTF-8로 Encoding
			String addr = _addr;
			String utf8Addr = URLEncoder.encode(addr, "utf-8");

			// 날짜 String
			String timestamp = CurrentTime();
			// 주소 타입
			String addrcdtype = "0";

			JSONObject jsonObj = new JSONObject();

			jsonObj.put("timestamp", timestamp);
			jsonObj.put("addrcdtype", addrcdtype);
			jsonObj.put("addr", utf8Addr);

			String params = jsonObj.toString();

			Log.d("null", "params : " + params);

			paramsURLEncoding = URLEncoder.encode(jsonObj.toString(), "utf-8");
			Log.d("return param", "param : " + paramsURLEncoding);
		}
		// 지역검색시 (위에는 도로명 및 위도, 경도)
		else
		{
			// UTF-8로 Encoding
			String addr = _addr;
			String utf8Addr = URLEncoder.encode(addr, "utf-8");
			String places = "10";
			String option = "1";

			// 날짜 String
			String timestamp = CurrentTime();

			JSONObject jsonObj = new JSONObject();

			jsonObj.put("query", utf8Addr);
			jsonObj.put("timestamp", timestamp);
			jsonObj.put("places", places);
			jsonObj.put("option", option);

			String params = jsonObj.toString();

			Log.d("null", "params2 : " + params);

			paramsURLEncoding = URLEncoder.encode(jsonObj.toString(), "utf-8");
			Log.d("return param", "param2 : " + paramsURLEncoding);
		}
		return paramsURLEncoding;
	} // end getParam(int)

		/**
		 * Asks the user to enable GPS. The positive button opens the system location settings, and
		 * the negative button only cancels the dialog.
		 */
		private void createGpsAlert()
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("해당 기기의 GPS가 꺼져있습니다.\n 위치확인을 위해 GPS를 켜시겠습니까?")
					.setCancelable(false)
					.setPositiveButton("GPS 켜기",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									showGpsOptions();
								}
							}).setNegativeButton("취소",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}

		/**
		 * ACTION_LOCATION_SOURCE_SETTINGS opens the platform screen where location providers are
		 * switched on.
		 */
		private void showGpsOptions()
		{
			Intent gpsOptionsIntent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(gpsOptionsIntent);
		}

		/**
		 * The transition override comes after super.onBackPressed, which finishes the activity, so
		 * the exit animation applies to that finish.
		 */
		@Override
		public void onBackPressed()
		{
			super.onBackPressed();

			overridePendingTransition(R.anim.fade_in, R.anim.hold);
		}

		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			Log.d(null, "Destroy");

			// The GPS manager is stopped only if the no-cached-fix path started it.
			if (_gpsInstance != null)
			{
				_gpsInstance.stop();
			}

			// Listener updates are removed before locM is cleared, because removeUpdates needs the
			// manager. The button listeners check bestProvider, not locM, so they still call into
			// locM after this point.
			if (locL != null)
			{
				locM.removeUpdates(locL);
				locL = null;
			}

			if (locM != null)
			{
				locM = null;
			}
		}

		// Map Listener
		@Override
		public boolean onBoundsChange(Bounds arg0)
		{
			// Each map and overlay callback here returns false and has no other effect.
			return false;
		}

		@Override
		public boolean onChangeZoomLevel(boolean arg0, int arg1)
		{
			return false;
		}

		@Override
		public boolean onDoubleTouch(Pixel arg0)
		{
			return false;
		}

		@Override
		public boolean onLongTouch(Pixel arg0)
		{
			return false;
		}

		@Override
		public boolean onMapInitializing(boolean arg0)
		{
			return false;
		}

		@Override
		public boolean onMultiTouch(Pixel[] arg0)
		{
			return false;
		}

		@Override
		public boolean onTouch(Pixel arg0)
		{
			return false;
		}

		@Override
		public boolean onDoubleTouch(Overlay arg0, float arg1, float arg2)
		{
			return false;
		}

		@Override
		public boolean onLongTouch(Overlay arg0, float arg1, float arg2)
		{
			return false;
		}

		@Override
		public boolean onTouch(Overlay arg0, float arg1, float arg2)
		{
			return false;
		}

		// 현재위치(마커 Simple)
		public class MarkerLayerSimple extends MarkersLayer
		{
			/**
			 * Backs the layer's getMarker and size overrides. addItem appends to it, and removeAll
			 * swaps in a new empty list.
			 */
			ArrayList<Marker> list = new ArrayList<Marker>();

			@Override
			protected Marker getMarker(int index)
			{
				// Any index at or past the end returns null instead of throwing. A negative index
				// still reaches list.get.
				if (index >= list.size())
				{
					return null;
				}
				return list.get(index);
			}

			@Override
			protected int size()
			{
				return list.size();
			}

			public void addItem(Marker mark)
			{
				list.add(mark);
			}

			public void removeAll()
			{
				// This empties only this layer's own list. updateOverlay also clears the map's
				// overlay list separately.
				list = new ArrayList<Marker>();
			}

			@Override
			public void setVisible(boolean on)
			{
				// Sets the isVisible flag inherited from MarkersLayer.
				this.isVisible = on;
			}
		} // end inner class

	} // end class
