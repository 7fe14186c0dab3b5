package kt.service.xml;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kt.service.GIOPXmlParser;

import org.xml.sax.InputSource;

/**
 * Base of the request classes. Each subclass constructor builds its URL under baseUrl() with
 * createParameter and sends it through connect, so the rows are ready when it returns.
 */
public class BaseXML {
	ArrayList<String> keyList = null;
	String userKey = null;
	ArrayList<HashMap<String, String>> returnValue = new ArrayList<HashMap<String, String>>();

	/**
	 * Namespace-aware, because every handler matches the local name, which is empty otherwise.
	 */
	protected SAXParser parser = null;

	BaseXML(ArrayList<String> keyList, String userKey) {
		this.keyList = keyList;
		this.userKey = userKey;

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newSAXParser();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The service's address, ending in "/": the Java system property kt.service.url, or the
	 * service's own address when it is not set.
	 */
	static String baseUrl() {
		return System.getProperty("kt.service.url", "http://api.ktgis.com:10080/v1/rest/");
	}

	/**
	 * "?userKey=...&key=value..." with every key and value form-encoded as UTF-8. The user key
	 * goes with every request; null values, and a null map, add nothing.
	 */
	protected String createParameter(HashMap<String, String> parameters) throws UnsupportedEncodingException {
		HashMap<String, String> all = new HashMap<String, String>();
		all.put("userKey", userKey);
		if (parameters != null)
			all.putAll(parameters);

		StringBuffer query = new StringBuffer();
		for (Map.Entry<String, String> entry : all.entrySet()) {
			if (entry.getValue() == null)
				continue;
			query.append(query.length() == 0 ? "?" : "&");
			query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return query.toString();
	}

	/**
	 * GETs the URL (5 seconds to connect and 5 to read), reads the reply as UTF-8 and keeps the
	 * rows GIOPXmlParser finds under this request's tags. Network errors reach the caller.
	 */
	protected void connect(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoInput(true);
		connection.setRequestMethod("GET");
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);

		GIOPXmlParser handler = new GIOPXmlParser(keyList);
		parser.parse(new InputSource(new InputStreamReader(connection.getInputStream(), "UTF-8")), handler);
		returnValue = handler.getReturnValue();
	}

	/**
	 * Index 0 is the header row, then one map per data row; empty before a reply is read.
	 */
	public ArrayList<HashMap<String, String>> getReturnValue() {
		return returnValue;
	}
}
