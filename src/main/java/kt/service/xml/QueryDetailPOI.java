/*
 * Sends the POI detail request while being constructed. QUERY_DETAIL_POI maps to the DetailPoiInfo
 * method under name/, the same path segment the name searches use, and the encoded parameters are
 * appended before the inherited connect is called.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class QueryDetailPOI extends BaseXML
{
	QueryDetailPOI(ArrayList<String> keyList, int reqType, HashMap<String, String> parameters, String userKey) throws Exception
	{
		super(keyList, userKey);
		String methodType = null;
		String parameter = null;
		
		switch(reqType)
		{
			case XMLFactory.QUERY_DETAIL_POI :
				methodType = "DetailPoiInfo";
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
		
		if(parameter != null)
			url.append(parameter);
		
		connect(url.toString());
	}
}
