/*
 * Stand-in for the delivery app's backend (Utils/NetworkUtils, LoginThread), for runs and tests on
 * this machine. It answers every endpoint under <url>api/ with the reply its caller in the app
 * parses, on the data set beside it: members of each type (members.tsv), delivery groups of the
 * drivers (groups.tsv; day counts from today, round makes the group number yyyyMMdd + round), their
 * rows (rows.tsv; times of day, dated by their group; coordinates in UTM-K metres) and notices
 * (notices.tsv). A login sets the session cookie PHPSESSID, which every member's call must bring.
 * Signatures, positions, push ids and receipts, SMS and test pushes are kept in memory; pushes are
 * queued, not sent. getAppVersion.php reports versionCode as the newest app version.
 * Point the app at it with the system property pririvan.base.url set to url().
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class AppServer {
	static final String NOT_LOGGED_IN = "로그인 후 이용해주세요.", NO_DELIVERY = "등록된 배송 정보가 없습니다.";
	static final CoordinateTransform WGS84_TO_UTMK = new CoordinateTransformFactory().createTransform(
			new CRSFactory().createFromParameters("WGS84", "+proj=longlat +datum=WGS84"),
			new CRSFactory().createFromParameters("UTMK", "+proj=tmerc +lat_0=38 +lon_0=127.5 +k=0.9996 +x_0=1000000 +y_0=2000000 +ellps=GRS80 +units=m"));

	/** Each request as "<endpoint> <parameters>", in order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	public final List<Map<String, String>> members = table("members.tsv"), groups = table("groups.tsv"), rows = table("rows.tsv"),
			notices = table("notices.tsv");
	/** Session id to member id. */
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** Positions (mb_id, lat, lon, gps_onoff, reg_date), SMS (BaeSongGroup_no, phone, message), push receipts, queued pushes. */
	public final List<Map<String, String>> positions = new CopyOnWriteArrayList<Map<String, String>>(), sms = new CopyOnWriteArrayList<Map<String, String>>(),
			echoLogs = new CopyOnWriteArrayList<Map<String, String>>(), pushes = new CopyOnWriteArrayList<Map<String, String>>();
	/** Member id to push id, and row seq to the signature's PNG. */
	public final Map<String, String> pushIds = new ConcurrentHashMap<String, String>();
	public final Map<String, byte[]> signs = new ConcurrentHashMap<String, byte[]>();
	public volatile int versionCode = 1;
	private final HttpServer server;

	public AppServer() throws IOException {
		for (Map<String, String> group : groups) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, Integer.parseInt(group.remove("day")));
			String round = group.remove("round"), id = group.get("BaeSongGroup_no"), date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
			group.put("BaeSongGroup_no", date.replace("-", "") + round);
			group.put("BaeSongGroup_num", (day.get(Calendar.MONTH) + 1) + "월 " + day.get(Calendar.DATE) + "일 " + Integer.parseInt(round) + "차");
			for (Map<String, String> row : rows) {
				if (!row.get("BaeSongGroup_no").equals(id))
					continue;
				row.put("BaeSongGroup_no", group.get("BaeSongGroup_no"));
				row.put("ChaJu_mb_id", group.get("ChaJu_mb_id"));
				for (String time : new String[] { "_SangChaDatetime", "HaChaDatetime" })
					if (!row.get(time).isEmpty())
						row.put(time, date + " " + row.get(time));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String endpoint = exchange.getRequestURI().getPath().substring(5).replace(".php", "");
				Map<String, String> q = form(exchange);
				requests.add(endpoint + " " + q);
				String cookies = exchange.getRequestHeaders().getFirst("Cookie"), mbId = null;
				if (cookies != null)
					for (String cookie : cookies.split(";\\s*"))
						if (cookie.startsWith("PHPSESSID=") && mbId == null)
							mbId = sessions.get(cookie.substring(10));
				Object reply;
				try {
					reply = endpoint.equals("member_login") ? login(q, mbId, exchange) : answer(endpoint, q, mbId);
				} catch (Exception e) {
					reply = "{\"resultCode\":\"1\",\"resultMsg\":\"잘못된 요청입니다.\"}";
				}
				byte[] bytes = reply.toString().getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
	}

	/** The base URL for pririvan.base.url, ending in "/". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** A session that the request's cookie names goes on; otherwise a new one is set. */
	JSONObject login(Map<String, String> q, String current, HttpExchange exchange) throws JSONException {
		Map<String, String> member = find(members, "mb_id", q.get("mb_id"));
		if (member == null || !member.get("mb_password").equals(q.get("mb_password")))
			return new JSONObject().put("resultCode", 1).put("resultMsg", "아이디 또는 비밀번호가 틀렸습니다.");
		if (!member.get("mb_id").equals(current)) {
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.put(session, member.get("mb_id"));
			exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; Path=/");
		}
		JSONObject info = new JSONObject().put("mb_id", member.get("mb_id")).put("mb_type", Integer.parseInt(member.get("mb_type")))
				.put("mb_name", member.get("mb_name"));
		return new JSONObject().put("resultCode", 0).put("resultMsg", "로그인 되었습니다.").put("searchResult", new JSONArray().put(info));
	}

	JSONObject answer(String endpoint, Map<String, String> q, String mbId) throws JSONException {
		if (endpoint.equals("getAppVersion"))
			return new JSONObject().put("versionCode", versionCode);
		if (endpoint.equals("getNoticeList"))
			return notices(Integer.parseInt(q.get("page")), Integer.parseInt(q.get("limit")));
		if (endpoint.equals("find_my_sangpum_location"))
			return findCargo(q.get("phone").replaceAll("\\D", ""));
		if (endpoint.equals("getJuSunSaChart") || endpoint.equals("getNotice"))
			return mbId == null ? new JSONObject().put("result", "0").put("message", NOT_LOGGED_IN)
					: endpoint.equals("getNotice") ? history(mbId, q.get("startDate"), q.get("endDate")) : chart(q.get("kind"));
		if (mbId == null)
			return result("10", NOT_LOGGED_IN);
		if (endpoint.equals("getChaJuBaeSongList"))
			return list(empty(q.get("ChaJu_mb_id")) ? mbId : q.get("ChaJu_mb_id"), q);
		if (endpoint.equals("insertGps"))
			return position(mbId, q.get("lat"), q.get("lon"), q.get("gps_onoff"), now());
		if (endpoint.equals("insertGpsJson")) {
			JSONArray points = new JSONArray(q.get("json_data"));
			for (int i = 0; i < points.length(); i++) {
				JSONObject point = points.getJSONObject(i);
				position(mbId, point.getString("lat"), point.getString("lon"), point.getString("gps_onoff"), point.getString("reg_date"));
			}
			return result("0", "OK");
		}
		if (endpoint.equals("gcm")) {
			if (q.get("proc").equals("SEND_GCM_ID"))
				pushIds.put(mbId, q.get("mb_gcm_id"));
			else
				echoLogs.add(with(new LinkedHashMap<String, String>(q), "mb_id", mbId));
			return result("0", "OK");
		}
		if (endpoint.equals("test_api_dev_gcm")) {
			pushes.add(with(with(with(new LinkedHashMap<String, String>(), "mb_id", mbId), "title", q.get("title")), "message", q.get("message")));
			return result("0", "OK");
		}
		List<Map<String, String>> mine = groupsOf(mbId), mineRows = rowsOf(mine);
		if (endpoint.equals("setChaJuBaeSongOrder"))
			return order(mine, mineRows, q.get("data").split("\\|"));
		if (endpoint.equals("uploadSign") || endpoint.equals("setChaJuBaeSongMemo") || endpoint.equals("setChaJuHaCha")) {
			Map<String, String> row = find(mineRows, "seq", q.get("JuSunSaBaeCha_Seq"));
			if (row == null)
				return result("1", "배송 정보가 없습니다.");
			if (endpoint.equals("uploadSign")) {
				signs.put(row.get("seq"), q.get("up_file[]").getBytes(StandardCharsets.ISO_8859_1));
				return result("0", "사인이 등록되었습니다.");
			}
			if (endpoint.equals("setChaJuBaeSongMemo")) {
				row.put("ChaJuMemo", q.get("ChaJuMemo"));
				return result("0", "메모가 저장되었습니다.");
			}
			for (Map<String, String> stop : mineRows)
				if (stop.get("Group_Seq").equals(row.get("Group_Seq")))
					with(with(with(with(stop, "IsHaCha", "Y"), "IsTongHwa", q.get("IsTongHwa")), "Status", "50"), "HaChaDatetime", now());
			return result("0", "배송완료 처리되었습니다.");
		}
		Map<String, String> group = group(mine, q.get("BaeSongGroup_no"));
		if (group == null)
			return result("9", NO_DELIVERY);
		List<Map<String, String>> stops = rowsOf(List.of(group));
		if (endpoint.equals("setChaJuSangCha")) {
			boolean start = q.get("IsSangCha").equals("Y");
			group.put("IsStartBaeSong", q.get("IsSangCha"));
			for (Map<String, String> row : stops)
				if (!row.get("Status").equals("50"))
					with(with(row, "IsSangCha", q.get("IsSangCha")), "Status", start ? "40" : "30");
			boolean sent = find(sms, "BaeSongGroup_no", group.get("BaeSongGroup_no")) != null;
			return result("0", start ? "시작처리 되었습니다." : "시작처리 취소 되었습니다.").put("confirmSendSMS", start && !sent ? "Y" : "N");
		}
		if (endpoint.equals("setChaJuDoneBaeSong")) {
			group.put("IsDoneBaeSong", q.get("doneBaeSong"));
			return result("0", q.get("doneBaeSong").equals("Y") ? "종료처리 되었습니다." : "종료처리 취소 되었습니다.");
		}
		if (endpoint.equals("sendSMSChaJuSangCha")) {
			List<String> phones = new ArrayList<String>();
			for (Map<String, String> row : stops)
				if (!phones.contains(row.get("EndPhone")))
					phones.add(row.get("EndPhone"));
			for (String phone : phones)
				sms.add(with(with(with(new LinkedHashMap<String, String>(), "BaeSongGroup_no", group.get("BaeSongGroup_no")), "phone", phone),
						"message", "[" + group.get("BaeSongGroup_num") + "] 오늘 주문하신 상품이 배송을 시작했습니다."));
			return result("0", phones.size() + "건의 문자를 전송했습니다.");
		}
		if (endpoint.equals("getSangPumInfo")) {
			Map<String, Integer> items = new LinkedHashMap<String, Integer>();
			int total = 0;
			for (Map<String, String> row : stops) {
				int count = Integer.parseInt(row.get("JeokJaeRang"));
				items.merge(row.get("PumMok"), count, Integer::sum);
				total += count;
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<String, Integer> item : items.entrySet())
				list.put(new JSONObject().put("PumMok", item.getKey()).put("cnt", String.valueOf(item.getValue())));
			return result("0", "").put("total_count", String.valueOf(items.size())).put("total_num", String.valueOf(total)).put("searchResult", list);
		}
		return result("1", "알 수 없는 요청입니다.");
	}

	/** The rows of one group, or of every group in the days sdate to edate when no group is named (none there: code 1, total_count 0). */
	JSONObject list(String driver, Map<String, String> q) throws JSONException {
		List<Map<String, String>> mine = groupsOf(driver), found = new ArrayList<Map<String, String>>();
		Map<String, String> group = null;
		if (empty(q.get("BaeSongGroup_no"))) {
			String from = q.get("sdate") == null ? "" : q.get("sdate").replace('.', '-'), to = q.get("edate") == null ? "" : q.get("edate").replace('.', '-');
			for (Map<String, String> row : rowsOf(mine)) {
				String date = row.get("_SangChaDatetime").substring(0, 10);
				if ((from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0))
					found.add(row);
			}
		} else if ((group = group(mine, q.get("BaeSongGroup_no"))) != null) {
			found = rowsOf(List.of(group));
		}
		if (found.isEmpty() && !empty(q.get("BaeSongGroup_no")))
			return result("9", NO_DELIVERY);
		int page = Integer.parseInt(q.get("page")), pageRows = Integer.parseInt(q.get("page_rows"));
		JSONArray list = new JSONArray();
		for (Map<String, String> row : found.subList(Math.min((page - 1) * pageRows, found.size()), Math.min(page * pageRows, found.size())))
			list.put(new JSONObject(row));
		JSONObject reply = result("1", "성공").put("page", String.valueOf(page)).put("total_page", String.valueOf((found.size() + pageRows - 1) / pageRows))
				.put("total_count", String.valueOf(found.size())).put("read_last_time", now()).put("BaeSongGroup_no", "");
		if (group != null) {
			for (String key : new String[] { "BaeSongGroup_no", "BaeSongGroup_num", "BaeSongGroup_memo", "IsStartBaeSong", "IsDoneBaeSong", "IsViewDetail", "CenterPosX", "CenterPosY" })
				reply.put(key, group.get(key));
			int at = mine.indexOf(group);
			reply.put("BaeSongGroup_no_prev", at > 0 ? mine.get(at - 1).get("BaeSongGroup_no") : "");
			reply.put("BaeSongGroup_no_next", at < mine.size() - 1 ? mine.get(at + 1).get("BaeSongGroup_no") : "");
		}
		return reply.put("BaeChaList", list);
	}

	/** The listed stops first, in the given order, then the others as they were. */
	JSONObject order(List<Map<String, String>> mine, List<Map<String, String>> mineRows, String[] seqs) throws JSONException {
		Map<String, String> first = find(mineRows, "seq", seqs[0]);
		if (first == null)
			return result("1", "배송 정보가 없습니다.");
		List<Map<String, String>> stops = rowsOf(List.of(find(mine, "BaeSongGroup_no", first.get("BaeSongGroup_no"))));
		List<String> order = new ArrayList<String>();
		for (String seq : seqs) {
			Map<String, String> row = find(stops, "seq", seq);
			if (row != null && !order.contains(row.get("Group_Seq")))
				order.add(row.get("Group_Seq"));
		}
		for (Map<String, String> row : stops)
			if (!order.contains(row.get("Group_Seq")))
				order.add(row.get("Group_Seq"));
		for (Map<String, String> row : stops)
			row.put("idx", String.valueOf(order.indexOf(row.get("Group_Seq"))));
		return result("0", "순서가 변경되었습니다.");
	}

	/** Orders per sales customer (kind 1), centre (2) or driver (3), after a totals row. */
	JSONObject chart(String kind) throws JSONException {
		Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
		int[] total = new int[4];
		for (Map<String, String> group : groups)
			for (Map<String, String> row : rowsOf(List.of(group))) {
				String key = kind.equals("1") ? row.get("MaeChul_SangHo") : kind.equals("2") ? group.get("Center") : group.get("ChaJu_mb_id");
				for (int[] count : List.of(total, counts.computeIfAbsent(key, k -> new int[4]))) {
					count[0]++;
					count[group.get("IsStartBaeSong").equals("Y") ? 1 : 3]++;
					count[2] += row.get("IsHaCha").equals("Y") ? 1 : 0;
				}
			}
		if (total[0] == 0)
			return new JSONObject().put("result", "0").put("message", NO_DELIVERY).put("searchResult", new JSONArray());
		JSONArray list = new JSONArray().put(counted(new JSONObject().put("JuSunSaMaeChul_Seq", "0"), total));
		int seq = 0;
		for (Map.Entry<String, int[]> entry : counts.entrySet()) {
			String driver = kind.equals("3") ? entry.getKey() : "";
			String name = driver.isEmpty() ? entry.getKey() : find(members, "mb_id", driver).get("mb_name");
			list.put(counted(new JSONObject().put("JuSunSaMaeChul_Seq", String.valueOf(++seq)).put("MaeIp_mb_id", driver).put("g_SangHo1", name)
					.put("g_SangHo2", "").put("ChaJu_mb_id", driver), entry.getValue()));
		}
		return new JSONObject().put("result", "1").put("message", "").put("total_page", "1").put("next_page", "").put("searchResult", list);
	}

	static JSONObject counted(JSONObject row, int[] count) throws JSONException {
		return row.put("cnt", String.valueOf(count[0])).put("baechaDoneCnt", String.valueOf(count[1])).put("hachaDoneCnt", String.valueOf(count[2]))
				.put("readyCnt", String.valueOf(count[3])).put("BaeSongPer", String.format("%.1f", count[2] * 100.0 / count[0]));
	}

	/** Notices in use, newest first. */
	JSONObject notices(int page, int limit) throws JSONException {
		List<Map<String, String>> shown = new ArrayList<Map<String, String>>();
		for (Map<String, String> notice : notices)
			if (notice.get("UseYN").equals("Y"))
				shown.add(notice);
		shown.sort(Comparator.comparing((Map<String, String> notice) -> notice.get("reg_date")).reversed());
		int pages = (shown.size() + limit - 1) / limit;
		JSONObject reply = new JSONObject().put("result", "1").put("message", "").put("total_page", String.valueOf(pages))
				.put("next_page", page < pages ? String.valueOf(page + 1) : "");
		JSONArray data = new JSONArray();
		for (Map<String, String> notice : shown.subList(Math.min((page - 1) * limit, shown.size()), Math.min(page * limit, shown.size())))
			data.put(new JSONObject(notice));
		return reply.put("data", data);
	}

	/** Undelivered cargo sent to the phone, with its driver's last position. */
	JSONObject findCargo(String phone) throws JSONException {
		JSONArray data = new JSONArray();
		boolean cargo = false;
		for (Map<String, String> group : groups)
			for (Map<String, String> row : rowsOf(List.of(group))) {
				if (phone.isEmpty() || !row.get("EndPhone").replaceAll("\\D", "").equals(phone) || row.get("IsHaCha").equals("Y"))
					continue;
				cargo = true;
				Map<String, String> at = null;
				for (Map<String, String> position : positions)
					if (position.get("mb_id").equals(group.get("ChaJu_mb_id")))
						at = position;
				if (at == null)
					continue;
				ProjCoordinate xy = WGS84_TO_UTMK.transform(new ProjCoordinate(Double.parseDouble(at.get("lon")), Double.parseDouble(at.get("lat"))), new ProjCoordinate());
				JSONObject found = new JSONObject();
				for (String key : new String[] { "seq", "MaeChul_SangHo", "EndAddress", "PumMok", "Memo", "ChaJuMemo" })
					found.put(key.equals("seq") ? "JuSunSaBaeCha_Seq" : key, row.get(key));
				data.put(found.put("ChaJuPosX", String.valueOf(xy.x)).put("ChaJuPosY", String.valueOf(xy.y)));
			}
		if (data.length() == 0)
			return new JSONObject().put("result", 0).put("message", cargo ? "기사의 위치를 아직 알 수 없습니다." : "조회된 화물이 없습니다.");
		return new JSONObject().put("result", 1).put("message", "").put("data", data);
	}

	/** Items and amounts per day of the member's rows from startDate to endDate. */
	JSONObject history(String mbId, String from, String to) throws JSONException {
		Map<String, int[]> days = new LinkedHashMap<String, int[]>();
		for (Map<String, String> row : rowsOf(groupsOf(mbId))) {
			String date = row.get("_SangChaDatetime").substring(0, 10);
			if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
				int[] day = days.computeIfAbsent(date, k -> new int[2]);
				day[0] += Integer.parseInt(row.get("JeokJaeRang"));
				day[1] += Integer.parseInt(row.get("JeokJaeRang")) * Integer.parseInt(row.get("CheongGuGa"));
			}
		}
		JSONArray data = new JSONArray();
		for (Map.Entry<String, int[]> day : days.entrySet())
			data.put(new JSONObject().put("Date", day.getKey()).put("ItemCount", String.valueOf(day.getValue()[0])).put("Money", String.valueOf(day.getValue()[1])));
		return new JSONObject().put("result", days.isEmpty() ? "0" : "1").put("message", days.isEmpty() ? NO_DELIVERY : "").put("data", data);
	}

	JSONObject position(String mbId, String lat, String lon, String gps, String time) throws JSONException {
		Map<String, String> position = new LinkedHashMap<String, String>();
		positions.add(with(with(with(with(with(position, "mb_id", mbId), "lat", lat), "lon", lon), "gps_onoff", gps), "reg_date", time));
		return result("0", "OK");
	}

	/** The member's groups in date and round order. */
	List<Map<String, String>> groupsOf(String mbId) {
		List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
		for (Map<String, String> group : groups)
			if (group.get("ChaJu_mb_id").equals(mbId))
				mine.add(group);
		mine.sort(Comparator.comparing((Map<String, String> group) -> group.get("BaeSongGroup_no")));
		return mine;
	}

	/** "current" is the first group not done; anything else is a group number. */
	static Map<String, String> group(List<Map<String, String>> mine, String no) {
		return "current".equals(no) || no == null ? find(mine, "IsDoneBaeSong", "N") : find(mine, "BaeSongGroup_no", no);
	}

	/** The rows of the groups, each group's in stop order. */
	List<Map<String, String>> rowsOf(List<Map<String, String>> of) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> group : of) {
			List<Map<String, String>> its = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : rows)
				if (row.get("BaeSongGroup_no").equals(group.get("BaeSongGroup_no")) && row.get("ChaJu_mb_id").equals(group.get("ChaJu_mb_id")))
					its.add(row);
			its.sort(Comparator.comparingInt((Map<String, String> row) -> Integer.parseInt(row.get("idx"))));
			found.addAll(its);
		}
		return found;
	}

	static Map<String, String> find(List<Map<String, String>> table, String key, String value) {
		for (Map<String, String> row : table)
			if (row.get(key).equals(value))
				return row;
		return null;
	}

	static Map<String, String> with(Map<String, String> map, String key, String value) {
		map.put(key, value);
		return map;
	}

	static JSONObject result(String code, String message) throws JSONException {
		return new JSONObject().put("resultCode", code).put("resultMsg", message);
	}

	static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A form post's fields (a name without "=" has the value null), or a multipart post's parts, files as ISO-8859-1 text. */
	static Map<String, String> form(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(bytes);
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type"), body = bytes.toString("ISO-8859-1");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
			for (String part : body.split(Pattern.quote(boundary))) {
				int end = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (end < 0 || !name.find() || name.start() > end)
					continue;
				String value = part.substring(end + 4, part.length() - 2);
				boolean file = part.substring(0, end).contains("filename=");
				fields.put(name.group(1), file ? value : new String(value.getBytes("ISO-8859-1"), "UTF-8"));
			}
			return fields;
		}
		for (String pair : new String(bytes.toByteArray(), "UTF-8").split("&")) {
			if (pair.isEmpty())
				continue;
			int at = pair.indexOf('=');
			fields.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), "UTF-8"), at < 0 ? null : URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
		}
		return fields;
	}

	static List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(AppServer.class.getResourceAsStream(name), "UTF-8"))) {
			String[] columns = in.readLine().split("\t");
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] cells = line.split("\t", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < columns.length; i++)
					row.put(columns[i], cells[i]);
				rows.add(row);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}
}
