package beldatro.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;

import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;

/**
 * Text centred at a map coordinate plus a pixel offset (a negative y moves it up).
 */
public class Label extends Overlay {
	private String text;
	private Coord point;
	private Pixel labelOffset = new Pixel(0, 0);
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** textSize is in pixels, color is ARGB. */
	public Label(String text, Coord point, int textSize, int color) {
		setOverlayType(4);
		this.text = text;
		this.point = point;
		paint.setTextSize(textSize);
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setLabelOffset(Pixel offset) {
		labelOffset = offset;
	}

	@Override
	public void draw(Canvas canvas, KMap kMap) {
		if (point == null || text == null) return;
		Pixel p = kMap.getProjection().toPixel(point);
		canvas.drawText(text, p.x + labelOffset.x, p.y + labelOffset.y, paint);
	}
}
