/*
 * Sends a theme search request during construction, with codes 301 to 307 selecting one of seven
 * method names. The base class gets the key list and user key first. The URL under theme/ then
 * receives the encoded parameters and goes to the inherited connect.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class QueryTheme extends BaseXML 
{
	QueryTheme(ArrayList<String> keyList, int reqType, HashMap<String, String> parameters, String userKey) throws Exception
	{
		super(keyList, userKey);
		String methodType = null;
		String parameter = null;
		
		// Code 308, the theme code list, is not handled here; the factory routes it to
		// QueryThemeCodeList, which shares the theme/ segment.
		switch(reqType)
		{
			case XMLFactory.QUERY_REC_BY_THEME :
				methodType = "QueryRecByTheme";
				break;
			case XMLFactory.QUERY_POLY_BY_THEME :
				methodType = "QueryPolyByTheme";
				break;
			case XMLFactory.QUERY_ADDR_BY_THEME :
				methodType = "QueryAddrByTheme";
				break;
			case XMLFactory.QUERY_RADIUS_BY_THEME :
				methodType = "QueryRadiusByTheme";
				break;
			case XMLFactory.QUERY_NEAR_BY_THEME :
				methodType = "QueryNearByTheme";
				break;
			case XMLFactory.QUERY_LINE_BY_THEME :
				methodType = "QueryLineByTheme";
				break;
			case XMLFactory.QUERY_BY_THEME :
				methodType = "QueryByTheme";
				break;
				
			default :
				break;
		}
		
		try{
			parameter = createParameter(parameters);
		}catch(UnsupportedEncodingException e){
            e.printStackTrace();
		}
		
		StringBuffer url = new StringBuffer();

		url.append(baseUrl()).append("theme/").append(methodType).append(".xml");
		
		if(parameter != null)
			url.append(parameter);
		
		connect(url.toString());
	}
}
