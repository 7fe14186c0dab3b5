/*
 * Robolectric tests, with native graphics, of the KMap view against a local MapServer that records
 * each request path. Before every test the server starts and the tile and key host properties
 * point at it; afterwards it stops. Each test builds a square map through map(), drives it by
 * calls, touch events or onAuthorized, then checks the drawn pixels, the recorded listener events,
 * the projection and the requested paths. Tiles arrive from background work, so the drawing
 * helpers idle the main looper and redraw until the expected colour shows or a retry limit passes.
 */
package beldatro.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import beldatro.android.map.overlay.Circle;
import beldatro.android.map.overlay.Image;
import beldatro.android.map.overlay.Marker;
import beldatro.android.map.overlay.MarkersLayer;
import beldatro.android.map.overlay.Overlay;
import beldatro.android.map.overlay.OverlayEventListener;
import beldatro.android.map.overlay.Polygon;
import beldatro.android.utils.Projection;
import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KMapTest {
	/**
	 * Every KMap is built on this context, and its files directory holds the tile cache the first
	 * test inspects.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private MapServer server;
	/**
	 * Listener callbacks in order, as strings; tests clear it before an action so the asserted
	 * list holds only what that action raised.
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * Stays null until onMapInitializing runs, so the key test can poll for the callback and then
	 * check its value.
	 */
	private Boolean initialized;

	/**
	 * Every callback returns false; the int casts cut bounds to whole metres, which keeps the
	 * expected strings exact.
	 */
	private final MapEventListener listener = new MapEventListener() {
		public boolean onTouch(Pixel pos) { events.add("touch " + pos.x + "," + pos.y); return false; }
		public boolean onDoubleTouch(Pixel pos) { events.add("double " + pos.x + "," + pos.y); return false; }
		public boolean onLongTouch(Pixel pos) { events.add("long"); return false; }
		public boolean onMultiTouch(Pixel[] pos) { return false; }
		public boolean onBoundsChange(Bounds b) { events.add("bounds " + (int) b.left + "," + (int) b.top + "," + (int) b.right + "," + (int) b.bottom); return false; }
		public boolean onChangeZoomLevel(boolean zoomin, int level) { events.add("zoom " + zoomin + " " + level); return false; }
		public boolean onMapInitializing(boolean status) { initialized = status; return false; }
	};

	@Before
	public void startServer() throws Exception {
		server = new MapServer();
		// Set before any map is built, so the map's tile and key requests reach the local server
		// and appear in server.requests.
		System.setProperty("beldatro.tile.host", server.url());
		System.setProperty("beldatro.auth.host", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Sets zoom and centre, registers the shared listener, then lays the view out as a size by
	 * size square, so width equals height and the centre pixel is size / 2.
	 */
	private KMap map(int zoom, float x, float y, int size) {
		KMap map = new KMap(app);
		map.setZoomLevel(zoom);
		map.setMapCenter(new Coord(x, y));
		map.dispatchMapEvent(listener);
		map.layout(0, 0, size, size);
		return map;
	}

	/**
	 * True when each channel is within 8 of 242, 236, 222.
	 */
	private static boolean isRoad(int pixel) {
		return Math.abs(Color.red(pixel) - 242) < 9 && Math.abs(Color.green(pixel) - 236) < 9 && Math.abs(Color.blue(pixel) - 222) < 9;
	}

	/** Idles the UI until every corner and the centre of the view show road tiles. */
	private boolean drawsRoad(KMap map) throws InterruptedException {
		// Index of the last pixel; the view is square, so it serves as both the right column and
		// the bottom row.
		int last = map.getWidth() - 1;
		// Up to 200 rounds 50 ms apart, about 10 seconds; each round runs the work posted to the
		// main looper and redraws into a fresh bitmap.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
			map.draw(new Canvas(bitmap));
			// All five points must match, so a view only partly covered by tiles keeps the loop
			// going.
			if (isRoad(bitmap.getPixel(0, 0)) && isRoad(bitmap.getPixel(last, last)) && isRoad(bitmap.getPixel(0, last))
					&& isRoad(bitmap.getPixel(last, 0)) && isRoad(bitmap.getPixel(last / 2, last / 2))) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** Idles the UI until the centre of the view shows the colour r, g, b. */
	private boolean shows(KMap map, int r, int g, int b) throws InterruptedException {
		// Checks only the centre pixel, with a tolerance of 9 per channel.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
			map.draw(new Canvas(bitmap));
			int pixel = bitmap.getPixel(map.getWidth() / 2, map.getHeight() / 2);
			if (Math.abs(Color.red(pixel) - r) < 10 && Math.abs(Color.green(pixel) - g) < 10 && Math.abs(Color.blue(pixel) - b) < 10) return true;
			Thread.sleep(50);
		}
		return false;
	}

	private boolean requested(String prefix) {
		for (String r : server.requests) {
			if (r.startsWith(prefix)) return true;
		}
		return false;
	}

	/**
	 * Counts only tile paths, leaving out the key request.
	 */
	private int tileRequests() {
		int n = 0;
		for (String r : server.requests) {
			if (r.startsWith("/tiles/")) n++;
		}
		return n;
	}

	@Test
	public void tilesOfTheViewAreFetchedKeptOnDiskAndDrawnOnceTheKeyHasPassed() throws Exception {
		KMap map = map(10, 957097.7f, 1943966f, 512);
		// Passes the key check directly, since the server refuses the declared key, as the next
		// test shows.
		map.onAuthorized();

		assertTrue(drawsRoad(map));
		// level 10 is 2 m a pixel, so the centre is column 957097.7 / 512 = 1869, row (4194304 - 1943966) / 512 = 4395
		assertTrue(server.requests.contains("/tiles/road/L10/R0000112b/C0000074d.png"));
		// Tiles are kept on disk under this directory as files named column_row.
		File level = new File(app.getFilesDir(), "localdata/ROAD/normal/10");
		assertTrue(new File(level, "1869_4395").isFile());
		// the view's 3 x 3 tiles and a margin of one around them
		for (int i = 0; i < 200 && level.list().length < 25; i++) {
			Thread.sleep(50);
		}
		// Checked after the wait, because the margin tiles may still be written after the view has
		// drawn.
		assertEquals(25, level.list().length);

		// Cleared so the count below shows only the second map's requests.
		server.requests.clear();
		// A new view at the same spot draws from the files on disk, so it makes no tile request.
		KMap again = map(10, 957097.7f, 1943966f, 512);
		again.onAuthorized();
		assertTrue(drawsRoad(again));
		assertEquals(0, tileRequests());
	}

	@Test
	public void theKeyServerRefusesTheDeclaredKeyAndNoTileIsFetched() throws Exception {
		map(10, 957097.7f, 1943966f, 512);
		// Polls up to 200 times, 20 ms apart, running posted work, until onMapInitializing has set
		// initialized.
		for (int i = 0; i < 200 && initialized == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(Boolean.FALSE, initialized);
		assertTrue(server.requests.contains("/TileResource/Auth.jsp?userKey=YOUR_APP_ID:YOUR_APP_KEY&osType=2"));
		assertEquals(0, tileRequests());
	}

	private static void touch(KMap map, long down, long time, int action, float x, float y) {
		// A single-pointer event at x, y; it comes from a pool, so it is recycled once the view
		// has handled it.
		MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
		map.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void dragPansAndDoubleTapZoomsInAboutThePoint() {
		// 400 px at 2 m a pixel: the view spans 800 m each way.
		KMap map = map(10, 957000f, 1944000f, 400);
		events.clear();
		long t = SystemClock.uptimeMillis();
		// Down at the centre, moved in two steps to 100, 300, then released.
		touch(map, t, t, MotionEvent.ACTION_DOWN, 200, 200);
		touch(map, t, t + 20, MotionEvent.ACTION_MOVE, 150, 250);
		touch(map, t, t + 40, MotionEvent.ACTION_MOVE, 100, 300);
		touch(map, t, t + 60, MotionEvent.ACTION_UP, 100, 300);

		// dragged 100 px left and down at 2 m a pixel: the centre moves 200 m east and north
		assertEquals(957200f, map.getMapCenter().x, 0.5f);
		assertEquals(1944200f, map.getMapCenter().y, 0.5f);
		// One bounds event for the whole drag, the new centre plus or minus 400 m with top the
		// larger northing: left 957200 - 400 = 956800, top 1944200 + 400 = 1944600.
		assertEquals("[bounds 956800,1944600,957600,1943800]", events.toString());

		events.clear();
		// The coordinate under 300, 200 before the double tap, compared with the one after the
		// zoom.
		Coord under = map.getProjection().toCoord(new Pixel(300, 200));
		t = SystemClock.uptimeMillis();
		touch(map, t, t, MotionEvent.ACTION_DOWN, 300, 200);
		touch(map, t, t + 50, MotionEvent.ACTION_UP, 300, 200);
		// The second down comes 150 ms after the first, close enough to count as a double tap.
		touch(map, t + 150, t + 150, MotionEvent.ACTION_DOWN, 300, 200);
		touch(map, t + 150, t + 200, MotionEvent.ACTION_UP, 300, 200);

		assertEquals("double 300,200", events.get(0));
		assertEquals("zoom true 11", events.get(1));
		Coord after = map.getProjection().toCoord(new Pixel(300, 200));
		// The point under the finger stays put, so the zoom is about the tapped point, not the
		// view centre.
		assertEquals(under.x, after.x, 0.5f);
		assertEquals(under.y, after.y, 0.5f);
	}

	@Test
	public void aTapOnAMarkerGoesToItsLayerListenerAndATapBesideItToTheMap() {
		KMap map = map(10, 957000f, 1944000f, 400);
		final Marker marker = new Marker(new Coord(957000f, 1944000f), new ColorDrawable(Color.RED));
		marker.setIconSize(new Pixel(20, 30));
		MarkersLayer layer = new MarkersLayer() {
			protected Marker getMarker(int index) { return index == 0 ? marker : null; }
			protected int size() { return 1; }
		};
		final List<Overlay> tapped = new ArrayList<Overlay>();
		layer.dispatchOverlayEvent(new OverlayEventListener() {
			public boolean onTouch(Overlay overlay, float x, float y) { tapped.add(overlay); return false; }
			public boolean onLongTouch(Overlay overlay, float x, float y) { return false; }
			public boolean onDoubleTouch(Overlay overlay, float x, float y) { return false; }
		});
		map.getOverlays().add(layer);
		events.clear();

		// the icon stands on its point, the view centre: x 190..210, y 170..200
		tap(map, 200, 190);
		assertEquals(1, tapped.size());
		assertSame(marker, tapped.get(0));
		// The layer's listener took the tap, so the map's listener got no touch.
		assertTrue(events.isEmpty());

		// y 230 lies below the icon's bottom edge at 200.
		tap(map, 200, 230);
		assertEquals(1, tapped.size());
		assertEquals("[touch 200,230]", events.toString());
	}

	@Test
	public void projectionRoundTripsPixelsAndConvertsWgs84ToUtmk() {
		KMap map = map(10, 957000f, 1944000f, 400);
		Projection projection = map.getProjection();
		// 100 m east and north are 50 px right and 50 px up, screen y growing downward: 200 + 50 =
		// 250, 200 - 50 = 150.
		Pixel p = projection.toPixel(new Coord(957100f, 1944100f));
		assertEquals(250, (int) p.x);
		assertEquals(150, (int) p.y);
		Coord c = projection.toCoord(new Pixel(250, 150));
		assertEquals(957100f, c.x, 0.5f);
		assertEquals(1944100f, c.y, 0.5f);

		// the origin of UTM-K, then a point in Seoul and back
		Coord origin = projection.transCoordination(1, 9, new Coord(127.5f, 38f));
		assertEquals(1000000f, origin.x, 0.5f);
		assertEquals(2000000f, origin.y, 0.5f);
		Coord lonLat = projection.transCoordination(9, 1, new Coord(957097.7f, 1943966f));
		assertEquals(127.01466f, lonLat.x, 0.00002f);
		assertEquals(37.49395f, lonLat.y, 0.00002f);
		Coord back = projection.transCoordination(1, 9, lonLat);
		// The float round trip is held to within 1 m.
		assertEquals(957097.7f, back.x, 1f);
		assertEquals(1943966f, back.y, 1f);
	}

	@Test
	public void roadSatelliteAndHybridMapsComeFromTheirProfilesUpToTheirLevels() throws Exception {
		KMap map = map(13, 957097.7f, 1943966f, 300);
		map.onAuthorized();
		// After 1002 the requests go to road_hd and the map allows level 13.
		map.setMapResolution(1002);
		assertTrue(shows(map, 242, 236, 222));
		assertTrue(requested("/tiles/road_hd/L13/"));
		assertEquals(13, map.getMaxZoomLevel());

		// satellite tiles in HD come from the level above, so the map stops at 12
		events.clear();
		map.setSatellite(true);
		assertEquals(12, map.getMaxZoomLevel());
		// The zoom is pulled from 13 down to the new maximum, and the listener hears it as a zoom
		// out.
		assertEquals(12, map.getZoomLevel());
		assertEquals("zoom false 12", events.get(0));
		assertTrue(shows(map, 58, 90, 50));
		assertTrue(requested("/tiles/satellite/L13/"));

		// hybrid: the see-through yellow overlay merged onto the satellite tile
		map.setHybrid(true);
		// Hybrid keeps satellite on, so turning hybrid off below leaves the plain satellite
		// colour.
		assertTrue(map.isSatellite());
		assertTrue(shows(map, 132, 138, 33));
		assertTrue(requested("/tiles/hybrid_hd/L12/"));
		map.setHybrid(false);
		assertTrue(shows(map, 58, 90, 50));

		// With 1000 the satellite maximum is back at 13, so zoomIn from 12 reaches 13.
		map.setMapResolution(1000);
		assertEquals(13, map.getMaxZoomLevel());
		map.zoomIn();
		assertEquals(13, map.getZoomLevel());
		assertTrue(requested("/tiles/satellite/L13/"));
		map.setSatellite(false);
		assertTrue(shows(map, 242, 236, 222));
	}

	@Test
	public void trafficOrCadastralTilesLieOverTheMapAndTrafficIsFetchedAgainOnRefresh() throws Exception {
		KMap map = map(10, 957097.7f, 1943966f, 300);
		map.onAuthorized();
		// Traffic tiles are drawn over the road, so the centre takes their colour.
		map.setTraffic(true);
		assertTrue(shows(map, 238, 158, 149));
		// Cleared so the check below proves the refresh requested the traffic tile again.
		server.requests.clear();
		map.refreshTrafficMap();
		assertTrue(shows(map, 238, 158, 149));
		assertTrue(requested("/tiles/traffic/L10/R0000112b/C0000074d.png"));

		// one extension layer: cadastral takes traffic's place, in HD from the HD set's level below
		map.setMapResolution(1002);
		map.setCadastral(true);
		// Turning cadastral on turned traffic off, as only one extension layer is kept.
		assertFalse(map.isTraffic());
		assertTrue(shows(map, 207, 170, 213));
		assertTrue(requested("/tiles/cadastral_hd/L09/"));
		map.setCadastral(false);
		// With cadastral off no extension is left and the road colour returns.
		assertTrue(shows(map, 242, 236, 222));
	}

	@Test
	public void theMapTurnsAboutItsCentreAndIsDraggedAsItIsSeen() throws Exception {
		KMap map = map(10, 957000f, 1944000f, 400);
		map.setAngle(90);
		// east is up: 100 m east of the centre is 50 px above it
		Pixel p = map.getProjection().toPixel(new Coord(957100f, 1944000f));
		assertEquals(200, (int) p.x);
		assertEquals(150, (int) p.y);
		Coord back = map.getProjection().toCoord(p);
		assertEquals(957100f, back.x, 0.5f);
		assertEquals(1944000f, back.y, 0.5f);

		// dragged 100 px left: what lay right of the centre, 200 m south, comes to it
		long t = SystemClock.uptimeMillis();
		touch(map, t, t, MotionEvent.ACTION_DOWN, 300, 200);
		touch(map, t, t + 20, MotionEvent.ACTION_MOVE, 250, 200);
		touch(map, t, t + 40, MotionEvent.ACTION_MOVE, 200, 200);
		touch(map, t, t + 60, MotionEvent.ACTION_UP, 200, 200);
		assertEquals(957000f, map.getMapCenter().x, 0.5f);
		// 100 px is 200 m; the centre moves south from 1944000 to 1943800 while x stays.
		assertEquals(1943800f, map.getMapCenter().y, 0.5f);

		// turned by 45 degrees, the corners of the view still get tiles
		map.setAngle(45);
		// Passes the key check so tiles are fetched for the turned view.
		map.onAuthorized();
		assertTrue(drawsRoad(map));

		// In north-up trace mode the angle set next does not turn the projection: 200 m east of
		// the centre is 100 px right, 200 + 100 = 300.
		map.setUserLocation(KMap.UserLocationType.TYPE_NORTH_UP_TRACE);
		map.setAngle(30);
		assertEquals(300, (int) map.getProjection().toPixel(new Coord(957200f, 1943800f)).x);
	}

	private void tap(KMap map, float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(map, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(map, t, t + 50, MotionEvent.ACTION_UP, x, y);
		// Runs the main looper's clock 400 ms ahead so delayed tap handling has finished before
		// the test asserts.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	@Test
	public void measuringAddsTheTappedPointsAndShowsTheLengthOrTheArea() {
		KMap map = map(10, 957000f, 1944000f, 400);
		events.clear();
		// Each tap adds a point and still reaches the map's listener, hence three events.
		map.setDistanceUIMode(true);
		// 2 m a pixel: 300 m east, then 400 m north
		tap(map, 100, 300);
		tap(map, 250, 300);
		tap(map, 250, 100);
		// 150 px and 200 px at 2 m a pixel: 300 + 400 = 700 m.
		assertEquals("700 m", map.measureText());
		assertEquals(3, events.size());

		// the area mode starts again from no point: a triangle of 300 m by 400 m
		map.setSizeUIMode(true);
		tap(map, 100, 300);
		tap(map, 250, 300);
		tap(map, 250, 100);
		// Half of 300 by 400 m is 60000 m².
		assertEquals("60000 m²", map.measureText());

		// turning the distance mode off leaves the area mode on; turning that off ends measuring
		map.setDistanceUIMode(false);
		// A fourth point at 100, 100 closes a 300 by 400 m rectangle: 120000 m².
		tap(map, 100, 100);
		assertEquals("120000 m²", map.measureText());
		map.setSizeUIMode(false);
		tap(map, 200, 200);
		// Measuring is off, so this tap adds no point and the text falls back to 0 m.
		assertEquals("0 m", map.measureText());
	}

	@Test
	public void circlesPolygonsImagesAndLayeredMarkersTakeTheTapsInsideThem() {
		KMap map = map(10, 957000f, 1944000f, 400);
		final List<Overlay> tapped = new ArrayList<Overlay>();
		OverlayEventListener listener = new OverlayEventListener() {
			public boolean onTouch(Overlay overlay, float x, float y) { tapped.add(overlay); return false; }
			public boolean onLongTouch(Overlay overlay, float x, float y) { return false; }
			public boolean onDoubleTouch(Overlay overlay, float x, float y) { return false; }
		};
		// a circle of 100 m, 50 px, at the centre and a triangle right of it
		Circle circle = new Circle(new Coord(957000f, 1944000f), Color.BLUE, 100);
		circle.dispatchOverlayEvent(listener);
		// In pixels the triangle is 300,200; 400,200; 400,100, with its slanted side on y = 500 -
		// x.
		Polygon triangle = new Polygon(new Coord[] { new Coord(957200f, 1944000f), new Coord(957400f, 1944000f), new Coord(957400f, 1944200f) },
				Color.GREEN, Color.BLACK, 2);
		triangle.dispatchOverlayEvent(listener);
		map.getOverlays().add(circle);
		map.getOverlays().add(triangle);
		events.clear();

		// 240 is 40 px from the circle's centre, inside its 50 px; 260 is 60 px away, outside, so
		// that tap goes to the map.
		tap(map, 240, 200);
		tap(map, 260, 200);
		// At x 380 the slanted side is at y 120, so 160 lies inside; at x 320 it is at 180, so 160
		// lies outside.
		tap(map, 380, 160);
		tap(map, 320, 160);
		assertEquals(List.of(circle, triangle), tapped);
		// The two misses, 260,200 and 320,160, reach the map's listener.
		assertEquals(2, events.size());

		// an image is centred on its point; two markers stand on theirs, and the top one comes first
		tapped.clear();
		final Image image = new Image(new Coord(957000f, 1944200f), new ColorDrawable(Color.RED));
		// A 20 px square centred on 200, 100 spans 190..210 by 90..110 and so contains the tap at
		// 200, 105.
		image.setIconSize(new Pixel(20, 20));
		final Marker low = new Marker(new Coord(957000f, 1943800f));
		// high stands 10 m north of low, 5 px higher on screen, so a tap at 200, 285 falls on both
		// icons.
		final Marker high = new Marker(new Coord(957000f, 1943810f));
		MarkersLayer layer = new MarkersLayer() {
			// image is served as index 2, so an Image can sit in a MarkersLayer as a marker.
			protected Marker getMarker(int index) { return index == 0 ? low : index == 1 ? high : index == 2 ? image : null; }
			protected int size() { return 3; }
		};
		layer.dispatchOverlayEvent(listener);
		map.getOverlays().add(layer);
		tap(map, 200, 105);
		tap(map, 200, 285);
		assertEquals(List.of(image, high), tapped);
		// The focus array lists the markers under the tap, the upper one, index 1, first.
		assertEquals(1, layer.getFocusIndexArray()[0]);
		assertEquals(0, layer.getFocusIndexArray()[1]);
		tap(map, 100, 295);
		// A tap that hits no marker clears the focus array to null.
		assertNull(layer.getFocusIndexArray());

		map.removeAllOverlays();
		assertTrue(map.getOverlays().isEmpty());
	}
}
