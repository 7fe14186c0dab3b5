package beldatro.android.map.overlay;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import beldatro.android.map.Coord;
import beldatro.android.map.KMap;

/**
 * An icon centred on a map coordinate. It draws and takes taps as a marker does.
 */
public class Image extends Marker {

	public Image(Coord point, Drawable icon) {
		super(point, icon);
		setOverlayType(2);
	}

	@Override
	Rect getIconRect(KMap kMap) {
		Rect r = super.getIconRect(kMap);
		if (r != null) r.offset(0, getIconSize().y / 2);
		return r;
	}
}
