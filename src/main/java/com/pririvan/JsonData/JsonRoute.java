package com.pririvan.JsonData;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Route search result: {"ROUTE":{"TOTAL_DIST":"<metres>","TOTAL_TIME":"<minutes>","RG":[{"X":..,
 * "Y":..,"LINK_IDX":..,"NEXTDIST":..,"TYPE":..,"DIR_NAME":..,"NODE_NAME":..}, ...]}}, with the
 * guide points in map coordinates from start to end.
 */
public class JsonRoute implements Serializable {
	private static final long serialVersionUID = -7545844484746682446L;
	// 경로탐색 json데이터 파싱
	// 읽어온 json객체는 static변수에 대입되어 어디서든 사용가능하다.
	public static String TOTAL_DIST = "";	// 전체 거리(m)
	public static String TOTAL_TIME;		// 전체 시간(분), 없으면 null
	public static ArrayList<DataRoute> _alDataLoc = new ArrayList<DataRoute>();

	/** An unreadable answer leaves the list empty. */
	public static void Parsing(String strSerialized) {
		_alDataLoc.clear();
		TOTAL_DIST = "";
		TOTAL_TIME = null;
		try {
			JSONObject route = new JSONObject(strSerialized).getJSONObject("ROUTE");
			JSONArray rg = route.getJSONArray("RG");
			for (int i = 0; i < rg.length(); i++) {
				JSONObject point = rg.getJSONObject(i);
				DataRoute data = new DataRoute();
				data.dir_name = point.optString("DIR_NAME");
				data.link_idx = point.optString("LINK_IDX");
				data.nextdist = point.optString("NEXTDIST");
				data.node_name = point.optString("NODE_NAME");
				data.type = point.optString("TYPE");
				data.x = (float) point.getDouble("X");
				data.y = (float) point.getDouble("Y");
				_alDataLoc.add(data);
			}
			TOTAL_DIST = route.getString("TOTAL_DIST");
			TOTAL_TIME = route.getString("TOTAL_TIME");
		} catch (Exception e) {
			e.printStackTrace();
			_alDataLoc.clear();
		}
	}
}
