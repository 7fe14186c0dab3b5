package beldatro.android.map;

/**
 * Receives the map's events. Touch positions are view pixels. A tap that an overlay takes does not
 * reach onTouch. Returning true from onDoubleTouch skips the default zoom in.
 */
public interface MapEventListener {
	boolean onTouch(Pixel pos);

	boolean onDoubleTouch(Pixel pos);

	boolean onLongTouch(Pixel pos);

	boolean onMultiTouch(Pixel[] pos);

	boolean onBoundsChange(Bounds mapBounds);

	boolean onChangeZoomLevel(boolean zoomin, int zoomlevel);

	/** Called once the map key has been checked: true when it passed and tiles are loaded. */
	boolean onMapInitializing(boolean status);
}
