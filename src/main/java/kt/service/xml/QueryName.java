/*
 * Sends a name search request during construction. The request type, codes 101 to 107, picks one
 * of seven method names. The URL is formed from the base URL, name/, that method name, .xml and
 * the encoded parameters, then handed to the inherited connect.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class QueryName extends BaseXML 
{
	QueryName(ArrayList<String> keyList, int reqType, HashMap<String, String> parameters, String userKey) throws Exception
	{
		super(keyList, userKey);
		String methodType = null;
		String parameter = null;
		
		// Example: QUERY_RADIUS_BY_NAME (104) gives name/QueryRadiusByName.xml followed by the
		// parameter string.
		switch(reqType)
		{
			case XMLFactory.QUERY_REC_BY_NAME :
				methodType = "QueryRecByName";
				break;
			case XMLFactory.QUERY_POLY_BY_NAME :
				methodType = "QueryPolyByName";
				break;
			case XMLFactory.QUERY_ADDR_BY_NAME :
				methodType = "QueryAddrByName";
				break;
			case XMLFactory.QUERY_RADIUS_BY_NAME :
				methodType = "QueryRadiusByName";
				break;
			case XMLFactory.QUERY_NEAR_BY_NAME :
				methodType = "QueryNearByName";
				break;
			case XMLFactory.QUERY_LINE_BY_NAME :
				methodType = "QueryLineByName";
				break;
			case XMLFactory.QUERY_BY_NAME :
				methodType = "QueryByName";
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

		url.append(baseUrl()).append("name/").append(methodType).append(".xml");
		
		// A null parameter string, left by an encoding failure, is skipped, so only the method
		// path is requested.
		if(parameter != null)
			url.append(parameter);
		
		connect(url.toString());
	}
}
