/*
 * Parses a route-search XML response with SAX into one SRouteInfo per resdata element, holding the
 * links with their vertex points, the guide points, the bounding box and the route totals.
 * startElement sets the link, vertex and rg flags and opens a fresh text buffer for known tags.
 * characters fills that buffer. endElement stores the trimmed text into the object being built and
 * files finished objects when their data element closes. Status tags such as ERRCD go into one
 * shared map wherever they appear, and after endDocument getReturnValue gives that map at index 0
 * followed by the route objects in document order.
 */
package kt.service;

import java.util.ArrayList;
import java.util.HashMap;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GIOPSRouteParser extends DefaultHandler {

	/**
	 * Result list; it holds SRouteInfo objects until endDocument puts commonInfo at its front,
	 * which is why its element type is Object.
	 */
	ArrayList<Object> parsedValue = new ArrayList<Object>();
	/**
	 * Status values keyed by upper-case tag name; put replaces, so a tag that appears more than
	 * once keeps its last value.
	 */
	HashMap<String, String> commonInfo = new HashMap<String, String>();
	/**
	 * Tags whose text is buffered for endElement; the names are upper case because startElement
	 * upper-cases the tag before calling contains.
	 */
	ArrayList<String> keyList = null;
	ArrayList<String> commonKey = null;
	/**
	 * Name of the last buffered tag seen at a start, used as the commonInfo key when that tag
	 * ends.
	 */
	String currentTag = null;
	/**
	 * Text of the tag being read; it is nulled at every end tag, so an end tag whose text was not
	 * buffered sees a null value and its value branch does nothing.
	 */
	StringBuffer currentTagValue = null;
	
	boolean isParse = false;
	boolean isCommonDataParse = false;
	/**
	 * Each flag is on between the start and end of its element; a data element is read by which
	 * flags are on, so nesting decides whether it is a link record, a vertex point or a guide
	 * point.
	 */
	boolean isParseToLink = false;
	boolean isParseToVertex = false;
	boolean isParseToRg = false;
	
	/**
	 * Point filled by x and y, created at each data start inside link or rg.
	 */
	Coord temporaryCoord = null;
	RouteLink temporaryRouteLink = null;
	SRouteGuide temporaryRouteGuide = null;
	ArrayList<RouteLink> routeLink = new ArrayList<RouteLink>();
	ArrayList<SRouteGuide> routeGuide = new ArrayList<SRouteGuide>();
	ArrayList<Coord> temporaryCoordList = null;
	/**
	 * Route bounding box, all zero until the mbr_* tags set its sides.
	 */
	Bounds linkMBR = new Bounds(0.0f, 0.0f, 0.0f, 0.0f);
	
	SRouteInfo routeInfoObj = new SRouteInfo();
	String linkVer = null;
	/**
	 * Unlike the lists, these scalars are not reset after a resdata, so a block without one of
	 * these tags reports the previous block's value.
	 */
	float totalTime = 0.0f, totalDistance = 0.0f;
	int rgCount = 0;
	int linkCount = 0;
	/**
	 * Stays -1 until a coordtype tag is read.
	 */
	int coordType = -1;
	
	public GIOPSRouteParser() {
		keyList = new ArrayList<String>();
				
		keyList.add("MBR_MAXX");
		keyList.add("MBR_MAXY");
		keyList.add("MBR_MINX");
		keyList.add("MBR_MINY");
		keyList.add("LINK_VER");
		keyList.add("LINK_CNT");
		keyList.add("COORDTYPE");
		keyList.add("VERTEX");
		keyList.add("X");
		keyList.add("Y");
		keyList.add("LENGTH");
		keyList.add("VERTEX_CNT");
		keyList.add("ROUTE");
		keyList.add("TOTAL_TIME");
		keyList.add("TOTAL_DIST");
		keyList.add("RG_COUNT");
		keyList.add("RG");
		keyList.add("LINK_IDX");
		keyList.add("DIR_NAME");
		keyList.add("NEXTDIST");
		keyList.add("TYPE");
		keyList.add("NODE_NAME");
		
		commonKey = new ArrayList<String>();
		commonKey.add("TOTALCOUNT");
		commonKey.add("COUNT");
		commonKey.add("ID");
		commonKey.add("ERRCD");
		commonKey.add("NO");
		commonKey.add("ERRMS");
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Tags are matched on localName, which SAX leaves empty unless namespace processing is on;
		// upper-casing lets mixed-case tags match the upper-case key lists.
		String tag = localName.toUpperCase();
		
		if (keyList.contains(tag)) {
			currentTag = tag;
			isParse = true;
			// A new buffer at each start tag drops text gathered for an enclosing tag, so only
			// leaf text reaches endElement.
			currentTagValue = new StringBuffer();
		}
		
		if (commonKey.contains(tag)) {
			currentTag = tag;
			isCommonDataParse = true;
			currentTagValue = new StringBuffer();
		}
		
		if (tag.equalsIgnoreCase("link")) {
			isParseToLink = true;
		}
		else if (tag.equalsIgnoreCase("vertex")) {
			isParseToVertex = true;
			
			// The list is kept across vertex starts until the end of a vertex datas hands it to
			// the link and nulls it.
			if (temporaryCoordList == null)
				temporaryCoordList = new ArrayList<Coord>();
		}
		else if (tag.equalsIgnoreCase("rg")) {
			isParseToRg = true;
		}
		else if (tag.equalsIgnoreCase("data")) {
			// Inside link, a data element is either a link record or, while vertex is also open,
			// one vertex point; both need a point, but only the link record starts a new
			// RouteLink, so the link being built survives through its nested vertex points.
			if (isParseToLink) {
				temporaryCoord = new Coord(0.0f, 0.0f);
				
				if (!isParseToVertex)
					temporaryRouteLink = new RouteLink();
			}
			else if (isParseToRg) {
				// Each guide data gets its own point and route guide.
				temporaryCoord = new Coord(0.0f, 0.0f);
				temporaryRouteGuide = new SRouteGuide();
			}
		}
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (isParse || isCommonDataParse) {
			// Chunks are appended as they come, so a value delivered in pieces keeps its inner
			// spaces; the whole value is trimmed at its end tag.
			String tagValue = (new String(ch, start, length));
			
			if (tagValue != null && tagValue.length() > 0)
				currentTagValue.append(tagValue);
		}
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String tagValue = null;
		
		// The value is read before the branches because the shared buffer is cleared at the end of
		// every element.
		if (currentTagValue != null)
			tagValue = currentTagValue.toString().trim();
		
		// x and y go into temporaryCoord with the other axis at zero, so they need a data start
		// inside link or rg to have created the point.
		if (localName.equalsIgnoreCase("x")) {
			if (tagValue != null && tagValue.length() > 0)
				temporaryCoord.add(Float.parseFloat(tagValue), 0.0f);
		}
		else if (localName.equalsIgnoreCase("y")) {
			if (tagValue != null && tagValue.length() > 0)
				temporaryCoord.add(0.0f, Float.parseFloat(tagValue));
		}
		else if (localName.equalsIgnoreCase("mbr_maxx")) {
			if (tagValue != null && tagValue.length() > 0)
				linkMBR.right = Float.parseFloat(tagValue);
		}
		else if (localName.equalsIgnoreCase("mbr_maxy")) {
			if (tagValue != null && tagValue.length() > 0)
				linkMBR.top = Float.parseFloat(tagValue);
		}
		else if (localName.equalsIgnoreCase("mbr_minx")) {
			if (tagValue != null && tagValue.length() > 0)
				linkMBR.left = Float.parseFloat(tagValue);
		}
		else if (localName.equalsIgnoreCase("mbr_miny")) {
			if (tagValue != null && tagValue.length() > 0)
				linkMBR.bottom = Float.parseFloat(tagValue);
		}
		else if (localName.equalsIgnoreCase("length")) {
			// length and vertex_cnt go to the link record, so they must sit inside a link data
			// element, where temporaryRouteLink is set.
			if (tagValue != null && tagValue.length() > 0)
				temporaryRouteLink.setLength(Integer.parseInt(tagValue));
		}
		else if (localName.equalsIgnoreCase("coordtype")) {
			if (tagValue != null && tagValue.length() > 0)
				coordType = Integer.parseInt(tagValue);
		}
		else if (localName.equalsIgnoreCase("link_cnt")) {
			if (tagValue != null && tagValue.length() > 0)
				linkCount = Integer.parseInt(tagValue);
		}
		else if (localName.equalsIgnoreCase("link_ver")) {
			if (tagValue != null && tagValue.length() > 0)
				linkVer = tagValue;
		}
		else if (localName.equalsIgnoreCase("vertex_cnt")) {
			if (tagValue != null && tagValue.length() > 0)
				temporaryRouteLink.setVertexCount(Integer.parseInt(tagValue));
		}
		else if (localName.equalsIgnoreCase("total_time")) {
			if (tagValue != null && tagValue.length() > 0)
				totalTime = Float.parseFloat(tagValue);
		}
		else if (localName.equalsIgnoreCase("total_dist")) {
			if (tagValue != null && tagValue.length() > 0)
				totalDistance = Float.parseFloat(tagValue);
		}
		else if (localName.equalsIgnoreCase("rg_count")) {
			if (tagValue != null && tagValue.length() > 0)
				rgCount = Integer.parseInt(tagValue);
		}
		else if (localName.equalsIgnoreCase("link_idx")) {
			// link_idx through node_name fill the current guide, so they are expected inside an rg
			// data element; non-numeric text makes Integer.parseInt throw NumberFormatException.
			if (tagValue != null && tagValue.length() > 0)
				temporaryRouteGuide.setLinkIndex(Integer.parseInt(tagValue));
		}
		else if (localName.equalsIgnoreCase("nextdist")) {
			if (tagValue != null && tagValue.length() > 0)
				temporaryRouteGuide.setNextDistance(Integer.parseInt(tagValue));
		}
		else if (localName.equalsIgnoreCase("type")) {
			if (tagValue != null && tagValue.length() > 0)
				temporaryRouteGuide.setRgType(Integer.parseInt(tagValue));
		}
		else if (localName.equalsIgnoreCase("dir_name")) {
			if (tagValue != null && tagValue.length() > 0)
				temporaryRouteGuide.setDirName(tagValue);
		}
		else if (localName.equalsIgnoreCase("node_name")) {
			if (tagValue != null && tagValue.length() > 0)
				temporaryRouteGuide.setNodeName(tagValue);
		}
		else if (localName.equalsIgnoreCase("vertex")) {
			isParseToVertex = false;
		}
		else if (localName.equalsIgnoreCase("rg")) {
			isParseToRg = false;
		}
		else if (localName.equalsIgnoreCase("link")) {
			isParseToLink = false;
		}
		else if (localName.equalsIgnoreCase("datas")) {
			// A vertex's datas closes before the vertex itself, so isParseToVertex is still on
			// here; the points become the link's vertex list, and the field is nulled so the next
			// vertex starts a new list.
			if (isParseToLink && isParseToVertex) {
				temporaryCoordList.trimToSize();
				temporaryRouteLink.setVertexs(temporaryCoordList);
				
				temporaryCoordList = null;
			}
		}
		else if (localName.equalsIgnoreCase("data")) {
			// Closing a vertex data adds one point, while closing a link data, which comes after
			// its vertex block, files the finished link.
			if (isParseToLink) {
				if (isParseToVertex) {
					temporaryCoordList.add(temporaryCoord);
					temporaryCoord = null;
				}
				else {
					routeLink.add(temporaryRouteLink);
					temporaryRouteLink = null;
				}
			}
			else if (isParseToRg) {
				// The guide's point is attached before the guide is filed.
				temporaryRouteGuide.setRgCoord(temporaryCoord);
				
				routeGuide.add(temporaryRouteGuide);
				temporaryCoord = null;
				temporaryRouteGuide = null;
			}
		}
		else if (localName.equalsIgnoreCase("resdata")) {
			// The lists gathered in this block go into its own routeInfoObj, and the next block
			// starts a new object, lists and MBR.
			routeInfoObj.setRouteMBR(linkMBR);
			routeInfoObj.setRouteLinkList(routeLink);
			routeInfoObj.setLinkVersion(linkVer);
			routeInfoObj.setLinkCount(linkCount);
			routeInfoObj.setTotalTime(totalTime);
			routeInfoObj.setTotalDistance(totalDistance);
			routeInfoObj.setRouteGuideList(routeGuide);
			routeInfoObj.setCoordType(coordType);
			
			parsedValue.add(routeInfoObj);
			routeInfoObj = new SRouteInfo();
			routeLink = new ArrayList<RouteLink>();
			routeGuide = new ArrayList<SRouteGuide>();
			linkMBR = new Bounds(0.0f, 0.0f, 0.0f, 0.0f);
		}
		
		if (isParse)
			isParse = false;
	
		// Status tags are stored under the name captured at their start, at any depth in the
		// document.
		if (isCommonDataParse) {
			commonInfo.put(currentTag, currentTagValue.toString().trim());
			isCommonDataParse = false;
		}
		
		if (currentTagValue != null)
			currentTagValue = null;
	}
	
	public void endDocument() throws SAXException {
		// Index 0 is always the status map, even when no resdata was read, so route objects start
		// at index 1.
		parsedValue.add(0, commonInfo);
		parsedValue.trimToSize();
		// With keyList dropped, startElement would fail on a second document, so each parse needs
		// a new instance.
		keyList = null;
		currentTag = null;
	}
	
	public ArrayList<Object> getReturnValue() {
		return parsedValue;
	}
	
}
