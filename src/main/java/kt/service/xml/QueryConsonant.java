/*
 * Sends a consonant-based search request during construction, one of seven kinds chosen by the
 * request type. The base class is set up first with the key list and user key. The method name and
 * encoded parameters then form a URL under csant/, which is passed to the inherited connect.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class QueryConsonant extends BaseXML 
{
	QueryConsonant(ArrayList<String> keyList, int reqType, HashMap<String, String> parameters, String userKey) throws Exception
	{
		super(keyList, userKey);
		String methodType = null;
		String parameter = null;
		
		// Codes 201 to 207 map one-to-one to method names; for instance, QUERY_NEAR_BY_CONSONANT
		// (205) becomes csant/QueryNearByConsonant.xml.
		switch(reqType)
		{
			case XMLFactory.QUERY_REC_BY_CONSONANT :
				methodType = "QueryRecByConsonant";
				break;
			case XMLFactory.QUERY_POLY_BY_CONSONANT :
				methodType = "QueryPolyByConsonant";
				break;
			case XMLFactory.QUERY_ADDR_BY_CONSONANT :
				methodType = "QueryAddrByConsonant";
				break;
			case XMLFactory.QUERY_RADIUS_BY_CONSONANT :
				methodType = "QueryRadiusByConsonant";
				break;
			case XMLFactory.QUERY_NEAR_BY_CONSONANT :
				methodType = "QueryNearByConsonant";
				break;
			case XMLFactory.QUERY_LINE_BY_CONSONANT :
				methodType = "QueryLineByConsonant";
				break;
			case XMLFactory.QUERY_BY_CONSONANT :
				methodType = "QueryByConsonant";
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

		url.append(baseUrl()).append("csant/").append(methodType).append(".xml");
		
		if(parameter != null)
			url.append(parameter);
		
		connect(url.toString());
	}
}
