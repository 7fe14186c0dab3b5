package com.pririvan.JsonData;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Item totals of a delivery group: {"resultCode":"0","resultMsg":"","total_count":"<kinds>",
 * "total_num":"<quantity>","searchResult":[{"PumMok":..,"cnt":..}, ...]}.
 */
public class JsonSangPumInfo implements Serializable {
	private static final long serialVersionUID = -7545844484746682446L;
	// 품목 리스트 json데이터 파싱
	// 읽어온 json객체는 static변수에 대입되어 어디서든 사용가능하다.
	public static String resultCode = "";
	public static String resultMsg = "";
	public static String total_count = "";	// 품목 수
	public static String total_num = "";	// 전체 수량
	public static ArrayList<DataSangPumInfo> _alData = new ArrayList<DataSangPumInfo>();

	/** No answer or an unreadable one leaves resultCode "". */
	public static void Parsing(String strSerialized) {
		_alData.clear();
		resultCode = "";
		try {
			JSONObject jsonObj = new JSONObject(strSerialized);
			resultMsg = jsonObj.optString("resultMsg");
			total_count = jsonObj.optString("total_count");
			total_num = jsonObj.optString("total_num");
			JSONArray jArray = jsonObj.optJSONArray("searchResult");
			for (int i = 0; jArray != null && i < jArray.length(); i++) {
				DataSangPumInfo data = new DataSangPumInfo();
				data.PumMok = jArray.getJSONObject(i).getString("PumMok");
				data.cnt = jArray.getJSONObject(i).getString("cnt");
				_alData.add(data);
			}
			resultCode = jsonObj.getString("resultCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
