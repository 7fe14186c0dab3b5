package kt.service;

import java.util.ArrayList;

/**
 * The counts of a reply (-1 when the header had none) and its rows, converted to the info
 * classes of the query, or the route objects of a route search.
 */
public class ResultData {
	int totalCount;
	int currentCount;
	ArrayList<Object> infoList;

	public ResultData(int totalCount, int currentCount, ArrayList<Object> infoList) {
		this.totalCount = totalCount;
		this.currentCount = currentCount;
		this.infoList = infoList;
	}

	public int getCount() {
		return currentCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public ArrayList<Object> getInfoList() {
		return infoList;
	}
}
