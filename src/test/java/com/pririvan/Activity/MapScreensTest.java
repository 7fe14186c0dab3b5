/*
 * Checks the map screens: Map's route to one stop, AllRouteMapView's view of every stop with its
 * reordering and area modes, SetPathView's path for a stop missing from the map, and
 * HwamulInquiry's cargo lookup. Each test starts an AppServer and a SearchServer, points the app
 * at both through system properties and logs driver1 in as member type 2. Screens open through the
 * same buttons and intents the app uses, and list screens and dialogs are driven by
 * DeliveryRoundTest's helpers. The helpers here simulate a GPS fix, tap the map, pick popup
 * entries and sample rendered marker colours, which needs native graphics mode.
 */
package com.pririvan.Activity;

import static com.pririvan.Activity.DeliveryRoundTest.firstStopDetails;
import static com.pririvan.Activity.DeliveryRoundTest.open;
import static com.pririvan.Activity.DeliveryRoundTest.press;
import static com.pririvan.Activity.DeliveryRoundTest.start;
import static com.pririvan.Activity.DeliveryRoundTest.text;
import static com.pririvan.Activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririvan.R;
import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.UserPrefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;
import beldatro.android.map.overlay.Marker;
import beldatro.android.map.overlay.Polyline;
import searchserver.SearchServer;

/** The map screens against the backend and route stand-ins: a stop's route, all stops, a missing stop's path, the cargo lookup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreensTest {
	/** Marker colours: pending, delivered, centre, inside a drawn area. */
	static final int RED = 0xd32f2f, GREEN = 0x388e3c, YELLOW = 0xfbc02d, MAGENTA = 0xe040fb;
	/** The stops of driver1's current group with coordinates and an address, in list order. */
	static final Coord STOP1 = new Coord(961400, 1945650), STOP2 = new Coord(961800, 1945300), STOP3 = new Coord(953300, 1950200);
	AppServer server;
	SearchServer routes;
	Application app;

	@Before
	public void logIn() throws Exception {
		server = new AppServer();
		routes = new SearchServer();
		System.setProperty("pririvan.base.url", server.url());
		System.setProperty("pririvan.route.url", routes.openApiUrl());
		app = RuntimeEnvironment.getApplication();
		// The login saves a session for the list requests; the id and member type are written
		// directly.
		NetworkUtils.login("driver1", "1234", app);
		UserPrefs.setUserId("driver1", app);
		UserPrefs.setMemberType(2, app);
	}

	@After
	public void stopServers() {
		server.stop();
		routes.stop();
	}

	/** The phone's position fix: 127.0 E, 37.5 N. */
	void fix() {
		// A screen open at the time gets the fix at once, and one opened later still uses it, as
		// the tests do both.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5);
		here.setLongitude(127.0);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/** The fix in map coordinates. */
	static Coord driver(KMap map) {
		return map.getProjection().transCoordination(1, 9, new Coord(127.0f, 37.5f));
	}

	/** Opens the route screen as DeliveryDetail's map button does. */
	Map route(String ex, String ey) throws InterruptedException {
		Intent intent = new Intent(app, Map.class).putExtra("address", "예시도 시범구 삼성로 100").putExtra("ex", ex).putExtra("ey", ey);
		Map map = Robolectric.buildActivity(Map.class, intent).setup().get();
		// Waits for either outcome: the screen closes on a failure, or the route overlay appears.
		waitFor(() -> map.isFinishing() || map.mapView != null && !map.mapView.getOverlays().isEmpty());
		return map;
	}

	/** Opens the list's map with its map button. */
	static AllRouteMapView allStops(Activity list) throws InterruptedException {
		list.findViewById(R.id.btnMap).performClick();
		// The started intent is taken from the list, so the map is built with exactly the extras
		// the list sends.
		return shown(shadowOf(list).getNextStartedActivity());
	}

	static AllRouteMapView shown(Intent intent) throws InterruptedException {
		AllRouteMapView map = Robolectric.buildActivity(AllRouteMapView.class, intent).setup().get();
		// Markers appear only once the stops have loaded; the first one is the centre marker.
		waitFor(() -> map.markerlayer.size() > 0);
		return map;
	}

	/** The stop markers' points, after the centre (0) and the driver (1). */
	static String stops(AllRouteMapView map) {
		StringBuilder points = new StringBuilder();
		// Starting at index 2 skips the centre and driver markers; rounding the x values gives
		// strings like "961400 961800 953300", and an empty string when no stop has a marker.
		for (int i = 2; i < map.markerlayer.size(); i++)
			points.append(i == 2 ? "" : " ").append(Math.round(map.markerlayer.getMarker(i).getPoint().x));
		return points.toString();
	}

	/** The colour the map shows in the middle of a marker's icon. */
	static int colour(KMap map, Marker marker) {
		// The whole map is drawn into a bitmap, which only yields real pixels under native
		// graphics mode.
		Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(shot));
		Pixel p = map.getProjection().toPixel(marker.getPoint());
		// The sample is taken half an icon height above the marker's point, and the mask drops
		// alpha so the result matches the 24-bit colour constants.
		return shot.getPixel(p.x, p.y - marker.getIconSize().y / 2) & 0xffffff;
	}

	/** A finger's tap on the map at a point, brought to the middle first. */
	static void tap(KMap map, Coord at) {
		// Centring first keeps the point inside the view whatever the map showed before.
		map.setMapCenter(at);
		Pixel p = map.getProjection().toPixel(at);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down, then up 50 ms later at the same spot 2 pixels above the point, makes a short
			// press without movement.
			MotionEvent e = MotionEvent.obtain(t, t + (action == MotionEvent.ACTION_UP ? 50 : 0), action, p.x, p.y - 2, 0);
			map.dispatchTouchEvent(e);
			e.recycle();
		}
		// 400 ms of looper time lets the map finish handling the tap, including any dialog or
		// toast it posts.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	/** Chooses an entry of the map's popup menu. */
	void menu(AllRouteMapView map, int entry) {
		map.findViewById(R.id.btnMenu).performClick();
		// The popup's list only has child views after populateItems; the tests use entry 0 to
		// rotate, 1 to pick a new order and 2 to draw an area.
		ListView entries = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_list);
		shadowOf(entries).populateItems();
		entries.getChildAt(entry).performClick();
		ShadowLooper.idleMainLooper();
	}

	static View dialogView(int id) {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(id);
	}

	static String toast() {
		// Idling first lets a toast posted after a background answer appear.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aStopsRouteIsDrawnWithItsDistanceAndTime() throws Exception {
		fix();
		DeliveryDetail detail = firstStopDetails().get();
		detail.findViewById(R.id.btnToMap).performClick();
		// The Map screen is built from the intent that DeliveryDetail's map button started.
		Map map = Robolectric.buildActivity(Map.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		waitFor(() -> map.mapView != null && !map.mapView.getOverlays().isEmpty());

		assertEquals("예시도 시범구 삼성로 100", text(map, R.id.tvAddress));
		// 5685 m straight from the driver to the stop, at 60 km/h
		assertEquals("5.6K", text(map, R.id.tvDistance));
		// 5685 m at 60 km/h is 5.685 minutes, shown cut down to 5, just as 5.685 km is cut to
		// 5.6K.
		assertEquals("5 분", text(map, R.id.tvTime));
		// The route comes from the route server's RouteSearch path; the polyline is the first
		// overlay, marker 0 is the driver and marker 1 the stop.
		assertTrue(routes.requests.get(0).startsWith("/maps/etc/RouteSearch?params="));
		assertTrue(map.mapView.getOverlays().get(0) instanceof Polyline);
		assertEquals(driver(map.mapView).x, map.markerlayer.list.get(0).getPoint().x, 1);
		assertEquals(STOP1.x, map.markerlayer.list.get(1).getPoint().x, 0);
		assertEquals(STOP1.y, map.markerlayer.list.get(1).getPoint().y, 0);
	}

	@Test
	public void mapRecentresOnTheDriverAndHandsTheRouteToTheNavigationApp() throws Exception {
		fix();
		Map map = route("961400", "1945650");
		map.mapView.setMapCenter(STOP1);
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		// The centre button reacts to a touch-down alone, so the event is dispatched rather than
		// clicked.
		map.findViewById(R.id.btnMapCenter).dispatchTouchEvent(touch);
		assertEquals(driver(map.mapView).x, map.mapView.getMapCenter().x, 1);
		assertEquals(driver(map.mapView).y, map.mapView.getMapCenter().y, 1);

		map.findViewById(R.id.btnOllehNavi).performClick();
		// The navigation request goes out as a broadcast, and the last one sent is read.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent navigation = sent.get(sent.size() - 1);
		assertEquals("kt.navi.OLLEH_NAVIGATION", navigation.getAction());
		assertEquals("com.pririvan", navigation.getStringExtra("CALLER_PACKAGE_NAME"));
		assertTrue(navigation.getBooleanExtra("COORDINATE_WGS84", false));
		// The points are latitude and longitude pairs, the driver first and the stop second, so
		// the end is rebuilt with points[3] as x and points[2] as y.
		double[] points = navigation.getDoubleArrayExtra("ROUTE_WGS84_POINT_NAME");
		assertEquals(37.5, points[0], 1e-5);
		assertEquals(127.0, points[1], 1e-5);
		Coord end = map.mapView.getProjection().transCoordination(1, 9, new Coord((float) points[3], (float) points[2]));
		assertEquals(STOP1.x, end.x, 1);
		assertEquals(STOP1.y, end.y, 1);
	}

	@Test
	public void withoutAFixNavigationWaitsAndTheFirstFixDrawsTheRoute() throws Exception {
		Map map = route("961400", "1945650");
		// Without a fix no route is requested, so no overlay is drawn yet.
		assertTrue(map.mapView.getOverlays().isEmpty());
		map.findViewById(R.id.btnOllehNavi).performClick();
		assertEquals("위치정보를 가져오지 못해 올레네비를 실행할수 없습니다.", toast());

		fix();
		// The first fix alone draws the route and fills in the same distance and time.
		ShadowLooper.idleMainLooper();
		assertEquals("5.6K", text(map, R.id.tvDistance));
		assertEquals("5 분", text(map, R.id.tvTime));
		assertFalse(map.isFinishing());
	}

	@Test
	public void withoutAFixTheCentreButtonLeavesTheMapWhereItIs() throws Exception {
		Map map = route("961400", "1945650");
		Coord centre = map.mapView.getMapCenter();
		map.findViewById(R.id.btnMapCenter).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Without a fix the centre button moves nothing, so the centre stays exactly where it was.
		assertEquals(centre.x, map.mapView.getMapCenter().x, 0);
		assertEquals(centre.y, map.mapView.getMapCenter().y, 0);
	}

	@Test
	public void aClosedRouteMapNoLongerListensForFixes() throws Exception {
		fix();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Intent intent = new Intent(app, Map.class).putExtra("address", "예시도 시범구 삼성로 100").putExtra("ex", "961400").putExtra("ey", "1945650");
		ActivityController<Map> screen = Robolectric.buildActivity(Map.class, intent).setup();
		waitFor(() -> screen.get().mapView != null && !screen.get().mapView.getOverlays().isEmpty());
		// The open screen listens for fixes, and destroying it must remove that listener.
		assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		screen.destroy();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void mapClosesWithoutANetworkStopCoordinatesOrARoute() throws Exception {
		fix();
		// Three failures in order, each closing the screen with its own toast: no stop
		// coordinates, no answer from the route server with "(2)" appended, and no network, which
		// goes last since it stays off for the rest of the test.
		assertTrue(route("", "").isFinishing());
		assertEquals("주소가 올바르지 않아 경로탐색에 실패했습니다.", toast());

		routes.stop();
		assertTrue(route("961400", "1945650").isFinishing());
		assertEquals("주소가 올바르지 않아 경로탐색에 실패했습니다.(2)", toast());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(route("961400", "1945650").isFinishing());
		assertEquals("네트워크를 확인하고 시도해주세요.", toast());
	}

	@Test
	public void allStopsShowInListOrderColouredByStatusAroundTheCentre() throws Exception {
		fix();
		// Status 50 marks this stop delivered, so its marker turns green.
		server.rows.get(3).put("Status", "50");
		AllRouteMapView map = allStops(open(Delivery2.class));

		// the centre, the driver, then every stop with coordinates and an address
		assertEquals(961000f, map.markerlayer.getMarker(0).getPoint().x, 0);
		assertEquals(driver(map.mapView).x, map.markerlayer.getMarker(1).getPoint().x, 1);
		assertEquals("961400 961800 953300", stops(map));
		// One stop lacks coordinates or an address, so it gets no marker and is only counted on
		// the top button.
		assertEquals("표시되지않은 배송지 1 건 확인", text(map, R.id.btnTop));

		map.findViewById(R.id.btnNextView).performClick();
		// The next-stop button moves the centre to the first stop; the extra second lets the map
		// settle before pixels are read.
		waitFor(() -> Math.round(map.mapView.getMapCenter().x) == 961400);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(RED, colour(map.mapView, map.markerlayer.getMarker(2)));
		assertEquals(GREEN, colour(map.mapView, map.markerlayer.getMarker(3)));
		assertEquals(YELLOW, colour(map.mapView, map.markerlayer.getMarker(0)));

		// Before the all-view button at least one marker lies outside the view; afterwards every
		// marker's pixel is within the map.
		assertFalse(allInView(map));
		map.findViewById(R.id.btnAllView).performClick();
		waitFor(() -> allInView(map));
		assertTrue(allInView(map));
	}

	static boolean allInView(AllRouteMapView map) {
		// Every marker is checked against the map's width and height in pixels, the centre and
		// driver included.
		for (int i = 0; i < map.markerlayer.size(); i++) {
			Pixel p = map.mapView.getProjection().toPixel(map.markerlayer.getMarker(i).getPoint());
			if (p.x < 0 || p.x > map.mapView.getWidth() || p.y < 0 || p.y > map.mapView.getHeight())
				return false;
		}
		return true;
	}

	@Test
	public void aStopsDialogOpensItsDetailsOnlyOnceStartedAndHandsItToNavigation() throws Exception {
		fix();
		Delivery2 list = open(Delivery2.class);
		// Before the start step, the dialog's positive button refuses to open details.
		tap(allStops(list).mapView, STOP1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("시작처리를 하지않아 상세정보를 볼 수 없습니다.", toast());

		// start runs the list's start step, then the dialog that follows it is answered with its
		// negative button.
		start(list);
		press(AlertDialog.BUTTON_NEGATIVE);
		// A freshly opened map shows the started state in the stop's dialog title.
		AllRouteMapView map = allStops(open(Delivery2.class));
		tap(map.mapView, STOP1);
		assertEquals("배송정보[배송중]", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("예시도 시범구 삼성로 100", ((TextView) dialogView(R.id.tvAddr)).getText().toString());
		assertEquals("삼성점", ((TextView) dialogView(R.id.tvCustomer)).getText().toString());
		assertEquals("생수 2L", ((TextView) dialogView(R.id.tvPummok)).getText().toString());
		assertEquals("3", ((TextView) dialogView(R.id.tvPummokCount)).getText().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(DeliveryDetail.class.getName(), details.getComponent().getClassName());
		// The details screen gets the tapped stop's seq 1001 and mode 2.
		assertEquals("1001", details.getStringExtra("seq"));
		assertEquals(2, details.getIntExtra("mode", 0));

		tap(map.mapView, STOP2);
		// The negative button of a stop's dialog hands that stop to navigation: the broadcast's
		// end point converts back to STOP2.
		press(AlertDialog.BUTTON_NEGATIVE);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		double[] points = sent.get(sent.size() - 1).getDoubleArrayExtra("ROUTE_WGS84_POINT_NAME");
		Coord end = map.mapView.getProjection().transCoordination(1, 9, new Coord((float) points[3], (float) points[2]));
		assertEquals(STOP2.x, end.x, 1);
	}

	@Test
	public void rotationTurnsTheMapAndIsRemembered() throws Exception {
		fix();
		Delivery2 list = open(Delivery2.class);
		AllRouteMapView map = allStops(list);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, map.getRequestedOrientation());

		menu(map, 0);
		// Menu entry 0 turns the map to landscape, and a map opened again from the same list also
		// starts in landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, map.getRequestedOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, allStops(list).getRequestedOrientation());
	}

	@Test
	public void aPartlyPickedOrderPutsThePicksFirstAndTheRestInListOrder() throws Exception {
		fix();
		AllRouteMapView map = allStops(open(Delivery2.class));
		menu(map, 1);
		// Entry 1 shows the reorder bar.
		assertEquals(View.VISIBLE, map.findViewById(R.id.llChange).getVisibility());

		// After STOP3 and STOP2 are picked, a second tap on STOP3 is refused; once STOP2 is undone
		// below, confirming sends the single pick first and the unpicked stops in list order, seq
		// 1004 then 1001 and 1003.
		tap(map.mapView, STOP3);
		tap(map.mapView, STOP2);
		tap(map.mapView, STOP3);
		assertEquals("이미 선택한 곳 입니다.", toast());
		// the latest pick is taken back
		tap(map.mapView, STOP2);
		map.findViewById(R.id.btnListChangeConfirm).performClick();
		waitFor(() -> stops(map).startsWith("953300"));

		assertTrue(server.requests.contains("setChaJuBaeSongOrder {cmd=setOrder, BaeSongGroup_no=" + server.groups.get(1).get("BaeSongGroup_no")
				+ ", data=1004|1001|1003}"));
		assertEquals("953300 961400 961800", stops(map));
		// Confirming closes the reorder bar and returns to the view bar.
		assertEquals(View.VISIBLE, map.findViewById(R.id.llView).getVisibility());
	}

	@Test
	public void aPickAfterAStopMissingFromTheMapGoesFirstAndAnUnsentOrderIsTold() throws Exception {
		fix();
		// Emptying these two rows' coordinates leaves only STOP2 and STOP3 on the map.
		for (int row = 1; row <= 2; row++) {
			server.rows.get(row).put("EndAddressPosX", "");
			server.rows.get(row).put("EndAddressPosY", "");
		}
		AllRouteMapView map = allStops(open(Delivery2.class));
		assertEquals("961800 953300", stops(map));
		menu(map, 1);
		tap(map.mapView, STOP3);
		map.findViewById(R.id.btnListChangeConfirm).performClick();
		waitFor(() -> stops(map).startsWith("953300"));
		// The data holds only stops on the map: the pick 1004, then the remaining 1003.
		assertTrue(server.requests.toString().contains("data=1004|1003}"));
		assertEquals("953300 961800", stops(map));

		menu(map, 1);
		tap(map.mapView, STOP2);
		// With the server stopped the second order cannot be saved, and the screen says so.
		server.stop();
		map.findViewById(R.id.btnListChangeConfirm).performClick();
		assertEquals("네트워크 오류로 배송순서를 저장하지 못했습니다.", toast());
	}

	@Test
	public void aFullyPickedOrderIsSentAndItsStopsOpenTheirOwnDetails() throws Exception {
		fix();
		Delivery2 list = open(Delivery2.class);
		start(list);
		press(AlertDialog.BUTTON_NEGATIVE);
		AllRouteMapView map = allStops(list);
		menu(map, 1);
		tap(map.mapView, STOP2);
		tap(map.mapView, STOP1);
		tap(map.mapView, STOP3);
		// Once all three stops are picked, the map announces that the order is complete.
		assertEquals("모든 배송순서를 지정하셨습니다. 이대로 변경 하시려면 완료 버튼을 눌러주세요.", DeliveryRoundTest.message());
		map.findViewById(R.id.btnListChangeConfirm).performClick();
		waitFor(() -> stops(map).startsWith("961800"));
		// Picks STOP2, STOP1, STOP3 give seq 1003, 1001, 1004 in that order.
		assertTrue(server.requests.toString().contains("data=1003|1001|1004"));

		tap(map.mapView, STOP2);
		press(AlertDialog.BUTTON_POSITIVE);
		// After reordering, tapping STOP2 still opens seq 1003, the stop's own record and not the
		// one that held its place before.
		assertEquals("1003", shadowOf(map).getNextStartedActivity().getStringExtra("seq"));
	}

	@Test
	public void aNewFixMovesTheDriversMarkerAndKeepsTheViewAndADrawnArea() throws Exception {
		fix();
		AllRouteMapView map = allStops(open(Delivery2.class));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		menu(map, 2);
		// Two corner taps leave a drawn but unconfirmed area, whose overlays must survive the new
		// fix.
		tap(map.mapView, new Coord(961300, 1945200));
		tap(map.mapView, new Coord(961900, 1945700));
		int overlays = map.mapView.getOverlays().size();
		map.mapView.setMapCenter(STOP3);

		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(37.51);
		moved.setLongitude(127.01);
		moved.setTime(System.currentTimeMillis());
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
		Coord there = map.mapView.getProjection().transCoordination(1, 9, new Coord(127.01f, 37.51f));
		// Only the driver marker, index 1, follows the fix; the centre stays on STOP3 and the
		// overlay count does not change.
		waitFor(() -> Math.abs(map.markerlayer.getMarker(1).getPoint().x - there.x) < 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(there.x, map.markerlayer.getMarker(1).getPoint().x, 1);
		assertEquals(there.y, map.markerlayer.getMarker(1).getPoint().y, 1);
		assertEquals(STOP3.x, map.mapView.getMapCenter().x, 1);
		assertEquals(overlays, map.mapView.getOverlays().size());
	}

	@Test
	public void aClosedAllStopsMapStopsItsFixesAndItsBlinking() throws Exception {
		fix();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Delivery2 list = open(Delivery2.class);
		// The list's own listeners are recorded, so only the map's listener has to disappear when
		// it is destroyed.
		List<Object> before = new ArrayList<Object>(shadowOf(locations).getLocationUpdateListeners());
		list.findViewById(R.id.btnMap).performClick();
		ActivityController<AllRouteMapView> screen = Robolectric.buildActivity(AllRouteMapView.class, shadowOf(list).getNextStartedActivity()).setup();
		waitFor(() -> screen.get().markerlayer.size() > 0);
		Marker driver = screen.get().markerlayer.getMarker(1);
		screen.destroy();
		assertEquals(before, new ArrayList<Object>(shadowOf(locations).getLocationUpdateListeners()));

		// Once the first wait is over, the driver marker's visibility must not change again
		// through 30 rounds of 50 ms, showing that its blinking stopped with the screen.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		boolean shown = driver.isVisible();
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			assertEquals(shown, driver.isVisible());
		}
	}

	@Test
	public void aListWhoseStopsAllLackCoordinatesListsThemAsMissing() throws Exception {
		fix();
		// All four rows lose their coordinates, so no stop marker remains and the top button
		// counts four.
		for (int row = 1; row <= 4; row++) {
			server.rows.get(row).put("EndAddressPosX", "");
			server.rows.get(row).put("EndAddressPosY", "");
		}
		AllRouteMapView map = allStops(open(Delivery2.class));
		assertEquals("", stops(map));
		assertEquals("표시되지않은 배송지 4 건 확인", text(map, R.id.btnTop));
	}

	@Test
	public void goodsOfTheStopsInsideADrawnAreaAreCounted() throws Exception {
		fix();
		AllRouteMapView map = allStops(open(Delivery2.class));
		menu(map, 2);
		assertEquals(View.VISIBLE, map.findViewById(R.id.llAreaSel).getVisibility());
		// The four taps draw a square around STOP1 and STOP2; centring between them puts both
		// markers in view, where they show magenta.
		for (float[] corner : new float[][] { { 961300, 1945200 }, { 961900, 1945200 }, { 961900, 1945700 }, { 961300, 1945700 } })
			tap(map.mapView, new Coord(corner[0], corner[1]));
		map.mapView.setMapCenter(new Coord(961600, 1945450));
		assertEquals(MAGENTA, colour(map.mapView, map.markerlayer.getMarker(2)));
		assertEquals(MAGENTA, colour(map.mapView, map.markerlayer.getMarker(3)));

		// OK lists the goods of the two stops inside, one row each with name and count, and the
		// markers return to their status colour.
		map.findViewById(R.id.btnAreaOK).performClick();
		assertEquals("품목 리스트 ( 총 2 곳 )", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ListView goods = (ListView) dialogView(R.id.cdLv);
		shadowOf(goods).populateItems();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < goods.getChildCount(); i++)
			rows.append(((TextView) goods.getChildAt(i).findViewById(R.id.tvPummok)).getText()).append(' ')
					.append(((TextView) goods.getChildAt(i).findViewById(R.id.tvPummokCount)).getText()).append(';');
		assertEquals("생수 2L 3;우유 5;", rows.toString());
		assertEquals(RED, colour(map.mapView, map.markerlayer.getMarker(2)));

		// Cancel hides the area bar and brings back the view bar.
		map.findViewById(R.id.btnAreaCancel).performClick();
		assertEquals(View.GONE, map.findViewById(R.id.llAreaSel).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.llView).getVisibility());
	}

	@Test
	public void aStopMissingFromTheMapGetsItsPathAndLeadsBackToTheMap() throws Exception {
		fix();
		AllRouteMapView map = allStops(open(Delivery2.class));
		// The top button lists the stops missing from the map; the first entry's location button
		// closes the map and opens SetPathView for that stop.
		map.findViewById(R.id.btnTop).performClick();
		ListView missing = (ListView) dialogView(R.id.lvBaesong);
		shadowOf(missing).populateItems();
		missing.getChildAt(0).findViewById(R.id.btnLoc).performClick();
		assertTrue(map.isFinishing());

		SetPathView path = Robolectric.buildActivity(SetPathView.class, shadowOf(map).getNextStartedActivity()).setup().get();
		waitFor(() -> path.mapView != null && !path.mapView.getOverlays().isEmpty());
		// 12373 m from the stop's start to its end
		assertEquals("12K", text(path, R.id.tvDistance));
		// 12373 m is 12.373 km, shown as 12K, and at 60 km/h it takes 12 minutes.
		assertEquals("12 분", text(path, R.id.tvTime));
		assertEquals(961000f, path.markerlayer.list.get(0).getPoint().x, 0);
		assertEquals(950010f, path.markerlayer.list.get(1).getPoint().x, 0);

		path.findViewById(R.id.btnBack).performClick();
		// The back button reopens the all-stops map with the same centre and stops.
		AllRouteMapView back = shown(shadowOf(path).getNextStartedActivity());
		assertEquals(961000f, back.markerlayer.getMarker(0).getPoint().x, 0);
		assertEquals("961400 961800 953300", stops(back));
	}

	@Test
	public void missingStopsThatAreDeliveredOrLackCoordinatesGetNoPath() throws Exception {
		fix();
		server.rows.get(3).put("EndAddressPosX", "");
		server.rows.get(3).put("EndAddressPosY", "");
		server.rows.get(5).put("Status", "50");
		AllRouteMapView map = allStops(open(Delivery2.class));
		assertEquals("표시되지않은 배송지 2 건 확인", text(map, R.id.btnTop));
		map.findViewById(R.id.btnTop).performClick();
		ListView missing = (ListView) dialogView(R.id.lvBaesong);
		shadowOf(missing).populateItems();

		// One entry lacks the coordinates a path needs and the other is already delivered; each
		// gets a toast instead of a path, and the map stays open.
		missing.getChildAt(0).findViewById(R.id.btnLoc).performClick();
		assertEquals("경로생성에 필요한 좌표가 존재하지 않습니다.", toast());
		missing.getChildAt(1).findViewById(R.id.btnLoc).performClick();
		assertEquals("이미 배송완료 처리한 건 입니다.", toast());
		assertFalse(map.isFinishing());
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void directAndAFilteredListShowTheirStopsOnTheMap() throws Exception {
		fix();
		// The Direct list's map shows only its one stop.
		assertEquals("953300", stops(allStops(open(Direct.class))));

		Delivery2 list = open(Delivery2.class);
		((Spinner) list.findViewById(R.id.spCustomer)).setSelection(2);
		// Selecting customer entry 2 and searching narrows the list, and the map then shows only
		// the filtered stop.
		list.findViewById(R.id.btnSearch).performClick();
		assertEquals("961800", stops(allStops(list)));
	}

	@Test
	public void cargoLookupShowsTheDriversLastPositionOrTheServersMessage() throws Exception {
		// The device's own number is read into the search field in local form.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821030000002");
		java.util.Map<String, String> position = new LinkedHashMap<String, String>();
		position.put("mb_id", "driver1");
		position.put("lat", "37.5");
		position.put("lon", "127.0");
		// The server now knows a last position for driver1 at the same longitude and latitude
		// fix() uses, so driver() gives where the map should centre.
		server.positions.add(position);
		HwamulInquiry inquiry = Robolectric.buildActivity(HwamulInquiry.class).setup().get();
		assertEquals("010-3000-0002", text(inquiry, R.id.etEditText));

		inquiry.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> inquiry.markerlayer.list.size() > 0);
		assertEquals(driver(inquiry.mapView).x, inquiry.mapView.getMapCenter().x, 1);
		assertEquals(driver(inquiry.mapView).y, inquiry.mapView.getMapCenter().y, 1);

		((TextView) inquiry.findViewById(R.id.etEditText)).setText("010-9999-9999");
		// An unknown number finds no cargo, and the server's message is shown as a toast.
		inquiry.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> "조회된 화물이 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("조회된 화물이 없습니다.", ShadowToast.getTextOfLatestToast());
	}
}
