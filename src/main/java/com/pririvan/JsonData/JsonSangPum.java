/*
 * Parses the cargo search answer into the static list _alData, one DataSangPum per element of
 * "data", with every field kept as a string; "result" and "message" are not read.
 */
package com.pririvan.JsonData;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cargo found by phone number: {"result":1,"message":"","data":[{"JuSunSaBaeCha_Seq":..,
 * "MaeChul_SangHo":..,"EndAddress":..,"PumMok":..,"Memo":..,"ChaJuMemo":..,"ChaJuPosX":..,
 * "ChaJuPosY":..}, ...]}, the driver's position in map coordinates.
 */
public class JsonSangPum implements Serializable {
	private static final long serialVersionUID = -7545844484746682446L;
	// 화물조회 json데이터 파싱
	// 읽어온 json객체는 static변수에 대입되어 어디서든 사용가능하다.
	public static ArrayList<DataSangPum> _alData = new ArrayList<DataSangPum>();

	public static void Parsing(String strSerialized) {
		// Cleared first so a repeated call replaces the list instead of appending to it.
		_alData.clear();
		try {
			JSONArray jArray = new JSONObject(strSerialized).getJSONArray("data");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject arrObj = jArray.getJSONObject(i);
				DataSangPum data = new DataSangPum();
				// getString throws on a missing key, which ends the loop at that entry.
				data.JuSunSaBaeCha_Seq = arrObj.getString("JuSunSaBaeCha_Seq");
				data.MaeChul_SangHo = arrObj.getString("MaeChul_SangHo");
				data.EndAddress = arrObj.getString("EndAddress");
				data.PumMok = arrObj.getString("PumMok");
				data.Memo = arrObj.getString("Memo");
				data.ChaJuMemo = arrObj.getString("ChaJuMemo");
				data.ChaJuPosX = arrObj.getString("ChaJuPosX");
				data.ChaJuPosY = arrObj.getString("ChaJuPosY");
				_alData.add(data);
			}
		} catch (Exception e) {
			// The list is not cleared here, so entries parsed before the failing one stay: if the
			// third entry lacks "Memo", _alData keeps two.
			e.printStackTrace();
		}
	}
}
