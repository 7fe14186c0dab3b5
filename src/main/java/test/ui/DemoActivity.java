/*
 * Runs a map demo screen built around a KMap view, with a hidden control panel whose buttons
 * switch map modes, rotate and zoom the map, add random overlays and open query dialogs for a
 * search service. Each query dialog starts a form activity with a request code of 100 to 500 or
 * 602, or calls onActivityResult directly for theme code list 308 and coordinate conversion 601.
 * onActivityResult then picks a Runnable by request code and result code and runs it on a new
 * thread. That thread calls SearchManager, adds markers to mylayer or route polylines to the map,
 * and posts back through mHandler to redraw, show an error toast or open a result list built by
 * onCreateCustomDialog(int, Object). Three inner list-backed layers hold markers, images and
 * labels, and the inner CustomBalloon overlay is shown above a touched marker until the next map
 * touch.
 */
package test.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.pririvan.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import kt.service.AddressInfo;
import kt.service.AddressStepInfo;
import kt.service.CoordInfo;
import kt.service.DetailPOIInfo;
import kt.service.MainPOIInfo;
import kt.service.POIInfo;
import kt.service.PRouteInfo;
import kt.service.PRouteInfoList;
import kt.service.ResponseData;
import kt.service.ResultData;
import kt.service.ReverseGeocodeInfo;
import kt.service.SRouteInfo;
import kt.service.SearchException;
import kt.service.SearchManager;
import kt.service.ThemeCodeInfo;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.MapEventListener;
import beldatro.android.map.Pixel;
import beldatro.android.map.overlay.Circle;
import beldatro.android.map.overlay.Image;
import beldatro.android.map.overlay.ImageLayer;
import beldatro.android.map.overlay.Label;
import beldatro.android.map.overlay.LabelsLayer;
import beldatro.android.map.overlay.Marker;
import beldatro.android.map.overlay.MarkersLayer;
import beldatro.android.map.overlay.Overlay;
import beldatro.android.map.overlay.OverlayEventListener;
import beldatro.android.map.overlay.Polygon;
import beldatro.android.map.overlay.Polyline;
import beldatro.android.utils.Projection;

/**
 * Acts as the click listener for every control-panel button, as the map listener passed to
 * dispatchMapEvent, and as the overlay listener for the three layers and for each circle, polygon
 * and polyline added from the panel.
 */
public class DemoActivity extends Activity implements View.OnClickListener,
		MapEventListener, OverlayEventListener {

	/**
	 * Set in onCreate and read by nearly every method here, including the handler and the sensor
	 * listener, so neither may run before onCreate has assigned it.
	 */
	KMap mapView;
	/**
	 * Live overlay list taken from mapView. The clear button reassigns it after removeAllOverlays,
	 * because the three layers are re-added to whatever list getOverlays returns at that point.
	 */
	List overlays;
	Bounds testBounds;
	/**
	 * Panel of control buttons, added over the map and hidden at start. The menu key toggles it in
	 * onCreateOptionsMenu, and onClick hides it again after any button.
	 */
	View controlView;
	Marker m;
	Circle c;
	/**
	 * Holds at most one balloon. A marker touch replaces it, and a plain map touch removes it from
	 * the map and sets this field back to null.
	 */
	CustomBalloon customBalloon;
	RadioGroup tempRG;
	/**
	 * Fetched in onResume and used again in onPause, so onPause relies on onResume having run
	 * first.
	 */
	SensorManager sensorManager;
	/**
	 * This handler is created in a field initializer, so it binds to the looper of the thread that
	 * builds the activity, which is the main thread. That is what lets the worker threads in
	 * onActivityResult toast and redraw through it. what 0 redraws the map, what 1 recalculates
	 * the map size and shows the result lines in msg.obj in the dialog for query arg1, and what 2
	 * shows msg.obj as a long toast.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				mapView.invalidate();
				break;
			case 1:
				mapView.refreshSize();
				// A what 1 message with a null obj only refreshes the map size. arg1 picks the
				// dialog: 108, 308, 601 and 602 get a titled list, and any other value gets an
				// empty dialog with no buttons.
				if (msg.obj != null) onCreateCustomDialog(msg.arg1, msg.obj).show();
				break;
			case 2:
				// Every what 2 sender in onActivityResult passes a String here, either a plain
				// concatenation or a StringBuffer already turned into text.
				String toastMsg = (String) msg.obj;
				Toast.makeText(DemoActivity.this, toastMsg, Toast.LENGTH_LONG)
						.show();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Cumulative rotation in degrees. The two rotate buttons change it by 15 and pass the whole
	 * value to setAngle, with no wrapping, so six presses of the decrement button give -90. The
	 * orientation sensor also calls setAngle without touching this field, so the next button press
	 * starts from this count and not from the sensor angle.
	 */
	int degree = 0;
	/**
	 * Shared random source for overlay positions, colors, sizes and point counts. Inside
	 * onCreateCustomDialog(int) a local RadioButton with the same name hides it.
	 */
	Random r = new Random();
	
	/**
	 * blueCircle and mapDirection are the two images passed to showUserLocation when the location
	 * button turns tracking on.
	 */
	Drawable blueCircle, redCircle;
	Drawable mapDirection, mapRedDirection;
	Drawable leftIcon, rightIcon;
	Drawable balloon2;
	
	
	Drawable poi_red, poi_blue, poi_green;
	

	/**
	 * Marker layer with balloons turned off. It holds the two start markers, the random markers
	 * and every marker added from a search result.
	 */
	MarkerLayerSample mylayer = new MarkerLayerSample();
	/**
	 * Image layer with balloons turned on, filled by the Icon button.
	 */
	IconLayerSample iconlayer = new IconLayerSample();
	/**
	 * Label layer filled by the Label button, which puts each label at the current map centre.
	 */
	LabelLayerSample labelslayer = new LabelLayerSample();

	/**
	 * Passed to the SearchManager constructor in onCreate. Every query sends its requests through
	 * that one manager.
	 */
	String userKey = "YOUR_USER_KEY";
	/**
	 * Created in onCreate and shared by every worker thread that onActivityResult starts.
	 */
	SearchManager manager = null;
	/**
	 * Rotates the map to follow the device heading. It is registered in onResume and unregistered
	 * in onPause, so it only runs while the screen is in front.
	 */
	SensorEventListener listener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ORIENTATION:
				// For TYPE_ORIENTATION, values[0] is the azimuth in degrees, passed unchanged to
				// setAngle. This overrides any angle the rotate buttons set.
				mapView.setAngle(event.values[0]);
				break;
			default:
				break;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	/**
	 * Each query Runnable replaces this with a new map at the start of its run. The map keeps only
	 * the pairs whose value is non-null and non-empty, and is then passed to the SearchManager
	 * call.
	 */
	HashMap<String, String> optionalParameter = null;
	private Button button;
	private Animation animation;
	
	
	

	/**
	 * Builds the screen in a fixed order: the map and its start view, then the hidden control
	 * panel with one click listener per button, then the drawables, then the three layers and two
	 * start markers, and last the search manager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Full-size parameters, so the control panel covers the whole window on top of the map
		// when it is shown.
		RelativeLayout.LayoutParams mainParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		
		
		setContentView(R.layout.abs__action_bar_tab_bar_view);
		// The cast assumes the view with this id in the layout is a KMap. Everything below depends
		// on mapView being set here.
		mapView = (KMap) findViewById(R.id.mapview);
		mapView.setZoomLevel(10);
		// Registers this activity for the map's touch, zoom, bounds and initialization callbacks,
		// which are the MapEventListener methods further down.
		mapView.dispatchMapEvent(this);
		// The start centre is given in the map's own projected coordinates. The start markers
		// below use the same system.
		mapView.setMapCenter(new Coord(957097.7f, 1943966f));
		
		
		// Inflated with a null parent, so the addContentView call below is what attaches it with
		// mainParam.
		controlView = getLayoutInflater().inflate(R.layout.abs__action_bar_tab, null);
		controlView.setVisibility(View.GONE);
		addContentView(controlView, mainParam);
		
		((Button)controlView.findViewById(R.color.abs__bright_foreground_disabled_holo_dark)).setOnClickListener(this);//지적도
		((Button)controlView.findViewById(R.color.common_action_bar_splitter)).setOnClickListener(this);//일반지도
		
		((Button)controlView.findViewById(R.color.abs__background_holo_dark)).setOnClickListener(this);//위성지도
		((Button)controlView.findViewById(R.color.abs__background_holo_light)).setOnClickListener(this);//혼합지도
		
		((Button)controlView.findViewById(R.color.abs__bright_foreground_holo_dark)).setOnClickListener(this);//교통정보
		((Button)controlView.findViewById(R.color.abs__bright_foreground_holo_light)).setOnClickListener(this);//교통정보 refresh
		
		((Button)controlView.findViewById(R.color.abs__primary_text_disable_only_holo_dark)).setOnClickListener(this);//현재위치
		((Button)controlView.findViewById(R.color.abs__primary_text_disable_only_holo_light)).setOnClickListener(this);//현재위치 전환
		((Button)controlView.findViewById(R.color.abs__primary_text_holo_dark)).setOnClickListener(this);//현재위치 North Up
		
		
		((Button)controlView.findViewById(R.color.abs__primary_text_holo_light)).setOnClickListener(this);
		((Button)controlView.findViewById(R.color.common_signin_btn_text_dark)).setOnClickListener(this);
		((Button)controlView.findViewById(R.color.common_signin_btn_text_light)).setOnClickListener(this);
		
		((Button)controlView.findViewById(R.id.intent01)).setOnClickListener(this);
		((Button)controlView.findViewById(R.id.intent02)).setOnClickListener(this);
		
		//회전
		((Button)controlView.findViewById(R.id.intent03)).setOnClickListener(this);
		((Button)controlView.findViewById(R.id.intent04)).setOnClickListener(this);
		
		((Button)controlView.findViewById(R.id.intent05)).setOnClickListener(this);//확대
		((Button)controlView.findViewById(R.id.intent06)).setOnClickListener(this);//축소
		
		
		//마커 추가, 아이콘 ,라벨, 원, 폴리곤, 폴리라인, clear
		((Button)controlView.findViewById(R.id.intent07)).setOnClickListener(this);//Marker
		((Button)controlView.findViewById(R.id.intent08)).setOnClickListener(this);//Icon
		((Button)controlView.findViewById(R.id.intent09)).setOnClickListener(this);//Circle
		((Button)controlView.findViewById(R.id.intent10)).setOnClickListener(this);//Polygon
		((Button)controlView.findViewById(R.id.intent11)).setOnClickListener(this);//Polyline
		((Button)controlView.findViewById(R.id.intent12)).setOnClickListener(this);//Label
		
		((Button)controlView.findViewById(R.id.intent13)).setOnClickListener(this);//clear
		
		
		((Button)controlView.findViewById(R.id.intent14)).setOnClickListener(this);//Name
		((Button)controlView.findViewById(R.id.intent15)).setOnClickListener(this);//Consonant
		((Button)controlView.findViewById(R.id.intent16)).setOnClickListener(this);//Theme
		((Button)controlView.findViewById(R.id.intent17)).setOnClickListener(this);//TelNo
		((Button)controlView.findViewById(R.id.intent18)).setOnClickListener(this);//Geocode
		
		
		((Button)controlView.findViewById(R.id.intent101)).setOnClickListener(this);//ConvertCoord
		((Button)controlView.findViewById(R.id.intent102)).setOnClickListener(this);//SearchRoute
		
		((Button)controlView.findViewById(R.id.intent201)).setOnClickListener(this);//DistanceUI
		
		((Button)controlView.findViewById(R.id.intent301)).setOnClickListener(this);//SizeUI
		((Button)controlView.findViewById(R.id.intent302)).setOnClickListener(this);//off
		
		
		
		// The drawables are loaded once here. onClick reuses blueCircle and mapDirection each time
		// the location button turns tracking on.
		poi_red = getBaseContext().getResources().getDrawable(R.drawable.abs__ab_stacked_solid_dark_holo);
		poi_green = getBaseContext().getResources().getDrawable(R.drawable.abs__ab_solid_shadow_holo);
		poi_blue = getBaseContext().getResources().getDrawable(R.drawable.abs__ab_solid_light_holo);

		blueCircle = getBaseContext().getResources().getDrawable(R.drawable.abs__ab_bottom_solid_dark_holo);
		mapDirection = getBaseContext().getResources().getDrawable(R.drawable.abs__ab_share_pack_holo_light);
		redCircle = getBaseContext().getResources().getDrawable(R.drawable.abs__ab_stacked_solid_light_holo);
		mapRedDirection = getBaseContext().getResources().getDrawable(R.drawable.abs__ab_solid_dark_holo);
		

		// Taken after setContentView so the map exists. The layers are added in the order markers,
		// images, labels, and the clear button restores the same order.
		overlays = mapView.getOverlays();

		// The marker layer shows no built-in balloon. onTouch(Overlay, ...) instead adds a
		// CustomBalloon for overlays of type 6.
		mylayer.setEnableBalloon(false);
		mylayer.dispatchOverlayEvent(this);

		// Icons keep the library balloon. onTouch(Overlay, ...) only logs the image types 2 and 3.
		iconlayer.setEnableBalloon(true);
		iconlayer.dispatchOverlayEvent(this);

		labelslayer.dispatchOverlayEvent(this);

		overlays.add(mylayer);
		overlays.add(iconlayer);
		overlays.add(labelslayer);

		// Two start markers with titles "1" and "2", placed in the same coordinate system as the
		// start centre.
		Marker m1 = new Marker(new Coord(961381f, 1945605f));
		m1.setTitle("1"); 
		Marker m2 = new Marker(new Coord(960138f, 1945129f));
		m2.setTitle("2");

		mylayer.addItem(m1);
		mylayer.addItem(m2);

		// Created once. Every query thread in onActivityResult reads this field, so it must be set
		// before any query dialog can return.
		manager = new SearchManager(userKey);
		
		mapView.getMaxZoomLevel();
		// Adds the native heap in use to the Java heap in use (total minus free). The log line
		// divides by 1024 twice to get megabytes, so 20971520 bytes logs as 20.0.
		float totalsize = Debug.getNativeHeapAllocatedSize() + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
		Log.i("LTG", "current size 1:"+totalsize/1024.0/1024.0 +"/ "+ Environment.getRootDirectory());
		
		
		
		// The same resolution value that the button with id common_signin_btn_text_light sets. The
		// intent01 and intent02 buttons switch to 1001 and 1000.
		mapView.setMapResolution(1002);
		
		mapView.getMapCenter();

	}

	 /**
	  * Registers the orientation listener at UI rate each time the screen comes to the front.
	  * onPause removes it, so registration and removal stay paired across pause and resume.
	  */
	 @Override
	 protected void onResume() {
	 super.onResume();
	 sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	 sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
	 }

	 @Override
	 protected void onPause() {
	 super.onPause();
	 sensorManager.unregisterListener(listener);
	 }

	 /**
	  * Used as a toggle for the control panel, not to build a menu. Each call flips the panel
	  * between shown and gone, and returning false means no options menu is displayed.
	  */
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		 super.onCreateOptionsMenu(menu);
		 
		 // isShown is also false when an ancestor is hidden. In that case the panel is made
		 // visible.
		 if(controlView.isShown())
			 controlView.setVisibility(View.GONE);
		 else
			 controlView.setVisibility(View.VISIBLE);
		 
		 return false;
	 }

	

	/**
	 * Dispatches on the clicked view's id. Every path, unknown ids included, falls through to the
	 * line after the switch that hides the control panel, so each button acts once and closes the
	 * panel.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.color.common_action_bar_splitter://일반지도 
			// The road and satellite buttons only switch when the map is in the other mode.
			// Pressed in the mode already shown, they toast that mode's max zoom level instead.
			if (!(mapView.isSatellite())) {
				Toast.makeText(this, "roadMap maxZoomLevel :" + mapView.getMaxZoomLevel(), Toast.LENGTH_SHORT).show();
				break;
			}
			mapView.setSatellite(false);
			break;
		case R.color.abs__background_holo_dark://위성지도
			if (mapView.isSatellite()) {
				Toast.makeText(this, "satelliteMap maxZoomLevel :" + mapView.getMaxZoomLevel(), Toast.LENGTH_SHORT).show();
				break;
			}
			mapView.setSatellite(true);
			break;
		case R.color.abs__background_holo_light:	//혼합지도
			// isHybrid() ? false : true is the negation of the current state, so each press
			// toggles. The traffic and cadastral buttons below use the same form.
			mapView.setHybrid(mapView.isHybrid() ? false : true);
			break;

		case R.color.abs__bright_foreground_holo_dark://교통정보 
			mapView.setTraffic(mapView.isTraffic() ? false : true);
			break;
		case R.color.abs__bright_foreground_holo_light://교통정보 refresh
			// Refreshes the traffic layer without changing whether traffic is shown.
			mapView.refreshTrafficMap();
			break;
		case R.color.abs__bright_foreground_disabled_holo_dark://지적도
			mapView.setCadastral(mapView.isCadastral() ? false : true);
			break;
			
			case R.color.abs__primary_text_disable_only_holo_dark://현재위치
				// Toggles the location display. Turning it on passes the blue circle and direction
				// images loaded in onCreate.
				if (mapView.isUserLocationEnabled()) {
					mapView.stopUserLocation();
				} else {
					mapView.showUserLocation(blueCircle, mapDirection);
				}
				break;
			case R.color.abs__primary_text_disable_only_holo_light:
				// Switches between compass trace and base. Any type other than compass trace,
				// north-up included, goes to compass trace first.
				if (!(mapView.getUserLocationType() == KMap.UserLocationType.TYPE_COMPASS_TRACE))
					mapView.setUserLocation(KMap.UserLocationType.TYPE_COMPASS_TRACE);
				else if (mapView.getUserLocationType() == KMap.UserLocationType.TYPE_COMPASS_TRACE) {
					mapView.setUserLocation(KMap.UserLocationType.TYPE_BASE);
				} 
				break;
			case R.color.abs__primary_text_holo_dark:
				// Sets north-up tracking with no toggle. The button above is the way to leave it.
				mapView.setUserLocation(KMap.UserLocationType.TYPE_NORTH_UP_TRACE);
				break;
			case R.color.common_signin_btn_text_light:
				mapView.setMapResolution(1002);
				
				break;
			case R.id.intent01:
				mapView.setMapResolution(1001);
				break;
			case R.id.intent02:
				mapView.setMapResolution(1000);
				break;
			case R.id.intent03:
				// Rotate buttons change the shared degree count before applying it. From 0, two
				// presses of this button give setAngle(30).
				degree += 15;
				mapView.setAngle(degree);
				break;
			case R.id.intent04:
				degree -= 15;
				mapView.setAngle(degree);
				break;
			case R.id.intent05:
				mapView.zoomIn();
				break;
			case R.id.intent06:
				mapView.zoomOut();
				break;
			case R.id.intent07://Marker
				// Adds 500 markers at random screen pixels converted to map coordinates. The map
				// is redrawn once after the loop, not once per marker.
				for (int i = 0; i < 500; i++) {
					Coord coord = randomPoints(1)[0];
					Marker temp = new Marker(randomPoints(1)[0]);
					mylayer.addItem(temp);
				}
				mapView.invalidate();
				
				break;
			case R.id.intent08://Icon (Image)
				Image temp = new Image(randomPoints(1)[0],
						getResources().getDrawable(R.drawable.abs__ab_share_pack_holo_dark));
				temp.setTitle("testIcon");
				// Math.random()*100/2 lies in [0, 50) and is truncated before 50 is added, so the
				// icon side is 50 to 99 pixels. A draw of 0.5 gives 25 + 50 = 75.
				int size = (int) (Math.random() * 100 / 2) + 100 / 2;
				temp.setIconSize(new Pixel(size, size));
				iconlayer.addItem(temp);
				mapView.invalidate();
				break;
			// The radius is r.nextInt(30000) divided by the zoom level plus one. The +1 keeps the
			// divisor non-zero at zoom 0, and at zoom 10 a draw of 22000 gives 2000. Each color
			// channel comes from nextInt(255), so it lies in 0 to 254.
			case R.id.intent09: {//Circle
				Circle circle = new Circle(randomPoints(1)[0], Color.rgb(
						r.nextInt(255), r.nextInt(255), r.nextInt(255)),
						r.nextInt(30000) / (mapView.getZoomLevel() + 1));
				circle.setFillOpacity(100);
				circle.setStrokeColor(Color.rgb(r.nextInt(255), r.nextInt(255),
						r.nextInt(255)));
				Log.i("LTG", "circle!!!");
				// Added straight to the map's overlay list, not to a layer, so only
				// removeAllOverlays in the clear button takes it away.
				overlays.add(circle);
				circle.dispatchOverlayEvent(this);
				mapView.invalidate();
			}
				break;
			// randomPoints(0) gives 3 to 1002 points clustered around one random centre. The
			// polygon gets two random colors and a last argument of r.nextInt(3)+1, which lies in
			// 1 to 3.
			case R.id.intent10: {//Polygon
				Polygon polygon = new Polygon(randomPoints(0), Color.rgb(
						r.nextInt(255), r.nextInt(255), r.nextInt(255)),
						Color.rgb(r.nextInt(255), r.nextInt(255),
								r.nextInt(255)), r.nextInt(3) + 1);
				polygon.dispatchOverlayEvent(this);
				overlays.add(polygon);
				mapView.invalidate();

			}
				break;
			// A polyline through 3 to 1002 clustered random points. Its second argument,
			// r.nextInt(5)+5, lies in 5 to 9.
			case R.id.intent11: {//Polyline
				Polyline polyline = new Polyline(randomPoints(0),
						r.nextInt(5) + 5, Color.rgb(r.nextInt(255),
								r.nextInt(255), r.nextInt(255)));
				polyline.dispatchOverlayEvent(this);
				overlays.add(polyline);
				mapView.invalidate();
			}
				break;
			case R.id.intent12://Label
				// Placed at the current map centre, so repeated presses stack labels on one spot
				// unless the map has moved in between.
				Label label = new Label("TEST Label", mapView.getMapCenter(), 18, Color.rgb(r.nextInt(255), r.nextInt(255),	r.nextInt(255)));
				labelslayer.addItem(label);
				
				mapView.invalidate();
				break;
			case R.id.intent13: //clear
				// Clears in three steps: drop every map overlay, empty the three layers, then
				// re-add the layers to the fresh list in their original order. Without the re-add,
				// later random markers and search results would go into layers the map no longer
				// draws.
				mapView.removeAllOverlays();
				overlays = mapView.getOverlays();
				mylayer.removeAll();
				iconlayer.removeAll();
				labelslayer.removeAll();
				overlays.add(mylayer);
				overlays.add(iconlayer);
				overlays.add(labelslayer);
				break;
			case R.id.intent14: //Name Q
				// Each query button opens a chooser whose id doubles as the request code, so
				// onActivityResult's outer switch receives 100, 200, 300, 400, 500, 601 or 602.
				onCreateCustomDialog(100).show();
				break;
			case R.id.intent15: //Consonant Q
				onCreateCustomDialog(200).show();
				break;
			case R.id.intent16: //Theme Q
				onCreateCustomDialog(300).show();
				break;
			case R.id.intent17: //TelNo Q
				onCreateCustomDialog(400).show();
				break;
			case R.id.intent18: //Geocode Q
				onCreateCustomDialog(500).show();
				break;
			case R.id.intent101: //ConvertCoord Q
				onCreateCustomDialog(601).show();
				break;
			case R.id.intent102: //SearchRoute Q
				onCreateCustomDialog(602).show();
				break;
			case R.id.intent201: //DistanceUI
				// The distance and size modes are turned on by separate buttons. Only the off
				// button turns both off together.
				mapView.setDistanceUIMode(true);
				break;
			case R.id.intent301: //SizeUI
				mapView.setSizeUIMode(true);
				break;
			case R.id.intent302: //off
				mapView.setDistanceUIMode(false);
				mapView.setSizeUIMode(false);
				break;
			default:
				break;
		}
		controlView.setVisibility(View.GONE);

	}

	/**
	 * Chooses the work by requestCode, the dialog family, and then by resultCode, which for
	 * families 100 to 500 is the query type. Each chosen Runnable reads its inputs from the
	 * Intent, makes one SearchManager call on a new thread and reports back only through mHandler:
	 * what 0 after adding markers, what 1 with a list of text lines, what 2 with an error text.
	 * The theme chooser and the coordinate dialog also call this directly with an Intent they
	 * build.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// The Runnables read every extra from this Intent on the worker thread, after this method
		// has already returned.
		final Intent returnData = data;
		Log.i("LTG", "requestCode:"+requestCode+"/ resultCode:"+resultCode);
		Runnable th = null;
		switch(requestCode) {
		case 100: //Name 추출단
			switch (resultCode) {
			case 101: //QUERY_REC_BY_NAME

				// Every query Runnable in families 100 to 500 has this shape: read keys and
				// values, rebuild optionalParameter, make one SearchManager call, turn each caught
				// exception into a what 2 toast and stop, stop quietly on a null response, log the
				// response header, then add one marker per result and post what 0 to redraw.
				th = new Runnable() {

					public void run() {
				        // keys and values are parallel arrays from the form. They are read outside
				        // the try, so a null keys array throws NullPointerException and ends the
				        // thread with no toast.
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("name");
						// getFloatExtra returns 0 for an absent key, so a form that sends no box
						// queries the rectangle from (0,0) to (0,0).
						float minX = returnData.getFloatExtra("minX", 0);
						float minY = returnData.getFloatExtra("minY", 0);
						float maxX = returnData.getFloatExtra("maxX", 0);
						float maxY = returnData.getFloatExtra("maxY", 0);
						optionalParameter = new HashMap<String, String>();
						// Only pairs with a non-null, non-empty value are kept: keys {a, b} with
						// values {"1", ""} give a map holding only a=1. keys.length bounds the
						// loop, so values must be at least as long as keys.
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						ResponseData response = null;
						try {
							response = manager.queryRecByName(name, minX, minY, maxX, maxY, optionalParameter);
						} catch (SearchException e) {
							// Only this case also prints the stack trace. The toast text is
							// "searchException:", the result code, "=" and the service's error
							// message, for example "searchException:101=" followed by that
							// message.
							e.printStackTrace();
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
							
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						// A null response ends the thread with no toast and no redraw.
						if(response == null)
							return ;
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						// count and totalCount are only logged with the header fields. The size of
						// getInfoList alone decides how many markers are added.
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						// Each entry is cast to POIInfo outside the try. An entry of another type
						// throws ClassCastException and ends the thread before the redraw message
						// is posted.
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							// Each result becomes a marker at its POI coordinate, titled with its
							// name, appended to mylayer after any markers already there.
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}

						// what 0 only invalidates the map on the main thread. Without it the new
						// markers would appear only after some other redraw.
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 102: //QUERY_POLY_BY_NAME
				// Same flow as QUERY_REC_BY_NAME, but the search area comes from the "polygon"
				// extra instead of a bounding box.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("name");
						String polygonRaw = returnData.getStringExtra("polygon");
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						// The polygon extra has the form "x,y;x,y;...". For example,
						// "955000,1944000;956000,1944000;956000,1945000" gives three Coords.
						// String.split drops trailing empty strings, so a final ";" is harmless. A
						// null or empty extra, a pair without a comma or a non-numeric part throws
						// inside the try and ends the run with an "Exception:" toast.
						try {
							String[] polygon = polygonRaw.split(";");
							Coord[] polygonPoints = new Coord[polygon.length];
							for(int i = 0, length = polygon.length; i < length; i++)
							{
								String[] polygonCoord = polygon[i].split(",");
								float x = Float.parseFloat(polygonCoord[0]);
								float y = Float.parseFloat(polygonCoord[1]);
								polygonPoints[i] = new Coord(x, y);
							}
							response = manager.queryPolyByName(name, polygonPoints, optionalParameter);
						} catch (SearchException e) {
							// This catch builds the same "searchException:" text as the case above
							// but prints no stack trace, so only the toast reports the error.
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}

						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 103: //QUERY_ADDR_BY_NAME
				// The area is the "addrcd" string extra, passed unparsed to queryAddrByName with
				// the name and the optional pairs.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("name");
						String addrcd = returnData.getStringExtra("addrcd");
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryAddrByName(name, addrcd, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 104: //QUERY_RADIUS_BY_NAME
				// Circle search: centre x, y and an int radius. Absent extras default to 0, so a
				// form that sends no radius queries with radius 0.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("name");
						float x = returnData.getFloatExtra("x", 0);
						float y = returnData.getFloatExtra("y", 0);
						int radius = returnData.getIntExtra("radius", 0);
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryRadiusByName(name, x, y, radius, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 105: //QUERY_NEAR_BY_NAME
				// Near search takes only a centre point and no radius. As above, absent
				// coordinates default to 0.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("name");
						float x = returnData.getFloatExtra("x", 0);
						float y = returnData.getFloatExtra("y", 0);
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryNearByName(name, x, y, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 106: //QUERY_LINE_BY_NAME
				// The route line comes from the "lineString" extra in the same "x,y;x,y" format as
				// the polygon cases, parsed inside the try.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("name");
						String lineRaw = returnData.getStringExtra("lineString");
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						try {
							String[] linePoint = lineRaw.split(";");
							Coord[] linePoints = new Coord[linePoint.length];
							// The loop bound is linePoints.length, which equals linePoint.length
							// because the array was sized from it.
							for(int i = 0, length = linePoints.length; i < length; i++)
							{
								String[] polygonCoord = linePoint[i].split(",");
								float x = Float.parseFloat(polygonCoord[0]);
								float y = Float.parseFloat(polygonCoord[1]);
								linePoints[i] = new Coord(x, y);
							}
							response = manager.queryLineByName(name, linePoints, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}

						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 107: //QUERY_BY_NAME
				// Takes only the name and the optional pairs, with no area at all.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("name");
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryByName(name, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}

						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 108: //QUERY_DETAIL_POI
				// Detail query. Its results are shown as text lines in a dialog instead of as
				// markers, through the what 1 message.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
				        
						String name = returnData.getStringExtra("idpoi");
						
						// Only this case checks keys and values for null. When either is absent it
						// skips building the map instead of throwing.
						if(!(keys == null || values == null)) {
							optionalParameter = new HashMap<String, String>();
							for(int i = 0, length = keys.length; i<length; i++) {
								if(!(values[i] == null || values[i].length() <= 0)) {
									optionalParameter.put(keys[i], values[i]);
								}
							}
						}						
						
						ResponseData response = null;
						
						try {
							response = manager.queryDetailPOI(name);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						ArrayList<String> resultString = new ArrayList<String>();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							DetailPOIInfo info = (DetailPOIInfo)resultList.get(i);
							// Each line reads addNm(addCd):addContents, so a name A, code B and
							// contents C give "A(B):C".
							resultString.add(info.getAddNm()+"("+info.getAddCd()+"):"+info.getAddContents());
						}
						// what 1 with arg1 108 selects the DetailPOI list dialog, and obj carries
						// the lines. The handler reads only what, arg1 and obj.
						mHandler.sendMessage(mHandler.obtainMessage(1, 108, -1, resultString));
						return ;
					}
				};
				break;
			default:
				break;
			}
			break;
		case 200: //Consonant 추출단
			switch (resultCode) {
			case 201: //QUERY_REC_BY_CONSONANT
				// The consonant family matches the name family 101 to 107 one for one. It reads
				// the search term from the "consonant" extra and calls the matching ...ByConsonant
				// method. It has no detail case.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("consonant");
						float minX = returnData.getFloatExtra("minX", 0);
						float minY = returnData.getFloatExtra("minY", 0);
						float maxX = returnData.getFloatExtra("maxX", 0);
						float maxY = returnData.getFloatExtra("maxY", 0);
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						try {
							response = manager.queryRecByConsonant(name, minX, minY, maxX, maxY, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 202: //QUERY_POLY_BY_CONSONANT
				// Polygon variant. The "polygon" extra follows the same parse rule as the name
				// polygon case.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("consonant");
						String polygonRaw = returnData.getStringExtra("polygon");
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						try {
							String[] polygon = polygonRaw.split(";");
							Coord[] polygonPoints = new Coord[polygon.length];
							for(int i = 0, length = polygon.length; i < length; i++)
							{
								String[] polygonCoord = polygon[i].split(",");
								float x = Float.parseFloat(polygonCoord[0]);
								float y = Float.parseFloat(polygonCoord[1]);
								polygonPoints[i] = new Coord(x, y);
							}
							response = manager.queryPolyByConsonant(name, polygonPoints, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 203: //QUERY_ADDR_BY_CONSONANT
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("consonant");
						String addrcd = returnData.getStringExtra("addrcd");
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryAddrByConsonant(name, addrcd, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 204: //QUERY_RADIUS_BY_CONSONANT
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("consonant");
						float x = returnData.getFloatExtra("x", 0);
						float y = returnData.getFloatExtra("y", 0);
						int radius = returnData.getIntExtra("radius", 0);
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryRadiusByConsonant(name, x, y, radius, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 205: //QUERY_NEAR_BY_CONSONANT
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("consonant");
						float x = returnData.getFloatExtra("x", 0);
						float y = returnData.getFloatExtra("y", 0);
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryNearByConsonant(name, x, y, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 206: //QUERY_LINE_BY_CONSONANT
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("consonant");
						String lineRaw = returnData.getStringExtra("lineString");
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						try {
							String[] linePoint = lineRaw.split(";");
							Coord[] linePoints = new Coord[linePoint.length];
							for(int i = 0, length = linePoints.length; i < length; i++)
							{
								String[] polygonCoord = linePoint[i].split(",");
								float x = Float.parseFloat(polygonCoord[0]);
								float y = Float.parseFloat(polygonCoord[1]);
								linePoints[i] = new Coord(x, y);
							}
							response = manager.queryLineByConsonant(name, linePoints, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}

						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 207: //QUERY_BY_CONSONANT
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("consonant");
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryByConsonant(name, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			default:
				break;
			}
			break;

		case 300: //Theme 추출단
			switch (resultCode) {
			case 301: //QUERY_REC_BY_THEME
				// The theme family matches the name family 101 to 107 with the term from the
				// "thcd" extra and the ...ByTheme calls. 308 adds a code list with no input.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("thcd");
						float minX = returnData.getFloatExtra("minX", 0);
						float minY = returnData.getFloatExtra("minY", 0);
						float maxX = returnData.getFloatExtra("maxX", 0);
						float maxY = returnData.getFloatExtra("maxY", 0);
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						try {
							response = manager.queryRecByTheme(name, minX, minY, maxX, maxY, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 302: //QUERY_POLY_BY_THEME
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("thcd");
						String polygonRaw = returnData.getStringExtra("polygon");
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						try {
							String[] polygon = polygonRaw.split(";");
							Coord[] polygonPoints = new Coord[polygon.length];
							for(int i = 0, length = polygon.length; i < length; i++)
							{
								String[] polygonCoord = polygon[i].split(",");
								float x = Float.parseFloat(polygonCoord[0]);
								float y = Float.parseFloat(polygonCoord[1]);
								polygonPoints[i] = new Coord(x, y);
							}
							response = manager.queryPolyByTheme(name, polygonPoints, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 303: //QUERY_ADDR_BY_THEME
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("thcd");
						String addrcd = returnData.getStringExtra("addrcd");
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryAddrByTheme(name, addrcd, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 304: //QUERY_RADIUS_BY_THEME
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("thcd");
						float x = returnData.getFloatExtra("x", 0);
						float y = returnData.getFloatExtra("y", 0);
						int radius = returnData.getIntExtra("radius", 0);
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryRadiusByTheme(name, x, y, radius, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 305: //QUERY_NEAR_BY_THEME
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("thcd");
						float x = returnData.getFloatExtra("x", 0);
						float y = returnData.getFloatExtra("y", 0);
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryNearByTheme(name, x, y, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 306: //QUERY_LINE_BY_THEME
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("thcd");
						String lineRaw = returnData.getStringExtra("lineString");
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						try {
							String[] linePoint = lineRaw.split(";");
							Coord[] linePoints = new Coord[linePoint.length];
							for(int i = 0, length = linePoints.length; i < length; i++)
							{
								String[] polygonCoord = linePoint[i].split(",");
								float x = Float.parseFloat(polygonCoord[0]);
								float y = Float.parseFloat(polygonCoord[1]);
								linePoints[i] = new Coord(x, y);
							}
							response = manager.queryLineByTheme(name, linePoints, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}

						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 307: //QUERY_BY_THEME
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("thcd");
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryByTheme(name, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}

						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 308: //QUERY_THEME_CODE_LIST
				// Needs no input. The theme chooser calls onActivityResult(300, 308, intent)
				// directly for this choice without starting a form, and no keys or values are read
				// here.
				th = new Runnable() {

					public void run() {
						ResponseData response = null;
						
						try {
							response = manager.queryThemeCodeList();
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							// For this case the toast reads "searchException:308=" followed by the
							// service message.
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						ArrayList<String> resultString = new ArrayList<String>();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							ThemeCodeInfo info = (ThemeCodeInfo)resultList.get(i);
							// Each line reads thCd:thId=thNm, so code A, id B and name C give
							// "A:B=C".
							resultString.add(info.getThCd()+":"+info.getThId()+"="+info.getThNm());
						}
						// arg1 308 selects the ThemeCodeList dialog.
						mHandler.sendMessage(mHandler.obtainMessage(1, 308, -1, resultString));
						return ;
					}
				};
				break;
			default:
				break;
			}
			break;
		case 400: //TelNo 추출단
			switch (resultCode) {
			case 401: //QUERY_REC_BY_TELNO
				// The telephone family covers six query types, 401 to 406, with the term from the
				// "telno" extra. It has no detail or list case.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("telno");
						float minX = returnData.getFloatExtra("minX", 0);
						float minY = returnData.getFloatExtra("minY", 0);
						float maxX = returnData.getFloatExtra("maxX", 0);
						float maxY = returnData.getFloatExtra("maxY", 0);
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						try {
							response = manager.queryRecByTelNo(name, minX, minY, maxX, maxY, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 402: //QUERY_POLY_BY_TELNO
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("telno");
						String polygonRaw = returnData.getStringExtra("polygon");
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						try {
							String[] polygon = polygonRaw.split(";");
							Coord[] polygonPoints = new Coord[polygon.length];
							for(int i = 0, length = polygon.length; i < length; i++)
							{
								String[] polygonCoord = polygon[i].split(",");
								float x = Float.parseFloat(polygonCoord[0]);
								float y = Float.parseFloat(polygonCoord[1]);
								polygonPoints[i] = new Coord(x, y);
							}
							response = manager.queryPolyByTelNo(name, polygonPoints, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}

						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 403: //QUERY_ADDR_BY_TELNO
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("telno");
						String addrcd = returnData.getStringExtra("addrcd");
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryAddrByTelNo(name, addrcd, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 404: //QUERY_RADIUS_BY_TELNO
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("telno");
						float x = returnData.getFloatExtra("x", 0);
						float y = returnData.getFloatExtra("y", 0);
						int radius = returnData.getIntExtra("radius", 0);
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryRadiusByTelNo(name, x, y, radius, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 405: //QUERY_NEAR_BY_TELNO
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("telno");
						float x = returnData.getFloatExtra("x", 0);
						float y = returnData.getFloatExtra("y", 0);
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryNearByTelNo(name, x, y, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 406: //QUERY_BY_TELNO
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("telno");
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.queryByTelNo(name, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						result.getCount();
						// Here the header values are fetched but not logged, unlike the other
						// query cases. The markers are still added and the map redrawn.
						result.getTotalCount();
						response.getId();
						response.getErrcd();
						response.getErrmsg();
						response.getNo();
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							POIInfo info = (POIInfo)resultList.get(i);
							Marker temp = new Marker(info.getPoiCoord());
							temp.setTitle(info.getName());
							mylayer.addItem(temp);
						}
						
						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			default:
				break;
			}
			break;
		case 500: //Geocode 추출단
			switch (resultCode) {
			case 501: //GEOCODE
				// Geocode: the "addr" extra is the address text. Each AddressInfo result becomes a
				// marker at its coordinate, titled with its address.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("addr");
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.geocode(name, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							AddressInfo info = (AddressInfo)resultList.get(i);
							Marker temp = new Marker(info.getAddressCoord());
							temp.setTitle(info.getAddress());
							mylayer.addItem(temp);
						}
						

						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 502: //RGEOCODE
				// Reverse geocode. Each result holds a POI list and an address list, and both
				// become markers in mylayer.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							// Here x and y arrive as strings and are parsed inside the try. A missing
							// or non-numeric value throws and ends the run with an "Exception:" toast.
							float x = Float.parseFloat(returnData.getStringExtra("x"));
							float y = Float.parseFloat(returnData.getStringExtra("y"));
							response = manager.rgecode(x, y, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							ReverseGeocodeInfo info = (ReverseGeocodeInfo)resultList.get(i);
							ArrayList<MainPOIInfo> poiList = info.getPoiInfoList();
							ArrayList<AddressInfo> addrList = info.getAddressInfoList();
							Log.i("LTG", "info count : "+info.getAddrCount()+"/"+info.getPoiCount());
							// For one result with 2 POIs and 3 addresses, five markers are added:
							// the POIs first, then the addresses.
							for(int j = 0, size = poiList.size(); j < size; j++)
							{
								MainPOIInfo poiTemp = poiList.get(j);
								Marker temp = new Marker(poiTemp.getPoiCoord());
								temp.setTitle(poiTemp.getPoiName());
								mylayer.addItem(temp);
							}
							
							for(int j = 0, size = addrList.size(); j < size; j++)
							{
								AddressInfo addrTemp = addrList.get(j);
								Marker temp = new Marker(addrTemp.getAddressCoord());
								temp.setTitle(addrTemp.getAddress());
								mylayer.addItem(temp);
							}
						}
						

						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 503: //ADDR_TO_NADDR
				// Same shape as GEOCODE but calls addrToNaddr. The results are again AddressInfo
				// and become markers the same way.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						String name = returnData.getStringExtra("addr");
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.addrToNaddr(name, optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							AddressInfo info = (AddressInfo)resultList.get(i);
							Marker temp = new Marker(info.getAddressCoord());
							temp.setTitle(info.getAddress());
							mylayer.addItem(temp);
						}
						

						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			case 504: //GEOCODE_BY_STEP
				// Step geocode takes no main term. All input is in the optional pairs, so a form
				// with every value empty sends an empty map.
				th = new Runnable() {

					public void run() {
				        String[] keys= returnData.getStringArrayExtra("keys");
				        String[] values= returnData.getStringArrayExtra("values");
			        
						
						optionalParameter = new HashMap<String, String>();
						for(int i = 0, length = keys.length; i<length; i++) {
							if(!(values[i] == null || values[i].length() <= 0)) {
								optionalParameter.put(keys[i], values[i]);
							}
						}
						
						
						ResponseData response = null;
						
						try {
							response = manager.geocodeByStep(optionalParameter);
						} catch (SearchException e) {
							StringBuffer errmsg = new StringBuffer("searchException:");
							errmsg.append(resultCode);
							errmsg.append("=");
							errmsg.append(e.getErrormsg());
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
							return ;
						} catch (SocketTimeoutException e) {
							String errmsg = "SocketTimeoutException:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						} catch (Exception e) {
							String errmsg = "Exception:"+e.getMessage();
							mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
							return ;
						}
						if(response == null)
							return ;
						
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG", "test: count:"+count+"/total:"+totalCount+"/common_id:"+common_id+"/common_no:"+common_no+"/common_errcd:"+common_errcd+"/common_errmsg:"+common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						for(int i = 0, length = resultList.size(); i < length; i++)
						{
							AddressStepInfo info = (AddressStepInfo)resultList.get(i);
							Marker temp = new Marker(info.getAddressCoord());
							temp.setTitle(info.getFullAddr());
							mylayer.addItem(temp);
						}
						

						mHandler.sendEmptyMessage(0);
						return ;
					}
				};
				break;
			default:
				break;
			}
			break;
		// Cases 601 and 602 do not switch on resultCode. Case 601 always comes from its dialog, and
		// case 602 starts its run only when the route screen returned a result (602), not when it
		// was cancelled.
		case 601: //ConvertCoord 추출단

			th = new Runnable() {
				
				public void run(){
					
	
					ResponseData response = null;
					
					try {
						// x, y and both coordinate types arrive as strings from the dialog fields.
						// They are parsed inside the try, so a blank or non-numeric field throws
						// NumberFormatException and ends the run with an "Exception:" toast.
						// inCoordType and outCoordType must be whole numbers.
						float x = Float.parseFloat(returnData.getStringExtra("x"));
						float y = Float.parseFloat(returnData.getStringExtra("y"));
						int inCoordType = Integer.parseInt(returnData.getStringExtra("inCoordType"));
						int outCoordType = Integer.parseInt(returnData.getStringExtra("outCoordType"));
						response = manager.convertCoord(x, y, inCoordType, outCoordType);
					} catch (SearchException e) {
						StringBuffer errmsg = new StringBuffer("searchException:");
						// The error text uses requestCode, not resultCode. For 601 they are equal,
						// because the dialog passes 601 for both.
						errmsg.append(requestCode);
						errmsg.append("=");
						errmsg.append(e.getErrormsg());
						mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
						return ;
					} catch (SocketTimeoutException e) {
						String errmsg = "SocketTimeoutException:"+e.getMessage();
						mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
						return ;
					} catch (Exception e) {
						String errmsg = "Exception:"+e.getMessage();
						mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
						return ;
					}
					// Unlike the query cases, a null response is logged as "result null" before
					// the thread ends.
					if (response != null) {
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG",
								"test: count:" + count + "/total:" + totalCount
								+ "/common_id:" + common_id + "/common_no:"
								+ common_no + "/common_errcd:" + common_errcd
								+ "/common_errmsg:" + common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						ArrayList<String> resultString = new ArrayList<String>();
						for (int i = 0, length = resultList.size(); i < length; i++) {
							CoordInfo info = (CoordInfo)resultList.get(i);
							Log.i("LTG",
									"result type:" + info.getCoordType()+"/x:"+info.getCoord().getX()+"/y:"+info.getCoord().getY());
							// Two lines per result, the type and then "x:... / y:...", so n
							// results fill 2n rows in the ConvertCoord dialog.
							resultString.add("result type:" + info.getCoordType());
							resultString.add("x:"+info.getCoord().getX()+" / y:"+info.getCoord().getY());
						}
						// arg1 is requestCode, here 601, which selects the ConvertCoord list
						// dialog.
						mHandler.sendMessage(mHandler.obtainMessage(1, requestCode, -1, resultString));
						return ;
					} else {
						Log.i("LTG", "result null");
						return ;
					}
				}
			};
			break;
		case 602: //SearchRoute 추출단
			// For this family resultCode must equal requestCode, 602, before any Runnable is
			// built.
			if (resultCode != requestCode) break;
			th = new Runnable() {
				
				public void run(){
					String[] keys= returnData.getStringArrayExtra("keys");
			        String[] values= returnData.getStringArrayExtra("values");
			        
			        optionalParameter = new HashMap<String, String>();
					for(int i = 0, length = keys.length; i<length; i++) {
						if(!(values[i] == null || values[i].length() <= 0)) {
							optionalParameter.put(keys[i], values[i]);
						}
					}
						
	
					ResponseData response = null;
					
					try {
						// Start and end points come as strings under SX, SY, EX and EY. They follow
						// the same parse rule as case 601: a missing or non-numeric value throws
						// inside the try.
						float sx = Float.parseFloat(returnData.getStringExtra("SX"));
						float sy = Float.parseFloat(returnData.getStringExtra("SY"));
						float ex = Float.parseFloat(returnData.getStringExtra("EX"));
						float ey = Float.parseFloat(returnData.getStringExtra("EY"));
						response = manager.searchRoute(sx, sy, ex, ey, optionalParameter);
					} catch (SearchException e) {
						StringBuffer errmsg = new StringBuffer("searchException:");
						errmsg.append(requestCode);
						errmsg.append("=");
						errmsg.append(e.getErrormsg());
						mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg.toString()));
						return ;
					} catch (SocketTimeoutException e) {
						String errmsg = "SocketTimeoutException:"+e.getMessage();
						mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
						return ;
					} catch (Exception e) {
						String errmsg = "Exception:"+e.getMessage();
						mHandler.sendMessage(mHandler.obtainMessage(2,	errmsg));
						return ;
					}
					if (response != null) {
						// 수행 결과 값을 가져옴
						ResultData result = response.getResultData();
						
						// 수행 결과를 가져와서 수행
						int count = result.getCount();
						int totalCount = result.getTotalCount();
						String common_id = response.getId();
						String common_errcd = response.getErrcd();
						String common_errmsg = response.getErrmsg();
						String common_no = response.getNo();
						Log.i("LTG",
								"test: count:" + count + "/total:" + totalCount
								+ "/common_id:" + common_id + "/common_no:"
								+ common_no + "/common_errcd:" + common_errcd
								+ "/common_errmsg:" + common_errmsg);
						ArrayList<Object> resultList = result.getInfoList();
						ArrayList<String> resultString = new ArrayList<String>();
						for (int i = 0, length = resultList.size(); i < length; i++) {
							Object routeResult = resultList.get(i);
							// A result is either an SRouteInfo, drawn as one polyline, or is
							// treated as a PRouteInfoList. Any other type fails the cast outside
							// the try and ends the thread before the dialog message.
							if(routeResult instanceof SRouteInfo) {
								SRouteInfo info = (SRouteInfo)routeResult;
								Log.i("LTG",
										"result type:" + info.getCoordType()+"/link count:"+info.getLinkCount()+"/linkVer:"+info.getLinkVersion());
								resultString.add("SRoute");
								resultString.add("CoordType:" + info.getCoordType());
								resultString.add("LinkCount:"+info.getLinkCount()+" / LinkVer: "+info.getLinkVersion());
								// For an SRoute the dialog gets four lines: "SRoute", the
								// coordinate type, link count and version, and time and distance.
								resultString.add("TotalTime:"+info.getTotalTime()+" / TotalDist: "+info.getTotalDistance());

								// Route polylines go onto the map's overlay list, not into a
								// layer, so only the clear button's removeAllOverlays takes them
								// off.
								mapView.getOverlays().add(info.getPolyline());
							} else {
								// Four groups, each with a count, a list and its own stroke color:
								// bus blue, subway red, recommended green, both dark gray. Each
								// group adds a count line and two lines per route, and a separator
								// follows every group except the last.
								PRouteInfoList info = (PRouteInfoList)routeResult;
								
								Log.i("LTG",
										"result bus:" + info.getBusCount()+"/ subway:"+info.getSubwayCount()+"/ recommend:"+info.getRecommendCount()+"/both:"+info.getBothCount());
								resultString.add("PRoute");
								resultString.add("BusRouteCount:" + info.getBusCount());
								ArrayList<PRouteInfo> routeList = info.getBusInfo();
								// The loop bound is getBusCount, not routeList.size, so the
								// reported count must not exceed the list's length. The other
								// three groups follow the same rule.
								for (int j = 0, size = info.getBusCount(); j < size; j++) {
									PRouteInfo tempRoute = routeList.get(j);
									resultString.add("Time:"+tempRoute.getTotalTime()+" / Dist: "+tempRoute.getTotalDistance());
									resultString.add("RGCount:"+tempRoute.getRgCount()+" / MethodCount: "+tempRoute.getMethodCount());
									Polyline routeline = tempRoute.getPolyline();
									routeline.setStrokeColor(Color.BLUE);
									mapView.getOverlays().add(routeline);
									
								}
								resultString.add("=============");
								
								resultString.add("SubwayRouteCount:" + info.getSubwayCount());
								routeList = info.getSubwayInfo();
								for (int j = 0, size = info.getSubwayCount(); j < size; j++) {
									PRouteInfo tempRoute = routeList.get(j);
									resultString.add("Time:"+tempRoute.getTotalTime()+" / Dist: "+tempRoute.getTotalDistance());
									resultString.add("RGCount:"+tempRoute.getRgCount()+" / MethodCount: "+tempRoute.getMethodCount());
									Polyline routeline = tempRoute.getPolyline();
									routeline.setStrokeColor(Color.RED);
									mapView.getOverlays().add(routeline);
								}
								resultString.add("=============");

								resultString.add("RecommendRouteCount:" + info.getRecommendCount());
								routeList = info.getRecommendInfo();
								for (int j = 0, size = info.getRecommendCount(); j < size; j++) {
									PRouteInfo tempRoute = routeList.get(j);
									resultString.add("Time:"+tempRoute.getTotalTime()+" / Dist: "+tempRoute.getTotalDistance());
									resultString.add("RGCount:"+tempRoute.getRgCount()+" / MethodCount: "+tempRoute.getMethodCount());
									Polyline routeline = tempRoute.getPolyline();
									routeline.setStrokeColor(Color.GREEN);
									mapView.getOverlays().add(routeline);
								}
								resultString.add("=============");

								resultString.add("BothRouteCount:" + info.getBothCount());
								routeList = info.getBothInfo();
								for (int j = 0, size = info.getBothCount(); j < size; j++) {
									PRouteInfo tempRoute = routeList.get(j);
									resultString.add("Time:"+tempRoute.getTotalTime()+" / Dist: "+tempRoute.getTotalDistance());
									resultString.add("RGCount:"+tempRoute.getRgCount()+" / MethodCount: "+tempRoute.getMethodCount());
									Polyline routeline = tempRoute.getPolyline();
									routeline.setStrokeColor(Color.DKGRAY);
									mapView.getOverlays().add(routeline);
								}
								
							}
						}
						// arg1 602 selects the SearchRoute dialog. obj holds the lines gathered
						// for every result in order.
						mHandler.sendMessage(mHandler.obtainMessage(1, requestCode, -1, resultString));
						return ;
					} else {
						Log.i("LTG", "result null");
						return ;
					}
				}
			};
			break;
		default:
			break;
		}
		
		// When requestCode or resultCode matches no case, th stays null. A Thread built with a
		// null Runnable runs nothing, so an unmatched result ends here silently. That includes a
		// cancelled child activity in the 100 to 500 families and 602.
		Thread t = new Thread(th);
		// Running the SearchManager call on this thread keeps it off the main thread. Results
		// reach the UI only through mHandler.
		t.start();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds the result dialog for what 1 messages. For ids 108, 308, 601 and 602 it shows obj's
	 * lines one per row in a ListView under a title, with an ok button. obj must be an
	 * ArrayList<String>, which every sender in onActivityResult passes. Any other id returns a
	 * dialog with no title, view or buttons.
	 */
	protected AlertDialog onCreateCustomDialog(int id, Object obj) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		ArrayList<String> resultString = (ArrayList<String>)obj;
		switch (id) {
		case 108: {//QUERY_DETAIL_POI
			ListView list = new ListView(this);
			ArrayAdapter<String> listAdapeter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, resultString);
			list.setAdapter(listAdapeter);

			dialog.setTitle("DetailPOI");
			dialog.setView(list);

			// An AlertDialog button dismisses the dialog after its listener runs, so this empty
			// listener still closes it.
			dialog.setButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			break;
		}
		case 308: {//QUERY_THEME_CODE_LIST
			ListView list = new ListView(this);
			ArrayAdapter<String> listAdapeter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, resultString);
			list.setAdapter(listAdapeter);

			dialog.setTitle("ThemeCodeList");
			dialog.setView(list);

			dialog.setButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
		}
			break;
		case 601: {//ConvertCoord
			ListView list = new ListView(this);
			ArrayAdapter<String> listAdapeter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, resultString);
			list.setAdapter(listAdapeter);

			dialog.setTitle("ConvertCoord");
			dialog.setView(list);

			dialog.setButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
		}
			break;
		case 602: {//SearchRoute
			ListView list = new ListView(this);
			ArrayAdapter<String> listAdapeter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, resultString);
			list.setAdapter(listAdapeter);

			dialog.setTitle("SearchRoute");
			dialog.setView(list);

			dialog.setButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
		}
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Builds the chooser for one family. It holds one radio button per query type, each with its
	 * view id set to the inner case number that onActivityResult switches on, and the checked id
	 * goes to the form activity as the "type" extra. OK starts the family's form with requestCode
	 * equal to id. Choice 308 and id 601 call onActivityResult directly instead, and every dialog
	 * gets a Cancel button that only closes it.
	 */
	protected AlertDialog onCreateCustomDialog(final int id) {
		final RadioGroup group = new RadioGroup(this);
		final int requestCode = id;
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// Inside this method r names a RadioButton, not the Random field of the same name.
		RadioButton r;
		ScrollView scroll;
		switch (id) {
		case 100: //Name Q
			r = new RadioButton(this);
			// Ids 101 to 108 match the inner case labels for request 100 in onActivityResult.
			r.setId(101);
			r.setText("QUERY_REC_BY_NAME");
			group.addView(r);
			r = new RadioButton(this);
			r.setId(102);
			r.setText("QUERY_POLY_BY_NAME");
			group.addView(r);
			r = new RadioButton(this);
			r.setId(103);
			r.setText("QUERY_ADDR_BY_NAME");
			group.addView(r);
			r = new RadioButton(this);
			r.setId(104);
			r.setText("QUERY_RADIUS_BY_NAME");
			group.addView(r);
			r = new RadioButton(this);
			r.setId(105);
			r.setText("QUERY_NEAR_BY_NAME");
			group.addView(r);
			r = new RadioButton(this);
			r.setId(106);
			r.setText("QUERY_LINE_BY_NAME");
			group.addView(r);
			r = new RadioButton(this);
			r.setId(107);
			r.setText("QUERY_BY_NAME");
			group.addView(r);
			r = new RadioButton(this);
			r.setId(108);
			r.setText("QUERY_DETAIL_POI");
			group.addView(r);
			scroll = new ScrollView(this);
			scroll.addView(group);
			dialog.setView(scroll);
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(DemoActivity.this,NameQueryActivity.class);
					// With no button checked, getCheckedRadioButtonId returns -1, and that is what
					// the form receives as "type".
					intent.putExtra("type", group.getCheckedRadioButtonId());
					startActivityForResult(intent, requestCode);
				}
			});
			break;
		case 200: //Consonant 추출단
			r = new RadioButton(this);
			// Ids 201 to 207 match the inner case labels for request 200.
			r.setId(201);
			r.setText("QUERY_REC_BY_CONSONANT");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(202);
			r.setText("QUERY_POLY_BY_CONSONANT");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(203);
			r.setText("QUERY_ADDR_BY_CONSONANT");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(204);
			r.setText("QUERY_RADIUS_BY_CONSONANT");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(205);
			r.setText("QUERY_NEAR_BY_CONSONANT");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(206);
			r.setText("QUERY_LINE_BY_CONSONANT");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(207);
			r.setText("QUERY_BY_CONSONANT");
			group.addView(r);
			scroll = new ScrollView(this);
			scroll.addView(group);
			dialog.setView(scroll);
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(DemoActivity.this,ConsonantQueryActivity.class);
					intent.putExtra("type", group.getCheckedRadioButtonId());
					startActivityForResult(intent, requestCode);
				}
			});
			break;
		case 300: //Theme 추출단
			r = new RadioButton(this);
			// Ids 301 to 308 match the inner case labels for request 300.
			r.setId(301);
			r.setText("QUERY_REC_BY_THEME");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(302);
			r.setText("QUERY_POLY_BY_THEME");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(303);
			r.setText("QUERY_ADDR_BY_THEME");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(304);
			r.setText("QUERY_RADIUS_BY_THEME");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(305);
			r.setText("QUERY_NEAR_BY_THEME");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(306);
			r.setText("QUERY_LINE_BY_THEME");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(307);
			r.setText("QUERY_BY_THEME");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(308);
			r.setText("QUERY_THEME_CODE_LIST");
			group.addView(r);
			scroll = new ScrollView(this);
			scroll.addView(group);
			dialog.setView(scroll);
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(DemoActivity.this,ThemeQueryActivity.class);
					intent.putExtra("type", group.getCheckedRadioButtonId());
					// Choice 308 skips the form: onActivityResult is called at once with
					// resultCode 308 and this Intent, whose only extra is "type".
					if(group.getCheckedRadioButtonId() == 308)
						onActivityResult(requestCode, 308, intent);
					else
						startActivityForResult(intent, requestCode);
				}
			});
			break;
		case 400: //TelNo 추출단
			r = new RadioButton(this);
			// Ids 401 to 406 match the inner case labels for request 400.
			r.setId(401);
			r.setText("QUERY_REC_BY_TELNO");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(402);
			r.setText("QUERY_POLY_BY_TELNO");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(403);
			r.setText("QUERY_ADDR_BY_TELNO");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(404);
			r.setText("QUERY_RADIUS_BY_TELNO");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(405);
			r.setText("QUERY_NEAR_BY_TELNO");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(406);
			r.setText("QUERY_BY_TELNO");
			group.addView(r);
			scroll = new ScrollView(this);
			scroll.addView(group);
			dialog.setView(scroll);
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(DemoActivity.this,TelNumberQueryActivity.class);
					intent.putExtra("type", group.getCheckedRadioButtonId());
					startActivityForResult(intent, requestCode);
				}
			});
			break;
		case 500: //Geocode 추출단
			r = new RadioButton(this);
			// Ids 501 to 504 match the inner case labels for request 500.
			r.setId(501);
			r.setText("GEOCODE");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(502);
			r.setText("RGEOCODE");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(503);
			r.setText("ADDR_TO_NADDR");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(504);
			r.setText("GEOCODE_BY_STEP");
			group.addView(r);
			
			scroll = new ScrollView(this);
			scroll.addView(group);
			dialog.setView(scroll);
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(DemoActivity.this,GeocodeQueryActivity.class);
					intent.putExtra("type", group.getCheckedRadioButtonId());
					startActivityForResult(intent, requestCode);
				}
			});
			break;
		case 601: {//ConvertCoord
			// The fields are prefilled with a UTM-K point (type 7) so OK works without typing. The last two fields must stay
			// whole numbers, because case 601 parses them with Integer.parseInt.
			final RelativeLayout convert_coord_layout = (RelativeLayout)getLayoutInflater().inflate(R.layout.abs__action_bar_home, null);
			((EditText)convert_coord_layout.findViewById(R.color.common_signin_btn_dark_text_pressed)).setText("955334");
			((EditText)convert_coord_layout.findViewById(R.color.common_signin_btn_dark_text_focused)).setText("1945041");
			((EditText)convert_coord_layout.findViewById(R.color.common_signin_btn_light_text_pressed)).setText("7");
			((EditText)convert_coord_layout.findViewById(R.color.common_signin_btn_light_text_focused)).setText("4");
			
			scroll = new ScrollView(this);
			scroll.addView(convert_coord_layout);
			dialog.setView(scroll);
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The field texts are sent unparsed as strings. Case 601 parses them on its
					// worker thread, so a bad entry becomes an "Exception:" toast there and not a
					// crash here.
					String x = ((EditText)convert_coord_layout.findViewById(R.color.common_signin_btn_dark_text_pressed)).getText().toString();
					String y = ((EditText)convert_coord_layout.findViewById(R.color.common_signin_btn_dark_text_focused)).getText().toString();
					String incoordtype = ((EditText)convert_coord_layout.findViewById(R.color.common_signin_btn_light_text_pressed)).getText().toString();
					String outcoordtype = ((EditText)convert_coord_layout.findViewById(R.color.common_signin_btn_light_text_focused)).getText().toString(); 

					
					// An Intent with no target, used only to carry extras into the direct
					// onActivityResult call.
					Intent intent = new Intent();
					intent.putExtra("x", x);
					intent.putExtra("y", y);
					intent.putExtra("inCoordType", incoordtype);
					intent.putExtra("outCoordType", outcoordtype);
					// requestCode is passed as both codes, which is why case 601 in
					// onActivityResult needs no inner switch on resultCode.
					onActivityResult(requestCode, requestCode, intent);
				}
			});
		}
			break;
		case 602: //SearchRoute
			r = new RadioButton(this);
			// Ids 0 and 1 here are not result codes. They go to the route form as "type_opt",
			// while "type" carries 602.
			r.setId(0);
			r.setText("SEARCH_ROUTE_S");
			group.addView(r);
			
			r = new RadioButton(this);
			r.setId(1);
			r.setText("SEARCH_ROUTE_P");
			group.addView(r);
			scroll = new ScrollView(this);
			scroll.addView(group);
			dialog.setView(scroll);
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(DemoActivity.this,RouteSearchActivity.class);
					intent.putExtra("type", requestCode);
					intent.putExtra("type_opt", group.getCheckedRadioButtonId());
					startActivityForResult(intent, requestCode);
				}
			});
			break;
		default:
			break;
		}

		// Every chooser gets this Cancel button. For an unknown id it is the dialog's only
		// content.
		dialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});

		return dialog;
	}

	/**
	 * Returns map coordinates for random screen pixels, using the map's projection. type 0 gives a
	 * cluster of 3 to 1002 points around one random centre, and any other type gives one point
	 * anywhere in the view. The map must already be laid out, because in the single-point case
	 * nextInt throws IllegalArgumentException when the width or height is 0.
	 */
	private Coord[] randomPoints(int type) {

		Projection p = mapView.getProjection();
		Coord[] points;
		if (type == 0) {
			// nextInt(1000) lies in 0 to 999, so the cluster has 3 to 1002 points, enough for a
			// polygon or polyline.
			int point = r.nextInt(1000) + 3;
			points = new Coord[point];
			float c_x = r.nextFloat() * mapView.getWidth();
			float c_y = r.nextFloat() * mapView.getHeight();
			for (int i = 0; i < point; i++) {
				// getWidth()/8 and getWidth()/4 are int divisions done before the float multiply.
				// For a width of 800 the offset is 100 - nextFloat()*200, so a draw of 0.25 gives
				// 50 and the range runs from just above -100 up to 100. Points around a centre
				// near an edge can lie outside the view.
				float x = mapView.getWidth() / 8 - r.nextFloat()
						* (mapView.getWidth() / 4);
				float y = mapView.getHeight() / 8 - r.nextFloat()
						* (mapView.getHeight() / 4);
				points[i] = p.toCoord(new Pixel(c_x + x, c_y + y));
			}
			return points;
		}
		
		points = new Coord[1];
		int x =  r.nextInt(mapView.getWidth());
		int y =  r.nextInt(mapView.getHeight());
		points[0] = p.toCoord(new Pixel(x, y));
		return points;
	}

	@Override
	public boolean onDoubleTouch(Pixel pos) {
		Log.i("main", "onDoubleTouch " + pos.x + "/" + pos.y);
		return false;
	}

	@Override
	public boolean onMultiTouch(Pixel[] pos) {
		// pos must hold at least two pixels. With fewer, this log line throws
		// ArrayIndexOutOfBoundsException.
		Log.i("main", "onMultiTouch " + pos[0].x + "/" + pos[0].y + ","
				+ pos[1].x + "/" + pos[1].y);
		return false;
	}

	/**
	 * A plain map touch removes the current CustomBalloon, clears the field and redraws, so a
	 * balloon lasts only until the next map touch.
	 */
	@Override
	public boolean onTouch(Pixel pos) {
		Log.i("main", "onTouch " + pos.x + "/" + pos.y);
		
		if(customBalloon != null)
		{
			mapView.getOverlays().remove(customBalloon);
			customBalloon = null;
			mapView.invalidate();
		}
		return false;
	}

	@Override
	public boolean onBoundsChange(Bounds mapBounds) {

		return false;
	}

	@Override
	public boolean onChangeZoomLevel(boolean zoomin, int zoomlevel) {
		Log.i("TAG", "zoomlevel : " + zoomlevel);
		Log.d("hts", "zoomlevel : " + zoomlevel);
		return false;
	}

	@Override
	public boolean onLongTouch(Pixel pos) {
		Log.i("TAG", "onLongTouch");

		return false;
	}

	@Override
	public boolean onMapInitializing(boolean status) {
		Log.i("TAG", "return : " + status);
		return false;
	}

	/**
	 * A MarkersLayer backed by a plain list. The layer reads items through size and getMarker, and
	 * the marker index order is the list order.
	 */
	class MarkerLayerSample extends MarkersLayer {
		ArrayList<Marker> list = new ArrayList<Marker>();

		@Override
		protected Marker getMarker(int index) {
			// An index past the end returns null instead of throwing. A negative index would still
			// throw from list.get.
			return index >= list.size() ? null : list.get(index);
		}

		@Override
		protected int size() {
			return list.size();
		}

		/**
		 * Called from onCreate, from the Marker button and from the search worker threads.
		 */
		public void addItem(Marker mark) {
			list.add(mark);
		}
		
		/**
		 * Clears the list and then swaps in a new one, so the layer reports size 0 on its next
		 * read.
		 */
		public void removeAll() {
			list.clear();
			list = new ArrayList<Marker>();
		}
	}
	
	/**
	 * Same list-backed pattern as MarkerLayerSample, holding Image items for the Icon button.
	 */
	class IconLayerSample extends ImageLayer {
		ArrayList<Image> list = new ArrayList<Image>();

		@Override
		protected Image getIcon(int index) {
			return index >= list.size() ? null : list.get(index);
		}

		// 오버레이 개수 리턴

		@Override
		protected int size() { // 현재 개수 리턴
			return list.size();
		}

		public void addItem(Image icon) {
			list.add(icon);
		}
		
		public void removeAll() {
			list.clear();
			list = new ArrayList<Image>();
		}

	}

	/**
	 * Same list-backed pattern as MarkerLayerSample, holding the labels the Label button adds.
	 */
	class LabelLayerSample extends LabelsLayer {
		ArrayList<Label> list = new ArrayList<Label>();

		@Override
		protected Label getLabel(int index) {
			return index >= list.size() ? null : list.get(index);
		}

		// 오버레이 개수 리턴

		@Override
		protected int size() { // 현재 개수 리턴
			return list.size();
		}

		public void addItem(Label label) {
			list.add(label);
		}
		
		public void removeAll() {
			list.clear();
			list = new ArrayList<Label>();
		}

	}

	@Override
	public boolean onDoubleTouch(Overlay overlay, float x, float y) {
		Log.i("overlay", "onDoubleTouch");
		return false;
	}

	@Override
	public boolean onLongTouch(Overlay overlay, float x, float y) {
		Log.i("overlay", "onLongTouch");
		return false;
	}

	/**
	 * Logs the marker layer's focused indexes, then branches on the overlay's type number. Only
	 * types 0 and 6 do more than log. Type 6 replaces any balloon with a new CustomBalloon at the
	 * marker's point, raised by the icon's height, and redraws.
	 */
	@Override
	public boolean onTouch(Overlay overlay, float x, float y) {
		// getFocusIndexArray can return null, which is checked before the indexes are logged.
		int[] focusArray = mylayer.getFocusIndexArray();
		Log.d("hts", "getZoomLevel : "+mapView.getZoomLevel());
		if (focusArray != null) {
			for (int i = 0; i < focusArray.length; i++) {
				Log.i("overlay", "focusArray : " + focusArray[i]);
			}
		}
		// CustomBalloon sets its own type to 0 in its constructor, and type 6 is the one handled
		// as a Marker below.
		switch (overlay.getOverlayType()) {
		case 0:
			Log.i("overlay", "balloon : " + x + "/" + y);
			// Removes the balloon from the map but leaves the customBalloon field set. The next
			// marker touch or map touch removes it again.
			if(customBalloon != null)
				mapView.getOverlays().remove(customBalloon);
			
			break;
		case 1:
			Log.i("overlay", "circle");
			break;
		case 2:
			Log.i("overlay", "image");
			break;
		case 3:
			Log.i("overlay", "image layer");
			break;
		case 4:
			Log.i("overlay", "label");
			break;
		case 5:
			Log.i("overlay", "label layer");
			break;
		case 6:
			Log.i("overlay", "marker");

			Marker marker = (Marker) overlay;
			// The icon height in pixels is kept so the balloon is drawn above the icon instead of
			// over the marker's point.
			int height = marker.getIconSize().getY().intValue();
			
			// Removing the old balloon before adding the new one keeps at most one balloon on the
			// map.
			if(customBalloon != null)
			{
				mapView.getOverlays().remove(customBalloon);
			}
			customBalloon = new CustomBalloon(marker.getPoint());
			customBalloon.setMarkerHeight(height);
			mapView.getOverlays().add(customBalloon);
			mapView.invalidate();
			break;
		case 7:
			Log.i("overlay", "marker layer");
			break;
		case 8:
			Log.i("overlay", "polygon");
			break;

		case 9:
			Log.i("overlay", "polyline");
			break;
		}

		return false;
	}
	
	/**
	 * An 80 by 40 blue box with a light gray border, drawn with its bottom centre markerHeight
	 * pixels above a map point. A touch inside the box removes it from the map and starts an
	 * ACTION_IMAGE_CAPTURE activity. A touch outside returns null.
	 */
	class CustomBalloon extends Overlay {
		/**
		 * Set by setMarkerHeight after construction. Until then it is 0 and the box sits directly
		 * on the point.
		 */
		int markerHeight;
		int width = 80;
		int height = 40;
		Coord coord;
		Rect sampleRect;
		Paint paint;
		
		public CustomBalloon(Coord coord)
		{
			// balloon overlay type
			setOverlayType(0);
			this.coord = coord;
			// The box in local pixels, with its origin at the bottom centre. For 80 by 40 it spans
			// x from -40 to 40 and y from -40 to 0, so it rises above the anchor.
			sampleRect = new Rect(-(width/2), -height, width/2, 0);
			// One Paint is reused for both fill and stroke, so draw sets the style and color each
			// time before drawing.
			paint = new Paint();
		}
		
		void setMarkerHeight(int markerHeight)
		{
			this.markerHeight = markerHeight;
		}
		
		/**
		 * Projects the point to screen pixels on every draw, so the box follows pans and zooms.
		 * save and restore keep the translate from affecting later overlays.
		 */
		@Override
		public void draw(Canvas canvas, KMap kMap) {
			Pixel toPixel = kMap.getProjection().toPixel(coord);
			canvas.save();
			// Moving y up by markerHeight puts the box's bottom on top of the marker icon. A point
			// at pixel (300, 500) with a 32 pixel marker gives a box from (260, 428) to (340,
			// 468).
			canvas.translate(toPixel.getX().intValue(), toPixel.getY().intValue() - markerHeight);
			
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLUE);
			canvas.drawRect(sampleRect, paint);
			
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.LTGRAY);
			// The stroke is drawn after the fill so the border sits on top. A stroke of width 4 is
			// centred on the rectangle's edge.
			paint.setStrokeWidth(4);
			canvas.drawRect(sampleRect, paint);
			canvas.restore();
		}

		@Override
		public Overlay onDoubleTouchEvent(KMap kMap, float x, float y) {
			return null;
		}

		/**
		 * Reverses the draw translate to test the touch in the box's local frame: subtract the
		 * anchor pixel, then add back markerHeight. With the example above, a touch at (300, 450)
		 * gives (0, -18), which is inside.
		 */
		@Override
		public Overlay onTouchEvent(KMap kMap, float x, float y) {
			Pixel toPixel = kMap.getProjection().toPixel(coord);
			
			int calcX = (-toPixel.getX().intValue()) + (int)x;
			int calcY = (-toPixel.getY().intValue()) + markerHeight + (int)y;
			
			// Rect.contains excludes the right and bottom edges, so y exactly 0, the line at the
			// marker's top, counts as outside.
			if(sampleRect.contains(calcX, calcY))
			{
				System.out.println("contain");
				// The balloon removes itself from the map list, but the activity's customBalloon
				// field still refers to it until the next map touch clears it.
				kMap.getOverlays().remove(this);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// startActivity here is the enclosing activity's method, which the inner class can
				// call directly.
				startActivity(intent);
			} else {
				System.out.println("not contain");
				return null;
			}
			return this;
		}

		@Override
		public Overlay onLongTouchEvent(KMap kMap, float x, float y) {
			return null;
		}

		
		
	}
	
}
