/*
 * Runs every SearchManager query and route method against a SearchServer that is started once for
 * the class. Its address reaches SearchManager through the kt.service.url system property.
 * server.requests records each request the server receives, and the tests use it to check what was
 * sent, how many requests went out and the request number echoed back in responses and errors. One
 * test briefly points the property at a silent socket and restores it in a finally block, so later
 * tests still reach the server.
 */
package kt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import beldatro.android.map.Coord;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import searchserver.SearchServer;
import test.ui.ConsonantQueryActivity;
import test.ui.GeocodeQueryActivity;
import test.ui.NameQueryActivity;
import test.ui.RouteSearchActivity;
import test.ui.TelNumberQueryActivity;
import test.ui.ThemeQueryActivity;

/** The search and route jobs through SearchManager, against the search stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchManagerTest {
	/**
	 * Shared by all tests. Its request list keeps growing across them, so tests read its size at
	 * the moment they check rather than expecting fixed counts.
	 */
	static SearchServer server;
	/**
	 * JUnit 4 builds a new test instance per test method, so each test gets its own SearchManager
	 * with this user key.
	 */
	final SearchManager search = new SearchManager("YOUR_USER_KEY");

	@BeforeClass
	public static void startServer() throws Exception {
		server = new SearchServer();
		// The tests expect SearchManager to read this property on each call.
		// aTimeoutReachesTheCaller depends on that when it changes the address in the middle of
		// the class.
		System.setProperty("kt.service.url", server.url());
	}

	@AfterClass
	public static void stopServer() {
		// The property is cleared so that no later test class in the same JVM inherits the address
		// of a stopped server.
		System.clearProperty("kt.service.url");
		server.stop();
	}

	/**
	 * Pairs alternating key/value arguments; for example options("dis", "20") gives {dis=20}. An
	 * odd count throws at keysAndValues[i + 1], and a repeated key keeps its last value.
	 */
	static HashMap<String, String> options(String... keysAndValues) {
		HashMap<String, String> options = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			options.put(keysAndValues[i], keysAndValues[i + 1]);
		return options;
	}

	/**
	 * Casts every info to POIInfo, so it suits only responses whose list holds POIs; any other
	 * type throws ClassCastException.
	 */
	static List<String> names(ResponseData response) {
		List<String> names = new ArrayList<String>();
		for (Object info : response.getResultData().getInfoList())
			names.add(((POIInfo) info).getName());
		return names;
	}

	/**
	 * Reads the last recorded request, so it is only meaningful after at least one call has
	 * reached the server.
	 */
	static String lastRequest() {
		return server.requests.get(server.requests.size() - 1);
	}

	@Test
	public void findsPlacesByNameInABoxAPolygonAlongALineAroundAPointAndNationwide() throws Exception {
		ResponseData box = search.queryRecByName("KTX", 928054, 1941578, 931896, 1943835, null);
		assertEquals(List.of("항만 KTX역"), names(box));
		assertEquals(928100f, ((POIInfo) box.getResultData().getInfoList().get(0)).getPoiCoord().getX(), 0);
		assertEquals("QueryRecByName", box.getId());
		// The request text is the failure message, so a failure shows exactly what was sent.
		assertTrue(lastRequest(), lastRequest().contains("userKey=YOUR_USER_KEY"));

		// The polygon is closed by repeating its first coordinate as its last.
		Coord[] polygon = { new Coord(933496.99f, 1955332.44f), new Coord(956277.94f, 1955198.43f), new Coord(955741.91f, 1947292.11f),
				new Coord(933496.99f, 1955332.44f) };
		assertEquals(List.of("한국은행 가상지점", "한국통신 시험지점"), names(search.queryPolyByName("한국", polygon, null)));

		Coord[] line = { new Coord(947077, 1950744), new Coord(953904, 1950595) };
		assertEquals(List.of("한국통신 시험지점"), names(search.queryLineByName("한국", line, options("dis", "20"))));

		ResponseData radius = search.queryRadiusByName("KTX", 953226, 1950107, 5000, null);
		assertEquals(List.of("중심 KTX역"), names(radius));
		// distance is read as a field, with a tolerance of 0.01.
		assertEquals(294.2f, ((POIInfo) radius.getResultData().getInfoList().get(0)).distance, 0.01f);

		// With two results per page, three matches split 2 + 1. Asking for p = 1 returns the
		// single remaining name, so p counts pages from 0. TotalCount still reports all 3 and
		// Count only the 1 returned.
		ResponseData secondPage = search.queryByName("한국", options("resultCnt", "2", "p", "1"));
		assertEquals(List.of("한국통신 시험지점"), names(secondPage));
		assertEquals(3, secondPage.getResultData().getTotalCount());
		assertEquals(1, secondPage.getResultData().getCount());
	}

	@Test
	public void showsTheDetailsOfAPoi() throws Exception {
		ArrayList<Object> details = search.queryDetailPOI("MP101001013406545").getResultData().getInfoList();
		assertEquals(3, details.size());
		DetailPOIInfo hours = (DetailPOIInfo) details.get(0);
		// Joins name, code and contents in the same "name(code):contents" form the demo's detail
		// dialog lists.
		assertEquals("영업시간(HOURS):09:00-18:00", hours.getAddNm() + "(" + hours.getAddCd() + "):" + hours.getAddContents());
	}

	@Test
	public void findsTheNearestPlacesByInitialConsonants() throws Exception {
		assertEquals(List.of("동양마트 광장점", "대양통신 해안점"), names(search.queryNearByConsonant("ㄷㅇ", 953226, 1950107, null)));
	}

	@Test
	public void findsPlacesByThemeInAnAdministrativeArea() throws Exception {
		assertEquals(List.of("한국은행 가상지점", "한국통신 시험지점"), names(search.queryAddrByTheme("1000", "1138010400", null)));
	}

	@Test
	public void listsTheThemeCodes() throws Exception {
		ArrayList<Object> themes = search.queryThemeCodeList().getResultData().getInfoList();
		assertEquals(9, themes.size());
		ThemeCodeInfo top = (ThemeCodeInfo) themes.get(0);
		// Only the first of the nine codes is checked field by field.
		assertEquals("0100:0100=교통", top.getThCd() + ":" + top.getThId() + "=" + top.getThNm());
	}

	@Test
	public void findsPlacesByPhoneNumberInABox() throws Exception {
		assertEquals(List.of("대양통신 해안점", "항만 KTX역"), names(search.queryRecByTelNo("03255", 928054, 1941578, 931896, 1943835, null)));
	}

	@Test
	public void geocodesAnAddress() throws Exception {
		ArrayList<Object> found = search.geocode("삼성동", options("addrcdtype", "1")).getResultData().getInfoList();
		assertEquals(2, found.size());
		AddressInfo first = (AddressInfo) found.get(0);
		assertEquals("예시도 시범구 삼성동 159", first.getAddress());
		assertEquals(1945650f, first.getAddressCoord().getY(), 0);
	}

	@Test
	public void reverseGeocodesAPointToItsAddressesAndNearbyPlaces() throws Exception {
		ReverseGeocodeInfo info = (ReverseGeocodeInfo) search.rgecode(928054, 1941578, options("isMPoi", "1", "newAddr", "1"))
				.getResultData().getInfoList().get(0);
		assertEquals(2, info.getAddrCount());
		assertEquals("예시시 중앙구 항만동 1-7", info.getAddressInfoList().get(0).getAddress());
		assertEquals("예시시 중앙구 항만로 5", info.getAddressInfoList().get(1).getAddress());
		assertEquals(1, info.getPoiCount());
		assertEquals("항만 KTX역", info.getPoiInfoList().get(0).getPoiName());
	}

	@Test
	public void convertsALotNumberAddressToItsRoadNameAddress() throws Exception {
		ArrayList<Object> found = search.addrToNaddr("예시도 가상구 시험동 100-1", null).getResultData().getInfoList();
		assertEquals(1, found.size());
		assertEquals("예시도 가상구 시험로 12", ((AddressInfo) found.get(0)).getAddress());
	}

	@Test
	public void walksTheAreasStepByStep() throws Exception {
		assertEquals(3, search.geocodeByStep(null).getResultData().getInfoList().size());
		ArrayList<Object> dongs = search.geocodeByStep(options("addrcd", "11380", "addrcdtype", "0")).getResultData().getInfoList();
		assertEquals(2, dongs.size());
		assertEquals("예시도 가상구 시험동", ((AddressStepInfo) dongs.get(0)).getFullAddr());
	}

	@Test
	public void convertsUtmKToLongitudeAndLatitude() throws Exception {
		// Converts (1000000, 2000000) from type 7 to type 0. The result reports type "0" and the
		// point 127.5, 38 within 1e-4.
		CoordInfo converted = (CoordInfo) search.convertCoord(1000000, 2000000, 7, 0).getResultData().getInfoList().get(0);
		assertEquals("0", converted.getCoordType());
		assertEquals(127.5f, converted.getCoord().getX(), 1e-4f);
		assertEquals(38f, converted.getCoord().getY(), 1e-4f);
	}

	@Test
	public void findsACarRouteThroughAViaPoint() throws Exception {
		// Route options use upper-case keys, and VX1/VY1 give one via point. From start (961381,
		// 1945605) through via (962381, 1945605) to end (962381, 1946605) the asserted 2000 equals
		// two legs of 1000. The bounding box bottom is the smallest y, 1945605, and the polyline
		// top the largest, 1946605.
		ResponseData response = search.searchRoute(961381, 1945605, 962381, 1946605,
				options("COORDTYPE", "7", "RPTYPE", "0", "PRIORITY", "0", "VX1", "962381", "VY1", "1945605"));
		SRouteInfo route = (SRouteInfo) response.getResultData().getInfoList().get(0);
		assertEquals(2, route.getLinkCount());
		assertEquals(2000f, route.getTotalDistance(), 0.01f);
		assertEquals(120f, route.getTotalTime(), 0.01f);
		assertEquals(1945605f, route.getRouteMBR().bottom, 0);
		ArrayList<SRouteGuide> guides = route.getRouteGuideList();
		assertEquals(List.of(999, 9, 1001), List.of(guides.get(0).getRgType(), guides.get(1).getRgType(), guides.get(2).getRgType()));
		assertEquals(1946605f, route.getPolyline().getBound().top, 0);
	}

	@Test
	public void findsAPublicTransportRouteWithItsStepsAndStops() throws Exception {
		// An extra route request first, so the request count checked against getNo below has moved
		// past the previous call's.
		search.searchRoute(961381, 1945605, 962381, 1946605, options("RPTYPE", "1"));
		ResponseData response = search.searchRoute(961381, 1945605, 962381, 1946605, options("RPTYPE", "1", "VX1", "962381", "VY1", "1945605"));
		// The response number is expected to equal the server's request count after this call,
		// counting this request.
		assertEquals(String.valueOf(server.requests.size()), response.getNo());
		PRouteInfoList routes = (PRouteInfoList) response.getResultData().getInfoList().get(0);
		assertEquals(1, routes.getBusCount());
		assertEquals(0, routes.getRecommendCount());
		PRouteInfo bus = routes.getBusInfo().get(0);
		assertEquals(2000f, bus.getTotalDistance(), 0);
		assertEquals(6f, bus.getTotalTime(), 0);
		assertEquals(2, bus.getRouteGuideList().size());
		assertEquals(3, bus.getStationNodeList().size());
		assertEquals(1946605f, bus.getRouteMBR().top, 0);
		// The second coordinate of method list 2 ends on the destination's y, 1946605.
		assertEquals(1946605f, bus.getMethodCoordList(2).get(1).getY(), 0);
	}

	@Test
	public void aServerErrorBecomesASearchExceptionWithItsCodeAndMessage() throws Exception {
		try {
			// resultCnt 1000 is refused by the server. The SearchException carries its code, a
			// message prefixed with the request count and the TR id of the query.
			search.queryByName("한국", options("resultCnt", "1000"));
			fail();
		} catch (SearchException e) {
			assertEquals("1000", e.getErrorcode());
			assertEquals(server.requests.size() + ":resultCnt is over 100", e.getErrormsg());
			assertEquals("QueryByName", e.getTRId());
		}
	}

	@Test
	public void anEmptySearchTermSendsNothing() throws Exception {
		// Empty or null search terms must return null without touching the server, so the request
		// count before and after must match.
		int sent = server.requests.size();
		assertNull(search.queryRecByName("", 0, 0, 1, 1, null));
		assertNull(search.queryByTelNo(null, null));
		assertNull(search.geocode("", null));
		assertEquals(sent, server.requests.size());
	}

	@Test
	public void aTimeoutReachesTheCaller() throws Exception {
		// Port 0 picks a free loopback port. Connections are accepted into the backlog, but
		// nothing ever answers, so reads can only time out. The SocketTimeoutException must reach
		// the caller of both the query and the route call.
		try (ServerSocket silent = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) {
			System.setProperty("kt.service.url", "http://127.0.0.1:" + silent.getLocalPort() + "/v1/rest/");
			try {
				search.queryByName("한국", null);
				fail();
			} catch (SocketTimeoutException expected) {
			}
			try {
				search.searchRoute(961381, 1945605, 962381, 1946605, null);
				fail();
			} catch (SocketTimeoutException expected) {
			}
		} finally {
			// Restoring in finally keeps later tests on the search server even if an assertion
			// above threw.
			System.setProperty("kt.service.url", server.url());
		}
	}

	@Test
	public void eachQueryFormReturnsItsRowsUnderItsType() {
		// Each row holds a form activity, the type passed as the "type" extra, one result key and
		// the value the form returns under that key.
		Object[][] forms = { { NameQueryActivity.class, 101, "name", "KT" }, { ConsonantQueryActivity.class, 201, "consonant", "ㄷㅇ" },
				{ ThemeQueryActivity.class, 301, "thcd", "1000" }, { TelNumberQueryActivity.class, 401, "telno", "03255" },
				{ GeocodeQueryActivity.class, 501, "addr", "삼성동" }, { RouteSearchActivity.class, 602, "SX", "961381" } };
		for (Object[] form : forms) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) form[0], new Intent().putExtra("type", (Integer) form[1])).setup().get();
			try {
				// queryStart is called by reflection with a null View, as a click handler would
				// be. Any failure is rethrown naming the form.
				screen.getClass().getMethod("queryStart", android.view.View.class).invoke(screen, (Object) null);
			} catch (Exception e) {
				throw new AssertionError(form[0].toString(), e);
			}
			// The result code must echo the type. The result intent must carry the field under its
			// key and a "keys" string array.
			assertEquals(form[1], Shadows.shadowOf(screen).getResultCode());
			assertEquals(form[3], Shadows.shadowOf(screen).getResultIntent().getStringExtra((String) form[2]));
			assertNotNull(Shadows.shadowOf(screen).getResultIntent().getStringArrayExtra("keys"));
		}
	}
}
