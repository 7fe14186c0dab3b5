package beldatro.android.map.overlay;

/**
 * Images that the app keeps in its own list. Tapping one returns that Image and, with the balloon
 * enabled, shows its title above it.
 */
public abstract class ImageLayer extends MarkersLayer {

	public ImageLayer() {
		setOverlayType(3);
	}

	/** May return null past the end. */
	protected abstract Image getIcon(int index);

	@Override
	protected final Marker getMarker(int index) {
		return getIcon(index);
	}
}
