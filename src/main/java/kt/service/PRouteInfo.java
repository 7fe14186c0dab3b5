/*
 * Holds one public transport route result: guide and station lists, totals, fare and counts, plus
 * coordinate lists keyed by an integer method number. getPolyline joins those lists into one map
 * line on first use. Values come in through setters, which keep the passed references, and are
 * read back through getters.
 */
package kt.service;

import java.util.ArrayList;
import java.util.HashMap;

import android.graphics.Color;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.overlay.Polyline;

/**
 * Public Transportation Route Info Object
 * 
 */
public class PRouteInfo {
	// 대중교통 수단 구분 (Bit연산, int)
	public final static int BUS			= 1;	// 버스
	public final static int SUBWAY		= 2;	// 지하철
	/**
	 * The mode values are bit flags: BOTH is BUS | SUBWAY (1 | 2 = 3), so (mode & SUBWAY) != 0
	 * holds for both SUBWAY and BOTH; RECOMMEND uses its own bit.
	 */
	public final static int BOTH		= 3;	// 버스 & 지하철
	public final static int RECOMMEND	= 4;	// 추천
	
	private ArrayList<PRouteGuide> routeGuideList = null;
	private ArrayList<StationNode> stationNodeList = null;
	/**
	 * Coordinate list per method number; getPolyline and getMethodCoordList both need it to be set
	 * first.
	 */
	private HashMap<Integer, ArrayList<Coord>> methodMap = null;
	
	private int totalDistance = 0;
	private int totalTime = 0;
	int rgCount = 0;
	private int charge = 0;
	private int busNum = 0;
	private int subwayNum = 0;
	/**
	 * -1 marks counts and types that have not been set.
	 */
	int methodCount = -1;
	int stationCount = -1;
	
	/**
	 * Built once by getPolyline and then cached.
	 */
	private Polyline polyline = null;
	
	private int routeInfoType = -1;
	int coordType = -1;
	
	int routeResultNo = 0;
	Bounds routeMBR = null;
		
	public ArrayList<PRouteGuide> getRouteGuideList() {
		return routeGuideList;
	}

	public void setRouteGuideList(ArrayList<PRouteGuide> routeGuideList) {
		this.routeGuideList = routeGuideList;
	}
	
	public ArrayList<StationNode> getStationNodeList() {
		return stationNodeList;
	}
	
	public void setStationNodeList(ArrayList<StationNode> stationNodeList) {
		this.stationNodeList = stationNodeList;
	}
	
	/**
	 * Returns null for a method number with no entry.
	 */
	public ArrayList<Coord> getMethodCoordList(int methodNum) {
		return methodMap.get(methodNum);
	}
	
	public void setMethodMap(HashMap<Integer, ArrayList<Coord>> methodMap) {
		this.methodMap = methodMap;
	}
	
	/**
	 * Stored as int and widened to float on read, so callers get whole numbers.
	 */
	public float getTotalDistance() {
		return totalDistance;
	}
	
	public void setTotalDistance(int totalDistance) {
		this.totalDistance = totalDistance;
	}
	
	public float getTotalTime() {
		return totalTime;
	}
	
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}
	
	public int getRgCount() {
		return rgCount;
	}
	
	public void setRgCount(int rgCount) {
		this.rgCount = rgCount;
	}
	
	public int getCharge() {
		return charge;
	}
	
	public void setCharge(int charge) {
		this.charge = charge;
	}
	
	public int getBusNum() {
		return busNum;
	}

	public void setBusNum(int busNum) {
		this.busNum = busNum;
	}

	public int getSubwayNum() {
		return subwayNum;
	}

	public void setSubwayNum(int subwayNum) {
		this.subwayNum = subwayNum;
	}
	
	public int getMethodCount() {
		return methodCount;
	}

	public void setMethodCount(int methodCount) {
		this.methodCount = methodCount;
	}

	public int getStationCount() {
		return stationCount;
	}

	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}
	
	public int getRouteInfoType() {
		return routeInfoType;
	}

	public void setRouteInfoType(int routeInfoType) {
		this.routeInfoType = routeInfoType;
	}

	public int getCoordType() {
		return coordType;
	}

	public void setCoordType(int coordType) {
		this.coordType = coordType;
	}

	public int getRouteResultNo() {
		return routeResultNo;
	}

	public void setRouteResultNo(int routeResultNo) {
		this.routeResultNo = routeResultNo;
	}

	public Bounds getRouteMBR() {
		return routeMBR;
	}

	public void setRouteMBR(Bounds routeMBR) {
		this.routeMBR = routeMBR;
	}

	/**
	 * The line is built on the first call from the current methodMap and routeMBR, so later setter
	 * calls do not change the cached result.
	 */
	public Polyline getPolyline() {
		if (polyline == null) {
			ArrayList<Coord> coordList = new ArrayList<Coord>();
			
			// Lists are joined in the HashMap's key-set order, which is not tied to insertion
			// order; every value must be non-null, because addAll rejects null.
			Object[] keyset = methodMap.keySet().toArray();
			
			for (int i = 0; i < keyset.length; i++) {
				Integer key = (Integer)keyset[i];
				
				coordList.addAll(methodMap.get(key));
			}
			
			// All methods' points in one sequence become a single green polyline bounded by
			// routeMBR.
			polyline = new Polyline(coordList, routeMBR, 4, Color.GREEN);
			
			return polyline;
		}
		
		return polyline;
	}
	
}
