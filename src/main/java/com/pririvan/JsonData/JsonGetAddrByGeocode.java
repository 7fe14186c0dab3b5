/*
 * Walks a geocoding response with Jackson's streaming parser, keeping the first address match in
 * the static _alData list and the match count in Count. Under RESULTDATA, each element is
 * dispatched by its first field name. Most sections are skipped token by token, addr yields the
 * data, and place ends the parse. _bIndex ties together the INDEX, ADDRESS, X and Y fields of one
 * entry as they stream past, so the field order in the response matters.
 */
package com.pririvan.JsonData;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class JsonGetAddrByGeocode implements Serializable{

	 private static final long serialVersionUID = -7545844484746682446L;
	 // 리스트 json데이터 파싱
		// 읽어온 json객체는 static변수에 대입되어 어디서든 사용가능하다.
		// Parsing()으로 초기화해주자.
	 public static String ID = "";
	 public static String ERRCD = "";
	 public static String NO = "";
	 public static String ERRMS = "";
	 public static int Count = 0;
	 public static ArrayList<DataGeocode> _alData = new ArrayList<DataGeocode>();
	 /**
	  * Set when an entry's INDEX is "1" and cleared when its X is read, so ADDRESS, X and Y are
	  * taken only from that entry.
	  */
	 static boolean _bIndex = false;
	 public static void Parsing(String strSerialized){
		  // json 데이터 파싱
		  Log.d(null, "Parsing");
		  // Count and the ID and ERR fields are not reset here, so they keep their previous values
		  // when a response lacks them.
		  _alData.clear();

			_bIndex = false;
		 JsonFactory f = new JsonFactory();		  
		  
		  try 
		  {
		   String strName = "";
		   JsonParser jp = f.createJsonParser(strSerialized);
		   JsonToken strToken = null;
			DataGeocode data = null;
		   // Consumes the root START_OBJECT so that the loop below starts at the first top-level
		   // field.
		   jp.nextToken(); 
		   
		   // The null check stops the loop if the input ends before the root object closes.
		   while ((strToken = jp.nextToken()) != JsonToken.END_OBJECT && strToken != null) {
			   
				strName = jp.getCurrentName();

				jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
				if ("RESULTDATA".equals(strName)) 
				{
					while ((strToken = jp.nextToken()) != JsonToken.END_ARRAY && strToken != null) 
					{
						
						// Steps from the element's START_OBJECT to its first FIELD_NAME, whose
						// name picks the branch below.
						jp.nextToken();
						strName = jp.getCurrentName();
						
						if ("QueryResult".equals(strName)) { // contains an object
							// These skip loops read two tokens per pass, a name and then its
							// value, so they expect flat name/value pairs.
							while ((strToken = jp.nextToken()) != JsonToken.END_OBJECT) {
								jp.nextToken();
								strName = jp.getCurrentName();
							}
							
						}
						
						else if ("na_result".equals(strName)) { // contains an object
							while ((strToken = jp.nextToken()) != JsonToken.END_OBJECT) {
								jp.nextToken();
								strName = jp.getCurrentName();
							}
							
						}
						
						else if ("New_addrs".equals(strName)) { // contains an object
							while ((strToken = jp.nextToken()) != JsonToken.END_OBJECT) {
								jp.nextToken();
								strName = jp.getCurrentName();
							}
							
						}
						
						else if ("addr".equals(strName)) { // contains an object
							while ((strToken = jp.nextToken()) != JsonToken.END_OBJECT) {
								jp.nextToken();
								strName = jp.getCurrentName();
								
								if ("Data".equals(strName)) {
									jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
									while ((strToken = jp.nextToken()) != JsonToken.END_ARRAY) 
									{
										strName = jp.getCurrentName();
										if (strToken == JsonToken.FIELD_NAME) {
										jp.nextToken();
										 }
										if ("Count".equals(strName)) 
										{
											Log.d(null, "count : " + jp.getText());
											// Only a zero count returns early, leaving _alData
											// empty; any other value is not stored here.
											if(jp.getText().equals("0"))
											{
												Count = Integer.parseInt(jp.getText());
												return;
											}
										}
										
										if ("INDEX".equals(strName)) 
										{
											 if(jp.getText().equals("1"))
								             {
												 // 첫번째 Data 배열만 가져오자.
								            	 _bIndex = true;								            	 
								             }
										}
										if ("ADDRESS".equals(strName)  && _bIndex) 
										{
											// A new entry is created at ADDRESS, so X and Y are
											// written onto the entry created for the same INDEX.
											data = new DataGeocode();
											data.Address = jp.getText();
										}															
										if ("X".equals(strName)  && _bIndex) 
										{
											_bIndex = false;
											data.X = jp.getText();
										}
										if ("Y".equals(strName)  && _bIndex) 
										{
											data.Y = jp.getText();
											// The entry is added only when Y is read while _bIndex
											// is still set.
											_alData.add(data);
										}
									}
								}
								
								if ("TotalCount".equals(strName)) 
								{
									Log.d(null, "in count : " + jp.getText());
									// parseInt throws on non-numeric text, and the catch below
									// then ends the parse with only a log.
									Count = Integer.parseInt(jp.getText());
								}
							}
							
						}
						
						else if ("searchType".equals(strName)) { // contains an object
							while ((strToken = jp.nextToken()) != JsonToken.END_OBJECT) {
								jp.nextToken();
								strName = jp.getCurrentName();
							}
							
						}
						
						else if ("place".equals(strName)) { // contains an object
							while ((strToken = jp.nextToken()) != JsonToken.END_OBJECT) {
								jp.nextToken();
								strName = jp.getCurrentName();
								
								if ("Data".equals(strName)) {
									jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
									while ((strToken = jp.nextToken()) != JsonToken.END_ARRAY) 
									{
										strName = jp.getCurrentName();
										if (strToken == JsonToken.FIELD_NAME) {
										jp.nextToken();
										 }
									}
								}
							}
							// place 이후로는 읽지 않는다.
							return;
						}
					}
					
				}

		      }
		   
		  }catch(Exception e) {
		   e.printStackTrace();
		  }

		  Log.d(null, "parsing end");
	 }
}
