package kt.service;

import beldatro.android.map.Coord;

/**
 * One stop or station of a public-transport route (GIOPPRouteParser).
 */
public class StationNode {
	String name;
	int stationType;
	Coord nodeCoord;

	public void setName(String name) {
		this.name = name;
	}

	public void setStationType(int stationType) {
		this.stationType = stationType;
	}

	public void setNodeCoord(Coord nodeCoord) {
		this.nodeCoord = nodeCoord;
	}
}
