/*
 * Turns an XML response into a list of string maps with SAX: the caller's tag names pick which
 * leaf values to keep, and each data element yields one map from upper-case tag name to trimmed
 * text. startElement opens a text buffer for a listed or status tag, characters fills it, and
 * endElement stores it either in the open row map or, for status tags, in a shared map. Rows with
 * no values are dropped, and getReturnValue returns the status map at index 0 followed by the rows
 * in document order.
 */
package kt.service;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GIOPXmlParser extends DefaultHandler {

	ArrayList<HashMap<String, String>> parsedValue = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> commonInfo = new HashMap<String, String>();
	ArrayList<String> keyList = null;
	ArrayList<String> commonKey = null;
	int keyCount = 0;
	String currentTag = null;
	StringBuffer temporaryTagValue = null;
	HashMap<String, String> temporaryValue = null;
	
	boolean isParse = false;
	boolean isCommonDataParse = false;
	
	/**
	 * Keys must be upper case, because tags are upper-cased before lookup; the key count sizes
	 * each row map.
	 */
	public GIOPXmlParser(ArrayList<String> keyList) {
		this.keyList = keyList;
		keyCount = keyList.size();
		
		commonKey = new ArrayList<String>();
		commonKey.add("TOTALCOUNT");
		commonKey.add("COUNT");
		commonKey.add("ID");
		commonKey.add("ERRCD");
		commonKey.add("NO");
		commonKey.add("ERRMS");
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String tag = localName.toUpperCase();
		
		if (keyList.contains(tag)) {
			currentTag = tag;
			isParse = true;
			temporaryTagValue = new StringBuffer();
		}
		
		if (commonKey.contains(tag)) {
			currentTag = tag;
			isCommonDataParse = true;
			temporaryTagValue = new StringBuffer();
		}

		// A map opened here, or left open by resdata, is reused until a data end files it.
		if (tag.equalsIgnoreCase("data") && temporaryValue == null)
			temporaryValue = new HashMap<String, String>(keyCount);
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (isParse || isCommonDataParse) {
			String tagValue = (new String(ch, start, length));
			
			if (tagValue != null && tagValue.length() > 0)
				temporaryTagValue.append(tagValue);
		}
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// A row is filed only if it received a value, then cleared so the next data starts a new
		// one.
		if (localName.equalsIgnoreCase("data")){
			if (temporaryValue != null && temporaryValue.size() > 0)
				parsedValue.add(temporaryValue);
			
			temporaryValue = null;
		}
		else if (localName.equalsIgnoreCase("resdata")) {
			// After resdata a map is opened if none is, so listed tags that follow it are kept and
			// join the next data's row, since that start reuses the open map.
			if (temporaryValue == null)
				temporaryValue = new HashMap<String, String>(keyCount);
		}
		
		if (isParse) {
			// Listed tags outside any open row are dropped.
			if (temporaryValue != null)
				temporaryValue.put(currentTag, temporaryTagValue.toString().trim());
			
			isParse = false;
		}
		
		if (isCommonDataParse) {
			commonInfo.put(currentTag, temporaryTagValue.toString().trim());
			isCommonDataParse = false;
		}
		
		if (temporaryTagValue != null)
			temporaryTagValue = null;
	}
	
	public void endDocument() throws SAXException {
		// Status map goes first, so rows begin at index 1; keyList is released, so an instance
		// handles one document.
		parsedValue.add(0, commonInfo);
		parsedValue.trimToSize();
		keyList = null;
		currentTag = null;
		temporaryValue = null;
	}
	
	public ArrayList<HashMap<String, String>> getReturnValue() {
		return parsedValue;
	}
	
}
