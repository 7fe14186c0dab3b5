/*
 * Parses a delivery-list JSON response with org.json into public static fields and the shared
 * _alData list, so callers read results from the class rather than from a return value. Parsing
 * reads the header fields first and fills _alData only when resultCode is "1". Optional keys fall
 * back to "" when they are absent or null. Sort reorders _alData by each entry's numeric idx, so
 * it only makes sense after Parsing has filled the list. Every field is static, so each call
 * overwrites what the previous call left.
 */
package com.pririvan.JsonData;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonDelivery implements Serializable{
	 private static final long serialVersionUID = -7545844484746682446L;
	// 리스트 json데이터 파싱
	// 읽어온 json객체는 static변수에 대입되어 어디서든 사용가능하다.
	// Parsing()으로 초기화해주자.
	
	public static String resultCode = "";
	public static String resultMsg = "";
	public static String page = "";			// 현재 페이지	
	public static String total_page = "";	// 전체 페이지 수
	public static String total_count = "";	// 전체 검색 카운트
	public static String read_last_time = "";	// 조회 당시 최신 데이터 시간
	
	public static String CenterPosX;	//목록 중심 x좌표
	public static String CenterPosY;	//목록 중심 y좌표
	
	public static String IsStartBaeSong = ""; //배차를 시작하였는지 여부
	public static String IsDoneBaeSong = ""; //배차가 완료되었는지 여부
	public static String IsViewDetail = ""; //상세내역을 볼 것인지 여부
	public static String BaeSongGroup_no = "";  // 그룹시퀀스
	
	public static String BaeSongGroup_no_prev = ""; //전 배차그룹번호
	public static String BaeSongGroup_no_next = ""; //다음 배차그룹번호
	public static String BaeSongGroup_num = ""; //배차그룹번호 
	public static String BaeSongGroup_memo = "";//배차그룹번호 메모
	
	public static int TotalCount = 0;
	
	public static ArrayList<DataDelivery> _alData = new ArrayList<DataDelivery>();
	/**
	 * A missing required key or a non-string value throws inside the first try, and the catch only
	 * logs it. Fields set before the failure keep their new values, while later fields keep their
	 * old ones.
	 */
	public static void Parsing(String strSerialized){
		// json 데이터 파싱
		JSONArray jArray = new JSONArray();
		try {
			JSONObject jsonObj = new JSONObject(strSerialized);
			resultCode = (String)jsonObj.get("resultCode");
			resultMsg = (String)jsonObj.get("resultMsg");
			
			Log.d(null, "resultCode : " + resultCode);
			
			// Returning here skips _alData.clear(), so a result other than "1" leaves the previous
			// list in place.
			if(!resultCode.equals("1"))
			{
				Log.d(null, "resultCode : " + resultCode + " / 메세지 : " + resultMsg);
				return;
			}
			else
			{
				Log.d(null, "성공");
				page = (String)jsonObj.get("page");
				total_page = (String)jsonObj.get("total_page");
				total_count = (String)jsonObj.get("total_count");
				read_last_time = (String)jsonObj.get("read_last_time");
				
				CenterPosX = (!jsonObj.isNull("CenterPosX")) ? (String)jsonObj.get("CenterPosX"):"";
				CenterPosY = (!jsonObj.isNull("CenterPosY")) ? (String)jsonObj.get("CenterPosY"):"";
				
				BaeSongGroup_no = (String)jsonObj.get("BaeSongGroup_no");  
				
				IsStartBaeSong = (!jsonObj.isNull("IsStartBaeSong")) ? (String)jsonObj.get("IsStartBaeSong"):"";
				IsDoneBaeSong = (!jsonObj.isNull("IsDoneBaeSong")) ? (String)jsonObj.get("IsDoneBaeSong"):"";
				IsViewDetail = (!jsonObj.isNull("IsViewDetail")) ? (String)jsonObj.get("IsViewDetail"):"";
				BaeSongGroup_no_prev = (!jsonObj.isNull("BaeSongGroup_no_prev")) ? (String)jsonObj.get("BaeSongGroup_no_prev"):"";
				BaeSongGroup_no_next = (!jsonObj.isNull("BaeSongGroup_no_next")) ? (String)jsonObj.get("BaeSongGroup_no_next"):"";
				BaeSongGroup_num = (!jsonObj.isNull("BaeSongGroup_num")) ? (String)jsonObj.get("BaeSongGroup_num"):"";
				BaeSongGroup_memo = (!jsonObj.isNull("BaeSongGroup_memo")) ? (String)jsonObj.get("BaeSongGroup_memo"):"";
								
				// A total_count of "0" leaves jArray empty, so BaeChaList is not required in that
				// case.
				if(!total_count.equals("0"))
					jArray = (JSONArray)jsonObj.get("BaeChaList");
				
				// Integer.parseInt throws on non-numeric text; that lands in the catch after
				// jArray has already been set, so its rows are still read.
				TotalCount = Integer.parseInt((String)jsonObj.get("total_count"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		_alData.clear();
		for(int i = 0; i < jArray.length(); ++i)
		{
			DataDelivery data = new DataDelivery();
			
			// Each row is parsed in its own try. A row missing any key, or holding a non-string
			// value, is logged and skipped while the other rows are still added.
			try {
				JSONObject arrObj = jArray.getJSONObject(i);
				
				data.seq = (String)arrObj.get("seq");
				data.Group_Seq = (String)arrObj.get("Group_Seq");
				data.JuSunSaBaeChaGroup_Seq = (String)arrObj.get("JuSunSaBaeChaGroup_Seq");
				data.Status = (String)arrObj.get("Status");
				data.MaeChul_SangHo = (String)arrObj.get("MaeChul_SangHo");
				data.MaeChul_DanGa_Name = (String)arrObj.get("MaeChul_DanGa_Name");
				data.StartAddress = (String)arrObj.get("StartAddress");
				data.EndAddress = (String)arrObj.get("EndAddress");
				data.PumMok = (String)arrObj.get("PumMok");
				data._SangChaDatetime = (String)arrObj.get("_SangChaDatetime");
				data.HaChaDatetime = (String)arrObj.get("HaChaDatetime");
				data.CheongGuGa = (String)arrObj.get("CheongGuGa");
				data.JeokJaeRang = (String)arrObj.get("JeokJaeRang");
				data.PayTypeCode = (String)arrObj.get("PayTypeCode");
				data.PayTypeCodeName = (String)arrObj.get("PayTypeCodeName");
				data.JuSunSa_SangHo = (String)arrObj.get("JuSunSa_SangHo");
				data.JuSunSa_PhoneNum = (String)arrObj.get("JuSunSa_PhoneNum");
				data.Memo = (String)arrObj.get("Memo");
				data.UnSongType = (String)arrObj.get("UnSongType");
				data.UnSongTypeName = (String)arrObj.get("UnSongTypeName");
				data.ChaJuMemo = (String)arrObj.get("ChaJuMemo");
				
				data.idx = (String)arrObj.get("idx");
				data.IsSangCha = (String)arrObj.get("IsSangCha");
				data.IsHaCha = (String)arrObj.get("IsHaCha");
				data.IsTongHwa = (String)arrObj.get("IsTongHwa");
				data.StartAddressPosX = (String)arrObj.get("StartAddressPosX");
				data.StartAddressPosY = (String)arrObj.get("StartAddressPosY");
				data.EndAddressPosX = (String)arrObj.get("EndAddressPosX");
				data.EndAddressPosY = (String)arrObj.get("EndAddressPosY");
				data.EndPhone = (String)arrObj.get("EndPhone");
				
				_alData.add(data);			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Works as a selection by repeated minimum: each of the count passes finds the smallest idx
	 * among the remaining entries and moves the entries whose idx text equals that number into
	 * dataTemp2. For idx values "3", "1", "2" the passes pick 1, then 2, then 3. parseInt throws
	 * on a non-numeric idx and nothing here catches it. An empty list just yields a new empty
	 * _alData.
	 */
	static void Sort()
	{
		// 정렬
				ArrayList<DataDelivery> dataTemp = new ArrayList<DataDelivery>();
				ArrayList<DataDelivery> dataTemp2 = new ArrayList<DataDelivery>();
				// Assigns the same list, not a copy, so the removals below take entries out of
				// _alData itself until it is replaced at the end.
				dataTemp = _alData;
				int count = dataTemp.size();
				int idx = 0;
				for(int j = 0; j < count; j++)
				{
					for(int i = 0; i < dataTemp.size(); ++i)
					{
						if(i == 0)
						{
							idx = Integer.parseInt(dataTemp.get(i).idx);								
						}
						else
						{
							int tempIdx = Integer.parseInt(dataTemp.get(i).idx);
							if(idx > tempIdx && idx > tempIdx)
								idx = tempIdx;
						}
					}
					
					for(int i = 0; i < dataTemp.size(); ++i)
					{
						// The match is on text, so an idx such as "01" does not equal the minimum
						// 1 and is not moved.
						if(dataTemp.get(i).idx.equals(String.format("%s", idx)))
						{
							dataTemp2.add(dataTemp.get(i));
							dataTemp.remove(i);
						}
					}
				}
				// Replaces the shared reference, so a caller still holding the old list sees it
				// with the moved entries removed.
				_alData = dataTemp2;
	}
}
