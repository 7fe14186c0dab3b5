/*
 * Builds and sends a coordinate-conversion request during construction: CONVERT_COORD selects the
 * ConvertCoord method, whose URL under etc/ gets the encoded parameters appended before the
 * inherited connect runs.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class ConvertCoord extends BaseXML {
	ConvertCoord(ArrayList<String> keyList, int reqType, HashMap<String, String> parameters, String userKey) throws Exception{
		super(keyList, userKey);
		String methodType = null;
		String parameter = null;
		
		switch(reqType){
			case XMLFactory.CONVERT_COORD :
				methodType = "ConvertCoord";
				break;
			
			default :
				break;
		}
		
		try{
			// On an encoding failure the stack trace is printed and parameter stays null, so the
			// URL goes out with no parameters.
			parameter = createParameter(parameters);
		}catch(UnsupportedEncodingException e){
            e.printStackTrace();
		}
		
		StringBuffer url = new StringBuffer();

		url.append(baseUrl()).append("etc/").append(methodType).append(".xml");
		
		if(parameter != null)
			url.append(parameter);
		connect(url.toString());
	}
}
