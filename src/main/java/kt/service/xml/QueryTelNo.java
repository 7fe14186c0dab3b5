/*
 * Sends a telephone-number search request during construction. Six request types, codes 401 to
 * 406, each pick a method name; unlike the name, consonant and theme searches, there is no
 * line-search variant. The URL is the base URL, telno/, the method name, .xml, then the encoded
 * parameters, and connect is called with it.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class QueryTelNo extends BaseXML 
{
	QueryTelNo(ArrayList<String> keyList, int reqType, HashMap<String, String> parameters, String userKey) throws Exception
	{
		super(keyList, userKey);
		String methodType = null;
		String parameter = null;
		
		// QUERY_BY_TELNO (406) becomes telno/QueryByTelNo.xml.
		switch(reqType)
		{
			case XMLFactory.QUERY_REC_BY_TELNO :
				methodType = "QueryRecByTelNo";
				break;
			case XMLFactory.QUERY_POLY_BY_TELNO :
				methodType = "QueryPolyByTelNo";
				break;
			case XMLFactory.QUERY_ADDR_BY_TELNO :
				methodType = "QueryAddrByTelNo";
				break;
			case XMLFactory.QUERY_RADIUS_BY_TELNO :
				methodType = "QueryRadiusByTelNo";
				break;
			case XMLFactory.QUERY_NEAR_BY_TELNO :
				methodType = "QueryNearByTelNo";
				break;
			case XMLFactory.QUERY_BY_TELNO :
				methodType = "QueryByTelNo";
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

		url.append(baseUrl()).append("telno/").append(methodType).append(".xml");
		
		if(parameter != null)
			url.append(parameter);
		
		connect(url.toString());
	}
}
