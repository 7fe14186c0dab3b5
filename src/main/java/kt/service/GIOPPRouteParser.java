/*
 * Turns a SAX stream of route-search XML into PRouteInfo objects grouped as bus, subway, both and
 * recommend results, plus a map of header values. startElement raises a flag for each open
 * container and starts a text buffer for listed tags, characters fills that buffer, and endElement
 * parses the trimmed text into whichever temporary object the flags select. Closing data elements
 * move finished coordinates, guidance steps, stations and method coordinate lists up into the
 * current route, and closing a group hands its route list to the pending PRouteInfoList. A resdata
 * end tag pushes that list into the result, and endDocument puts the header map first, so
 * getReturnValue is read after parsing ends.
 */
package kt.service;

import java.util.ArrayList;
import java.util.HashMap;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GIOPPRouteParser extends DefaultHandler {

	/**
	 * Result list: after endDocument, index 0 holds commonInfo and each later entry is the
	 * PRouteInfoList of one closed resdata element, in document order.
	 */
	ArrayList<Object> parsedValue = new ArrayList<Object>();
	/**
	 * Filled in endElement from commonKey tags, keyed by upper-case tag name; it reaches
	 * parsedValue only in endDocument.
	 */
	HashMap<String, String> commonInfo = new HashMap<String, String>();
	
	/**
	 * Upper-case names of tags whose text is buffered; startElement upper-cases each incoming name
	 * before the lookup, so matching ignores case.
	 */
	ArrayList<String> keyList = null;
	/**
	 * Tags whose text is also stored in commonInfo.
	 */
	ArrayList<String> commonKey = null;
	
	/**
	 * Upper-case name of the last listed tag opened, used as the commonInfo key.
	 */
	String currentTag = null;
	/**
	 * A fresh buffer is made at each listed start tag and dropped at every end tag, so a
	 * container's end tag finds null and its text never reaches a value.
	 */
	StringBuffer currentTagValue = null;

	/**
	 * While either of these two is set, characters appends text; both are cleared at every end
	 * tag.
	 */
	boolean isParse = false;
	boolean isCommonDataParse = false;
	/**
	 * Group flags, set at the start tag and cleared at the matching end tag; they pick the route
	 * type, the resultcount target and whether NO reaches commonInfo.
	 */
	boolean isParseToBus = false;
	boolean isParseToSubway = false;
	boolean isParseToBoth = false;
	boolean isParseToRecommend = false;
	/**
	 * While route or display is open, closing a data element does not finish a route.
	 */
	boolean isParseToRoute = false;
	boolean isParseToDisplay = false;
	boolean isParseToMethod = false;
	/**
	 * These pick what a data element fills: startElement tests rg, vertex, node in that order,
	 * while endElement tests rg, node, vertex, method.
	 */
	boolean isParseToNode = false;
	boolean isParseToVertex = false;
	boolean isParseToRg = false;
	boolean isParseToDatagroup = false;
	
	/**
	 * Objects for the data element being read, made at its start tag and attached and cleared at
	 * its end tag.
	 */
	Coord temporaryCoord = null;
	StationNode temporaryStationNode = null;
	PRouteGuide temporaryRouteGuide = null;
	
	/**
	 * Stations and guidance steps of the current route, handed to it when it is finished and then
	 * replaced with new lists.
	 */
	ArrayList<StationNode> stationList = new ArrayList<StationNode>();
	ArrayList<PRouteGuide> routeGuide = new ArrayList<PRouteGuide>();
	/**
	 * Routes of the open group; set to null when the group closes and made again at the next group
	 * start.
	 */
	ArrayList<PRouteInfo> routeInfoList = new ArrayList<PRouteInfo>();
		
	/**
	 * Vertex coordinate lists of the current route, keyed by methodNo.
	 */
	HashMap<Integer, ArrayList<Coord>> methodMap = new HashMap<Integer, ArrayList<Coord>>();
	ArrayList<Coord> temporaryCoordList = null;
	
	Bounds routeMBR = new Bounds(0f, 0f, 0f, 0f);
	
	/**
	 * Route being filled; set to null once finished and made again at the next NO start tag, so
	 * every route after the first needs a NO before tags such as CHARGE.
	 */
	PRouteInfo routeInfoObj = new PRouteInfo();
	PRouteInfoList pRouteInfoResult = new PRouteInfoList();
	
	String linkVer = null;
	float totalTime = 0f;
	float totalDistance = 0f;
	int rgCount = 0;
	int linkCount = 0;
	
	/**
	 * Key for the next method coordinate list, counting from 1 and reset when method closes; three
	 * data elements closing inside one method store keys 1, 2 and 3.
	 */
	int methodNo = 1;
	/**
	 * Result number of the next route in the open group; reset to 1 at each group end, so bus
	 * routes get 1, 2, 3 and the first subway route gets 1 again.
	 */
	int currentNo = 1;
	
	int currentType = -1;
	
	/**
	 * Only names added here are buffered; a tag missing from both lists has its text ignored.
	 */
	public GIOPPRouteParser() {
		keyList = new ArrayList<String>();

		keyList.add("BUS");
		keyList.add("SUBWAY");
		keyList.add("BOTH");
		keyList.add("RECOMMEND");
		keyList.add("NO");
		keyList.add("ROUTE");
		keyList.add("RG");
		keyList.add("DISTANCE");
		keyList.add("RGTYPE");
		keyList.add("METHODTYPE");
		keyList.add("DISTANCETYPE");
		keyList.add("STARTNAME");

		keyList.add("LANENAME");

		keyList.add("ENDNAME");
		keyList.add("CHARGE");
		keyList.add("TOTALDISTANCE");
		keyList.add("RGCOUNT");
		keyList.add("TOTALTIME");
		keyList.add("SUBWAYNUM");
		keyList.add("BUSNUM");
		keyList.add("DISPLAY");
		keyList.add("METHODCOUNT");
		keyList.add("STATION");
		keyList.add("STATIONCOUNT");
		keyList.add("NODE");
		keyList.add("NAME");
		keyList.add("STATIONTYPE");
		keyList.add("MBR_XMAX");
		keyList.add("MBR_YMAX");
		keyList.add("MBR_XMIN");
		keyList.add("MBR_YMIN");
		keyList.add("METHOD");
		keyList.add("VERTEXCOUNT");
		keyList.add("VERTEX");
		keyList.add("X");
		keyList.add("Y");
		keyList.add("TYPE");
		keyList.add("COORDTYPE");
		keyList.add("RESULTCOUNT");
		keyList.add("DATA");
		keyList.add("DATAS");
		
		commonKey = new ArrayList<String>();
		
		commonKey.add("TOTALCOUNT");
		commonKey.add("COUNT");
		commonKey.add("ID");
		commonKey.add("ERRCD");
		commonKey.add("NO");
		commonKey.add("ERRMS");
	}
	
	/**
	 * Sets the buffer for listed tags, raises the container flag and makes the holder each
	 * following leaf value will be written into.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String tag = localName.toUpperCase();

		if(keyList.contains(tag)) {
			currentTag = tag;

			isParse = true;
			currentTagValue = new StringBuffer();
		}
		
		// NO is in both key lists. The second buffer replaces the first; inside a group the value
		// is a route's number and does not reach commonInfo.
		if(commonKey.contains(tag)) {
			currentTag = tag;
			
			isCommonDataParse = true;
			currentTagValue = new StringBuffer();
			
		}

		// The list may be null because the previous group's end tag handed it on; a new one is
		// made so routes of this group are kept apart.
		if(tag.equalsIgnoreCase("bus")) {
			isParseToBus = true;	
			
			if(routeInfoList == null) {
				routeInfoList = new ArrayList<PRouteInfo>();
			}
			
		} else if(tag.equalsIgnoreCase("subway")) {
			isParseToSubway = true;
			
			if(routeInfoList == null) {
				routeInfoList = new ArrayList<PRouteInfo>();
			}
		} else if(tag.equalsIgnoreCase("both")) {
			isParseToBoth = true;
			
			if(routeInfoList == null) {
				routeInfoList = new ArrayList<PRouteInfo>();
			}
		} else if(tag.equalsIgnoreCase("recommend")) {
			isParseToRecommend = true;
			
			if(routeInfoList == null) {
				routeInfoList = new ArrayList<PRouteInfo>();
			}
		} else if(tag.equalsIgnoreCase("route")) {
			isParseToRoute = true;
			// Zero bounds stand until the MBR tags overwrite each side.
			routeMBR = new Bounds(0f, 0f, 0f, 0f);
		} else if(tag.equalsIgnoreCase("display")) {
			isParseToDisplay = true;
		} else if(tag.equalsIgnoreCase("rg")) {
			isParseToRg = true;
		} else if(tag.equalsIgnoreCase("node")) {
			isParseToNode = true;
		} else if(tag.equalsIgnoreCase("method")) {
			isParseToMethod = true;
		} else if(tag.equalsIgnoreCase("vertex")) {
			isParseToVertex = true;
			
			// A vertex list is made only if none is pending; it is consumed when the enclosing
			// method data element closes.
			if(temporaryCoordList == null) {
				temporaryCoordList = new ArrayList<Coord>();
			}
		} else if(tag.equalsIgnoreCase("no")) {
			// Remakes the route holder after the previous route was finished and cleared.
			if(routeInfoObj == null) {
				routeInfoObj = new PRouteInfo();
			}
		} else if(tag.equalsIgnoreCase("data")) {
		// Inside rg each data element gets a guidance step and a coordinate, inside vertex only a
		// coordinate, inside node a station and a coordinate.
		if(isParseToRg == true) {
			temporaryCoord = new Coord(0f, 0f);
			
			temporaryRouteGuide = new PRouteGuide();
		} else if(isParseToVertex == true) {
			temporaryCoord = new Coord(0f, 0f);
		} else if(isParseToNode == true) {
			temporaryStationNode = new StationNode();
			temporaryCoord = new Coord(0f, 0f);
		}
	} else if(tag.equalsIgnoreCase("datas")) {
		isParseToDatagroup = true;
	}
	}

	/**
	 * Text is kept only between a listed start tag and the next end tag.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		
		if(isParse) {
			// Chunks are appended as they come, so a value delivered in pieces keeps its inner
			// whitespace; the whole value is trimmed at its end tag.
			String tagValue = new String(ch, start, length);
			
		    if(tagValue != null && tagValue.length() > 0) {
		    	currentTagValue.append(tagValue);
			}
		} else if(isCommonDataParse) {
			String tagValue = new String(ch, start, length);
			
		    if(tagValue != null && tagValue.length() > 0) {
		    	currentTagValue.append(tagValue);
			}
		}
	}

	/**
	 * Writes the buffered value into the object the flags select, moves finished objects upward,
	 * then clears the buffer state.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String tagValue = null;
	
		if(currentTagValue != null) {
			// For example " 1200 " becomes "1200", which parseInt reads as 1200; empty values are
			// skipped by the checks below.
			tagValue = currentTagValue.toString().trim();
		}
		
		if(localName.equalsIgnoreCase("bus")) {
			isParseToBus = false;

			// Closing a group resets numbering for the next group and gives its route list to the
			// result under that group's setter.
			currentNo = 1;
				
				pRouteInfoResult.setBusInfo(routeInfoList);
				routeInfoList = null;
		} else if(localName.equalsIgnoreCase("subway")) {
			isParseToSubway = false;
			
			currentNo = 1;

				pRouteInfoResult.setSubwayInfo(routeInfoList);
				
				routeInfoList = null;
		} else if(localName.equalsIgnoreCase("both")) {
			isParseToBoth = false;
			
				currentNo = 1;

				pRouteInfoResult.setBothInfo(routeInfoList);
				routeInfoList = null;
		} else if(localName.equalsIgnoreCase("recommend")) {
			isParseToRecommend = false;
			
				currentNo = 1;

				pRouteInfoResult.setRecommendInfo(routeInfoList);
				routeInfoList = null;
		} else if(localName.equalsIgnoreCase("route")) {
			isParseToRoute = false;
			
			// Each route element starts its own routeMBR object.
			routeInfoObj.setRouteMBR(routeMBR);
		} else if(localName.equalsIgnoreCase("display")) {
			isParseToDisplay = false;
		} else if(localName.equalsIgnoreCase("rg")) {
			isParseToRg = false;
		} else if(localName.equalsIgnoreCase("node")) {
			isParseToNode = false;
		} else if(localName.equalsIgnoreCase("method")) {
			isParseToMethod = false;
			
			methodNo = 1;
		} else if(localName.equalsIgnoreCase("vertex")) {
			isParseToVertex = false;
		} else if(localName.equalsIgnoreCase("x")) {
			if(tagValue != null && tagValue.length() > 0) {
				// X is passed as the first argument with 0 for y, and Y below the other way round,
				// into the coordinate made at the data start tag.
				temporaryCoord.add(Float.parseFloat(tagValue), 0f);
			}
			
		} else if(localName.equalsIgnoreCase("y")) {
			if(tagValue != null && tagValue.length() > 0) {
				temporaryCoord.add(0f, Float.parseFloat(tagValue));
			}
			
		} else if(localName.equalsIgnoreCase("mbr_xmax")) {
			if(tagValue != null && tagValue.length() > 0) {
				// MBR_XMAX maps to right, MBR_YMAX to top, MBR_XMIN to left and MBR_YMIN to
				// bottom.
				routeMBR.right = Float.parseFloat(tagValue);
			}
		} else if(localName.equalsIgnoreCase("mbr_ymax")) {
			if(tagValue != null && tagValue.length() > 0) {
				routeMBR.top = Float.parseFloat(tagValue);
			}
		} else if(localName.equalsIgnoreCase("mbr_xmin")) {
			if(tagValue != null && tagValue.length() > 0) {
				routeMBR.left = Float.parseFloat(tagValue);
			}
		} else if(localName.equalsIgnoreCase("mbr_ymin")) {
			if(tagValue != null && tagValue.length() > 0) {
				routeMBR.bottom = Float.parseFloat(tagValue);
			}
		} else if(localName.equalsIgnoreCase("distance")) {
			if(tagValue != null && tagValue.length() > 0) {
				// Guidance values go to the step made when a data element opened inside rg.
				temporaryRouteGuide.setDistance(Integer.parseInt(tagValue));
			}
		} else if(localName.equalsIgnoreCase("rgtype")) {
			if(tagValue != null && tagValue.length() > 0) {
				temporaryRouteGuide.setRgType(Integer.parseInt(tagValue));
			}
		} else if(localName.equalsIgnoreCase("methodtype")) {
			if(tagValue != null && tagValue.length() > 0) {
				temporaryRouteGuide.setMethodType(Integer.parseInt(tagValue));
			}
		} else if(localName.equalsIgnoreCase("distancetype")) {
			if(tagValue != null && tagValue.length() > 0) {
				temporaryRouteGuide.setDistanceType(Integer.parseInt(tagValue));
			}
		} else if(localName.equalsIgnoreCase("startname")) {
			if(tagValue != null && tagValue.length() > 0) {
				temporaryRouteGuide.setStartName(tagValue);
			}
		} else if(localName.equalsIgnoreCase("lanename")) {
			if(tagValue != null && tagValue.length() > 0) {
				temporaryRouteGuide.setLaneName(tagValue);
			}
		} else if(localName.equalsIgnoreCase("endname")) {
			if(tagValue != null && tagValue.length() > 0) {
				temporaryRouteGuide.setEndName(tagValue);
			}
		} else if(localName.equalsIgnoreCase("charge")) {
			if(tagValue != null && tagValue.length() > 0) {
				// Route totals go straight into routeInfoObj, whatever nesting they appear in.
				routeInfoObj.setCharge(Integer.parseInt(tagValue));
			}
		} else if(localName.equalsIgnoreCase("totaldistance")) {
			if(tagValue != null && tagValue.length() > 0) {	
				routeInfoObj.setTotalDistance(Integer.parseInt(tagValue));
			}
		} else if(localName.equalsIgnoreCase("rgcount")) {
			if(tagValue != null && tagValue.length() > 0) {		
				routeInfoObj.setRgCount(Integer.parseInt(tagValue));
			}
		} else if(localName.equalsIgnoreCase("totaltime")) {
			if(tagValue != null && tagValue.length() > 0) {
				routeInfoObj.setTotalTime(Integer.parseInt(tagValue));
			}
		} else if(localName.equalsIgnoreCase("subwaynum")) {
			if(tagValue != null && tagValue.length() > 0) {				
				routeInfoObj.setSubwayNum(Integer.parseInt(tagValue));
			}
		} else if(localName.equalsIgnoreCase("busnum")) {
			if(tagValue != null && tagValue.length() > 0) {
				routeInfoObj.setBusNum(Integer.parseInt(tagValue));
			}
		} else if(localName.equalsIgnoreCase("methodcount")) {
			if(tagValue != null && tagValue.length() > 0) {
				routeInfoObj.setMethodCount(Integer.parseInt(tagValue));
			}
		} else if(localName.equalsIgnoreCase("stationcount")) {
			if(tagValue != null && tagValue.length() > 0) {
				routeInfoObj.setStationCount(Integer.parseInt(tagValue));
			}
		} else if(localName.equalsIgnoreCase("name")) {
			if(tagValue != null && tagValue.length() > 0) {
				// Station values go to the node made when a data element opened inside node.
				temporaryStationNode.setName(tagValue);		
			}
		} else if(localName.equalsIgnoreCase("stationtype")) {
			if(tagValue != null && tagValue.length() > 0) {
				temporaryStationNode.setStationType(Integer.parseInt(tagValue));
			}
		} else if(localName.equalsIgnoreCase("resultcount")) {
			if(tagValue != null && tagValue.length() > 0) {
				// The count goes to the first open group in the order bus, subway, recommend,
				// both; outside a group it is dropped.
				if(isParseToBus) {
					pRouteInfoResult.setBusCount(Integer.parseInt(tagValue));
				} else if(isParseToSubway) {
					pRouteInfoResult.setSubwayCount(Integer.parseInt(tagValue));
				} else if(isParseToRecommend) {
					pRouteInfoResult.setRecommendCount(Integer.parseInt(tagValue));
				} else if(isParseToBoth) {
					pRouteInfoResult.setBothCount(Integer.parseInt(tagValue));
				}
			}
		} else if(localName.equalsIgnoreCase("data")) {
			// A data end inside rg, node or vertex attaches its coordinate and hands the finished
			// object to the list of the current route.
			if(isParseToRg) {				
				if(temporaryRouteGuide != null) {
					temporaryRouteGuide.setRgCoord(temporaryCoord);
					
					routeGuide.add(temporaryRouteGuide);

					temporaryRouteGuide = null;
					temporaryCoord = null;
				}
			} else if(isParseToNode) {
				if(temporaryStationNode != null) {
					temporaryStationNode.setNodeCoord(temporaryCoord);

					stationList.add(temporaryStationNode);

					temporaryStationNode = null;
					temporaryCoord = null;
				}
			} else if(isParseToVertex) {
				if(temporaryCoord != null) {
					temporaryCoordList.add(temporaryCoord);
					
					temporaryCoord = null;
				}
			} else if(isParseToMethod) {
				// Each data end inside method stores the pending vertex list under methodNo, even
				// when no vertex made one.
				if(temporaryCoordList != null) {
					methodMap.put(methodNo, temporaryCoordList);
				}

				temporaryCoordList = null;
				methodNo++;
			} else if(!isParseToDisplay && !isParseToRoute) {
				if(routeInfoObj != null) {
					routeInfoObj.setMethodMap(methodMap);
					routeInfoObj.setRouteGuideList(routeGuide);
					routeInfoObj.setStationNodeList(stationList);
					routeGuide = new ArrayList<PRouteGuide>();
					stationList = new ArrayList<StationNode>();
					
					// New lists are made so the next route does not share the coordinate lists, guidance
					// steps and stations just attached.
					methodMap = new HashMap<Integer, ArrayList<Coord>>();
					
					// route info type: 1 bus, 2 subway, 3 both, 4 recommend
					if(isParseToBus) {
						routeInfoObj.setRouteInfoType(PRouteInfo.BUS);
						routeInfoObj.setRouteResultNo(currentNo);
						
						routeInfoList.add(routeInfoObj);
						currentNo++;
					} else if(isParseToSubway) {
						routeInfoObj.setRouteInfoType(PRouteInfo.SUBWAY);
						routeInfoObj.setRouteResultNo(currentNo);
						
						routeInfoList.add(routeInfoObj);
						
						currentNo++;
					} else if(isParseToRecommend) {
						routeInfoObj.setRouteInfoType(PRouteInfo.RECOMMEND);
						routeInfoObj.setRouteResultNo(currentNo);
						
						routeInfoList.add(routeInfoObj);
						
						currentNo++;
					} else if(isParseToBoth) {
						routeInfoObj.setRouteInfoType(PRouteInfo.BOTH);
						routeInfoObj.setRouteResultNo(currentNo);
						
						routeInfoList.add(routeInfoObj);
						
						currentNo++;
					}
					
					// Clearing it makes the next NO start tag create a new route, so later values
					// do not overwrite a stored one.
					if(routeInfoObj != null) {
						routeInfoObj = null;
					}
				}
			}
		} else if(localName.equalsIgnoreCase("datas")) {
			isParseToDatagroup = false;
		} else if(localName.equalsIgnoreCase("resdata")) {
			// Each resdata element yields one PRouteInfoList; a new one collects the groups of any
			// following resdata.
			parsedValue.add(pRouteInfoResult);
			pRouteInfoResult = new PRouteInfoList();
		}
		
		// Stops characters from adding text between this end tag and the next listed start tag.
		if(isParse == true) {
			isParse = false;
		}		
		
		if(isCommonDataParse == true) {
			// A common tag seen again overwrites its earlier value. NO inside a group is a route's
			// number, not the header's, so it is left out.
			if(!currentTag.equals("NO") || !(isParseToBus || isParseToSubway || isParseToBoth || isParseToRecommend))
				commonInfo.put(currentTag, currentTagValue.toString().trim());
			
			isCommonDataParse = false;
		}

		if(currentTagValue != null) {
			currentTagValue = null;
		}
	}

	public void endDocument() throws SAXException {
		// common info always comes first in the result list
		parsedValue.add(0, commonInfo);

		parsedValue.trimToSize();

		// keyList is nulled here, so an instance handles one document; startElement looks up this
		// list on every tag.
		keyList = null;
		currentTag = null;
	}
	
	/**
	 * Returns the list field itself; read it after endDocument, when commonInfo is at index 0.
	 */
	public ArrayList<Object> getReturnValue() {
		return parsedValue;
	}
	
	
}
