/*
 * Drives DemoActivity under Robolectric with native graphics. Tests press its panel buttons,
 * answer the chooser dialogs, run the form activities it starts for a result and feed their
 * results back, then check markers, overlays, dialogs, toasts and map state. Searches reach a
 * SearchServer whose address is set through kt.service.url once for the class. Background work is
 * awaited with waitFor, usually followed by idling the main looper. A new activity is built before
 * each test, so markers and overlays start from the demo's own initial state every time.
 */
package test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.pririvan.Activity.LoginTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pririvan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;
import beldatro.android.map.overlay.Marker;
import beldatro.android.map.overlay.Overlay;
import searchserver.SearchServer;

/** The SDK demo: its panel's map controls and overlays, and the searches whose results it shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoActivityTest {
	static SearchServer search;
	/**
	 * The controller is kept so a test can pause and resume the activity later.
	 */
	ActivityController<DemoActivity> controller;
	DemoActivity demo;

	@BeforeClass
	public static void startServer() throws Exception {
		search = new SearchServer();
		System.setProperty("kt.service.url", search.url());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("kt.service.url");
		search.stop();
	}

	@Before
	public void start() {
		controller = Robolectric.buildActivity(DemoActivity.class).setup();
		demo = controller.get();
	}

	void press(int id) {
		// findViewById looks only inside controlView; an id that is not there yields null, and
		// performClick then throws.
		demo.controlView.findViewById(id).performClick();
	}

	/** Presses a search button of the panel and OK in its chooser with the radio button id checked (-1: none). */
	void choose(int button, int type) {
		// The latest AlertDialog is taken to be the chooser this press opened.
		press(button);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		if (type != -1) chooser.findViewById(type).performClick();
		chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the work posted by the OK click run, including starting the form for a
		// result.
		ShadowLooper.idleMainLooper();
	}

	/** Fills the rows of the form the chooser opened (key, value, ...), presses its button and hands the result back. */
	Activity submit(String... rows) throws Exception {
		// Takes the next queued start-for-result, so each choose that opens a form must be
		// followed by exactly one submit or fill.
		ShadowActivity.IntentForResult started = shadowOf(demo).getNextStartedActivityForResult();
		Activity form = fill(started, rows);
		// Hands the form's result code and intent to the demo, as the system would once the form
		// finishes.
		shadowOf(demo).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		return form;
	}

	/** Opens the form started for a result, fills its rows (key, value, ...) and presses its button. */
	static Activity fill(ShadowActivity.IntentForResult started, String... rows) throws Exception {
		// Builds the activity class named in the intent with that same intent, so its extras (the
		// type) reach the form.
		Activity form = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
				started.intent).setup().get();
		// Rows come as key/value pairs. A key that row cannot find gives null and a
		// NullPointerException on setText.
		for (int i = 0; i < rows.length; i += 2)
			row(form.getWindow().getDecorView(), rows[i]).setText(rows[i + 1]);
		button(form.getWindow().getDecorView()).performClick();
		return form;
	}

	/**
	 * Searches depth-first for a group of exactly two children whose first is a TextView with the
	 * key as text, and returns the second child as an EditText, or null.
	 */
	static EditText row(View view, String key) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			if (group.getChildCount() == 2 && group.getChildAt(0) instanceof TextView && key.equals(((TextView) group.getChildAt(0)).getText().toString()))
				return (EditText) group.getChildAt(1);
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText found = row(group.getChildAt(i), key);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Returns the first Button in depth-first order, which the forms are expected to have as their
	 * submit button.
	 */
	static View button(View view) {
		if (view instanceof android.widget.Button) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = button(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	List<String> titles() {
		List<String> titles = new ArrayList<String>();
		// Markers without a point give a null title; the title is read by reflection through
		// Marker's non-public getTitle.
		for (Marker m : demo.mylayer.list) titles.add(m.getPoint() == null ? null : titleOf(m));
		return titles;
	}

	static String titleOf(Marker m) {
		try {
			java.lang.reflect.Method get = Marker.class.getDeclaredMethod("getTitle");
			get.setAccessible(true);
			return (String) get.invoke(m);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void waitForList(String title) throws InterruptedException {
		// Polls until the newest dialog carries the title, since results are shown only after the
		// background search returns.
		waitFor(() -> title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
	}

	/** The lines of the result dialog on screen, its title first. */
	static List<String> resultDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<String> lines = new ArrayList<String>();
		lines.add(shadowOf(dialog).getTitle().toString());
		// The dialog's view is expected to be a ListView of String items.
		ListView list = (ListView) shadowOf(dialog).getView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) lines.add((String) list.getAdapter().getItem(i));
		return lines;
	}

	int requests() {
		return search.requests.size();
	}

	@Test
	public void placesAndAddressesFoundFromThePanelBecomeMarkers() throws Exception {
		// Radio id 101 with no rows filled. The demo starts with markers "1" and "2", and the
		// single place found is appended as the third.
		choose(R.id.intent14, 101);
		submit();
		waitFor(() -> demo.mylayer.list.size() > 2);
		assertEquals(List.of("1", "2", "항만 KTX역"), titles());

		// reverse geocoding: the places near the point, then its addresses
		choose(R.id.intent18, 502);
		submit();
		waitFor(() -> demo.mylayer.list.size() > 3);
		// Three more markers: the nearby place first, then the point's two addresses.
		assertEquals(List.of("1", "2", "항만 KTX역", "항만 KTX역", "예시시 중앙구 항만동 1-7", "예시시 중앙구 항만로 5"), titles());
	}

	@Test
	public void detailsThemeCodesAndConversionsAreListedInADialog() throws Exception {
		choose(R.id.intent14, 108);
		submit();
		waitForList("DetailPOI");
		assertEquals(List.of("DetailPOI", "영업시간(HOURS):09:00-18:00", "주차(PARKING):건물 지하 20대", "홈페이지(HOMEPAGE):http://www.example.com"),
				resultDialog());

		// the theme code list needs no form
		choose(R.id.intent16, 308);
		waitForList("ThemeCodeList");
		assertEquals("0100:0100=교통", resultDialog().get(1));
		// The title line plus nine theme codes gives 10 lines.
		assertEquals(10, resultDialog().size());

		// the conversion dialog's fields are found by their ids and start at a UTM-K point, converted to KATEC
		press(R.id.intent101);
		AlertDialog fields = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("955334", ((EditText) fields.findViewById(R.color.common_signin_btn_dark_text_pressed)).getText().toString());
		fields.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForList("ConvertCoord");
		assertEquals(List.of("ConvertCoord", "result type:4", "x:311309.4 / y:545079.0"), resultDialog());
	}

	@Test
	public void routesAreDrawnOnTheMapAndListed() throws Exception {
		// Radio id 0 picks the car route. Its drawn route becomes overlay 3, of type 9.
		choose(R.id.intent102, 0);
		submit();
		waitForList("SearchRoute");
		assertEquals(List.of("SearchRoute", "SRoute", "CoordType:7", "LinkCount:1 / LinkVer: 1", "TotalTime:18932.94 / TotalDist: 315548.94"),
				resultDialog());
		assertEquals(9, demo.mapView.getOverlays().get(3).getOverlayType());

		// public transport, across the map's centre: the bus route is drawn blue
		choose(R.id.intent102, 1);
		// Start and end lie 200 apart in x at the same y, matching the dialog's "Dist: 200.0".
		submit("SX", "956997.7", "SY", "1943966", "EX", "957197.7", "EY", "1943966");
		// The public transport route adds overlays until there are five. Idling then lets the
		// result dialog appear.
		waitFor(() -> demo.mapView.getOverlays().size() == 5);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("SearchRoute", "PRoute", "BusRouteCount:1", "Time:1.0 / Dist: 200.0", "RGCount:1 / MethodCount: 1", "=============",
				"SubwayRouteCount:0", "=============", "RecommendRouteCount:0", "=============", "BothRouteCount:0"), resultDialog());
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(demo.mapView.getWidth(), demo.mapView.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		demo.mapView.draw(new android.graphics.Canvas(bitmap));
		// The centre pixel is read after drawing the whole map into an ARGB bitmap.
		assertEquals(Color.BLUE, bitmap.getPixel(demo.mapView.getWidth() / 2, demo.mapView.getHeight() / 2));
	}

	@Test
	public void searchesWithoutATypeOrATermOrWithAServerErrorShowNoMarkers() throws Exception {
		// No radio button checked: the form gets no "name" row and the demo toasts "type Error".
		choose(R.id.intent14, -1);
		Activity form = submit();
		assertEquals("type Error", ShadowToast.getTextOfLatestToast());
		assertNull(row(form.getWindow().getDecorView(), "name"));

		int sent = requests();
		choose(R.id.intent14, 107);
		// A blank name sends nothing; a second of main looper time passes without a new request.
		submit("name", "");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(sent, requests());

		choose(R.id.intent14, 107);
		submit("resultCnt", "1000");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("searchException"));
		// The toast joins the type 107 with the server message, which starts with the request
		// count. Markers stay at the initial two.
		assertEquals("searchException:107=" + requests() + ":resultCnt is over 100", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("1", "2"), titles());
	}

	@Test
	public void formsRefuseABlankOrBrokenNumberWithAToastAndStayOpen() throws Exception {
		// Each case gives type, field, a refused value and an accepted one. For example, "5000.5"
		// for radius is refused, and "5000" then closes the form with result code 204.
		String[][] cases = { { "101", "minX", "", "928054" }, { "204", "radius", "5000.5", "5000" }, { "305", "y", "abc", "1950107" },
				{ "404", "radius", "", "5000" } };
		int[] buttons = { R.id.intent14, R.id.intent15, R.id.intent16, R.id.intent17 };
		for (int i = 0; i < cases.length; i++) {
			int type = Integer.parseInt(cases[i][0]);
			choose(buttons[i], type);
			ShadowActivity.IntentForResult started = shadowOf(demo).getNextStartedActivityForResult();
			Activity form = fill(started, cases[i][1], cases[i][2]);
			// After the refused value the form must still be open and must show a "number Error:"
			// toast.
			assertFalse(cases[i][0], form.isFinishing());
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("number Error:"));
			row(form.getWindow().getDecorView(), cases[i][1]).setText(cases[i][3]);
			button(form.getWindow().getDecorView()).performClick();
			assertTrue(form.isFinishing());
			assertEquals(type, shadowOf(form).getResultCode());
		}
	}

	@Test
	public void blankCoordinatesOfAConversionAPolygonARouteOrAPointAreToastedAndACancelledRouteStartsNothing() throws Exception {
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions uncaught on any thread are collected here instead of ending the run. They are
		// checked after the cancelled route, and the old handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			int sent = requests();
			press(R.id.intent101);
			AlertDialog fields = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) fields.findViewById(R.color.common_signin_btn_dark_text_pressed)).setText("");
			fields.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> "Exception:empty String".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("Exception:empty String", ShadowToast.getTextOfLatestToast());

			String[][] forms = { { "102", "polygon" }, { "0", "SX" }, { "502", "x" } };
			int[] buttons = { R.id.intent14, R.id.intent102, R.id.intent18 };
			for (int i = 0; i < forms.length; i++) {
				// Resetting lets waitFor see this form's toast rather than the previous one.
				ShadowToast.reset();
				choose(buttons[i], Integer.parseInt(forms[i][0]));
				submit(forms[i][1], "");
				waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
				assertEquals(forms[i][1], "Exception:empty String", ShadowToast.getTextOfLatestToast());
			}

			// the route screen closed without a result
			choose(R.id.intent102, 0);
			// The route form closes with RESULT_CANCELED and no data. The sleep gives any
			// background thread time to run before crashes and the request count are checked.
			shadowOf(demo).receiveResult(shadowOf(demo).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			Thread.sleep(1000);
			ShadowLooper.idleMainLooper();
			assertEquals(List.of(), crashes);
			assertEquals(sent, requests());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/** The view pixel of the map coordinate x, y. */
	Pixel pixel(float x, float y) {
		return demo.mapView.getProjection().toPixel(new Coord(x, y));
	}

	@Test
	public void thePanelZoomsTurnsAndSwitchesTheMapAndItsLayers() {
		// onCreateOptionsMenu(null) shows the panel. Zooming in to 11 hides it, but performClick
		// still works on hidden views.
		demo.onCreateOptionsMenu(null);
		assertTrue(demo.controlView.isShown());
		press(R.id.intent05);
		assertEquals(11, demo.mapView.getZoomLevel());
		assertFalse(demo.controlView.isShown());
		press(R.id.intent06);
		press(R.id.intent06);
		// Each intent06 press lowers the zoom by one level: 11, then 10, then 9.
		assertEquals(9, demo.mapView.getZoomLevel());

		press(R.color.common_action_bar_splitter);
		// Switching map types toasts the new type's highest zoom level.
		assertEquals("roadMap maxZoomLevel :13", ShadowToast.getTextOfLatestToast());
		press(R.color.abs__background_holo_dark);
		assertTrue(demo.mapView.isSatellite());
		// the demo starts in HD, where satellite tiles come from the level above
		press(R.color.abs__background_holo_dark);
		assertEquals("satelliteMap maxZoomLevel :12", ShadowToast.getTextOfLatestToast());
		press(R.id.intent02);
		press(R.color.abs__background_holo_dark);
		assertEquals("satelliteMap maxZoomLevel :13", ShadowToast.getTextOfLatestToast());
		press(R.color.abs__background_holo_light);
		assertTrue(demo.mapView.isHybrid());
		press(R.color.abs__background_holo_light);
		assertFalse(demo.mapView.isHybrid());
		press(R.color.common_action_bar_splitter);
		assertFalse(demo.mapView.isSatellite());

		press(R.color.abs__bright_foreground_holo_dark);
		assertTrue(demo.mapView.isTraffic());
		press(R.color.abs__bright_foreground_disabled_holo_dark);
		assertTrue(demo.mapView.isCadastral());
		assertFalse(demo.mapView.isTraffic());
		press(R.color.abs__bright_foreground_disabled_holo_dark);
		assertFalse(demo.mapView.isCadastral());

		// two turns of 15 degrees put north-north-east up: 400 m, 100 px, north of the centre lies up and left
		Coord center = demo.mapView.getMapCenter();
		press(R.id.intent03);
		press(R.id.intent03);
		// 100 px from the centre at 30 degrees: 100 × sin 30° = 50 px left and 100 × cos 30° ≈
		// 86.6 px up.
		Pixel c = pixel(center.x, center.y), north = pixel(center.x, center.y + 400);
		assertEquals(c.x - 50, (int) north.x);
		assertEquals(c.y - 87, (int) north.y);
		press(R.id.intent04);
		press(R.id.intent04);
		// Two intent04 presses undo the two turns, so north is straight up again.
		assertEquals(c.x, pixel(center.x, center.y + 400).x);
	}

	@Test
	public void ownLocationIsShownAndFollowedNorthUpOrTurnedByTheCompass() {
		LocationManager locations = (LocationManager) demo.mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled so the map's location requests are served.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Coord center = demo.mapView.getMapCenter();
		press(R.color.abs__primary_text_disable_only_holo_dark);
		assertTrue(demo.mapView.isUserLocationEnabled());
		at(locations, 37.5, 127.0);
		// Showing the own location alone leaves the map centre where it was.
		assertEquals(center.x, demo.mapView.getMapCenter().x, 0);

		// The fix at longitude 127.0, latitude 37.5 is converted with the map's own projection,
		// giving the centre the follow mode should reach.
		Coord here = demo.mapView.getProjection().transCoordination(1, 9, new Coord(127.0f, 37.5f));
		press(R.color.abs__primary_text_holo_dark);
		assertEquals(here.x, demo.mapView.getMapCenter().x, 0.5f);
		assertEquals(here.y, demo.mapView.getMapCenter().y, 0.5f);
		at(locations, 37.51, 127.0);
		// 0.01 degree of latitude is about 1110 m, and the centre moves north by that much within
		// 5.
		assertEquals(here.y + 1110, demo.mapView.getMapCenter().y, 5f);

		// the compass turns the map only when the compass tracing is on
		SensorManager sensors = demo.sensorManager;
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(compass);
		// Pausing and resuming lets the demo's resume code see the compass now registered with the
		// sensor manager.
		controller.pause().resume();
		turn(compass, 90);
		Coord now = demo.mapView.getMapCenter();
		// In the base mode, azimuth 90 leaves north straight up: 400 m north stays at the same x.
		assertEquals(pixel(now.x, now.y).x, pixel(now.x, now.y + 400).x);
		press(R.color.abs__primary_text_disable_only_holo_light);
		assertSame(KMap.UserLocationType.TYPE_COMPASS_TRACE, demo.mapView.getUserLocationType());
		turn(compass, 90);
		// east is up: 400 m east of the centre lies above it
		assertEquals(pixel(now.x, now.y).x, pixel(now.x + 400, now.y).x);
		press(R.color.abs__primary_text_disable_only_holo_light);
		assertSame(KMap.UserLocationType.TYPE_BASE, demo.mapView.getUserLocationType());

		press(R.color.abs__primary_text_disable_only_holo_dark);
		assertFalse(demo.mapView.isUserLocationEnabled());
		at(locations, 37.6, 127.0);
		// With location off, a new fix no longer moves the centre.
		assertEquals(now.y, demo.mapView.getMapCenter().y, 0);
	}

	static void at(LocationManager locations, double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		// the map asks for a fix a second
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The fix is stamped with current wall and elapsed time so it counts as fresh.
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(here);
		ShadowLooper.idleMainLooper();
	}

	void turn(Sensor compass, float azimuth) {
		shadowOf(demo.sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(compass).setValues(new float[] { azimuth, 0, 0 }).setTimestamp(1).build());
	}

	static List<Integer> types(List<Overlay> overlays) {
		List<Integer> types = new ArrayList<Integer>();
		for (Overlay o : overlays) types.add(o.getOverlayType());
		return types;
	}

	@Test
	public void thePanelAddsMarkersIconsShapesAndLabelsAndClearsThem() {
		press(R.id.intent07);
		// The two initial markers plus the ones added by intent07 give 502.
		assertEquals(502, demo.mylayer.list.size());
		press(R.id.intent08);
		press(R.id.intent09);
		press(R.id.intent10);
		press(R.id.intent11);
		press(R.id.intent12);
		assertEquals(1, demo.iconlayer.list.size());
		assertEquals(2, demo.iconlayer.list.get(0).getOverlayType());
		assertEquals(1, demo.labelslayer.list.size());
		// Icon, shape and label presses add overlays of types 1, 8 and 9 after the demo's first
		// three.
		assertEquals(List.of(7, 3, 5, 1, 8, 9), types(demo.mapView.getOverlays()));

		press(R.id.intent13);
		// intent13 removes everything the panel added and empties all three layers.
		assertEquals(List.of(7, 3, 5), types(demo.mapView.getOverlays()));
		assertTrue(demo.mylayer.list.isEmpty() && demo.iconlayer.list.isEmpty() && demo.labelslayer.list.isEmpty());
	}

	void tap(float x, float y) {
		// A down and an up at the same point 50 ms apart form a tap. The looper then runs 400 ms
		// so delayed tap handling finishes.
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		demo.mapView.dispatchTouchEvent(down);
		demo.mapView.dispatchTouchEvent(up);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	@Test
	public void aTappedMarkerGetsTheCustomBalloonWhoseTapOpensTheCamera() {
		// marker 1 stands on its point with the SDK's 24 px icon; the balloon, 80 by 40 px, stands on the icon
		demo.mapView.setMapCenter(new Coord(961381f, 1945605f));
		Pixel m1 = pixel(961381f, 1945605f);
		// 10 px above the point hits the 24 px icon, focusing marker 0 and putting the balloon at
		// overlay 3.
		tap(m1.x, m1.y - 10);
		assertEquals(0, demo.mylayer.getFocusIndexArray()[0]);
		assertSame(demo.customBalloon, demo.mapView.getOverlays().get(3));
		// A tap away from marker and balloon removes the balloon and clears the demo's field.
		tap(m1.x + 100, m1.y + 100);
		assertNull(demo.customBalloon);
		assertEquals(3, demo.mapView.getOverlays().size());

		tap(m1.x, m1.y - 10);
		// 30 px right and 40 px up falls inside the 40 px high balloon above the 24 px icon.
		// Tapping it starts the camera and removes the balloon.
		tap(m1.x + 30, m1.y - 40);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(demo).getNextStartedActivity().getAction());
		assertEquals(3, demo.mapView.getOverlays().size());
	}
}
