package beldatro.android.map.overlay;

import android.graphics.Canvas;

import beldatro.android.map.KMap;

/**
 * Labels that the app keeps in its own list.
 */
public abstract class LabelsLayer extends Overlay {

	public LabelsLayer() {
		setOverlayType(5);
	}

	/** May return null past the end. */
	protected abstract Label getLabel(int index);

	protected abstract int size();

	@Override
	public void draw(Canvas canvas, KMap kMap) {
		for (int i = 0; i < size(); i++) {
			Label l = getLabel(i);
			if (l != null && l.isVisible) l.draw(canvas, kMap);
		}
	}
}
