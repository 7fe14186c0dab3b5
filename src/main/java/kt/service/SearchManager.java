package kt.service;

import java.util.ArrayList;
import java.util.HashMap;

import kt.service.xml.BaseXML;
import kt.service.xml.SearchRoute;
import kt.service.xml.XMLFactory;

import beldatro.android.map.Coord;

/**
 * POI검색 및 길안내 요청에 대한 API를 정의 한다.
 */
public class SearchManager {

	/**
	 * The values are not in declaration order: UTM52 is 5 and UTM51 is 6. A code cannot be
	 * inferred from a constant's position in this list.
	 */
	static final int GEOGRAPHIC = 0;
	static final int TMWEST = 1;
	static final int TMMID = 2;
	static final int TMEAST = 3;
	static final int KATEC = 4;
	static final int UTM51 = 6;
	static final int UTM52 = 5;
	static final int UTMK = 7;

	String userKey = null;

	/**
	 * userKey is stored unchecked and passed with every request this instance makes.
	 */
	public SearchManager(String userKey) {

		this.userKey = userKey;
	}

	/**
	 * Turns the reply's header row into a ResponseData or throws. The row must carry ERRCD. Any
	 * value other than "0" raises SearchException with ERRCD as the code and a message of NO, a
	 * colon and ERRMS. For example, NO "12" with ERRMS "bad key" gives "12:bad key". When that
	 * happens, the resultData the caller already parsed is dropped.
	 */
	private ResponseData setCommonInfo(HashMap<String, String> commonInfo,
			ResultData resultData) throws SearchException {
		ResponseData returnValue = new ResponseData();
		String id = commonInfo.get("ID");
		String no = commonInfo.get("NO");
		String errCd = commonInfo.get("ERRCD");
		String errMsg = commonInfo.get("ERRMS");

		// The comparison is on the string, not the number, so a code such as "00" also counts as
		// an error.
		if (!errCd.equalsIgnoreCase("0")) {
			throw new SearchException(errCd, no + ":" + errMsg,
					id);
		}
		returnValue.setCommonInfo(id, no, errCd, errMsg, resultData);

		return returnValue;
	}

	/**
	 * Tag names for each POI row. makePOIInfo reads exactly these names, so a tag added here also
	 * needs a branch there.
	 */
	private ArrayList<String> createQueryKeyList() {
		ArrayList<String> keyList = new ArrayList<String>();

		keyList.add("ID_POI");
		keyList.add("POI_CODE");
		keyList.add("POI_CODE_NAME");
		keyList.add("THEME_CODE");
		keyList.add("NAME");
		keyList.add("TEL");
		keyList.add("SIDO");
		keyList.add("SGG");
		keyList.add("DONG");
		keyList.add("BEONJI");
		keyList.add("ROAD_NM");
		keyList.add("BD_NO");
		keyList.add("BADM");
		keyList.add("HADM");
		keyList.add("DISTANCE");
		keyList.add("X");
		keyList.add("Y");

		return keyList;
	}

	/**
	 * Copies only the tags the row contains; absent tags leave the POIInfo field at its default.
	 * DISTANCE, X and Y must parse as floats, or the whole query fails with NumberFormatException.
	 */
	private POIInfo makePOIInfo(HashMap<String, String> item) {
		POIInfo infoItem = new POIInfo();

		// 리턴 태그값중 존재하면 데이터 셋팅한다.
		if (item.containsKey("ID_POI")) {
			infoItem.setIdPoi(item.get("ID_POI"));
		}

		if (item.containsKey("POI_CODE")) {
			infoItem.setPoiCode(item.get("POI_CODE"));
		}

		if (item.containsKey("POI_CODE_NAME")) {
			infoItem.setPoiCodeName(item.get("POI_CODE_NAME"));
		}

		if (item.containsKey("THEME_CODE")) {
			infoItem.setThemeCode(item.get("THEME_CODE"));
		}

		if (item.containsKey("NAME")) {
			infoItem.setName(item.get("NAME"));
		}

		if (item.containsKey("TEL")) {
			infoItem.setTel(item.get("TEL"));
		}

		if (item.containsKey("SIDO")) {
			infoItem.setSido(item.get("SIDO"));
		}

		if (item.containsKey("SGG")) {
			infoItem.setSgg(item.get("SGG"));
		}

		if (item.containsKey("DONG")) {
			infoItem.setDong(item.get("DONG"));
		}

		if (item.containsKey("BEONJI")) {
			infoItem.setBeonji(item.get("BEONJI"));
		}

		if (item.containsKey("ROAD_NM")) {
			infoItem.setRoadNm(item.get("ROAD_NM"));
		}

		if (item.containsKey("BD_NO")) {
			infoItem.setBdNo(item.get("BD_NO"));
		}

		if (item.containsKey("BADM")) {
			infoItem.setBadm(item.get("BADM"));
		}

		if (item.containsKey("HADM")) {
			infoItem.setHadm(item.get("HADM"));
		}

		if (item.containsKey("DISTANCE")) {
			infoItem.setDistance(Float.parseFloat(item.get("DISTANCE")));
		}

		// A coordinate is set only when both X and Y are present; one alone is ignored. Parsing to
		// float keeps about seven significant digits. Near 958123 the step between floats is
		// 0.0625, so 958123.47 becomes 958123.5.
		if (item.containsKey("X") && item.containsKey("Y")) {
			float x = Float.parseFloat(item.get("X"));
			float y = Float.parseFloat(item.get("Y"));
			infoItem.setPoiCoord(new Coord(x, y));
		}

		return infoItem;
	}

	/**
	 * The first row of the reply is the header read by setCommonInfo, and every later row is one
	 * POI. An empty reply gives null, not an exception. Callers see this the same way as a skipped
	 * request for an empty search term.
	 */
	private ResponseData makePOIResultData(BaseXML xml)
			throws SearchException {
		ArrayList<HashMap<String, String>> baseValue = xml.getReturnValue();
		ArrayList<Object> infoList = new ArrayList<Object>();

		if (baseValue.size() != 0) {
			// The header is taken out before the loop so it is never parsed as a POI. The removal
			// acts on the list getReturnValue handed back.
			HashMap<String, String> commonInfo = baseValue.remove(0);
			int length = baseValue.size();

			// Rows are parsed before setCommonInfo checks the error code. A malformed number in
			// any row therefore surfaces as NumberFormatException ahead of any SearchException the
			// header would have raised.
			for (int i = 0; i < length; i++) {
				HashMap<String, String> item = baseValue.get(i);
				POIInfo infoItem = makePOIInfo(item);
				infoList.add(infoItem);
			}

			// -1 marks a count the header did not send. A count that is present but not numeric
			// throws NumberFormatException.
			int totalCount = -1;
			int currentCount = -1;
			if (commonInfo.containsKey("TOTALCOUNT")) {
				totalCount = Integer.parseInt(commonInfo.get("TOTALCOUNT"));
			}
			if (commonInfo.containsKey("COUNT")) {
				currentCount = Integer.parseInt(commonInfo.get("COUNT"));
			}

			ResultData resultValue = new ResultData(totalCount, currentCount,
					infoList);

			return setCommonInfo(commonInfo, resultValue);
		}

		return null;
	}

	/**
	 * [이름으로 검색하기] (사각영역)
	 * 
	 * POI명칭으로 POI정보 검색: 사각영역기반 - 지도상의 영역으로 한정(bbox)되며, 해당 영역 안의 이름이 일치하는 POI를행정구역 코드
	 * 기반의 해당 지역 안으로 한정하여 검색 가능 (optional), 영역 내부만을 대상으로 하는 검색 (elementdwithin) 또는,
	 * 교차하는 영역 검색 (elementdintersects)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryRecByName(String name, double x1, double y1,
			double x2, double y2, HashMap<String, String> optionalParameter)
			throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		// A null or empty name sends no request and returns null.
		if (name != null && name.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("name", name);
			// x1/y1 go out as the minimum corner and x2/y2 as the maximum, with no reordering, so
			// callers pass the lower-left corner first. String.valueOf writes values of 10^7 or
			// more in E notation, e.g. 1.0E7.
			parameters.put("minX", String.valueOf(x1));
			parameters.put("minY", String.valueOf(y1));
			parameters.put("maxX", String.valueOf(x2));
			parameters.put("maxY", String.valueOf(y2));

			// Optional entries are merged last, so a key that repeats a fixed one wins. An
			// optionalParameter "name" replaces the name argument, and "minX" replaces x1. The
			// same holds in every method below that calls putAll.
			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			// Each public query passes its own fixed request code together with the key list and
			// userKey. A copied method needs its code changed as well.
			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_REC_BY_NAME, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}
		return returnValue;
	}

	/**
	 * [이름으로 검색하기] (다각형)
	 * 
	 * POI명칭으로 POI정보 검색: 다각형기반 - 다각형 안의 이름이 일치하는 POI를 행정구역 코드 기반의 해당 지역 안으로
	 * 한정하여 검색 가능 (optional)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryPolyByName(String name, Coord[] polygon,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();

		if (name != null && name.length() != 0) {
			/*
			 * 다각형 엘리먼트 몇개든 받을 수 있도록하기 위해 for 문
			 * "(10 10, 10 100, 100 100, 100 10, 10 10)"
			 */
			StringBuffer polygonparam = new StringBuffer("(");
			// Builds "(x y, x y, ...)", with a space inside each pair and ", " between pairs. The
			// first point is not repeated at the end; the sample above closes the ring by listing
			// it twice, so callers supply the closing point. An empty array gives "()", and a null
			// array throws NullPointerException here.
			for (int i = 0, length = polygon.length; i < length; i++) {
				Coord temp = polygon[i];
				polygonparam.append(temp.getX());
				polygonparam.append(" ");
				polygonparam.append(temp.getY());
				if (i != length - 1)
					polygonparam.append(", ");
			}
			polygonparam.append(")");

			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("name", name);
			parameters.put("polygon", polygonparam.toString());

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_POLY_BY_NAME, parameters, userKey);
			return makePOIResultData(xml);
		}
		return null;
	}

	/**
	 * [이름으로 검색하기] (행정구역)
	 * 
	 * POI명칭으로 POI정보 검색: 행정구역기반 - 지정된 행정동내에 있는 이름이 일치하는 POI를 행정구역 코드 기반의 해당
	 * 지역 안으로 한정하여 검색 가능 (optional)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryAddrByName(String name, String adminCodeType, HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (name != null && name.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("name", name);
			// adminCodeType is not checked; null or empty is stored as given.
			parameters.put("addrcd", adminCodeType);

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_ADDR_BY_NAME, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}
		return returnValue;
	}

	/**
	 * [이름으로 검색하기] (동심원)
	 * 
	 * POI명칭으로 POI정보 검색: 동심원기반 - 지정한 중심점과 반경을 기반으로 생성한 동심원 안에 있는 이름이 일치하는
	 * POI를 행정구역 코드 기반의 해당 지역 안으로 한정하여 검색 가능 (optional)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryRadiusByName(String name, double x, double y,
			int distance, HashMap<String, String> optionalParameter)
			throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (name != null && name.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("name", name);
			parameters.put("x", String.valueOf(x));
			parameters.put("y", String.valueOf(y));
			// distance is an int, so a fractional radius cannot be passed; it is written in plain
			// digits, e.g. 500 becomes "500".
			parameters.put("radius", String.valueOf(distance));

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_RADIUS_BY_NAME, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * [이름으로 검색하기] (근방) POI명칭으로 POI정보 검색: 근방기반 - 지정한 기준 좌표점에서 가장 가까운 POI를 대상으로,
	 * 이름이 일치하는 POI를 검색. 검색 결과는 총 검색 가능 갯수(totalcount)와 리스트 출력 갯수(elementcount)가 존재
	 * 하며, 기준 좌표점에서 가장 가까운 POI를 검색한다면 totalcount와 elementcount모두 1이 반환된다.
	 * 특정 키워드(예:“마트”)로 검색하는 경우, totalcount(예: 30)와 elementcount(예:5)의 갯수가 달라질 수 있으며,
	 * 이 때 목록에는 기준 좌표점에서 가까운 순서로 5개의 POI를 출력.
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryNearByName(String name, double x, double y,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (name != null && name.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("name", name);
			parameters.put("x", String.valueOf(x));
			parameters.put("y", String.valueOf(y));

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_NEAR_BY_NAME, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * [이름으로 검색하기](Line기반) POI명칭으로 POI정보 검색: 선분기반 - 지정한 LineString과 교차하는 POI 중
	 * 정보가 나타난 POI를 대상으로 키워드를 검색
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryLineByName(String name, Coord[] line,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (name != null && name.length() != 0) {
			/*
			 * 선분 엘리먼트 몇개든 받을 수 있도록하기 위해 for 문 "(10 10, 10 100, 100 100, 100
			 * 10, 10 10)"
			 */
			StringBuffer lineparam = new StringBuffer("(");
			// Same "(x y, x y)" format as the polygon builders, with points joined in the given
			// order. A null array throws NullPointerException here.
			for (int i = 0, length = line.length; i < length; i++) {

				Coord temp = line[i];
				lineparam.append(temp.getX());
				lineparam.append(" ");
				lineparam.append(temp.getY());
				if (i != length - 1)
					lineparam.append(", ");
			}
			lineparam.append(")");

			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("name", name);
			parameters.put("lineString", lineparam.toString());

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_LINE_BY_NAME, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}
		return returnValue;
	}

	/**
	 * [이름으로 검색하기] (전국) 전국에서 키워드에 일치하는 POI정보를 검색
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 */
	public ResponseData queryByName(String name,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (name != null && name.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("name", name);

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_BY_NAME, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}
		return returnValue;
	}

	/**
	 * [초성으로 검색하기] (사각영역)
	 * 
	 * POI명칭으로 POI정보 검색: 사각영역기반 - 지도상의 영역으로 한정(bbox)되며, 해당 영역 안의 초성이 일치하는 POI를
	 * 행정구역 코드 기반의 해당 지역 안으로 한정하여 검색 가능 (optional), 영역 내부만을 대상으로 하는 검색
	 * (elementdwithin) 또는, 교차하는 영역 검색 (elementdintersects)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryRecByConsonant(String consonant, double x1,
			double y1, double x2, double y2,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (consonant != null && consonant.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("consonant", consonant);
			parameters.put("minX", String.valueOf(x1));
			parameters.put("minY", String.valueOf(y1));
			parameters.put("maxX", String.valueOf(x2));
			parameters.put("maxY", String.valueOf(y2));

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_REC_BY_CONSONANT, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}
		return returnValue;
	}

	/**
	 * [초성으로 검색하기] (다각형)
	 * 
	 * POI명칭으로 POI정보 검색: 다각형기반 - 다각형 안의 초성이 일치하는 POI를 행정구역 코드 기반의 해당 지역 안으로
	 * 한정하여 검색 가능 (optional)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryPolyByConsonant(String consonant, Coord[] polygon,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();

		if (consonant != null && consonant.length() != 0) {
			StringBuffer polygonparam = new StringBuffer("(");
			for (int i = 0, length = polygon.length; i < length; i++) {
				Coord temp = polygon[i];
				polygonparam.append(temp.getX());
				polygonparam.append(" ");
				polygonparam.append(temp.getY());
				if (i != length - 1)
					polygonparam.append(", ");
			}
			polygonparam.append(")");

			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("consonant", consonant);
			parameters.put("polygon", polygonparam.toString());

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_POLY_BY_CONSONANT, parameters, userKey);
			return makePOIResultData(xml);
		}
		return null;
	}

	/**
	 * [초성으로 검색하기] (행정구역)
	 * 
	 * POI명칭으로 POI정보 검색: 행정구역기반 - 지정된 행정동내에 있는 초성이 일치하는 POI를 행정구역 코드 기반의 해당
	 * 지역 안으로 한정하여 검색 가능 (optional)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryAddrByConsonant(String consonant,
			String adminCodeType, HashMap<String, String> optionalParameter)
			throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (consonant != null && consonant.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("consonant", consonant);
			parameters.put("addrcd", adminCodeType);

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_ADDR_BY_CONSONANT, parameters,
					userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * [초성으로 검색하기] (동심원)
	 * 
	 * POI명칭으로 POI정보 검색: 동심원기반 - 지정한 중심점과 반경을 기반으로 생성한 동심원 안에 있는 초성이 일치하는
	 * POI를 행정구역 코드 기반의 해당 지역 안으로 한정하여 검색 가능 (optional)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryRadiusByConsonant(String consonant, double x,
			double y, int distance, HashMap<String, String> optionalParameter)
			throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (consonant != null && consonant.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("consonant", consonant);
			parameters.put("x", String.valueOf(x));
			parameters.put("y", String.valueOf(y));
			parameters.put("radius", String.valueOf(distance));

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_RADIUS_BY_CONSONANT, parameters,
					userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * [초성으로 검색하기] (근방) POI명칭으로 POI정보 검색: 근방기반 - 지정한 기준 좌표점에서 가장 가까운 POI를 대상으로,
	 * 초성이 일치하는 POI를 검색. 검색 결과는 총 검색 가능 갯수(totalcount)와 리스트 출력 갯수(elementcount)가 존재
	 * 하며, 기준 좌표점에서 가장 가까운 POI를 검색한다면 totalcount와 elementcount모두 1이 반환된다.
	 * 특정 키워드(예:“마트”)로 검색하는 경우, totalcount(예:30)와 elementcount(예:5)의 갯수가 달라질 수 있으며,
	 * 이 때 목록에는 기준 좌표점에서 가까운 순서로 5개의 POI를 출력.
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryNearByConsonant(String consonant, double x,
			double y, HashMap<String, String> optionalParameter)
			throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (consonant != null && consonant.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("consonant", consonant);
			parameters.put("x", String.valueOf(x));
			parameters.put("y", String.valueOf(y));

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_NEAR_BY_CONSONANT, parameters,
					userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * [초성으로 검색하기](Line기반) POI명칭으로 POI정보 검색: 선분기반 - 지정한 LineString과 교차하는 POI 중
	 * 정보가 나타난 POI를 대상으로 키워드를 검색
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryLineByConsonant(String consonant, Coord[] line,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();

		if (consonant != null && consonant.length() != 0) {
			/*
			 * 선분 엘리먼트 몇개든 받을 수 있도록하기 위해 for 문 "(10 10, 10 100, 100 100, 100
			 * 10, 10 10)"
			 */
			StringBuffer lineparam = new StringBuffer("(");
			for (int i = 0, length = line.length; i < length; i++) {
				Coord temp = line[i];
				lineparam.append(temp.getX());
				lineparam.append(" ");
				lineparam.append(temp.getY());
				if (i != length - 1)
					lineparam.append(", ");
			}
			lineparam.append(")");

			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("consonant", consonant);
			parameters.put("lineString", lineparam.toString());

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_LINE_BY_CONSONANT, parameters, userKey);
			return makePOIResultData(xml);
		}
		return null;
	}

	/**
	 * [초성으로 검색하기] (전국) 전국에서 키워드에 일치하는 POI정보를 검색
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryByConsonant(String consonant,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (consonant != null && consonant.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("consonant", consonant);

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_BY_CONSONANT, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}
		return returnValue;
	}

	/**
	 * [테마로 검색하기] (사각영역)
	 * 
	 * 테마코드로 POI정보 검색: 사각영역기반 - 지도상의 영역으로 한정(bbox)되며, 해당 영역 안의 테마가 일치하는 POI를
	 * 행정구역 코드 기반의 해당 지역 안으로 한정하여 검색 가능 (optional), 영역 내부만을 대상으로 하는 검색
	 * (elementdwithin) 또는, 교차하는 영역 검색 (elementdintersects)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryRecByTheme(String theme, double x1, double y1,
			double x2, double y2, HashMap<String, String> optionalParameter)
			throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (theme != null && theme.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("thcd", theme);
			parameters.put("minX", String.valueOf(x1));
			parameters.put("minY", String.valueOf(y1));
			parameters.put("maxX", String.valueOf(x2));
			parameters.put("maxY", String.valueOf(y2));

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_REC_BY_THEME, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * [테마로 검색하기] (다각형)
	 * 
	 * 테마코드로 POI정보 검색: 다각형기반 - 다각형 안의 테마가 일치하는 POI를 행정구역 코드 기반의 해당 지역 안으로
	 * 한정하여 검색 가능 (optional)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryPolyByTheme(String theme, Coord[] polygon,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();

		if (theme != null && theme.length() != 0) {
			StringBuffer polygonparam = new StringBuffer("(");
			for (int i = 0, length = polygon.length; i < length; i++) {
				Coord temp = polygon[i];
				polygonparam.append(temp.getX());
				polygonparam.append(" ");
				polygonparam.append(temp.getY());
				if (i != length - 1)
					polygonparam.append(", ");
			}
			polygonparam.append(")");

			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("thcd", theme);
			parameters.put("polygon", polygonparam.toString());

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_POLY_BY_THEME, parameters, userKey);
			return makePOIResultData(xml);
		}
		return null;
	}

	/**
	 * [테마로 검색하기] (행정구역)
	 * 
	 * 테마코드로 POI정보 검색: 행정구역기반 - 지정된 행정동내에 있는 테마가 일치하는 POI를 행정구역 코드 기반의 해당
	 * 지역 안으로 한정하여 검색 가능 (optional)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryAddrByTheme(String theme, String adminCodeType,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (theme != null && theme.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("thcd", theme);
			parameters.put("addrcd", adminCodeType);

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_ADDR_BY_THEME, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * [테마로 검색하기] (동심원)
	 * 
	 * 테마코드로 POI정보 검색: 동심원기반 - 지정한 중심점과 반경을 기반으로 생성한 동심원 안에 있는 테마가 일치하는
	 * POI를 행정구역 코드 기반의 해당 지역 안으로 한정하여 검색 가능 (optional)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryRadiusByTheme(String theme, double x, double y,
			int distance, HashMap<String, String> optionalParameter)
			throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (theme != null && theme.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("thcd", theme);
			parameters.put("x", String.valueOf(x));
			parameters.put("y", String.valueOf(y));
			parameters.put("radius", String.valueOf(distance));

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_RADIUS_BY_THEME, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * [테마로 검색하기] (근방) 테마코드로 POI정보 검색: 근방기반 - 지정한 기준 좌표점에서 가장 가까운 POI를 대상으로,
	 * 테마가 일치하는 POI를 검색. 검색 결과는 총 검색 가능 갯수(totalcount)와 리스트 출력 갯수(elementcount)가 존재
	 * 하며, 기준 좌표점에서 가장 가까운 POI를 검색한다면 totalcount와 elementcount모두 1이 반환된다.
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryNearByTheme(String theme, double x, double y,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (theme != null && theme.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("thcd", theme);
			parameters.put("x", String.valueOf(x));
			parameters.put("y", String.valueOf(y));

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_NEAR_BY_THEME, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * [테마로 검색하기](Line기반) 테마코드로 POI정보 검색: 선분기반 - 지정한 LineString과 교차하는 POI 중
	 * 테마가 일치하는 POI를 검색
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryLineByTheme(String theme, Coord[] line,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();

		if (theme != null && theme.length() != 0) {
			/*
			 * 선분 엘리먼트 몇개든 받을 수 있도록하기 위해 for 문 "(10 10, 10 100, 100 100, 100
			 * 10, 10 10)"
			 */
			StringBuffer lineparam = new StringBuffer("(");
			for (int i = 0, length = line.length; i < length; i++) {
				Coord temp = line[i];
				lineparam.append(temp.getX());
				lineparam.append(" ");
				lineparam.append(temp.getY());
				if (i != length - 1)
					lineparam.append(", ");
			}
			lineparam.append(")");

			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("thcd", theme);
			parameters.put("lineString", lineparam.toString());

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_LINE_BY_THEME, parameters, userKey);
			return makePOIResultData(xml);
		}

		return null;
	}

	/**
	 * [테마로 검색하기] (전국) 전국에서 테마코드에 일치하는 POI정보를 검색
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryByTheme(String theme,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (theme != null && theme.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("thcd", theme);

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_BY_THEME, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * [전화번호로 검색하기] (사각영역)
	 * 
	 * 전화번호로 POI정보 검색: 사각영역기반 - 지도상의 영역으로 한정(bbox)되며, 해당 영역 안의 전화번호가 일치하는 POI를
	 * 행정구역 코드 기반의 해당 지역 안으로 한정하여 검색 가능 (optional), 영역 내부만을 대상으로 하는 검색
	 * (elementdwithin) 또는, 교차하는 영역 검색 (elementdintersects)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryRecByTelNo(String telno, double x1, double y1,
			double x2, double y2, HashMap<String, String> optionalParameter)
			throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (telno != null && telno.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("telno", telno);
			parameters.put("minX", String.valueOf(x1));
			parameters.put("minY", String.valueOf(y1));
			parameters.put("maxX", String.valueOf(x2));
			parameters.put("maxY", String.valueOf(y2));

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_REC_BY_TELNO, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * [전화번호로 검색하기] (다각형)
	 * 
	 * 전화번호로 POI정보 검색: 다각형기반 - 다각형 안의 전화번호가 일치하는 POI를 행정구역 코드 기반의 해당 지역 안으로
	 * 한정하여 검색 가능 (optional)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryPolyByTelNo(String telno, Coord[] polygon,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		if (telno != null && telno.length() != 0) {
			StringBuffer polygonparam = new StringBuffer("(");
			for (int i = 0, length = polygon.length; i < length; i++) {
				Coord temp = polygon[i];
				polygonparam.append(temp.getX());
				polygonparam.append(" ");
				polygonparam.append(temp.getY());
				if (i != length - 1)
					polygonparam.append(", ");
			}
			polygonparam.append(")");

			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("telno", telno);
			parameters.put("polygon", polygonparam.toString());

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_POLY_BY_TELNO, parameters, userKey);
			return makePOIResultData(xml);
		}

		return null;
	}

	/**
	 * [전화번호로 검색하기] (행정구역)
	 * 
	 * 전화번호로 POI정보 검색: 행정구역기반 - 지정된 행정동내에 있는 전화번호가 일치하는 POI를 행정구역 코드 기반의 해당
	 * 지역 안으로 한정하여 검색 가능 (optional)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryAddrByTelNo(String telno, String adminCodeType,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (telno != null && telno.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("telno", telno);
			parameters.put("addrcd", adminCodeType);

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_ADDR_BY_TELNO, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}
		return returnValue;
	}

	/**
	 * [전화번호로 검색하기] (동심원)
	 * 
	 * 전화번호로 POI정보 검색: 동심원기반 - 지정한 중심점과 반경을 기반으로 생성한 동심원 안에 있는 전화번호가 일치하는
	 * POI를 행정구역 코드 기반의 해당 지역 안으로 한정하여 검색 가능 (optional)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryRadiusByTelNo(String telno, double x, double y,
			int distance, HashMap<String, String> optionalParameter)
			throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (telno != null && telno.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("telno", telno);
			parameters.put("x", String.valueOf(x));
			parameters.put("y", String.valueOf(y));
			parameters.put("radius", String.valueOf(distance));

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_RADIUS_BY_TELNO, parameters,
					userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * [전화번호로 검색하기] (근방) 전화번호로 POI정보 검색: 근방기반 - 지정한 기준 좌표점에서 가장 가까운 POI를 대상으로,
	 * 전화번호가 일치하는 POI를 검색. 검색 결과는 총 검색 가능 갯수(totalcount)와 리스트 출력 갯수(elementcount)가 존재
	 * 하며, 기준 좌표점에서 가장 가까운 POI를 검색한다면 totalcount와 elementcount모두 1이 반환된다.
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryNearByTelNo(String telno, double x, double y,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (telno != null && telno.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("telno", telno);
			parameters.put("x", String.valueOf(x));
			parameters.put("y", String.valueOf(y));

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_NEAR_BY_TELNO, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * [전화번호로 검색하기] (전국) 전국에서 전화번호에 일치하는 POI정보를 검색
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryByTelNo(String telno,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createQueryKeyList();
		ResponseData returnValue = null;

		if (telno != null && telno.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("telno", telno);

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_BY_TELNO, parameters, userKey);
			returnValue = makePOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * Tags read back by makeDetailPOIInfo; keep the two in step.
	 */
	private ArrayList<String> createDetailPOIKeyList() {
		ArrayList<String> keyList = new ArrayList<String>();
		keyList.add("ID_MST_ADD");
		keyList.add("ID_POI");
		keyList.add("ADDCD");
		keyList.add("ADDNM");
		keyList.add("ADD_CONTENTS");

		return keyList;
	}

	/**
	 * Same layout as makePOIResultData: a header row first, then one DetailPOIInfo per row. An
	 * empty reply gives null.
	 */
	private ResponseData makeDetailPOIResultData(BaseXML xml)
			throws SearchException {
		ArrayList<HashMap<String, String>> returnValue = xml.getReturnValue();
		ArrayList<Object> infoList = new ArrayList<Object>();
		if (returnValue.size() != 0) {
			HashMap<String, String> commonInfo = returnValue.remove(0);
			int length = returnValue.size();

			for (int i = 0; i < length; i++) {
				HashMap<String, String> item = returnValue.get(i);
				DetailPOIInfo infoItem = makeDetailPOIInfo(item);
				infoList.add(infoItem);
			}

			int totalCount = -1;
			int currentCount = -1;
			if (commonInfo.containsKey("TOTALCOUNT")) {
				totalCount = Integer.parseInt(commonInfo.get("TOTALCOUNT"));
			}
			if (commonInfo.containsKey("COUNT")) {
				currentCount = Integer.parseInt(commonInfo.get("COUNT"));
			}

			ResultData resultValue = new ResultData(totalCount, currentCount,
					infoList);

			return setCommonInfo(commonInfo, resultValue);
		} else {
			return null;
		}
	}

	private DetailPOIInfo makeDetailPOIInfo(HashMap<String, String> item) {
		DetailPOIInfo infoItem = new DetailPOIInfo();
		/**
		 * ID_MST_ADD: 상세 정보에 대한 키 값 ID_POI: POI Key값 ADDCD: 상세 정보를 구분하기 위한 이름
		 * ADDNM: 상세 정보의 구분된 값 ADD_CONTENTS: 상세 정보 값
		 */
		if (item.containsKey("ID_MST_ADD")) {
			infoItem.setIdMstAdd(item.get("ID_MST_ADD"));
		}
		if (item.containsKey("ID_POI")) {
			infoItem.setIdPoi(item.get("ID_POI"));
		}
		if (item.containsKey("ADDCD")) {
			infoItem.setAddCd(item.get("ADDCD"));
		}
		if (item.containsKey("ADDNM")) {
			infoItem.setAddNm(item.get("ADDNM"));
		}
		if (item.containsKey("ADD_CONTENTS")) {
			infoItem.setAddContents(item.get("ADD_CONTENTS"));
		}

		return infoItem;
	}

	/**
	 * 선택된 POI에 대한 상세정보 제공 ID_POI 기반 상세정보 조회 및 각종 부가정보를 검색 결과에게 제공
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryDetailPOI(String poi) throws Exception {
		// Takes no optional parameters. A null or empty id returns null without a request.
		ArrayList<String> keyList = createDetailPOIKeyList();
		ResponseData returnValue = null;

		if (poi != null && poi.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("idpoi", poi);

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.QUERY_DETAIL_POI, parameters, userKey);
			returnValue = makeDetailPOIResultData(xml);
		}

		return returnValue;
	}

	/**
	 * Tags read back by makeThemeCodeInfo; keep the two in step.
	 */
	private ArrayList<String> createThemeCodeListKeyList() {
		ArrayList<String> keyList = new ArrayList<String>();
		keyList.add("THCD");
		keyList.add("THID");
		keyList.add("LEVEL");
		keyList.add("THNM");
		keyList.add("IS_SHOW");
		keyList.add("DES");

		return keyList;
	}

	private ResponseData makeThemeCodeResultData(BaseXML xml)
			throws SearchException {
		ArrayList<HashMap<String, String>> returnValue = xml.getReturnValue();
		ArrayList<Object> infoList = new ArrayList<Object>();
		if (returnValue.size() != 0) {
			HashMap<String, String> commonInfo = returnValue.remove(0);
			int length = returnValue.size();

			for (int i = 0; i < length; i++) {
				HashMap<String, String> item = returnValue.get(i);
				ThemeCodeInfo infoItem = makeThemeCodeInfo(item);
				infoList.add(infoItem);
			}

			int totalCount = -1;
			int currentCount = -1;
			if (commonInfo.containsKey("TOTALCOUNT")) {
				totalCount = Integer.parseInt(commonInfo.get("TOTALCOUNT"));
			}
			if (commonInfo.containsKey("COUNT")) {
				currentCount = Integer.parseInt(commonInfo.get("COUNT"));
			}

			ResultData resultValue = new ResultData(totalCount, currentCount,
					infoList);

			return setCommonInfo(commonInfo, resultValue);
		} else {
			return null;
		}
	}

	private ThemeCodeInfo makeThemeCodeInfo(HashMap<String, String> item) {
		ThemeCodeInfo infoItem = new ThemeCodeInfo();
		/**
		 * THCD: 소분류 Theme ID THID: 대분류 Theme ID LEVEL: Theme Level THNM: Theme 명
		 * IS_SHOW: Theme 출력여부 DES: 부가 설명
		 */
		if (item.containsKey("THCD")) {
			infoItem.setThCd(item.get("THCD"));
		}
		if (item.containsKey("THID")) {
			infoItem.setThId(item.get("THID"));
		}
		if (item.containsKey("LEVEL")) {
			infoItem.setLevel(item.get("LEVEL"));
		}
		if (item.containsKey("THNM")) {
			infoItem.setThNm(item.get("THNM"));
		}
		if (item.containsKey("IS_SHOW")) {
			infoItem.setIsShow(item.get("IS_SHOW"));
		}
		if (item.containsKey("DES")) {
			infoItem.setDes(item.get("DES"));
		}

		return infoItem;
	}

	/**
	 * Theme 코드 목록 리스트
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 * 
	 */
	public ResponseData queryThemeCodeList() throws Exception {
		// Sends null as the parameter map. With no search term to check, this always issues a
		// request.
		ArrayList<String> keyList = createThemeCodeListKeyList();

		BaseXML xml = XMLFactory.getInstance().getXML(keyList,
				XMLFactory.QUERY_THEME_CODE_LIST, null, userKey);
		return makeThemeCodeResultData(xml);
	}

	/**
	 * Shared by geocode, rgecode, addrToNaddr and geocodeByStep, and each reader uses only part of
	 * it. makeAddressInfo takes DONG_CODE, ADDRESS, X and Y. makeMainPOIInfo takes the POI_ tags,
	 * ID_POI, X and Y. makeAddressStepInfo takes the step tags plus X and Y.
	 */
	private ArrayList<String> createGeocodingKeyList() {
		ArrayList<String> keyList = new ArrayList<String>();
		// 주소 태그값
		keyList.add("DONG_CODE");
		keyList.add("ADDRESS");
		keyList.add("X");
		keyList.add("Y");

		// 주소에 포함된 POI의 태그값
		keyList.add("POI_ADDRESS");
		keyList.add("POI_NAME");
		keyList.add("POI_DISTANCE");
		keyList.add("POI_NEWADDRESS");

		// step별 주소값 구성
		keyList.add("ID_POI");
		keyList.add("BADM");
		keyList.add("HADM");
		keyList.add("IS_MAIN");
		keyList.add("NAME");
		keyList.add("LEVEL");
		keyList.add("FULL_ADDR");

		return keyList;
	}

	/**
	 * Same rules as makePOIInfo: missing tags leave defaults, and both X and Y are needed for a
	 * coordinate.
	 */
	private AddressInfo makeAddressInfo(HashMap<String, String> item) {
		AddressInfo infoItem = new AddressInfo();

		if (item.containsKey("DONG_CODE")) {
			infoItem.setDongCode(item.get("DONG_CODE"));
		}

		if (item.containsKey("ADDRESS")) {
			infoItem.setAddress(item.get("ADDRESS"));
		}

		if (item.containsKey("X") && item.containsKey("Y")) {
			float x = Float.parseFloat(item.get("X"));
			float y = Float.parseFloat(item.get("Y"));
			infoItem.setAddressCoord(new Coord(x, y));
		}

		return infoItem;
	}

	private ResponseData makeAddrResultData(BaseXML xml)
			throws SearchException {
		ArrayList<HashMap<String, String>> returnValue = xml.getReturnValue();
		ArrayList<Object> infoList = new ArrayList<Object>();

		if (returnValue.size() != 0) {
			HashMap<String, String> commonInfo = returnValue.remove(0);
			int length = returnValue.size();

			for (int i = 0; i < length; i++) {
				HashMap<String, String> item = returnValue.get(i);
				AddressInfo infoItem = makeAddressInfo(item);
				infoList.add(infoItem);
			}

			int totalCount = -1;
			int currentCount = -1;
			if (commonInfo.containsKey("TOTALCOUNT")) {
				totalCount = Integer.parseInt(commonInfo.get("TOTALCOUNT"));
			}
			if (commonInfo.containsKey("COUNT")) {
				currentCount = Integer.parseInt(commonInfo.get("COUNT"));
			}

			ResultData resultValue = new ResultData(totalCount, currentCount,
					infoList);

			return setCommonInfo(commonInfo, resultValue);
		} else {
			return null;
		}
	}

	/**
	 * Rows are split by whether they contain ID_POI: with it a row becomes a MainPOIInfo, without
	 * it an AddressInfo. Both lists go into one ReverseGeocodeInfo. The result list therefore
	 * always holds exactly one element, whatever TOTALCOUNT and COUNT say.
	 */
	private ResponseData makeRGeocodingResultData(BaseXML xml)
			throws SearchException {
		ArrayList<HashMap<String, String>> returnValue = xml.getReturnValue();
		ArrayList<Object> infoList = new ArrayList<Object>();
		ArrayList<AddressInfo> addressInfo = new ArrayList<AddressInfo>();
		ArrayList<MainPOIInfo> mainPOIInfo = new ArrayList<MainPOIInfo>();

		if (returnValue.size() != 0) {
			HashMap<String, String> commonInfo = returnValue.remove(0);
			int length = returnValue.size();

			for (int i = 0; i < length; i++) {
				HashMap<String, String> item = returnValue.get(i);

				// ID_POI alone decides the row kind. A POI row without it is read as an address,
				// keeping only DONG_CODE, ADDRESS, X and Y.
				if (item.containsKey("ID_POI")) {
					MainPOIInfo infoItem = makeMainPOIInfo(item);
					mainPOIInfo.add(infoItem);
				} else {
					AddressInfo infoItem = makeAddressInfo(item);
					addressInfo.add(infoItem);
				}
			}

			ReverseGeocodeInfo reverseInfo = new ReverseGeocodeInfo();
			// These counts are the sizes of the two split lists, not the header's TOTALCOUNT or
			// COUNT.
			reverseInfo.setAddrCount(addressInfo.size());
			reverseInfo.setPoiCount(mainPOIInfo.size());
			reverseInfo.setAddressInfoList(addressInfo);
			reverseInfo.setPoiInfoList(mainPOIInfo);
			infoList.add(reverseInfo);

			int totalCount = -1;
			int currentCount = -1;
			if (commonInfo.containsKey("TOTALCOUNT")) {
				totalCount = Integer.parseInt(commonInfo.get("TOTALCOUNT"));
			}
			if (commonInfo.containsKey("COUNT")) {
				currentCount = Integer.parseInt(commonInfo.get("COUNT"));
			}

			ResultData resultValue = new ResultData(totalCount, currentCount,
					infoList);
			return setCommonInfo(commonInfo, resultValue);
		} else {
			return null;
		}
	}

	private MainPOIInfo makeMainPOIInfo(HashMap<String, String> item) {
		MainPOIInfo infoItem = new MainPOIInfo();
		if (item.containsKey("POI_ADDRESS")) {
			infoItem.setPoiAddress(item.get("POI_ADDRESS"));
		}
		if (item.containsKey("POI_NAME")) {
			infoItem.setPoiName(item.get("POI_NAME"));
		}
		if (item.containsKey("ID_POI")) {
			infoItem.setIdPoi(item.get("ID_POI"));
		}
		if (item.containsKey("POI_NEWADDRESS")) {
			infoItem.setPoiNewaddress(item.get("POI_NEWADDRESS"));
		}
		if (item.containsKey("POI_DISTANCE")) {
			infoItem.setPoiDistance(Float.parseFloat(item.get("POI_DISTANCE")));
		}
		if (item.containsKey("X") && item.containsKey("Y")) {
			float x = Float.parseFloat(item.get("X"));
			float y = Float.parseFloat(item.get("Y"));
			infoItem.setPoiCoord(new Coord(x, y));
		}

		return infoItem;
	}

	/**
	 * IS_MAIN and LEVEL stay strings. Only X and Y are parsed, and only when both are present.
	 */
	private AddressStepInfo makeAddressStepInfo(HashMap<String, String> item) {
		AddressStepInfo infoItem = new AddressStepInfo();

		if (item.containsKey("BADM")) {
			infoItem.setBADM(item.get("BADM"));
		}
		if (item.containsKey("HADM")) {
			infoItem.setHADM(item.get("HADM"));
		}
		if (item.containsKey("IS_MAIN")) {
			infoItem.setIsMain(item.get("IS_MAIN"));
		}
		if (item.containsKey("NAME")) {
			infoItem.setName(item.get("NAME"));
		}
		if (item.containsKey("LEVEL")) {
			infoItem.setLevel(item.get("LEVEL"));
		}
		if (item.containsKey("FULL_ADDR")) {
			infoItem.setFullAddr(item.get("FULL_ADDR"));
		}
		if (item.containsKey("X") && item.containsKey("Y")) {
			float x = Float.parseFloat(item.get("X"));
			float y = Float.parseFloat(item.get("Y"));
			infoItem.setAddressCoord(new Coord(x, y));
		}

		return infoItem;
	}

	/**
	 * A header row, then one AddressStepInfo per row. An empty reply gives null.
	 */
	private ResponseData makeAddressStepResultData(BaseXML xml)
			throws SearchException {
		ArrayList<HashMap<String, String>> returnValue = xml.getReturnValue();
		ArrayList<Object> infoList = new ArrayList<Object>();

		if (returnValue.size() != 0) {
			HashMap<String, String> commonInfo = returnValue.remove(0);
			int length = returnValue.size();

			for (int i = 0; i < length; i++) {
				HashMap<String, String> item = returnValue.get(i);
				AddressStepInfo infoItem = makeAddressStepInfo(item);
				infoList.add(infoItem);
			}

			int totalCount = -1;
			int currentCount = -1;
			if (commonInfo.containsKey("TOTALCOUNT")) {
				totalCount = Integer.parseInt(commonInfo.get("TOTALCOUNT"));
			}
			if (commonInfo.containsKey("COUNT")) {
				currentCount = Integer.parseInt(commonInfo.get("COUNT"));
			}

			ResultData resultValue = new ResultData(totalCount, currentCount,
					infoList);

			return setCommonInfo(commonInfo, resultValue);
		} else {
			return null;
		}
	}

	/**
	 * geo coding 주소명을 통한 정보 검색(Geocoding)
	 * 
	 * @throws SearchException
	 * 
	 * @param address
	 * @return ResponseData
	 */
	public ResponseData geocode(String address,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> keyList = createGeocodingKeyList();
		ResponseData returnValue = null;

		if (address != null && address.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("addr", address);

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			BaseXML xml = XMLFactory.getInstance().getXML(keyList,
					XMLFactory.GEOCODE, parameters, userKey);
			// Replies go through makeAddrResultData, so each item carries only DONG_CODE, ADDRESS
			// and a coordinate.
			returnValue = makeAddrResultData(xml);
		}
		return returnValue;
	}

	/**
	 * 좌표값을 통한 주소명 검색(Reverse Geocoding )
	 * 
	 * @throws SearchException
	 * 
	 * @param coordX, coordY
	 * @return ResponseData
	 */
	public ResponseData rgecode(float coordX, float coordY,
			HashMap<String, String> optionalParameter) throws Exception {
		// There is no guard here, so a request is sent for any coordinates, including 0,0. Near
		// 127 the step between floats is about 0.0000076, so finer input is lost when it is
		// converted to float.
		ArrayList<String> keyList = createGeocodingKeyList();

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("x", String.valueOf(coordX));
		parameters.put("y", String.valueOf(coordY));

		if (optionalParameter != null) {
			parameters.putAll(optionalParameter);
		}

		BaseXML xml = XMLFactory.getInstance().getXML(keyList,
				XMLFactory.RGEOCODE, parameters, userKey);
		return makeRGeocodingResultData(xml);
	}

	/**
	 * 구 주소명을 신 주소명으로 변환
	 * 
	 * @throws SearchException
	 * 
	 * @param address
	 * @return ResponseData
	 */
	public ResponseData addrToNaddr(String address,
			HashMap<String, String> optionalParameter) throws Exception {
		ArrayList<String> addrKeyList = createGeocodingKeyList();
		ResponseData returnValue = null;

		if (address != null && address.length() != 0) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("addr", address);

			if (optionalParameter != null) {
				parameters.putAll(optionalParameter);
			}

			// Uses the same reader as geocode, so the converted address arrives in the ADDRESS
			// field of AddressInfo items.
			BaseXML xml = XMLFactory.getInstance().getXML(addrKeyList,
					XMLFactory.ADDR_TO_NADDR, parameters, userKey);
			returnValue = makeAddrResultData(xml);
		}
		return returnValue;
	}

	/**
	 * geo coding 리턴값 step별 처리(Geocoding Step API)
	 * 
	 * @throws SearchException
	 * 
	 * @return ResponseData
	 */
	public ResponseData geocodeByStep(HashMap<String, String> optionalParameter)
			throws Exception {
		// Every request value comes from optionalParameter. A null map sends an empty one, and the
		// request is still issued.
		ArrayList<String> keyList = createGeocodingKeyList();
		HashMap<String, String> parameters = new HashMap<String, String>();
		if (optionalParameter != null) {
			parameters.putAll(optionalParameter);
		}

		BaseXML xml = XMLFactory.getInstance().getXML(keyList,
				XMLFactory.GEOCODE_BY_STEP, parameters, userKey);
		return makeAddressStepResultData(xml);
	}

	private ArrayList<String> createConvertCoordKeyList() {
		ArrayList<String> keyList = new ArrayList<String>();
		keyList.add("COORDTYPE");
		keyList.add("X");
		keyList.add("Y");

		return keyList;
	}

	/**
	 * COORDTYPE stays a string. The converted point is set only when both X and Y arrive.
	 */
	private CoordInfo makeConvertCoordInfo(HashMap<String, String> item) {
		CoordInfo infoItem = new CoordInfo();
		if (item.containsKey("COORDTYPE")) {
			infoItem.setCoordType(item.get("COORDTYPE"));
		}
		if (item.containsKey("X") && item.containsKey("Y")) {
			float x = Float.parseFloat(item.get("X"));
			float y = Float.parseFloat(item.get("Y"));
			infoItem.setCoord(new Coord(x, y));
		}

		return infoItem;
	}

	private ResponseData makeConvertCoordData(BaseXML xml)
			throws SearchException {
		ArrayList<HashMap<String, String>> returnValue = xml.getReturnValue();
		ArrayList<Object> infoList = new ArrayList<Object>();

		if (returnValue.size() != 0) {
			HashMap<String, String> commonInfo = returnValue.remove(0);
			int length = returnValue.size();

			for (int i = 0; i < length; i++) {
				HashMap<String, String> item = returnValue.get(i);
				CoordInfo infoItem = makeConvertCoordInfo(item);
				infoList.add(infoItem);
			}

			int totalCount = -1;
			int currentCount = -1;
			if (commonInfo.containsKey("TOTALCOUNT")) {
				totalCount = Integer.parseInt(commonInfo.get("TOTALCOUNT"));
			}
			if (commonInfo.containsKey("COUNT")) {
				currentCount = Integer.parseInt(commonInfo.get("COUNT"));
			}

			ResultData resultValue = new ResultData(totalCount, currentCount,
					infoList);

			return setCommonInfo(commonInfo, resultValue);
		} else {
			return null;
		}
	}

	/**
	 * Assumes getXML returned a SearchRoute for this request; any other type throws
	 * ClassCastException. The route values after the header are handed to ResultData as they are,
	 * with no per-row conversion.
	 */
	private ResponseData makeSearchRouteData(BaseXML xml)
			throws SearchException {
		SearchRoute searchRouteXml = (SearchRoute) xml;
		ArrayList<Object> returnValue = searchRouteXml.getRouteValue();

		// An empty route list gives null before the header is cast.
		if (returnValue.size() == 0) {
			return null;
		} else {

			// 첫 항목은 공통 정보, 나머지는 경로 정보
			HashMap<String, String> commonInfo = (HashMap<String, String>) returnValue
					.remove(0);

			int totalCount = -1;
			int currentCount = -1;
			if (commonInfo.containsKey("TOTALCOUNT")) {
				totalCount = Integer.parseInt(commonInfo.get("TOTALCOUNT"));
			}
			if (commonInfo.containsKey("COUNT")) {
				currentCount = Integer.parseInt(commonInfo.get("COUNT"));
			}

			ResultData resultValue = new ResultData(totalCount, currentCount,
					returnValue);

			return setCommonInfo(commonInfo, resultValue);
		}
	}

	/**
	 * 좌표변환
	 * 
	 * @throws SearchException
	 */
	public ResponseData convertCoord(float coordX, float coordY,
			int inCoordType, int outCoordType) throws Exception {
		// inCoordType and outCoordType go out as decimal strings, e.g. 7 becomes "7". This request
		// takes no optional parameters.
		ArrayList<String> keyList = createConvertCoordKeyList();

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("x", String.valueOf(coordX));
		parameters.put("y", String.valueOf(coordY));
		parameters.put("inCoordType", String.valueOf(inCoordType));
		parameters.put("outCoordType", String.valueOf(outCoordType));

		BaseXML xml = XMLFactory.getInstance().getXML(keyList,
				XMLFactory.CONVERT_COORD, parameters, userKey);
		// An empty reply gives null; otherwise there is one CoordInfo per row after the header.
		return makeConvertCoordData(xml);
	}

	/**
	 * 길안내
	 * 
	 * @throws SearchException
	 */
	public ResponseData searchRoute(float startCoordX, float startCoordY,
			float endCoordX, float endCoordY,
			HashMap<String, String> optionalParameter) throws Exception {
		// An empty key list is passed. The reply is read through getRouteValue, not
		// getReturnValue.
		ArrayList<String> keyList = new ArrayList<String>();

		HashMap<String, String> parameters = new HashMap<String, String>();
		// Start and end use the upper-case keys SX, SY, EX and EY, unlike the lower-case x and y
		// of the other requests. Optional entries with these keys replace them.
		parameters.put("SX", String.valueOf(startCoordX));
		parameters.put("SY", String.valueOf(startCoordY));
		parameters.put("EX", String.valueOf(endCoordX));
		parameters.put("EY", String.valueOf(endCoordY));

		if (optionalParameter != null) {
			parameters.putAll(optionalParameter);
		}

		BaseXML xml = XMLFactory.getInstance().getXML(keyList,
				XMLFactory.SEARCH_ROUTE, parameters, userKey);

		return makeSearchRouteData(xml);

	}
}
