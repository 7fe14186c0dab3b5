package beldatro.android.network.xml;

/**
 * Where the tiles of one map type are: the URL profile and image type for normal and HD resolution.
 */
public class TileMapResourceInfo {
	private String normalProfile;
	private String normalImageType;
	private String hdProfile;
	private String hdImageType;
	private boolean hdCaseType;

	public TileMapResourceInfo(String normalProfile, String normalImageType, String hdProfile, String hdImageType, boolean hdCaseType) {
		this.normalProfile = normalProfile;
		this.normalImageType = normalImageType;
		this.hdProfile = hdProfile;
		this.hdImageType = hdImageType;
		this.hdCaseType = hdCaseType;
	}

	public String getNormalProfile() {
		return normalProfile;
	}

	public String getNormalImageType() {
		return normalImageType;
	}

	public String getHdProfile() {
		return hdProfile;
	}

	public String getHdImageType() {
		return hdImageType;
	}

	public boolean getHdCaseType() {
		return hdCaseType;
	}
}
