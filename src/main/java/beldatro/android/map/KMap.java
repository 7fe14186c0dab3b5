package beldatro.android.map;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import beldatro.android.map.overlay.Overlay;
import beldatro.android.map.overlay.OverlayEventListener;
import beldatro.android.network.Authorization;
import beldatro.android.network.DownloadManager;
import beldatro.android.network.MapManager;
import beldatro.android.network.xml.TileMapResourceInfo;
import beldatro.android.utils.CommonUtils;
import beldatro.android.utils.Projection;

/**
 * The map view. It draws 256 px tiles of the UTM-K grid whose top-left corner is (0, 4194304) and
 * whose level z has 2048 / 2^z metres a pixel and 8 * 2^z tiles a side, turned by the angle, then
 * the overlays in list order, the user's position and the measuring line. Map types are road (0),
 * satellite (1) and hybrid (2); one extension layer, traffic (3) or cadastral (5), may lie over
 * them. The user key is the application meta-data beldatro.android.map.userKey ("AppID:UserKey");
 * it is checked once with the map server, and tiles are loaded only when it passes.
 */
public class KMap extends View {
	static final int TILE_SIZE = 256;
	static final double ORIGIN_X = 0;
	static final double ORIGIN_Y = 4194304;
	static final int MIN_LEVEL = 0;
	static final int MAX_LEVEL = 13;

	private static final int ROAD = 0;
	private static final int SATELLITE = 1;
	private static final int HYBRID = 2;
	private static final int TRAFFIC = 3;
	private static final int CADASTRAL = 5;
	private static final int HD = 1002;

	/** BASE shows the position; the trace types also keep the map centred on it, north up or as turned by setAngle. */
	public static enum UserLocationType { TYPE_BASE, TYPE_NORTH_UP_TRACE, TYPE_COMPASS_TRACE }

	private final CopyOnWriteArrayList<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private MapEventListener mapEventListener;
	private double centerX = 953000;
	private double centerY = 1952000;
	private int zoomLevel = 7;
	private int mapType = ROAD;
	private int extensionType = -1;
	private int mapResolution = 1000;
	private float angle = 0;
	private boolean authorized = false;
	private String requestedTiles;
	private boolean scrolled = false;
	private float scale = 1;
	private ValueAnimator animator;
	private TileMapResourceInfo cadastralInfo = new TileMapResourceInfo("/tiles/cadastral", "png", "/tiles/cadastral_hd", "png", false);
	private TileMapResourceInfo trafficInfo = new TileMapResourceInfo("/tiles/traffic", "png", "/tiles/traffic", "png", false);

	private LocationManager locationManager;
	private LocationListener locationListener;
	private UserLocationType userLocationType = UserLocationType.TYPE_BASE;
	private Coord userCoord;
	private float userBearing;
	private Drawable userCircle;
	private Drawable userDirection;

	/** 0 off, 1 distance, 2 area: map taps add the points measured. */
	private int measureMode = 0;
	private final List<Coord> measurePoints = new CopyOnWriteArrayList<Coord>();

	private Handler handler;
	private CommonUtils commonUtils;
	private MapManager mapManager;
	private DownloadManager downloadManager;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private Paint tilePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint noDataPaint = new Paint();

	public KMap(Context context) {
		this(context, null);
	}

	public KMap(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KMap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		noDataPaint.setColor(Color.rgb(214, 214, 214));
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// DownloadManager posts what 0, "refresh", as tiles arrive
				invalidate();
			}
		};
		commonUtils = new CommonUtils();
		mapManager = new MapManager(context, commonUtils, mapType, zoomLevel, false, true, TILE_SIZE);
		downloadManager = new DownloadManager(handler, context,
				new TileMapResourceInfo("/tiles/road", "png", "/tiles/road_hd", "png", false),
				new TileMapResourceInfo("/tiles/satellite", "jpg", "/tiles/satellite_hd", "jpg", false),
				new TileMapResourceInfo("/tiles/hybrid", "png", "/tiles/hybrid_hd", "png", false),
				mapManager);
		downloadManager.levelChange(zoomLevel);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				dispatchTap(0, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				dispatchTap(1, e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				dispatchTap(2, e.getX(), e.getY());
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scaleDetector.isInProgress()) return false;
				scrolled = true;
				// the view moves by distanceX, distanceY on the screen, turned back by the angle onto the map
				double cos = Math.cos(Math.toRadians(angle)), sin = Math.sin(Math.toRadians(angle)), res = resolution(zoomLevel);
				moveCenter(centerX + (distanceX * cos - distanceY * sin) * res, centerY - (distanceX * sin + distanceY * cos) * res);
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				scale = 1;
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scale *= detector.getScaleFactor();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				int steps = (int) Math.round(Math.log(scale) / Math.log(2));
				if (steps != 0) setZoomLevel(zoomLevel + steps);
			}
		});
		if (!isInEditMode()) checkUserKey(context);
	}

	/** Checks the user key off the UI thread, reports it, and starts the tiles once it passes. */
	private void checkUserKey(Context context) {
		String key = null;
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (metaData != null) key = metaData.getString("beldatro.android.map.userKey");
		} catch (PackageManager.NameNotFoundException e) {
		}
		final String userKey = key;
		new Thread(new Runnable() {
			public void run() {
				final int code = Authorization.getInstance().getMapAuthorization(userKey);
				handler.post(new Runnable() {
					public void run() {
						if (code == Authorization.RESULT_CODE_SUCCESS) {
							onAuthorized();
						} else {
							Log.w("KMap", "map key: " + Authorization.getInstance().getErrorMessage(code));
						}
						if (mapEventListener != null) mapEventListener.onMapInitializing(code == Authorization.RESULT_CODE_SUCCESS);
					}
				});
			}
		}).start();
	}

	/** What runs once the key has passed: tiles are requested from now on. */
	void onAuthorized() {
		authorized = true;
		requestedTiles = null;
		requestTiles();
	}

	static double resolution(int level) {
		return 2048.0 / (1 << level);
	}

	public void dispatchMapEvent(MapEventListener l) {
		mapEventListener = l;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void removeAllOverlays() {
		overlays.clear();
		invalidate();
	}

	public Projection getProjection() {
		return new Projection(centerX, centerY, resolution(zoomLevel), getWidth(), getHeight(), angle);
	}

	public Coord getMapCenter() {
		return new Coord((float) centerX, (float) centerY);
	}

	public void setMapCenter(Coord c) {
		if (animator != null) animator.cancel();
		moveCenter(c.x, c.y);
		notifyBounds();
	}

	/** Pans smoothly to the map coordinate x,y. */
	public void AnimateTo(float x, float y) {
		if (animator != null) animator.cancel();
		final double startX = centerX, startY = centerY, endX = x, endY = y;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(400);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = animation.getAnimatedFraction();
				moveCenter(startX + (endX - startX) * t, startY + (endY - startY) * t);
				if (t == 1f) notifyBounds();
			}
		});
		animator.start();
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/** 13, but 12 for satellite and hybrid maps in HD, whose tiles come from the level above. */
	public int getMaxZoomLevel() {
		return mapType != ROAD && mapResolution == HD ? MAX_LEVEL - 1 : MAX_LEVEL;
	}

	public void zoomIn() {
		setZoomLevel(zoomLevel + 1);
	}

	public void zoomOut() {
		setZoomLevel(zoomLevel - 1);
	}

	public void setZoomLevel(int level) {
		level = Math.max(MIN_LEVEL, Math.min(getMaxZoomLevel(), level));
		int old = zoomLevel;
		if (level == old) return;
		zoomLevel = level;
		mapManager.levelChange(level);
		downloadManager.levelChange(level);
		requestTiles();
		invalidate();
		if (mapEventListener != null) mapEventListener.onChangeZoomLevel(level > old, level);
		notifyBounds();
	}

	/** Centres on b at the largest level at which it fits the view. */
	public void setZoomToExtent(Bounds b) {
		if (getWidth() > 0 && getHeight() > 0) {
			int level = MAX_LEVEL;
			while (level > MIN_LEVEL && ((b.right - b.left) / resolution(level) > getWidth()
					|| (b.top - b.bottom) / resolution(level) > getHeight())) {
				level--;
			}
			setZoomLevel(level);
		}
		setMapCenter(b.getCenter());
	}

	/** Road tiles when false, satellite tiles when true. */
	public void setSatellite(boolean on) {
		setMapType(on ? SATELLITE : ROAD);
	}

	/** True for the satellite and the hybrid map, which lies on satellite tiles. */
	public boolean isSatellite() {
		return mapType != ROAD;
	}

	/** The hybrid map when true; turning it off leaves the satellite map. */
	public void setHybrid(boolean on) {
		if (on || mapType == HYBRID) setMapType(on ? HYBRID : SATELLITE);
	}

	public boolean isHybrid() {
		return mapType == HYBRID;
	}

	private void setMapType(int type) {
		if (type == mapType) return;
		mapType = type;
		downloadManager.cancel();
		mapManager.setMapType(type);
		downloadManager.setMapType(type);
		mapManager.clearBaseMap();
		reload();
	}

	/** Traffic is an extension layer, so it takes the place of the cadastral one. */
	public void setTraffic(boolean on) {
		setExtension(on ? TRAFFIC : extensionType == TRAFFIC ? -1 : extensionType);
	}

	public boolean isTraffic() {
		return extensionType == TRAFFIC;
	}

	/** Fetches the traffic tiles again. */
	public void refreshTrafficMap() {
		if (!isTraffic()) return;
		downloadManager.cancel();
		mapManager.clearExtensionMap();
		reload();
	}

	public void setCadastral(boolean on) {
		setExtension(on ? CADASTRAL : extensionType == CADASTRAL ? -1 : extensionType);
	}

	public boolean isCadastral() {
		return extensionType == CADASTRAL;
	}

	private void setExtension(int type) {
		if (type == extensionType) return;
		extensionType = type;
		downloadManager.cancel();
		mapManager.clearExtensionMap();
		if (type >= 0) mapManager.setExtensionMapType(type);
		reload();
	}

	/** 1000 and 1001 are normal tiles, 1002 HD. */
	public void setMapResolution(int res) {
		if (res == mapResolution) return;
		mapResolution = res;
		downloadManager.cancel();
		mapManager.setMapResolution(res);
		downloadManager.setMapResolution(res);
		mapManager.clearExtensionMap();
		reload();
	}

	/** Has the tiles fetched again at a level the map type has. */
	private void reload() {
		requestedTiles = null;
		if (zoomLevel > getMaxZoomLevel()) setZoomLevel(getMaxZoomLevel());
		else requestTiles();
		invalidate();
	}

	/** Turns the map so that the direction degrees (clockwise from north) points up. North-up tracing keeps 0. */
	public void setAngle(float degrees) {
		if (userLocationType == UserLocationType.TYPE_NORTH_UP_TRACE) return;
		angle = degrees;
		requestTiles();
		invalidate();
	}

	/** Recomputes what depends on the view's size. */
	public void refreshSize() {
		requestedTiles = null;
		requestTiles();
		notifyBounds();
		invalidate();
	}

	public boolean isUserLocationEnabled() {
		return locationListener != null;
	}

	/** Follows the phone's position: circle at the fix and direction turned to the heading. */
	public void showUserLocation(Drawable circle, Drawable direction) {
		stopUserLocation();
		userCircle = circle;
		userDirection = direction;
		locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				showFix(location);
			}
		};
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (!locationManager.getAllProviders().contains(provider)) continue;
				locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && userCoord == null) showFix(last);
			} catch (SecurityException e) {
				Log.w("KMap", "no location permission");
			}
		}
	}

	private void showFix(Location location) {
		userCoord = getProjection().transCoordination(Projection.WGS84, Projection.UTMK, new Coord((float) location.getLongitude(), (float) location.getLatitude()));
		userBearing = location.getBearing();
		if (userLocationType != UserLocationType.TYPE_BASE) setMapCenter(userCoord);
		invalidate();
	}

	public void stopUserLocation() {
		if (locationListener != null) locationManager.removeUpdates(locationListener);
		locationListener = null;
		userCoord = null;
		invalidate();
	}

	public UserLocationType getUserLocationType() {
		return userLocationType;
	}

	public void setUserLocation(UserLocationType type) {
		userLocationType = type;
		if (type == UserLocationType.TYPE_NORTH_UP_TRACE) {
			angle = 0;
			requestTiles();
		}
		if (userCoord != null && type != UserLocationType.TYPE_BASE) setMapCenter(userCoord);
		invalidate();
	}

	/** Map taps add the points of a line whose length is shown. */
	public void setDistanceUIMode(boolean on) {
		setMeasureMode(on, 1);
	}

	/** Map taps add the corners of an area whose size is shown. */
	public void setSizeUIMode(boolean on) {
		setMeasureMode(on, 2);
	}

	private void setMeasureMode(boolean on, int mode) {
		if (!on && measureMode != mode) return;
		measureMode = on ? mode : 0;
		measurePoints.clear();
		invalidate();
	}

	/** What the measuring shows: the length of the line through the points, or the area inside them. */
	String measureText() {
		boolean area = measureMode == 2;
		Coord[] points = measurePoints.toArray(new Coord[0]);
		double sum = 0;
		for (int i = 1; i <= points.length; i++) {
			Coord a = points[i - 1], b = points[i % points.length];
			if (area) sum += (double) a.x * b.y - (double) b.x * a.y;
			else if (i < points.length) sum += Math.hypot(b.x - a.x, b.y - a.y);
		}
		return area ? Math.round(Math.abs(sum) / 2) + " m²" : Math.round(sum) + " m";
	}

	private void moveCenter(double x, double y) {
		centerX = x;
		centerY = y;
		requestTiles();
		invalidate();
	}

	/** Half the width and height, in pixels, of the unturned map area that the turned view shows. */
	private double[] halfExtents() {
		double cos = Math.abs(Math.cos(Math.toRadians(angle))), sin = Math.abs(Math.sin(Math.toRadians(angle)));
		return new double[] { getWidth() / 2.0 * cos + getHeight() / 2.0 * sin, getWidth() / 2.0 * sin + getHeight() / 2.0 * cos };
	}

	private void notifyBounds() {
		if (mapEventListener == null || getWidth() == 0) return;
		double[] half = halfExtents();
		double halfW = half[0] * resolution(zoomLevel), halfH = half[1] * resolution(zoomLevel);
		mapEventListener.onBoundsChange(new Bounds((float) (centerX - halfW), (float) (centerY + halfH),
				(float) (centerX + halfW), (float) (centerY - halfH)));
	}

	/** The tile range covering the view plus a margin of one, clipped to the grid: x0, y0, x1, y1. */
	private int[] tileRange(int margin) {
		double res = resolution(zoomLevel), span = TILE_SIZE * res;
		double[] half = halfExtents();
		double halfW = half[0] * res, halfH = half[1] * res;
		int last = (8 << zoomLevel) - 1;
		return new int[] {
				Math.max(0, (int) Math.floor((centerX - halfW - ORIGIN_X) / span) - margin),
				Math.max(0, (int) Math.floor((ORIGIN_Y - centerY - halfH) / span) - margin),
				Math.min(last, (int) Math.floor((centerX + halfW - ORIGIN_X) / span) + margin),
				Math.min(last, (int) Math.floor((ORIGIN_Y - centerY + halfH) / span) + margin) };
	}

	/** Has the tiles around the view downloaded, when the key has passed and the range changed. */
	private void requestTiles() {
		if (!authorized || getWidth() == 0 || getHeight() == 0) return;
		int[] r = tileRange(1);
		if (r[0] > r[2] || r[1] > r[3]) return;
		String key = mapType + "/" + zoomLevel + "/" + r[0] + "," + r[1] + "," + r[2] + "," + r[3];
		if (key.equals(requestedTiles)) return;
		requestedTiles = key;
		downloadManager.cancel();
		mapManager.setBoundsTile(new Pixel(r[0], r[1]), new Pixel(r[2], r[3]));
		Pixel[][] rows = new Pixel[r[3] - r[1] + 1][r[2] - r[0] + 1];
		for (int y = r[1]; y <= r[3]; y++) {
			for (int x = r[0]; x <= r[2]; x++) {
				rows[y - r[1]][x - r[0]] = new Pixel(x, y);
			}
		}
		downloadManager.setBaseMapData(rows);
		if (extensionType >= 0) {
			mapManager.setExtensionBoundsTile(new Pixel(r[0], r[1]), new Pixel(r[2], r[3]));
			downloadManager.setExtensionMapData(rows, extensionType == CADASTRAL ? cadastralInfo : trafficInfo, extensionType, false);
		}
		downloadManager.downloadStart();
		mapManager.memoryRecycle();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		requestTiles();
		notifyBounds();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(238, 238, 232));
		canvas.save();
		canvas.rotate(-angle, getWidth() / 2f, getHeight() / 2f);
		int[] r = tileRange(0);
		double res = resolution(zoomLevel), span = TILE_SIZE * res;
		for (int y = r[1]; y <= r[3]; y++) {
			for (int x = r[0]; x <= r[2]; x++) {
				Bitmap tile = mapManager.getMap(x, y);
				if (tile == null) continue;
				float left = (float) (getWidth() / 2.0 + (ORIGIN_X + x * span - centerX) / res);
				float top = (float) (getHeight() / 2.0 + (centerY - ORIGIN_Y + y * span) / res);
				RectF cell = new RectF(left, top, left + TILE_SIZE, top + TILE_SIZE);
				if (tile == commonUtils.NULL_IMAGE_DUMMY) {
					canvas.drawRect(cell, noDataPaint);
				} else {
					drawTile(canvas, tile, cell);
				}
				Bitmap extension = extensionType < 0 ? null : mapManager.getExtensionMap(x, y);
				if (extension != null) drawTile(canvas, extension, cell);
			}
		}
		canvas.restore();
		for (Overlay o : overlays) {
			if (o.isVisible()) o.draw(canvas, this);
		}
		if (userCoord != null) {
			Pixel p = getProjection().toPixel(userCoord);
			drawCentred(canvas, userCircle, p);
			canvas.save();
			canvas.rotate(userBearing - angle, p.x, p.y);
			drawCentred(canvas, userDirection, p);
			canvas.restore();
		}
		if (measureMode != 0 && !measurePoints.isEmpty()) drawMeasure(canvas);
	}

	private void drawTile(Canvas canvas, Bitmap tile, RectF cell) {
		try {
			// tiles leaving the view are recycled on a worker thread
			if (!tile.isRecycled()) canvas.drawBitmap(tile, null, cell, tilePaint);
		} catch (RuntimeException e) {
		}
	}

	private static void drawCentred(Canvas canvas, Drawable d, Pixel p) {
		int w = d.getIntrinsicWidth() / 2, h = d.getIntrinsicHeight() / 2;
		d.setBounds(p.x - w, p.y - h, p.x + w, p.y + h);
		d.draw(canvas);
	}

	/** The measured line or area and its length or size beside the last point. */
	private void drawMeasure(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		Projection projection = getProjection();
		Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
		line.setColor(Color.RED);
		line.setStrokeWidth(3 * density);
		line.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		Pixel p = null;
		for (Coord c : measurePoints) {
			p = projection.toPixel(c);
			if (path.isEmpty()) path.moveTo(p.x, p.y);
			else path.lineTo(p.x, p.y);
			canvas.drawCircle(p.x, p.y, 4 * density, line);
		}
		if (measureMode == 2) {
			path.close();
			Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
			fill.setColor(Color.argb(64, 255, 0, 0));
			canvas.drawPath(path, fill);
		}
		canvas.drawPath(path, line);
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setTextSize(14 * density);
		text.setColor(Color.BLACK);
		canvas.drawText(measureText(), p.x + 8 * density, p.y - 8 * density, text);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && mapEventListener != null) {
			Pixel[] pos = new Pixel[event.getPointerCount()];
			for (int i = 0; i < pos.length; i++) {
				pos[i] = new Pixel(event.getX(i), event.getY(i));
			}
			mapEventListener.onMultiTouch(pos);
		}
		gestureDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && scrolled) {
			scrolled = false;
			notifyBounds();
		}
		return true;
	}

	/**
	 * Offers a tap (0), double tap (1) or long press (2) to the overlays from the top down. The first
	 * that returns a hit takes it: its listener, and the hit item's own, get the item. Otherwise the
	 * map listener gets it, and an untaken double tap zooms in about the point.
	 */
	private void dispatchTap(int kind, float x, float y) {
		Object[] snapshot = overlays.toArray();
		for (int i = snapshot.length - 1; i >= 0; i--) {
			Overlay o = (Overlay) snapshot[i];
			if (!o.isVisible()) continue;
			Overlay hit = kind == 0 ? o.onTouchEvent(this, x, y)
					: kind == 1 ? o.onDoubleTouchEvent(this, x, y) : o.onLongTouchEvent(this, x, y);
			if (hit != null) {
				notifyOverlay(o.getOverlayEventListener(), kind, hit, x, y);
				if (hit != o) notifyOverlay(hit.getOverlayEventListener(), kind, hit, x, y);
				invalidate();
				return;
			}
		}
		invalidate();
		Pixel pos = new Pixel(x, y);
		if (kind == 0 && measureMode != 0) measurePoints.add(getProjection().toCoord(pos));
		boolean taken = false;
		if (mapEventListener != null) {
			taken = kind == 0 ? mapEventListener.onTouch(pos)
					: kind == 1 ? mapEventListener.onDoubleTouch(pos) : mapEventListener.onLongTouch(pos);
		}
		if (kind == 1 && !taken && zoomLevel < MAX_LEVEL) {
			Coord c = getProjection().toCoord(pos);
			centerX = c.x + (centerX - c.x) / 2;
			centerY = c.y + (centerY - c.y) / 2;
			setZoomLevel(zoomLevel + 1);
		}
	}

	private void notifyOverlay(OverlayEventListener l, int kind, Overlay hit, float x, float y) {
		if (l == null) return;
		if (kind == 0) l.onTouch(hit, x, y);
		else if (kind == 1) l.onDoubleTouch(hit, x, y);
		else l.onLongTouch(hit, x, y);
	}
}
