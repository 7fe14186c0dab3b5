/*
 * Sends form-encoded or multipart POST requests to backend PHP endpoints under hostUrl() and
 * returns each response body as a string, or null when execution fails. Every endpoint method
 * builds a NameValuePair list, wraps it with formEntity and passes the HttpPost to execute.
 * execute calls maybeCreateHttpClient to renew the shared static mHttpClient, and if its cookie
 * store is empty it refills it from up to three cookie slots saved in UserPrefs, then reads the
 * reply with convertStreamToString. login writes those slots and sets mContext for the
 * context-less execute, so the session cookie outlives both client replacements and process
 * restarts.
 */
package com.pririvan.Utils;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * All members are static, so every caller shares one client, one cookie store and one saved
 * Context.
 */
public class NetworkUtils {

	/** The backend's address unless the system property pririvan.base.url names another. */
	public static final String BASE_URL = "http://api.example/";

	/** Host URL to be used for query requests. */
	public static String hostUrl() {
		return System.getProperty("pririvan.base.url", BASE_URL) + "api/";
	}

	/**
	 * Milliseconds, so two seconds; it is set as both the connect timeout and the
	 * connection-manager wait, but only on the params of the first client built in
	 * maybeCreateHttpClient.
	 */
	public static final int DEFAULT_TIMEOUT = 2000;
	private static final String TAG = NetworkUtils.class.getSimpleName();

	/**
	 * Replaced on every maybeCreateHttpClient call; each replacement takes over the previous
	 * client's cookie store, which is how the session survives.
	 */
	public static DefaultHttpClient mHttpClient;
	/**
	 * Assigned only inside login; execute(request) reads saved cookies through it, so before any
	 * login it is null.
	 */
	static Context mContext;

	// user
	public static String login(final String mb_id, final String mb_password,
			final Context context) throws NetworkErrorException,
			ClientProtocolException, IOException {
		// A one-element array lets the anonymous Runnable hand its result back, since a captured
		// local must be final.
		final String[] result = { null };
		// The work runs on a new thread while the caller blocks on join, so the HTTP calls leave
		// the calling thread (Android rejects network on the main thread) yet login still returns
		// synchronously.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Stored before any request so later context-less execute calls, such as
				// GeoUpload, can read the cookie slots written below.
				mContext = context;
				String url = hostUrl() + "member_login.php";
				Log.d(null, "url : " + url);
				final List<NameValuePair> body = new ArrayList<NameValuePair>();
				body.add(new BasicNameValuePair("mb_id", mb_id));
				body.add(new BasicNameValuePair("mb_password", mb_password));
				body.add(new BasicNameValuePair("proc", "LOGIN"));
				HttpPost request = new HttpPost(url);
				try {
					// formEntity returns null on an unsupported encoding rather than throwing, so
					// this catch only logs.
					request.setEntity(formEntity(body));
				} catch (NetworkErrorException e1) {
					e1.printStackTrace();
				}
				// Another thread's call may replace mHttpClient meanwhile, so this login's own client
				// is the one whose cookies are read.
				DefaultHttpClient client = (DefaultHttpClient) maybeCreateHttpClient();
				// This first execution exists to fill the client's cookie store from the server's
				// Set-Cookie headers; its response is not read.
				try {
					client.execute(request);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// i is the cookie's position in store order; positions 0, 1 and 2 map to the key
				// suffixes "", "2" and "3" that execute reads back in the same order.
				int i = 0;
				List<Cookie> cookies = client.getCookieStore()
						.getCookies();
				// With no cookies nothing is saved and the WebView cookies are left untouched, so
				// slots from an earlier login remain.
				if (!cookies.isEmpty()) {
					// CookieSyncManager 생성
					CookieSyncManager.createInstance(context);
					// Cookie Manager Instance 생성
					CookieManager cookieManager = CookieManager.getInstance();
					for (Cookie sessionInfo : cookies) {

						// A cookie named SID with value abc and path / becomes "SID=abc; path=/",
						// the header form CookieManager expects.
						String cookieString = sessionInfo.getName() + "="
								+ sessionInfo.getValue() + "; path="
								+ sessionInfo.getPath();
						// This and the next test are separate ifs, but i takes one value per
						// iteration so at most one branch runs; a fourth or later cookie reaches
						// CookieManager but no UserPrefs slot.
						if (i == 0) { // 순서에 따라 쿠키3개 해당값들 저장
							UserPrefs.put("name", sessionInfo.getName(),
									context);
							UserPrefs.put("value", sessionInfo.getValue(),
									context);
							UserPrefs.put("path", sessionInfo.getPath(),
									context);
							UserPrefs.put("domain", sessionInfo.getDomain(),
									context);
						}
						if (i == 1) { // 순서에 따라 쿠키3개 해당값들 저장
							UserPrefs.put("name2", sessionInfo.getName(),
									context);
							UserPrefs.put("value2", sessionInfo.getValue(),
									context);
							UserPrefs.put("path2", sessionInfo.getPath(),
									context);
							UserPrefs.put("domain2", sessionInfo.getDomain(),
									context);
						} else if (i == 2) { // 순서에 따라 쿠키3개 해당값들 저장
							UserPrefs.put("name3", sessionInfo.getName(),
									context);
							UserPrefs.put("value3", sessionInfo.getValue(),
									context);
							UserPrefs.put("path3", sessionInfo.getPath(),
									context);
							UserPrefs.put("domain3", sessionInfo.getDomain(),
									context);
						}
						// Keyed by the cookie's domain so a WebView loading that domain sends the
						// same session; sync runs after each cookie rather than once at the end.
						cookieManager.setCookie(sessionInfo.getDomain(),
								cookieString); // 생성된 쿠키를 저장해줌.
						CookieSyncManager.getInstance().sync();
						Log.e(null, "Name : " + sessionInfo.getName());
						Log.e(null, "Path : " + sessionInfo.getPath());
						Log.e(null, "Domain : " + sessionInfo.getDomain());
						Log.e(null,
								"=================================================");
						i++;
					}
				}

				try {
					// The result of this second execution is what login returns; execute renews
					// mHttpClient, and the new client takes over the store that now holds the
					// login cookies.
					result[0] = execute(request, context);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		try {
			// If interrupted, the wait ends early and result[0] may still be null.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return result[0];
	}

	// 차주후대기오더 List
	public static String DeliveryList(String page, String BaeSongGroup_no,
			String page_rows, String days, String sdate, String edate,
			String stx, String read_last_time, String mb_id, Context context)
			throws NetworkErrorException, ClientProtocolException, IOException {
		// All ten arguments go out as form fields with cmd fixed to "list"; mb_id is sent under
		// the name ChaJu_mb_id, and the reply is returned unparsed.
		String url = hostUrl() + "getChaJuBaeSongList.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("cmd", "list"));
		body.add(new BasicNameValuePair("BaeSongGroup_no", BaeSongGroup_no));
		body.add(new BasicNameValuePair("page", page));
		body.add(new BasicNameValuePair("page_rows", page_rows));
		body.add(new BasicNameValuePair("days", days));
		body.add(new BasicNameValuePair("sdate", sdate));
		body.add(new BasicNameValuePair("edate", edate));
		body.add(new BasicNameValuePair("stx", stx));
		body.add(new BasicNameValuePair("read_last_time", read_last_time));
		body.add(new BasicNameValuePair("ChaJu_mb_id", mb_id));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/**
	 * Builds a multipart body of three UTF-8 text parts plus the file; any exception while
	 * building is only printed, and whatever request exists is still passed to execute.
	 */
	public static String photoUpload(String filePath,
			String JuSunSaBaeCha_Seq, String Group_Seq, Context context)
			throws NetworkErrorException {
		Log.d(null, "filePath : " + filePath);
		Log.d(null, "JuSunSaBaeCha_Seq : " + JuSunSaBaeCha_Seq);
		Log.d(null, "Group_Seq : " + Group_Seq);
		String url = hostUrl() + "uploadSign.php";
		HttpPost httppost = null;

		try {
			httppost = new HttpPost(url);
			// Set on the request itself; the multipart entity supplies its own Content-Type with
			// the boundary.
			httppost.setHeader("Content-Disposition", "form-data");

			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			File file = new File(filePath);
			// The part is declared image/png whatever the file actually holds.
			FileBody bin = new FileBody(file, "image/png");
			// File.length returns 0 for a missing file, so a 0 here marks a bad path.
			Log.d(null, "file.length : " + bin.getFile().length());

			reqEntity.addPart("JuSunSaBaeCha_Seq", new StringBody(
					JuSunSaBaeCha_Seq, Charset.forName("UTF-8")));
			reqEntity.addPart("Group_Seq", new StringBody(Group_Seq,
					Charset.forName("UTF-8")));
			reqEntity.addPart("proc_mode", new StringBody("uploadSign",
					Charset.forName("UTF-8")));
			// The bracketed field name lets a PHP endpoint read the upload as an array.
			reqEntity.addPart("up_file[]", bin);

			httppost.setEntity(reqEntity);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return execute(httppost, context);
	}

	public static String GeoUpload(String str) throws NetworkErrorException,
			ClientProtocolException, IOException {
		// Uses the context-less execute, so cookie restore depends on mContext having been set by
		// an earlier login.
		String url = hostUrl() + "insertGpsJson.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("json_data", str));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request);
	}

	/*
	 * 공지사항 리스트 가져오기 이벤트
	 */
	public static String getNotice(String page, String limit, Context context)
			throws NetworkErrorException {
		// Page and limit are forwarded as given; paging rules live on the server.
		String url = hostUrl() + "getNoticeList.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("page", page));
		body.add(new BasicNameValuePair("limit", limit));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/*
	 * 공지사항 리스트 가져오기 이벤트 getHistory
	 */
	public static String getHistory(String startDate, String endDate,
			Context context) throws NetworkErrorException {
		// Sends a date range to getNotice.php; the date format is whatever the caller passes.
		String url = hostUrl() + "getNotice.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("startDate", startDate));
		body.add(new BasicNameValuePair("endDate", endDate));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/*
	 * insertGps
	 */
	public static String InsertGps(String lat, String lon, String gpsState,
			Context context) throws NetworkErrorException {
		// gpsState is sent under the field name gps_onoff.
		String url = hostUrl() + "insertGps.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("lat", lat));
		body.add(new BasicNameValuePair("lon", lon));
		body.add(new BasicNameValuePair("gps_onoff", gpsState));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/*
	 * 주선사오더조회
	 */
	public static String GetJuSunSaChart(String kind, String page, String days,
			String stx, Context context) throws NetworkErrorException {
		// cmd is fixed to "list"; kind, page, days and stx are forwarded unchanged.
		String url = hostUrl() + "getJuSunSaChart.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("cmd", "list"));
		body.add(new BasicNameValuePair("kind", kind));
		body.add(new BasicNameValuePair("page", page));
		body.add(new BasicNameValuePair("days", days));
		body.add(new BasicNameValuePair("stx", stx));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/*
	 * 차주후대기오더 메모 저장
	 */
	public static String setChaJuBaeSongMemo(String JuSunSaBaeCha_Seq,
			String ChaJuMemo, Context context) throws NetworkErrorException {
		String url = hostUrl() + "setChaJuBaeSongMemo.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("JuSunSaBaeCha_Seq", JuSunSaBaeCha_Seq));
		body.add(new BasicNameValuePair("ChaJuMemo", ChaJuMemo));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/*
	 * 차주국내배송오더 탭 접수완료
	 */
	public static String setChaJuSangCha(String IsSangCha,
			String BaeSongGroup_no, Context context)
			throws NetworkErrorException {
		// IsSangCha and the group number are sent as is; no value checks happen on the client.
		String url = hostUrl() + "setChaJuSangCha.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("IsSangCha", IsSangCha));
		body.add(new BasicNameValuePair("BaeSongGroup_no", BaeSongGroup_no));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/*
	 * 도착지 접수 : 하차, 통화 여부 전송
	 */
	public static String setChaJuHaCha(String JuSunSaBaeCha_Seq,
			String Group_Seq, String IsHaCha, String IsTongHwa, Context context)
			throws NetworkErrorException {
		// All four values identify one delivery inside a group and its unload and call flags.
		String url = hostUrl() + "setChaJuHaCha.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("JuSunSaBaeCha_Seq", JuSunSaBaeCha_Seq));
		body.add(new BasicNameValuePair("Group_Seq", Group_Seq));
		body.add(new BasicNameValuePair("IsHaCha", IsHaCha));
		body.add(new BasicNameValuePair("IsTongHwa", IsTongHwa));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/*
	 * 도착지 접수완료
	 */
	public static String setChaJuDoneBaeSong(String doneBaeSong,
			String BaeSongGroup_no, Context context)
			throws NetworkErrorException {
		String url = hostUrl() + "setChaJuDoneBaeSong.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("doneBaeSong", doneBaeSong));
		body.add(new BasicNameValuePair("BaeSongGroup_no", BaeSongGroup_no));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/*
	 * SMS 전송 국내배송오더 접수완료
	 */
	public static String sendSMSChaJuSangCha(String BaeSongGroup_no,
			Context context) throws NetworkErrorException {
		// Only the group number is sent; the server decides what message goes out.
		String url = hostUrl() + "sendSMSChaJuSangCha.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("BaeSongGroup_no", BaeSongGroup_no));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/*
	 * 전화번호로 내 상품 위치 조회
	 */
	public static String getFindMySangPumLocation(String phoneNum,
			Context context) throws NetworkErrorException {
		String url = hostUrl() + "find_my_sangpum_location.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		// The phone number is sent under the field name phone.
		body.add(new BasicNameValuePair("phone", phoneNum));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/*
	 * 배송순서 변경 (cmd=setOrder)
	 * 
	 * @param BaeSongGroup_no 배송 그룹 코드
	 * @param arrData 배송 시퀀스 목록, 소트 순서대로 | 로 이어서 data 로 전송
	 */
	public static String setChaJuBaeSongOrder(String BaeSongGroup_no,
			String[] arrData, Context context) throws NetworkErrorException {

		String url = hostUrl() + "setChaJuBaeSongOrder.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("cmd", "setOrder"));
		body.add(new BasicNameValuePair("BaeSongGroup_no", BaeSongGroup_no));
		// Joins the sequence numbers with '|' and no trailing separator: {"12","15","9"} becomes
		// "12|15|9", an empty array gives "", and a null element becomes "null".
		String data = "";
		for (int i = 0; i < arrData.length; i++) {
			if (i == (arrData.length - 1)) {
				data += arrData[i];
			} else {
				data += arrData[i] + "|";
			}
		}
		Log.d(null, "data : " + data);
		body.add(new BasicNameValuePair("data", data));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/* 클라이언트 고유 아이디를 서버에 등록 */
	public static String GCM(String mb_gcm, Context context)
			throws NetworkErrorException {

		// This overload and the next both post to gcm.php; the proc field tells them apart.
		String url = hostUrl() + "gcm.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("proc", "SEND_GCM_ID"));
		body.add(new BasicNameValuePair("mb_gcm_id", mb_gcm));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/* GCM 수신 로그 전송 */
	public static String GCM(String data_title, String data_msg,
			String data_type, String data_time, String cmd_type,
			String cmd_seq, Context context) throws NetworkErrorException {

		String url = hostUrl() + "gcm.php";
		Log.d(null, "url : " + url);
		Log.d(null, "data_title : " + data_title);
		Log.d(null, "data_msg : " + data_msg);
		Log.d(null, "data_type : " + data_type);
		Log.d(null, "data_datetime : " + data_time);
		Log.d(null, "cmd_type : " + cmd_type);
		Log.d(null, "cmd_seq : " + cmd_seq);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("proc", "SEND_GCM_ECHO_LOG"));
		body.add(new BasicNameValuePair("data_title", data_title));
		body.add(new BasicNameValuePair("data_msg", data_msg));
		body.add(new BasicNameValuePair("data_type", data_type));
		// data_time is sent under the field name data_datetime.
		body.add(new BasicNameValuePair("data_datetime", data_time));
		body.add(new BasicNameValuePair("cmd_type", cmd_type));
		body.add(new BasicNameValuePair("cmd_seq", cmd_seq));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	public static String getSangPumInfo(String BaeSongGroup_no, Context context)
			throws NetworkErrorException {
		String url = hostUrl() + "getSangPumInfo.php";
		Log.d(null, "url : " + url);
		Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		// proc is fixed to "sangpum_group_list" for this endpoint.
		body.add(new BasicNameValuePair("proc", "sangpum_group_list"));
		body.add(new BasicNameValuePair("BaeSongGroup_no", BaeSongGroup_no));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	public static String GCMTEST(String title, String message, Context context)
			throws NetworkErrorException {
		// Posts a title and message to the test notification endpoint.
		String url = hostUrl() + "test_api_dev_gcm.php";
		Log.d(null, "url : " + url);
		final List<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("title", title));
		body.add(new BasicNameValuePair("message", message));

		HttpPost request = new HttpPost(url);
		request.setEntity(formEntity(body));
		return execute(request, context);
	}

	/*
	 * 최신 앱 버전 (MyUtils.UpdateCheck)
	 */
	public static String getAppVersion(Context context)
			throws NetworkErrorException {
		String url = hostUrl() + "getAppVersion.php";
		Log.d(null, "url : " + url);
		// No entity is set, so this is an empty POST.
		HttpPost request = new HttpPost(url);
		return execute(request, context);
	}

	public static void CookieClear() {
		// Called first so mHttpClient is non-null; clearing its store also empties what later
		// clients inherit, but the next execute then finds the store empty and reloads the
		// UserPrefs slots.
		maybeCreateHttpClient();
		CookieStore clearCookie = mHttpClient.getCookieStore();
		clearCookie.clear();
	}

	/**
	 * Creates the static HttpClient with connection parameters and a
	 * thread-safe connection manager if it does not exist yet; otherwise
	 * replaces it with a new thread-safe client that keeps its cookie store.
	 * 
	 * @return the static HttpClient used by this class to interact with the
	 *         network
	 */
	public static HttpClient maybeCreateHttpClient() {
		// The first call builds a throwaway client only to obtain its params and scheme registry,
		// sets the timeouts on those params, then builds the thread-safe client around them.
		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient();

			final HttpParams params = mHttpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIMEOUT);
			ConnManagerParams.setTimeout(params, DEFAULT_TIMEOUT);

			final ClientConnectionManager manager = mHttpClient
					.getConnectionManager();

			mHttpClient = new DefaultHttpClient(
					new ThreadSafeClientConnManager(params, manager
							.getSchemeRegistry()), params);
		} else {
			// Every later call builds a fresh client through getThreadSafeClient and hands it the
			// old client's cookie store, so each request runs on a new client but the same session
			// cookies.
			DefaultHttpClient client = getThreadSafeClient();
			client.setCookieStore(mHttpClient.getCookieStore());
			mHttpClient = client;
		}

		return mHttpClient;
	}

	/**
	 * Performs an operation on a separate thread.
	 * 
	 * @param runnable
	 *            to be executed on a background thread.
	 */
	public static Thread performOnBackgroundThread(final Runnable runnable) {
		// The thread starts before it is returned; the caller may join it or let it run.
		final Thread t = new Thread(runnable);
		t.start();
		return t;
	}

	/**
	 * Generates a {@link UrlEncodedFormEntity} from the provided parameters.
	 * 
	 * @param body
	 *            the body containing the form parameters
	 * @return a {@link UrlEncodedFormEntity} representation of the provided
	 *         parameters, or null if the encoding is not supported
	 */
	public static UrlEncodedFormEntity formEntity(
			final List<NameValuePair> body) throws NetworkErrorException {
		// Returns null instead of throwing when UTF-8 is rejected, so callers pass null to
		// setEntity in that case.
		UrlEncodedFormEntity result = null;
		try {
			result = new UrlEncodedFormEntity(body, HTTP.UTF_8);
		} catch (final UnsupportedEncodingException ex) {
		}
		return result;
	}

	public static String formParams(final List<NameValuePair> body)
			throws NetworkErrorException {
		// Produces a query string with a leading '?': pairs a=1 and b="x y" give "?a=1&b=x+y".
		return "?" + URLEncodedUtils.format(body, HTTP.UTF_8);
	}

	/**
	 * Executes the provided {@link HttpUriRequest} and returns the body of the
	 * result as a string. Ensures that a client is available and, if the cookie
	 * store is empty, restores the saved cookies from the user preferences.
	 * 
	 * @param request
	 *            the request to send to the network
	 * @return a string holding the response body, or null on failure
	 */
	public static String execute(final HttpUriRequest request)
			throws NetworkErrorException {
		// Same flow as execute(request, context), except saved cookies are read through mContext.
		String resultString = null;
		maybeCreateHttpClient();
		CookieStore store = mHttpClient.getCookieStore();

		try {
			Log.i(TAG, request.getURI().toString());
			Log.d(null, "store : " + store.getCookies().size());
			List<Cookie> cookieList = store.getCookies();

			// Restores only when the store is empty; the loop reads at most three slots and stops
			// at the first with all four values null, so with only the first slot saved it adds
			// one cookie and breaks at i=1.
			if (cookieList.size() == 0) {
				Log.d(null, "쿠키없어서 userPref에서 받아와서 생성");
				String name = null;
				String value = null;
				String path = null;
				String domain = null;
				for (int i = 0; i < 3; i++) {
					if (i == 0) {
						name = UserPrefs.get("name", mContext);
						value = UserPrefs.get("value", mContext);
						path = UserPrefs.get("path", mContext);
						domain = UserPrefs.get("domain", mContext);
					} else if (i == 1) {
						name = UserPrefs.get("name2", mContext);
						value = UserPrefs.get("value2", mContext);
						path = UserPrefs.get("path2", mContext);
						domain = UserPrefs.get("domain2", mContext);
					} else if (i == 2) {
						name = UserPrefs.get("name3", mContext);
						value = UserPrefs.get("value3", mContext);
						path = UserPrefs.get("path3", mContext);
						domain = UserPrefs.get("domain3", mContext);
					}

					// A slot with only some values null is still turned into a cookie.
					if (name == null && value == null && path == null
							&& domain == null) {
						break;
					}
					Log.d(null, "name : " + name + " / path : " + path
							+ " / domain : " + domain);
					BasicClientCookie cookie = new BasicClientCookie(name,
							value);
					cookie.setDomain(domain);
					cookie.setPath(path);
					store.addCookie(cookie);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The store is attached through a per-request context so the cookies just restored are
			// the ones sent and updated.
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, store);
			final HttpResponse res = mHttpClient.execute(request, localContext);
			// A response with no entity throws here, is caught below and yields null.
			resultString = convertStreamToString(res.getEntity().getContent());
		} catch (final ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (final IOException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultString != null) {
			Log.i(TAG, resultString);
		}
		return resultString;
	}

	/**
	 * Takes the Context per call, so cookie restore does not depend on a prior login having set
	 * mContext.
	 */
	public static String execute(final HttpUriRequest request,
			final Context context) throws NetworkErrorException {
		String resultString = null;
		maybeCreateHttpClient();
		CookieStore store = mHttpClient.getCookieStore();

		try {
			Log.i(TAG, request.getURI().toString());
			Log.d(null, "store : " + store.getCookies().size());
			List<Cookie> cookieList = store.getCookies();

			// Same slot order and stop rule as execute(request): the first slot with all four
			// values null ends the restore.
			if (cookieList.size() == 0) {
				Log.d(null, "쿠키없어서 userPref에서 받아와서 생성");
				Log.d(null, "파라메터 context : " + context);
				String name = null;
				String value = null;
				String path = null;
				String domain = null;
				for (int i = 0; i < 3; i++) {
					if (i == 0) {
						name = UserPrefs.get("name", context);
						value = UserPrefs.get("value", context);
						path = UserPrefs.get("path", context);
						domain = UserPrefs.get("domain", context);
					} else if (i == 1) {
						name = UserPrefs.get("name2", context);
						value = UserPrefs.get("value2", context);
						path = UserPrefs.get("path2", context);
						domain = UserPrefs.get("domain2", context);
					} else if (i == 2) {
						name = UserPrefs.get("name3", context);
						value = UserPrefs.get("value3", context);
						path = UserPrefs.get("path3", context);
						domain = UserPrefs.get("domain3", context);
					}

					if (name == null && value == null && path == null
							&& domain == null) {
						break;
					}
					Log.d(null, "name : " + name + " / path : " + path
							+ " / domain : " + domain);
					BasicClientCookie cookie = new BasicClientCookie(name,
							value);
					cookie.setDomain(domain);
					cookie.setPath(path);
					store.addCookie(cookie);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, store);
			// Cookies the server sets in this reply land in the shared store and carry into the
			// next client.
			final HttpResponse res = mHttpClient.execute(request, localContext);
			resultString = convertStreamToString(res.getEntity().getContent());
		} catch (final ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (final IOException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultString != null) {
			Log.i(TAG, resultString);
		}
		return resultString;
	}

	/**
	 * Lines are appended without separators, so "a\nb" becomes "ab"; the stream is not closed
	 * here.
	 */
	public static String convertStreamToString(InputStream is)
			throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}

	/**
	 * Creates a new {@link HttpClient} instance for communicating via HTTP.
	 * 
	 * @return the {@link HttpClient} to use
	 */
	public static DefaultHttpClient getThreadSafeClient() {

		// A temporary client supplies the scheme registry and params; those params are fresh, so
		// DEFAULT_TIMEOUT is not set on clients made here.
		DefaultHttpClient client = new DefaultHttpClient();
		ClientConnectionManager mgr = client.getConnectionManager();

		HttpParams params = client.getParams();
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
				mgr.getSchemeRegistry()), params);

		return client;
	}
}
