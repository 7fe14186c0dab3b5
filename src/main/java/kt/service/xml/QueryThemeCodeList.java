/*
 * Requests the theme code list while being constructed. QUERY_THEME_CODE_LIST (308) maps to
 * theme/ThemeCodeList.xml, the encoded parameters are appended if encoding succeeded, and the
 * resulting URL is passed to the inherited connect.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class QueryThemeCodeList extends BaseXML 
{
	QueryThemeCodeList(ArrayList<String> keyList, int reqType, HashMap<String, String> parameters, String userKey) throws Exception
	{
		super(keyList, userKey);
		String methodType = null;
		String parameter = null;
		
		switch(reqType)
		{
			case XMLFactory.QUERY_THEME_CODE_LIST :
				methodType = "ThemeCodeList";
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
		
		// When encoding fails, parameter is null and only the bare method URL is requested.
		if(parameter != null)
			url.append(parameter);
		
		connect(url.toString());
	}
}
