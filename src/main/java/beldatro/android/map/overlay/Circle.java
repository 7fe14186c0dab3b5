/*
 * Draws a filled, outlined circle around a map coordinate. The radius is in metres and is turned
 * into view pixels through the map's projection on each draw and each tap test, so the circle
 * keeps its map size when the zoom changes. A tap inside the circle or on its edge takes the tap.
 */
package beldatro.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;

import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;

/**
 * A filled circle whose radius is in map metres.
 */
public class Circle extends Overlay {
	private Coord center;
	private int radius;
	private Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Fill and stroke start with the same colour, so the outline blends in until setStrokeColor
	 * changes it.
	 */
	public Circle(Coord center, int fillColor, int radius) {
		setOverlayType(1);
		this.center = center;
		this.radius = radius;
		fill.setColor(fillColor);
		stroke.setColor(fillColor);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(2);
	}

	/** Alpha of the fill from 0 to 255. */
	public void setFillOpacity(int opacity) {
		// Out-of-range values are clamped, so 300 becomes 255 and -5 becomes 0.
		fill.setAlpha(Math.max(0, Math.min(255, opacity)));
	}

	public void setStrokeColor(int color) {
		stroke.setColor(color);
	}

	/** The centre in view pixels and the radius in pixels. */
	private float[] onView(KMap kMap) {
		Pixel p = kMap.getProjection().toPixel(center);
		// Projects a point radius metres east of the centre. The pixel distance to it is the
		// radius on screen, and this holds on a turned map too. At level 7 (16 m a pixel), 100 m
		// gives about 6 px.
		Pixel edge = kMap.getProjection().toPixel(new Coord(center.x + radius, center.y));
		return new float[] { p.x, p.y, (float) Math.hypot(edge.x - p.x, edge.y - p.y) };
	}

	@Override
	public void draw(Canvas canvas, KMap kMap) {
		float[] c = onView(kMap);
		canvas.drawCircle(c[0], c[1], c[2], fill);
		canvas.drawCircle(c[0], c[1], c[2], stroke);
	}

	@Override
	public Overlay onTouchEvent(KMap kMap, float x, float y) {
		float[] c = onView(kMap);
		return Math.hypot(x - c[0], y - c[1]) <= c[2] ? this : null;
	}
}
