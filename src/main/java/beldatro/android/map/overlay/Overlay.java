package beldatro.android.map.overlay;

import android.graphics.Canvas;

import beldatro.android.map.KMap;

/**
 * Something drawn over the map tiles, in the order of KMap.getOverlays().
 * Types: 0 app-defined, 1 Circle, 2 Image, 3 ImageLayer, 4 Label, 5 LabelsLayer, 6 Marker,
 * 7 MarkersLayer, 8 Polygon, 9 Polyline.
 */
public abstract class Overlay {
	/** Subclasses may set this directly. Drawing and hit tests read it. */
	protected boolean isVisible = true;
	private OverlayEventListener listener;
	private int overlayType = -1;

	protected Overlay() {
	}

	/** Draws in view pixels; kMap.getProjection() places map coordinates. */
	public abstract void draw(Canvas canvas, KMap kMap);

	/**
	 * Returns the overlay (the item, for a layer) at view pixel x,y, or null to let the tap pass on.
	 * An overlay that takes no taps keeps these.
	 */
	public Overlay onTouchEvent(KMap kMap, float x, float y) {
		return null;
	}

	public Overlay onDoubleTouchEvent(KMap kMap, float x, float y) {
		return null;
	}

	public Overlay onLongTouchEvent(KMap kMap, float x, float y) {
		return null;
	}

	protected void setOverlayType(int type) {
		overlayType = type;
	}

	public int getOverlayType() {
		return overlayType;
	}

	public void dispatchOverlayEvent(OverlayEventListener l) {
		listener = l;
	}

	public OverlayEventListener getOverlayEventListener() {
		return listener;
	}

	public void setVisible(boolean on) {
		isVisible = on;
	}

	public boolean isVisible() {
		return isVisible;
	}
}
