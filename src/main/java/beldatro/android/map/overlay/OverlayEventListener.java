package beldatro.android.map.overlay;

/**
 * Receives taps on an overlay. For a layer, overlay is the tapped item. x and y are view pixels.
 */
public interface OverlayEventListener {
	boolean onTouch(Overlay overlay, float x, float y);

	boolean onLongTouch(Overlay overlay, float x, float y);

	boolean onDoubleTouch(Overlay overlay, float x, float y);
}
