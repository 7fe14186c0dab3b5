/*
 * Streams a shipper chart response with Jackson into static fields: result, message and the page
 * values from the top level, plus per-row statistics from the searchResult array. A row whose
 * JuSunSaMaeChul_Seq is "0" is the totals row and fills the static counters. Every other row
 * becomes a DataJusunsaChart added to _alData. Rows are built field by field as tokens stream
 * past, so JuSunSaMaeChul_Seq must come first in a row and BaeSongPer last.
 */
package com.pririvan.JsonData;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class JsonJusunsaChart implements Serializable{
	 private static final long serialVersionUID = -7545844484746682446L;
	 // 리스트 json데이터 파싱
		// 읽어온 json객체는 static변수에 대입되어 어디서든 사용가능하다.
		// Parsing()으로 초기화해주자.
	 public static String result = "";
	 public static String message = "";
	 public static String total_page = "";
	 public static String next_page = "";
	 public static String cnt = "";			// 전체 오더
	 public static String baechaDoneCnt = "";	// 배차 완료
	 public static String hachaDoneCnt = "";	// 하차 완료
	 public static String readyCnt = "";		// 배차 전
	 public static String BaeSongPer = "";		// 배송율
	 public static ArrayList<DataJusunsaChart> _alData = new ArrayList<DataJusunsaChart>();
	 
	 /**
	  * True while the current row is the totals row; it is reset on each call and decided again at
	  * each JuSunSaMaeChul_Seq.
	  */
	 static boolean bTotalCheck = false;

	 public static void Parsing(String strSerialized){
		  // Only the list is reset here; result, message and the counters keep their old values
		  // when a response omits them.
		  _alData.clear();
		  
		  bTotalCheck = false;
		  
		  JsonFactory f = new JsonFactory();		  
		  
		  try 
		  {
		   String strName = "";
		   JsonParser jp = f.createJsonParser(strSerialized);
		   JsonToken strToken = null;
		   
			DataJusunsaChart data = null;

		   
			// Consumes the root START_OBJECT, so each loop pass then sees one top-level field
			// name.
			jp.nextToken();  
		   while ((strToken = jp.nextToken()) != JsonToken.END_OBJECT) 
		   {
				strName = jp.getCurrentName();

				jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
				if ("result".equals(strName)) {
					result = jp.getText();
					Log.d("null", "Result : " + result);
				}
				else if ("message".equals(strName)) {
					message = jp.getText();
				}
				else if ("searchResult".equals(strName)) {
					Log.d("null", "data");
					// The value's START_ARRAY is read, so an empty array ends the loop at once.
					while ((strToken = jp.nextToken()) != JsonToken.END_ARRAY) {
						// Object boundaries are skipped, so every remaining token is a field name
						// followed by its scalar value.
						if (strToken == JsonToken.END_OBJECT|| strToken ==JsonToken.START_OBJECT)
							continue;
						strName = jp.getCurrentName();
						jp.nextToken();
						String strData = jp.getText();
						if ("JuSunSaMaeChul_Seq".equals(strName))							
						{
							// For example, a row with JuSunSaMaeChul_Seq "0" and cnt "12" sets the
							// static cnt to "12" and adds nothing, while a row with "5" starts a
							// new entry.
							if(strData.equals("0"))
								bTotalCheck = true;
							else
								bTotalCheck = false;
							if(!bTotalCheck)
							{
								data = new DataJusunsaChart();
								data.JuSunSaMaeChul_Seq = strData;
							}		
						}
						else if ("MaeIp_mb_id".equals(strName)){
							if(!bTotalCheck)
								data.MaeIp_mb_id = strData;
						}
						else if ("g_SangHo1".equals(strName))							
						{
							if(!bTotalCheck)
								data.g_SangHo1 = strData;																			
						}
						else if ("g_SangHo2".equals(strName))							
						{
							if(!bTotalCheck)
								data.g_SangHo2 = strData;																			
						}
						else if ("ChaJu_mb_id".equals(strName))							
						{
							if(!bTotalCheck)
								data.ChaJu_mb_id = strData;																			
						}
						else if ("cnt".equals(strName))							
						{
							if(!bTotalCheck)
								data.cnt = strData;		
							else
								cnt = strData;
						}
						else if ("baechaDoneCnt".equals(strName))							
						{
							if(!bTotalCheck)
								data.baechaDoneCnt = strData;
							else
								baechaDoneCnt = strData;	
						}
						else if ("hachaDoneCnt".equals(strName))							
						{
							if(!bTotalCheck)
								data.hachaDoneCnt = strData;
							else
								hachaDoneCnt = strData;		
						}
						else if ("readyCnt".equals(strName))							
						{
							if(!bTotalCheck)
								data.readyCnt = strData;	
							else
								readyCnt = strData;
						}
						else if ("BaeSongPer".equals(strName))							
						{
							if(!bTotalCheck)
							{
								Log.d(null, "add");
								data.BaeSongPer = strData;
								// BaeSongPer closes a row, so a row without it is never added and
								// is dropped when the next row starts a new entry.
								_alData.add(data);	
							}			
							else
								BaeSongPer = strData;
						}
					}
				}
				else if ("total_page".equals(strName)) {
					String strData = jp.getText();
					total_page = strData;
				}
				else if ("next_page".equals(strName)) {
					String strData = jp.getText();
					next_page = strData;
				}  
		      }
		   // Reached only when the loop ends normally; an exception goes to the catch, which only
		   // logs it.
		   jp.close();
		  } 
		  catch(Exception e) 
		  {
		   e.printStackTrace();
		  }

	 }
}
