package beldatro.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Arrays;

import beldatro.android.map.KMap;

/**
 * Markers that the app keeps in its own list. Tapping one returns that Marker and, with the balloon
 * enabled, shows its title above it until a tap misses the layer.
 */
public abstract class MarkersLayer extends Overlay {
	private boolean enableBalloon = false;
	private Marker balloon;
	private int[] focusIndexArray;

	public MarkersLayer() {
		setOverlayType(7);
	}

	/** May return null past the end. */
	protected abstract Marker getMarker(int index);

	protected abstract int size();

	public void setEnableBalloon(boolean on) {
		enableBalloon = on;
		if (!on) balloon = null;
	}

	/** The indices of the items under the last tap, top-most first, or null when it hit none. */
	public int[] getFocusIndexArray() {
		return focusIndexArray;
	}

	@Override
	public void draw(Canvas canvas, KMap kMap) {
		for (int i = 0; i < size(); i++) {
			Marker m = getMarker(i);
			if (m != null && m.isVisible) m.draw(canvas, kMap);
		}
		Marker b = balloon;
		Rect r = b == null ? null : b.getIconRect(kMap);
		if (r == null || b.getTitle() == null) return;
		float density = kMap.getResources().getDisplayMetrics().density;
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setTextSize(14 * density);
		text.setColor(Color.BLACK);
		text.setTextAlign(Paint.Align.CENTER);
		float pad = 6 * density;
		float half = text.measureText(b.getTitle()) / 2 + pad;
		RectF box = new RectF(r.centerX() - half, r.top - text.getTextSize() - 3 * pad, r.centerX() + half, r.top - pad);
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setColor(Color.WHITE);
		canvas.drawRoundRect(box, pad, pad, fill);
		canvas.drawText(b.getTitle(), box.centerX(), box.bottom - pad - text.descent(), text);
	}

	/** The indices of the visible items at x,y, top-most first. */
	private int[] hits(KMap kMap, float x, float y) {
		int size = size(), n = 0;
		int[] hits = new int[size];
		for (int i = size - 1; i >= 0; i--) {
			Marker m = getMarker(i);
			if (m != null && m.isVisible && m.onTouchEvent(kMap, x, y) != null) hits[n++] = i;
		}
		return Arrays.copyOf(hits, n);
	}

	/** The top-most visible item at x,y. */
	private Marker find(KMap kMap, float x, float y) {
		int[] hits = hits(kMap, x, y);
		return hits.length == 0 ? null : getMarker(hits[0]);
	}

	@Override
	public Overlay onTouchEvent(KMap kMap, float x, float y) {
		int[] hits = hits(kMap, x, y);
		focusIndexArray = hits.length == 0 ? null : hits;
		Marker hit = hits.length == 0 ? null : getMarker(hits[0]);
		balloon = enableBalloon ? hit : null;
		return hit;
	}

	@Override
	public Overlay onDoubleTouchEvent(KMap kMap, float x, float y) {
		return find(kMap, x, y);
	}

	@Override
	public Overlay onLongTouchEvent(KMap kMap, float x, float y) {
		return find(kMap, x, y);
	}
}
