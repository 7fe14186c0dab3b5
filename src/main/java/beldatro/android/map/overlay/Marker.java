package beldatro.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;

/**
 * An icon at a map coordinate, anchored at its bottom centre plus the icon offset.
 */
public class Marker extends Overlay {
	private Coord point;
	private Drawable icon;
	private String title;
	private Pixel iconSize;
	private Pixel iconOffset = new Pixel(0, 0);
	private int opacity = 255;

	/** A marker with the SDK's own icon, a red dot. */
	public Marker(Coord point) {
		this(point, new ShapeDrawable(new OvalShape()));
		ShapeDrawable dot = (ShapeDrawable) icon;
		dot.getPaint().setColor(Color.RED);
		iconSize = new Pixel(24, 24);
	}

	public Marker(Coord point, Drawable icon) {
		setOverlayType(6);
		this.point = point;
		this.icon = icon;
		iconSize = new Pixel(icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
	}

	public void setTitle(String title) {
		this.title = title;
	}

	String getTitle() {
		return title;
	}

	public void setIconSize(Pixel size) {
		iconSize = size;
	}

	public Pixel getIconSize() {
		return iconSize;
	}

	/** Alpha from 0 to 255; larger values are opaque. */
	public void setOpacity(int opacity) {
		this.opacity = Math.max(0, Math.min(255, opacity));
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/** Moves the icon by this many pixels; a positive y moves it down. */
	public void setIconOffset(Pixel offset) {
		iconOffset = offset;
	}

	public Coord getPoint() {
		return point;
	}

	/** The view rectangle the icon covers, or null without a point. */
	Rect getIconRect(KMap kMap) {
		if (point == null) return null;
		Pixel p = kMap.getProjection().toPixel(point);
		int left = p.x - iconSize.x / 2 + iconOffset.x;
		int top = p.y - iconSize.y + iconOffset.y;
		return new Rect(left, top, left + iconSize.x, top + iconSize.y);
	}

	@Override
	public void draw(Canvas canvas, KMap kMap) {
		Rect r = getIconRect(kMap);
		if (r == null) return;
		icon.setBounds(r);
		icon.setAlpha(opacity);
		icon.draw(canvas);
	}

	@Override
	public Overlay onTouchEvent(KMap kMap, float x, float y) {
		Rect r = getIconRect(kMap);
		return r != null && r.contains((int) x, (int) y) ? this : null;
	}

	@Override
	public Overlay onDoubleTouchEvent(KMap kMap, float x, float y) {
		return onTouchEvent(kMap, x, y);
	}

	@Override
	public Overlay onLongTouchEvent(KMap kMap, float x, float y) {
		return onTouchEvent(kMap, x, y);
	}
}
