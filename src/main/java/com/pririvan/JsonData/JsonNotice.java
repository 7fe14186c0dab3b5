/*
 * Streams a notice-list response with Jackson into static fields: result, message, total_page and
 * next_page from the top level, and one DataNotice per element of the data array into _alData.
 * Each notice is built as its fields stream past. AppNotice_Seq creates the object and _reg_date
 * adds it, so those fields must come first and last in each element. A parse error is only logged,
 * leaving in place whatever was read before it.
 */
package com.pririvan.JsonData;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class JsonNotice implements Serializable{
	 private static final long serialVersionUID = -7545844484746682446L;
	 // 리스트 json데이터 파싱
		// 읽어온 json객체는 static변수에 대입되어 어디서든 사용가능하다.
		// Parsing()으로 초기화해주자.
	 public static String result = "";
	 public static String message = "";
	 public static String total_page = "";
	 public static String next_page = "";
	  
	 public static ArrayList<DataNotice> _alData = new ArrayList<DataNotice>();
	 public static void Parsing(String strSerialized){
		  // Only the list is cleared; the header fields keep their previous values when a response
		  // omits them.
		  _alData.clear();
		  
		  JsonFactory f = new JsonFactory();		  
		  
		  try 
		  {
		   String strName = "";
		   JsonParser jp = f.createJsonParser(strSerialized);
		   JsonToken strToken = null;
		   
			DataNotice data = null;

		   
			// Consumes the root START_OBJECT so that each loop pass starts at a top-level field
			// name.
			jp.nextToken();  
		   while ((strToken = jp.nextToken()) != JsonToken.END_OBJECT) 
		   {
				strName = jp.getCurrentName();

				// For scalar fields this leaves the value as the current token, which getText
				// returns below.
				jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
				if ("result".equals(strName)) {
					result = jp.getText();
					Log.d("null", "Result : " + result);
				}
				else if ("message".equals(strName)) {
					message = jp.getText();
				}
				else if ("data".equals(strName)) {
					Log.d("null", "data");
					// The value's START_ARRAY is read, so an empty array ends the loop at once.
					while ((strToken = jp.nextToken()) != JsonToken.END_ARRAY) {
						// Object boundaries are skipped, so each remaining token in the array is a
						// field name with its scalar value after it.
						if (strToken == JsonToken.END_OBJECT|| strToken ==JsonToken.START_OBJECT)
							continue;
						strName = jp.getCurrentName();
						jp.nextToken();
						String strData = jp.getText();
						// A field that arrives before AppNotice_Seq in the first element has no
						// object to set and throws, which ends the whole parse in the catch.
						if ("AppNotice_Seq".equals(strName))							
						{
							data = new DataNotice();
							data.AppNotice_Seq = strData;																	
						}
						else if ("Subject".equals(strName))							
						{
							data.Subject = strData;
							Log.d("null", "Subject : " + strData);
						}
						else if ("Description".equals(strName))							
						{
							data.Description = strData;																	
						}
						else if ("LinkUrl".equals(strName))							
						{
							data.LinkUrl = strData;																	
						}
						else if ("LinkCount".equals(strName))							
						{
							data.LinkCount = strData;																	
						}
						else if ("ViewCount".equals(strName))							
						{
							data.ViewCount = strData;																	
						}
						else if ("Memo".equals(strName))							
						{
							data.Memo = strData;																	
						}
						else if ("SortNo".equals(strName))							
						{
							data.SortNo = strData;																	
						}
						else if ("UseYN".equals(strName))							
						{
							data.UseYN = strData;																	
						}
						else if ("reg_date".equals(strName))							
						{
							data.reg_date = strData;																	
						}
						else if ("reg_mb_id".equals(strName))							
						{
							data.reg_mb_id = strData;																	
						}
						else if ("modify_date".equals(strName))							
						{
							data.modify_date = strData;																	
						}
						else if ("modify_mb_id".equals(strName))							
						{
							data.modify_mb_id = strData;																	
						}
						else if ("Gubun".equals(strName))							
						{
							data.Gubun = strData;																	
						}
						else if ("_reg_date".equals(strName))							
						{
							data._reg_date = strData;																	
							// An element without _reg_date is never added; its fields are lost
							// when the next AppNotice_Seq creates a new object.
							_alData.add(data);	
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
		   // Reached only when the loop ends normally.
		   jp.close();
		  } 
		  catch(Exception e) 
		  {
		   e.printStackTrace();
		  }
	 }
}
