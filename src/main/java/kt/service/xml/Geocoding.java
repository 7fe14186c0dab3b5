/*
 * Sends one of four geocoding requests while being constructed. The request type picks the method
 * name, and the URL is built from the base URL, geocode/, that name, .xml and the encoded
 * parameters, then passed to the inherited connect.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class Geocoding extends BaseXML {
	Geocoding(ArrayList<String> keyList, int reqType, HashMap<String, String> parameters, String userKey) throws Exception{
		super(keyList, userKey);
		String methodType = null;
		String parameter = null;
		
		// For example, RGEOCODE (502) yields geocode/Rgeocode.xml followed by the parameter
		// string.
		switch(reqType){
			case XMLFactory.GEOCODE :
				methodType = "Geocode";
				break;
			case XMLFactory.RGEOCODE :
				methodType = "Rgeocode";
				break;
			case XMLFactory.ADDR_TO_NADDR :
				methodType = "AddrToNaddr";
				break;
			case XMLFactory.GEOCODE_BY_STEP :
				methodType = "GeocodeByStep";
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

		url.append(baseUrl()).append("geocode/").append(methodType).append(".xml");
		
		if(parameter != null)
			url.append(parameter);
		
		connect(url.toString());
	}
}
