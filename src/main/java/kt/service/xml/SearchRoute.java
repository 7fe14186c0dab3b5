package kt.service.xml;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import kt.service.GIOPPRouteParser;
import kt.service.GIOPSRouteParser;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Unlike the other request types, the response is parsed into a route list kept in parsedDataList.
 */
public class SearchRoute extends BaseXML{
	ArrayList<Object> parsedDataList = null;
	SearchRoute(ArrayList<String> keyList, int reqType, HashMap<String, String> parameters, String userKey) throws Exception{
		super(keyList, userKey);
		String methodType = null;
		String parameter = null;
		
		switch(reqType){
			case XMLFactory.SEARCH_ROUTE :
				methodType = "RouteSearch";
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

		url.append(baseUrl()).append("etc/").append(methodType).append(".xml");
		
		if(parameter != null)
			url.append(parameter);
		
		// parameters is read directly here, so it must not be null. A missing RPTYPE key falls
		// through to the GIOPS parser, the same as "0".
		String rpType = parameters.get("RPTYPE");
		
		// Any route type other than "0" uses the GIOPP parser
		if(rpType != null && !rpType.equalsIgnoreCase("0")){
			GIOPPRouteParser handler = new GIOPPRouteParser(); 
			connect(url.toString(), handler);
			parsedDataList = handler.getReturnValue();
		}else{
			GIOPSRouteParser handler = new GIOPSRouteParser(); 
			connect(url.toString(), handler);
			parsedDataList = handler.getReturnValue();
		}
	}
	
	/**
	 * Allows 5 seconds to connect and 5 to read, and decodes the body as UTF-8 whatever the
	 * response declares. Network and parse errors reach the caller, as for the other requests; the
	 * connection is closed either way.
	 */
	protected void connect(String url, DefaultHandler handler) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoInput(true);
		connection.setRequestMethod("GET");
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		connection.connect();
		
		try{
			InputSource source = new InputSource(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			parser.parse(source, handler);
		}finally{
			connection.disconnect();
		}
	}
	
	/**
	 * Set once in the constructor, so every call returns the same list.
	 */
	public ArrayList<Object> getRouteValue(){
		return parsedDataList;
	}
}
