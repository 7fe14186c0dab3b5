/*
 * Holds the shared static result fields and the _alData list for a history response. Parsing only
 * empties the list and leaves result, message and the page fields untouched.
 */
package com.pririvan.JsonData;

import java.io.Serializable;
import java.util.ArrayList;

public class JsonHistory implements Serializable{
	 private static final long serialVersionUID = -7545844484746682446L;
		// Parsing()으로 초기화해주자.
	 public static String result = "";
	 public static String message = "";
	 public static String total_page = "";
	 public static String next_page = "";
	 
	 public static ArrayList<DataHistory> _alData = new ArrayList<DataHistory>();
	 public static void Parsing(String strSerialized){
		  _alData.clear();
	 }
}
