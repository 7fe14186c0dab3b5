/*
 * Maps an integer request type to the class that builds and sends that request. Codes are grouped
 * by hundreds: 1xx for name searches and POI detail, 2xx consonant, 3xx theme, 4xx telephone
 * number, 5xx geocoding, and 6xx coordinate conversion and route search. getXML switches on the
 * code and constructs the matching subclass, whose constructor issues the request, so the request
 * has been made by the time getXML returns. getInstance hands out one lazily created shared
 * factory.
 */
package kt.service.xml;

import java.util.ArrayList;
import java.util.HashMap;

public class XMLFactory 
{
	/**
	 * Values must stay distinct: getXML switches on all of them at once, and two equal case labels
	 * in one switch would not compile.
	 */
	public static final int QUERY_REC_BY_NAME = 101;
	public static final int QUERY_POLY_BY_NAME = 102;
	public static final int QUERY_ADDR_BY_NAME = 103;
	public static final int QUERY_RADIUS_BY_NAME = 104;
	public static final int QUERY_NEAR_BY_NAME = 105;
	public static final int QUERY_LINE_BY_NAME = 106;
	public static final int QUERY_BY_NAME = 107;
	public static final int QUERY_DETAIL_POI = 108;
	
	public static final int QUERY_REC_BY_CONSONANT = 201;
	public static final int QUERY_POLY_BY_CONSONANT = 202;
	public static final int QUERY_ADDR_BY_CONSONANT = 203;
	public static final int QUERY_RADIUS_BY_CONSONANT = 204;
	public static final int QUERY_NEAR_BY_CONSONANT = 205;
	public static final int QUERY_LINE_BY_CONSONANT = 206;
	public static final int QUERY_BY_CONSONANT = 207;
	
	public static final int QUERY_REC_BY_THEME = 301;
	public static final int QUERY_POLY_BY_THEME = 302;
	public static final int QUERY_ADDR_BY_THEME = 303;
	public static final int QUERY_RADIUS_BY_THEME = 304;
	public static final int QUERY_NEAR_BY_THEME = 305;
	public static final int QUERY_LINE_BY_THEME = 306;
	public static final int QUERY_BY_THEME = 307;
	public static final int QUERY_THEME_CODE_LIST = 308;
	
	public static final int QUERY_REC_BY_TELNO = 401;
	public static final int QUERY_POLY_BY_TELNO = 402;
	public static final int QUERY_ADDR_BY_TELNO = 403;
	public static final int QUERY_RADIUS_BY_TELNO = 404;
	public static final int QUERY_NEAR_BY_TELNO = 405;
	public static final int QUERY_BY_TELNO = 406;
	
	public static final int GEOCODE = 501;
	public static final int RGEOCODE = 502;
	public static final int ADDR_TO_NADDR = 503;
	public static final int GEOCODE_BY_STEP = 504;
	
	public static final int CONVERT_COORD = 601;
	public static final int SEARCH_ROUTE = 602;
	
	/**
	 * Created on the first call to getInstance and reused afterwards; the public constructor still
	 * allows separate instances.
	 */
	private static XMLFactory instance = null;
	
	public XMLFactory()
	{
		
	}
	
	public static XMLFactory getInstance() 
	{
		if (instance == null) 
            instance = new XMLFactory();
		
        return instance;
	}
	
	/* BaseXML를 생성합니다. 
     * Create BaseXML object
     */
	public BaseXML getXML(ArrayList<String> keyList, int reqType, HashMap<String, String> parameter, String userKey) throws Exception 
	{
		// Stays null for any code not listed below, so an unknown request type returns null
		// without any request being made.
		BaseXML returnXML = null;
		
		switch(reqType)
		{
			// Example: QUERY_RADIUS_BY_NAME (104) falls through to QueryName, which turns it into
			// name/QueryRadiusByName.xml.
			case QUERY_REC_BY_NAME :
			case QUERY_POLY_BY_NAME :
			case QUERY_ADDR_BY_NAME :
			case QUERY_RADIUS_BY_NAME :
			case QUERY_NEAR_BY_NAME :
			case QUERY_LINE_BY_NAME :
			case QUERY_BY_NAME :
				returnXML = new QueryName(keyList, reqType, parameter, userKey);
				break;
				
			// Code 108 sits in the 1xx block but goes to its own class, which uses the method
			// DetailPoiInfo.
			case QUERY_DETAIL_POI :
				returnXML = new QueryDetailPOI(keyList, reqType, parameter, userKey);
				break;
				
			case QUERY_REC_BY_CONSONANT :
			case QUERY_POLY_BY_CONSONANT :
			case QUERY_ADDR_BY_CONSONANT :
			case QUERY_RADIUS_BY_CONSONANT :
			case QUERY_NEAR_BY_CONSONANT :
			case QUERY_LINE_BY_CONSONANT :
			case QUERY_BY_CONSONANT :
				returnXML = new QueryConsonant(keyList, reqType, parameter, userKey);
				break;
				
			case QUERY_REC_BY_THEME :
			case QUERY_POLY_BY_THEME :
			case QUERY_ADDR_BY_THEME :
			case QUERY_RADIUS_BY_THEME :
			case QUERY_NEAR_BY_THEME :
			case QUERY_LINE_BY_THEME :
			case QUERY_BY_THEME :
				returnXML = new QueryTheme(keyList, reqType, parameter, userKey);
				break;
				
			// 308 is split from the other theme codes because only QueryThemeCodeList's switch
			// recognises it.
			case QUERY_THEME_CODE_LIST :
				returnXML = new QueryThemeCodeList(keyList, reqType, parameter, userKey);
				break;
				
			case QUERY_REC_BY_TELNO :
			case QUERY_POLY_BY_TELNO :
			case QUERY_ADDR_BY_TELNO :
			case QUERY_RADIUS_BY_TELNO :
			case QUERY_NEAR_BY_TELNO :
			case QUERY_BY_TELNO :
				returnXML = new QueryTelNo(keyList, reqType, parameter, userKey);
				break;
				
			case GEOCODE :
			case RGEOCODE :
			case ADDR_TO_NADDR :
			case GEOCODE_BY_STEP :
				returnXML = new Geocoding(keyList, reqType, parameter, userKey);
				break;
				
			case CONVERT_COORD :
				returnXML = new ConvertCoord(keyList, reqType, parameter, userKey);
				break;
				
			// SearchRoute also picks a response parser from the RPTYPE parameter, so for this code
			// the parameter map must be non-null.
			case SEARCH_ROUTE :
				returnXML = new SearchRoute(keyList, reqType, parameter, userKey);
				break;
		}
		
		
		return returnXML;
	}
}
