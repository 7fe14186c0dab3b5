package kt.service;

import java.util.ArrayList;

import beldatro.android.map.Coord;

/**
 * One road link of a car route, with its length and vertices (GIOPSRouteParser).
 */
public class RouteLink {
	int length;
	int vertexCount;
	ArrayList<Coord> vertexs;

	public void setLength(int length) {
		this.length = length;
	}

	public void setVertexCount(int vertexCount) {
		this.vertexCount = vertexCount;
	}

	public ArrayList<Coord> getVertexs() {
		return vertexs;
	}

	public void setVertexs(ArrayList<Coord> vertexs) {
		this.vertexs = vertexs;
	}
}
