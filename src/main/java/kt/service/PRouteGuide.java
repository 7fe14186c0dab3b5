/*
 * Holds one step in int and string fields that have setters only, so nothing outside kt.service
 * reads it back; the type codes are plain ints whose meaning is not fixed here.
 */
package kt.service;

import beldatro.android.map.Coord;

/**
 * One guidance step of a public-transport route (GIOPPRouteParser).
 */
public class PRouteGuide {
	/**
	 * The four ints read as 0 until their setters run.
	 */
	int distance;
	int rgType;
	int methodType;
	int distanceType;
	String startName;
	String laneName;
	String endName;
	Coord rgCoord;

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setRgType(int rgType) {
		this.rgType = rgType;
	}

	public void setMethodType(int methodType) {
		this.methodType = methodType;
	}

	public void setDistanceType(int distanceType) {
		this.distanceType = distanceType;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public void setLaneName(String laneName) {
		this.laneName = laneName;
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}

	public void setRgCoord(Coord rgCoord) {
		this.rgCoord = rgCoord;
	}
}
