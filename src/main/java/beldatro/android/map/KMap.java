package beldatro.android.map;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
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
 * whose level z has 2048 / 2^z metres a pixel and 8 * 2^z tiles a side, then the overlays in list
 * order. The user key is the application meta-data beldatro.android.map.userKey ("AppID:UserKey");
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

	private final CopyOnWriteArrayList<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private MapEventListener mapEventListener;
	private double centerX = 953000;
	private double centerY = 1952000;
	private int zoomLevel = 7;
	private int mapType = ROAD;
	private boolean authorized = false;
	private String requestedTiles;
	private boolean scrolled = false;
	private float scale = 1;
	private ValueAnimator animator;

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
				moveCenter(centerX + distanceX * resolution(zoomLevel), centerY - distanceY * resolution(zoomLevel));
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

	public Projection getProjection() {
		return new Projection(centerX, centerY, resolution(zoomLevel), getWidth(), getHeight());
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

	public void setZoomLevel(int level) {
		level = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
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
		int type = on ? SATELLITE : ROAD;
		if (type == mapType) return;
		mapType = type;
		downloadManager.cancel();
		mapManager.setMapType(type);
		downloadManager.setMapType(type);
		mapManager.clearBaseMap();
		requestTiles();
		invalidate();
	}

	private void moveCenter(double x, double y) {
		centerX = x;
		centerY = y;
		requestTiles();
		invalidate();
	}

	private void notifyBounds() {
		if (mapEventListener == null || getWidth() == 0) return;
		double halfW = getWidth() / 2.0 * resolution(zoomLevel), halfH = getHeight() / 2.0 * resolution(zoomLevel);
		mapEventListener.onBoundsChange(new Bounds((float) (centerX - halfW), (float) (centerY + halfH),
				(float) (centerX + halfW), (float) (centerY - halfH)));
	}

	/** The tile range covering the view plus a margin of one, clipped to the grid: x0, y0, x1, y1. */
	private int[] tileRange(int margin) {
		double res = resolution(zoomLevel), span = TILE_SIZE * res;
		double halfW = getWidth() / 2.0 * res, halfH = getHeight() / 2.0 * res;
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
					continue;
				}
				try {
					// tiles leaving the view are recycled on a worker thread
					if (!tile.isRecycled()) canvas.drawBitmap(tile, null, cell, tilePaint);
				} catch (RuntimeException e) {
				}
			}
		}
		for (Overlay o : overlays) {
			if (o.isVisible()) o.draw(canvas, this);
		}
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
