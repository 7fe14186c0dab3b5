package kt.service;

import beldatro.android.map.Coord;

/**
 * One converted coordinate and the code of its coordinate system.
 */
public class CoordInfo {
	String coordType;
	Coord coord;

	public String getCoordType() {
		return coordType;
	}

	public void setCoordType(String coordType) {
		this.coordType = coordType;
	}

	public Coord getCoord() {
		return coord;
	}

	public void setCoord(Coord coord) {
		this.coord = coord;
	}
}
