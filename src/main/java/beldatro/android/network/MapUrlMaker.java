package beldatro.android.network;

/**
 * Builds tile URLs as host + profile + /Lzz/R{row hex}/C{column hex}.{imageType}.
 */
public class MapUrlMaker {

	/** caseFlag upper-cases the hex indices. The host is the system property beldatro.tile.host. */
	public static StringBuilder makeMapUrl(String profile, String zoom, String hexX, String hexY, String imageType, boolean caseFlag) {
		return new StringBuilder(System.getProperty("beldatro.tile.host", "http://tiles.tileserver.example"))
				.append(profile)
				.append("/L").append(zoom)
				.append("/R").append(caseFlag ? hexY.toUpperCase() : hexY)
				.append("/C").append(caseFlag ? hexX.toUpperCase() : hexX)
				.append(".").append(imageType);
	}
}
