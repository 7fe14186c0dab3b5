/*
 * Each group is a list paired with its own count field, and the setters store the two
 * independently, so a count is whatever was set, not the size of its list. The getters hand back
 * the held list itself, so a change made to it shows in this object.
 */
package kt.service;

import java.util.ArrayList;

/**
 * The public-transport routes of one reply, in four groups: bus only, subway only, both, and
 * the recommended ones. A group the reply leaves out has no list and a count of 0.
 */
public class PRouteInfoList {
	/**
	 * Null until set, so reading a group that was never set gives null rather than an empty list.
	 */
	ArrayList<PRouteInfo> busInfo;
	ArrayList<PRouteInfo> subwayInfo;
	ArrayList<PRouteInfo> bothInfo;
	ArrayList<PRouteInfo> recommendInfo;
	int busCount = 0;
	int subwayCount = 0;
	int bothCount = 0;
	int recommendCount = 0;

	public ArrayList<PRouteInfo> getBusInfo() {
		return busInfo;
	}

	public void setBusInfo(ArrayList<PRouteInfo> busInfo) {
		this.busInfo = busInfo;
	}

	public ArrayList<PRouteInfo> getSubwayInfo() {
		return subwayInfo;
	}

	public void setSubwayInfo(ArrayList<PRouteInfo> subwayInfo) {
		this.subwayInfo = subwayInfo;
	}

	public ArrayList<PRouteInfo> getBothInfo() {
		return bothInfo;
	}

	public void setBothInfo(ArrayList<PRouteInfo> bothInfo) {
		this.bothInfo = bothInfo;
	}

	public ArrayList<PRouteInfo> getRecommendInfo() {
		return recommendInfo;
	}

	public void setRecommendInfo(ArrayList<PRouteInfo> recommendInfo) {
		this.recommendInfo = recommendInfo;
	}

	public int getBusCount() {
		return busCount;
	}

	/**
	 * Sets the count only; busInfo stays as it is.
	 */
	public void setBusCount(int busCount) {
		this.busCount = busCount;
	}

	public int getSubwayCount() {
		return subwayCount;
	}

	public void setSubwayCount(int subwayCount) {
		this.subwayCount = subwayCount;
	}

	public int getBothCount() {
		return bothCount;
	}

	public void setBothCount(int bothCount) {
		this.bothCount = bothCount;
	}

	public int getRecommendCount() {
		return recommendCount;
	}

	public void setRecommendCount(int recommendCount) {
		this.recommendCount = recommendCount;
	}
}
