/*
 * Drives the driver's delivery screens (Delivery2, Delivery, Direct, DeliveryDetail, Sign, Call)
 * under Robolectric against a local AppServer, whose groups, rows, requests, sms and signs the
 * tests both read and change. Before each test, logIn starts a fresh server, points the app at it
 * through the pririvan.base.url system property and logs driver1 in; stopServer closes that server
 * and every Gate. Screen loads are answered off the main thread, so the helpers wait on
 * JsonDelivery's static fields or on a new dialog or toast before asserting. Dialog buttons are
 * pressed through ShadowAlertDialog, and the main looper is idled so their listeners run. Gate
 * moves the base URL to a proxy that can hold one endpoint's request, which lets a test check that
 * a screen keeps working while the server has not yet answered.
 */
package com.pririvan.Activity;

import static com.pririvan.Activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.pririvan.Call;
import com.pririvan.R;
import com.pririvan.JsonData.JsonDelivery;
import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.UserPrefs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** The driver's delivery round against the backend stand-in: lists, start and finish, stops and their details. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryRoundTest {
	AppServer server;
	Application app;
	/** driver1's groups: yesterday's (done), today's first round (current, 4 stops) and second round (2 stops). */
	Map<String, String> yesterday, first, second;

	@Before
	public void logIn() throws Exception {
		// A new server for every test, so group and row flags changed by one test (IsStartBaeSong,
		// IsDoneBaeSong, memos) never reach the next.
		server = new AppServer();
		// Set before the login below, so that login and every later screen request go to this
		// server rather than to a previous test's.
		System.setProperty("pririvan.base.url", server.url());
		app = RuntimeEnvironment.getApplication();
		// The session this login opens is what the screens' requests rely on; the fresh-process
		// test clears it to get the logged-out answers.
		NetworkUtils.login("driver1", "1234", app);
		UserPrefs.setUserId("driver1", app);
		UserPrefs.setMemberType(2, app);
		// The tests depend on the server's order: index 0 is the finished group, 1 the current
		// round, 2 the next round.
		yesterday = server.groups.get(0);
		first = server.groups.get(1);
		second = server.groups.get(2);
	}

	@After
	public void stopServer() {
		// Stopping the server here also covers tests that already stopped it mid-test to force a
		// failure.
		server.stop();
		// Each proxy is stopped with no delay so its port and its thread pool are released before
		// the next test.
		for (Gate gate : gates)
			gate.proxy.stop(0);
	}

	/**
	 * A new test instance gets an empty list, so only this test's proxies are stopped in
	 * stopServer.
	 */
	List<Gate> gates = new ArrayList<Gate>();

	/** Puts a gate before the backend stand-in that holds the requests to endpoint. */
	Gate gate(String endpoint) throws IOException {
		// The Gate constructor re-points the base URL at its proxy, so only requests made after
		// this call pass through it.
		Gate gate = new Gate(server.url(), endpoint);
		gates.add(gate);
		return gate;
	}

	/**
	 * A proxy before the backend stand-in, made the app's backend, that holds each request to one endpoint until
	 * the test opens it (at most 5 s), and passes every request on.
	 */
	static class Gate implements HttpHandler {
		final HttpServer proxy;
		final String backend, endpoint;
		/**
		 * Count 1: a single countDown from the test releases the request being held and lets any
		 * later request to the endpoint through at once.
		 */
		final CountDownLatch open = new CountDownLatch(1);
		/** Whether a request reached the gate, and whether one went on only because the 5 s ran out. */
		volatile boolean reached, timedOut;

		Gate(String backend, String endpoint) throws IOException {
			this.backend = backend;
			this.endpoint = endpoint;
			// Port 0 lets the system pick a free loopback port, read back below to build the new
			// base URL.
			proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			proxy.createContext("/", this);
			// A pool rather than one thread, so requests to other endpoints still pass while one
			// request waits on the latch.
			proxy.setExecutor(Executors.newCachedThreadPool());
			proxy.start();
			// The trailing slash matters: handle drops the leading slash of the request path and
			// appends the rest to the backend URL, e.g. "/a/setChaJuSangCha.php" becomes
			// server.url() + "a/setChaJuSangCha.php".
			System.setProperty("pririvan.base.url", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
		}

		/**
		 * Holds a matching request, then copies it to the backend and returns the backend's body
		 * with a 200 status.
		 */
		public void handle(HttpExchange exchange) throws IOException {
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("/" + endpoint + ".php")) {
				reached = true;
				try {
					// await returns false only if the test did not count down within 5 s. If the
					// screen sent the request on its own thread, the test's countDown runs only
					// after that wait ends, so timedOut set here shows that the screen blocked.
					if (!open.await(5, TimeUnit.SECONDS))
						timedOut = true;
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
			HttpURLConnection forward = (HttpURLConnection) new URL(backend + path.substring(1)).openConnection();
			// Only these two headers are copied: the cookie keeps the session and the content type
			// keeps form bodies readable.
			for (String header : new String[] { "Cookie", "Content-Type" })
				if (exchange.getRequestHeaders().getFirst(header) != null)
					forward.setRequestProperty(header, exchange.getRequestHeaders().getFirst(header));
			// With output enabled and a body written, the connection sends a POST, so every
			// forwarded request reaches the backend as a POST carrying the original body, which
			// may be empty.
			forward.setDoOutput(true);
			forward.getOutputStream().write(exchange.getRequestBody().readAllBytes());
			// Reading the reply before answering means the proxy's answer carries the backend's
			// full body; a backend error status makes this read throw.
			byte[] reply = forward.getInputStream().readAllBytes();
			// Cookies set by the backend are passed back so the app keeps the same session through
			// the proxy.
			if (forward.getHeaderFields().get("Set-Cookie") != null)
				exchange.getResponseHeaders().put("Set-Cookie", forward.getHeaderFields().get("Set-Cookie"));
			// The reply always goes out as JSON UTF-8 with status 200 and the exact body length,
			// whatever the backend sent.
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		}
	}

	/** Opens a list screen and waits for its first answer. */
	static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
		// Cleared first, so the wait below ends only on this screen's own answer and not on a code
		// left by an earlier load.
		JsonDelivery.resultCode = "";
		// setup() takes the screen through create, start and resume; its first request is then in
		// flight.
		T list = Robolectric.buildActivity(screen, intent).setup().get();
		waitFor(() -> !JsonDelivery.resultCode.isEmpty());
		return list;
	}

	/** Clicks a button and waits for the list of the group it loads. */
	static void load(Activity list, int button, Map<String, String> group) throws InterruptedException {
		list.findViewById(button).performClick();
		// Ends once the loaded group number equals this group's, so loading the group already on
		// screen returns at once.
		waitFor(() -> group.get("BaeSongGroup_no").equals(JsonDelivery.BaeSongGroup_no));
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String message() {
		// Reads the latest dialog, which may still be an earlier one if the click showed none.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses a button of the dialog in front; its listener runs on the main looper. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Button listeners post work to the main looper; idling it lets that work run before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/** The row view of stop i; the drag-sort list wraps each one. */
	static View stop(Delivery2 list, int i) {
		ListView rows = (ListView) list.findViewById(R.id.dslv);
		// Lays the rows out so getChildAt has views to return; without it the list has no
		// children.
		shadowOf(rows).populateItems();
		// Child 0 of the wrapper is the row view the adapter built, where the stop's own views and
		// click handling live.
		return ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
	}

	/** Presses a button of the dialog in front whose request the server answers, and waits for the dialog of the answer. */
	static void answer(int button) throws InterruptedException {
		// The answer dialog appears only after the server replies off the main thread, so the
		// dialog in front is kept in order to wait for a different one.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		press(button);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != asked);
	}

	static void start(Activity list) throws InterruptedException {
		list.findViewById(R.id.btnSangChaOK).performClick();
		// Confirms the start; the answer dialog then asks whether to send the delivery SMS, which
		// the caller must press.
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** Starts the round and opens the first stop's details. */
	static ActivityController<DeliveryDetail> firstStopDetails() throws InterruptedException {
		Delivery2 list = open(Delivery2.class);
		start(list);
		// Declines the SMS so that no messages are sent; the round stays started.
		press(AlertDialog.BUTTON_NEGATIVE);
		stop(list, 0).performClick();
		// Built from the intent the list started, as the app would open the details screen.
		return Robolectric.buildActivity(DeliveryDetail.class, shadowOf(list).getNextStartedActivity()).setup();
	}

	@Test
	public void currentGroupShowsItsTitleCountAndStops() throws Exception {
		Delivery2 list = open(Delivery2.class);

		// The first round is current because the finished group comes before it in the server's
		// order.
		assertEquals(first.get("BaeSongGroup_num"), text(list, R.id.tvTitle));
		assertEquals("4", text(list, R.id.tvCount));
		View row = stop(list, 0);
		assertEquals("가나상사 / 삼성점", ((TextView) row.findViewById(R.id.tvSangHo)).getText().toString());
		assertEquals("[ 5 ]", ((TextView) row.findViewById(R.id.tvCount)).getText().toString());
		// Both the previous-group and map buttons show on the current round.
		assertEquals(View.VISIBLE, list.findViewById(R.id.btnGroupPrev).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.btnMap).getVisibility());
	}

	@Test
	public void otherGroupsOpenWithTheirRoundButtonsOff() throws Exception {
		Delivery2 list = open(Delivery2.class);

		// Moving to the next round: it is the last group, so its next button is hidden and the
		// start button is disabled.
		load(list, R.id.btnGroupNext, second);
		assertEquals(second.get("BaeSongGroup_num"), text(list, R.id.tvTitle));
		assertEquals("2", text(list, R.id.tvCount));
		assertEquals(View.INVISIBLE, list.findViewById(R.id.btnGroupNext).getVisibility());
		assertFalse(list.findViewById(R.id.btnSangChaOK).isEnabled());
		// The click is made anyway to check that it sends no start request to the server.
		list.findViewById(R.id.btnSangChaOK).performClick();
		assertEquals("", message());
		assertTrue(server.requests.stream().noneMatch(request -> request.startsWith("setChaJuSangCha")));

		load(list, R.id.btnGroupPrev, first);
		// The finished group lists 1 stop; going back to the current group enables the start
		// button again.
		load(list, R.id.btnGroupPrev, yesterday);
		assertEquals("1", text(list, R.id.tvCount));
		load(list, R.id.btnGroupCurrent, first);
		assertTrue(list.findViewById(R.id.btnSangChaOK).isEnabled());
	}

	@Test
	public void filtersKeepTheStopsOfTheChosenCustomerAndType() throws Exception {
		Delivery2 list = open(Delivery2.class);
		Spinner customers = (Spinner) list.findViewById(R.id.spCustomer), types = (Spinner) list.findViewById(R.id.spType);
		assertEquals("[전체, 가나상사, 다라마트, 바로상회]", items(customers));
		assertEquals("[전체, 일반, 냉장, 바로수금]", items(types));

		// Worked filter cases against the current round: customer 1 alone keeps 2 stops, adding
		// type 3 keeps none, and type 3 across all customers (index 0) keeps 1.
		customers.setSelection(1);
		list.findViewById(R.id.btnSearch).performClick();
		assertEquals("2", text(list, R.id.tvCount));
		types.setSelection(3);
		list.findViewById(R.id.btnSearch).performClick();
		assertEquals("0", text(list, R.id.tvCount));
		customers.setSelection(0);
		list.findViewById(R.id.btnSearch).performClick();
		assertEquals("1", text(list, R.id.tvCount));
	}

	@Test
	public void aListOpenedOnItsGroupKeepsStartAndFinishOn() throws Exception {
		DeliveryDetail detail = firstStopDetails().get();
		detail.onBackPressed();
		Delivery2 list = open(Delivery2.class, shadowOf(detail).getNextStartedActivity());
		assertEquals(first.get("BaeSongGroup_num"), text(list, R.id.tvTitle));
		assertTrue(list.findViewById(R.id.btnSangChaOK).isEnabled());
		assertTrue(list.findViewById(R.id.btnEnd).isEnabled());

		Delivery old = open(Delivery.class, new Intent(app, Delivery.class).putExtra("BaeSongGroup_no", first.get("BaeSongGroup_no")));
		assertEquals("4", text(old, R.id.tvCount));
		assertTrue(old.findViewById(R.id.btnSangChaOK).isEnabled());
		assertTrue(old.findViewById(R.id.btnEnd).isEnabled());
	}

	@Test
	public void listsOfAFreshProcessSayWhenLoggedOutOrWhenThereIsNothing() throws Exception {
		// Logging out and clearing the cookie makes the server refuse the lists; the static lists
		// are nulled so each screen reloads as after a fresh process start.
		UserPrefs.Logout(app);
		NetworkUtils.CookieClear();
		Delivery._alData2 = null;
		Delivery2._alData2 = null;
		Delivery2._Efficient = null;
		Direct._alData2 = null;
		// the refused re-login is answered off the UI thread, after the list's code 10
		Delivery delivery = open(Delivery.class);
		// The message is set only when the refused re-login is answered, after the list's own
		// code, so open's wait alone is not enough.
		waitFor(() -> !text(delivery, android.R.id.empty).isEmpty());
		assertEquals("로그인 후 이용해주세요.", text(delivery, android.R.id.empty));
		Delivery2 empty = open(Delivery2.class);
		waitFor(() -> empty.findViewById(R.id.btnMap).getVisibility() == View.INVISIBLE);
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.btnMap).getVisibility());
		Direct direct = open(Direct.class);
		waitFor(() -> !text(direct, android.R.id.empty).isEmpty());
		assertEquals("로그인 후 이용해주세요.", text(direct, android.R.id.empty));

		NetworkUtils.login("driver1", "1234", app);
		// Marking every group done leaves no round to show, so the map button stays hidden.
		for (Map<String, String> group : server.groups)
			group.put("IsDoneBaeSong", "Y");
		Delivery2._alData2 = null;
		Delivery2._Efficient = null;
		Delivery2 list = open(Delivery2.class);
		assertEquals(View.INVISIBLE, list.findViewById(R.id.btnMap).getVisibility());
		// Each title click toggles between edit mode and list mode, so two clicks end in list
		// mode.
		list.findViewById(R.id.tvTitle).performClick();
		list.findViewById(R.id.tvTitle).performClick();
		assertEquals("리스트모드입니다.", ShadowToast.getTextOfLatestToast());
	}

	static String items(Spinner spinner) {
		// Formats the spinner's entries as a list would print them, e.g. "[a, b, c]".
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++)
			items.append(i == 0 ? "" : ", ").append(spinner.getItemAtPosition(i));
		return "[" + items + "]";
	}

	@Test
	public void itemTotalsListTheGroupsGoods() throws Exception {
		Delivery2 list = open(Delivery2.class);
		// The dialog shown while loading is kept, so the wait below ends only on the totals
		// dialog.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();

		list.findViewById(R.id.llCountList).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != loading);

		AlertDialog totals = ShadowAlertDialog.getLatestAlertDialog();
		// 3 goods lines adding up to 17 units across the round's stops.
		assertEquals("품목 리스트 3 건 - 17 개", shadowOf(totals).getTitle().toString());
		ListView goods = (ListView) shadowOf(totals).getView().findViewById(R.id.cdLv);
		assertEquals(3, goods.getAdapter().getCount());
	}

	@Test
	public void detailsAndFinishingWaitForTheStart() throws Exception {
		Delivery2 list = open(Delivery2.class);

		// Before the start, opening a stop's details and finishing are both refused, and no screen
		// is started.
		stop(list, 0).performClick();
		assertEquals("시작처리를 해야 상세정보를 확인할 수 있습니다.", message());
		assertNull(shadowOf(list).getNextStartedActivity());
		list.findViewById(R.id.btnEnd).performClick();
		assertEquals("시작처리부터 해야합니다.", message());

		start(list);
		assertEquals("시작처리 되었습니다.\n배송 안내 문자를 전송 하시겠습니까?", message());
		// Accepting the SMS sends one message per stop; the current round has 4 stops, hence 4.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Y", first.get("IsStartBaeSong"));
		waitFor(() -> server.sms.size() == 4);
		assertEquals(4, server.sms.size());
		stop(list, 0).performClick();
		assertEquals(DeliveryDetail.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// Pressing start on a started round asks again; its negative button takes the start back.
		list.findViewById(R.id.btnSangChaOK).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("시작처리 취소 되었습니다.", message());
		assertEquals("N", first.get("IsStartBaeSong"));
	}

	@Test
	public void finishingCanBeTakenBackAndLoadsTheNextRound() throws Exception {
		Delivery2 list = open(Delivery2.class);
		start(list);
		press(AlertDialog.BUTTON_NEGATIVE);

		// Negative on the finish question cancels the finish, so the group stays not done.
		list.findViewById(R.id.btnEnd).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("종료처리 취소 되었습니다.", message());
		assertEquals("N", first.get("IsDoneBaeSong"));

		list.findViewById(R.id.btnEnd).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("종료처리 되었습니다.", message());
		assertEquals("Y", first.get("IsDoneBaeSong"));
		// The OK on the finished dialog loads the next round: the second group, with 2 stops.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> second.get("BaeSongGroup_no").equals(JsonDelivery.BaeSongGroup_no));
		assertEquals("2", text(list, R.id.tvCount));
	}

	@Test
	public void startAndFinishWaitForTheServerOffTheScreensThread() throws Exception {
		// The same start-and-finish flow runs on all three list screens; the flags are reset each
		// time because the previous screen finished the round.
		for (Class<? extends Activity> screen : List.of(Delivery2.class, Delivery.class, Direct.class)) {
			first.put("IsStartBaeSong", "N");
			first.put("IsDoneBaeSong", "N");
			Activity list = open(screen);

			Gate starting = gate("setChaJuSangCha");
			list.findViewById(R.id.btnSangChaOK).performClick();
			press(AlertDialog.BUTTON_POSITIVE);
			// Opened only after the confirm has returned; if the confirm had waited for the
			// server, the gate would already have run out its 5 s.
			starting.open.countDown();
			waitFor(() -> message().startsWith("시작처리 되었습니다."));
			assertFalse(screen.getSimpleName(), starting.timedOut);
			press(AlertDialog.BUTTON_POSITIVE);

			Gate finishing = gate("setChaJuDoneBaeSong");
			list.findViewById(R.id.btnEnd).performClick();
			press(AlertDialog.BUTTON_POSITIVE);
			finishing.open.countDown();
			waitFor(() -> message().equals("종료처리 되었습니다."));
			assertFalse(screen.getSimpleName(), finishing.timedOut);
			assertEquals("Y", first.get("IsDoneBaeSong"));
		}
	}

	@Test
	public void finishingTheDaysLastRoundLeavesNoStopOnScreen() throws Exception {
		// With the first round done, the list opens on the second, which is the day's last round.
		first.put("IsDoneBaeSong", "Y");
		Delivery2 list = open(Delivery2.class);
		assertEquals(second.get("BaeSongGroup_num"), text(list, R.id.tvTitle));
		start(list);
		press(AlertDialog.BUTTON_NEGATIVE);
		list.findViewById(R.id.btnEnd).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		// Cleared so the wait below ends only on the reload's code 9, after which the list is
		// checked to show no rows.
		JsonDelivery.resultCode = "";
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> JsonDelivery.resultCode.equals("9"));

		assertEquals(0, ((ListView) list.findViewById(R.id.dslv)).getChildCount());
	}

	@Test
	public void draggedStopsReachTheServerInTheirNewOrder() throws Exception {
		Delivery2 list = open(Delivery2.class);
		TextView title = (TextView) list.findViewById(R.id.tvTitle);

		// The first title click enters edit mode, where rows can be dragged.
		title.performClick();
		assertEquals("수정모드입니다.", ShadowToast.getTextOfLatestToast());
		((DragSortListView) list.findViewById(R.id.dslv)).moveItem(0, 2);
		// Leaving edit mode sends the new order. Moving index 0 to index 2 turns
		// 1001|1003|1004|1005 into 1003|1004|1001|1005.
		title.performClick();

		assertEquals("리스트모드입니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.contains("setChaJuBaeSongOrder {cmd=setOrder, BaeSongGroup_no=" + first.get("BaeSongGroup_no")
				+ ", data=1003|1004|1001|1005}"));
		// Reloading the group shows that the server kept the order: the former second stop is now
		// first.
		load(list, R.id.btnGroupCurrent, first);
		assertEquals("다라마트 / 시범점", ((TextView) stop(list, 0).findViewById(R.id.tvSangHo)).getText().toString());
	}

	@Test
	public void detailsShowTheStopInThreeTabs() throws Exception {
		DeliveryDetail detail = firstStopDetails().get();

		assertEquals("생수 2L\n라면", text(detail, R.id.tvItem));
		assertEquals("5", text(detail, R.id.tvItemCount));
		assertEquals("010-3000-0001", text(detail, R.id.tvCall));
		assertEquals("02-123-4567", text(detail, R.id.tvCall2));
		// The itemized tab shows totals; its work is posted, hence the idle before checking.
		detail.findViewById(R.id.btnItemizedAccount).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.itemizedAccount).getVisibility());
		// tvTotal and tvTotalCost are static fields of DeliveryDetail, read here without going
		// through the screen.
		assertEquals("5 6,000", DeliveryDetail.tvTotal.getText() + " " + DeliveryDetail.tvTotalCost.getText());
		assertEquals(View.GONE, detail.findViewById(R.id.noti).getVisibility());
		detail.findViewById(R.id.btnMemo).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.memo).getVisibility());

		detail.onBackPressed();
		assertEquals(Delivery2.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deliveredStopIsMarkedWithTheCalledBox() throws Exception {
		DeliveryDetail detail = firstStopDetails().get();

		// The dialog's call-check box is ticked before confirming, so the server row records
		// IsTongHwa Y together with status 50.
		detail.findViewById(R.id.btnBaeSong).performClick();
		assertEquals("배송 완료 하시겠습니까?", message());
		((CheckBox) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.cbCallCheck)).setChecked(true);
		press(AlertDialog.BUTTON_POSITIVE);

		assertFalse(detail.findViewById(R.id.btnBaeSong).isEnabled());
		assertEquals("배송완료\n처리됨", text(detail, R.id.btnBaeSong));
		Map<String, String> row = server.rows.get(2);
		assertEquals("1002 50 Y", row.get("seq") + " " + row.get("Status") + " " + row.get("IsTongHwa"));
	}

	@Test
	public void deliveredStopFailsVisiblyWithoutTheServer() throws Exception {
		DeliveryDetail detail = firstStopDetails().get();
		// Stopped before the click, so the delivered request fails; the button stays enabled for
		// another try.
		server.stop();

		detail.findViewById(R.id.btnBaeSong).performClick();
		press(AlertDialog.BUTTON_POSITIVE);

		assertEquals("배송완료 실패", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.findViewById(R.id.btnBaeSong).isEnabled());
	}

	@Test
	public void memoIsSavedOrItsFailureShown() throws Exception {
		DeliveryDetail detail = firstStopDetails().get();

		((EditText) detail.findViewById(R.id.etMemo)).setText("뒷문으로");
		// The first save reaches the server; the second runs with the server stopped and shows the
		// failure toast once the looper is idled.
		detail.findViewById(R.id.btnMemoSave).performClick();
		assertEquals("메모가 저장되었습니다.", message());
		assertEquals("뒷문으로", server.rows.get(1).get("ChaJuMemo"));

		server.stop();
		detail.findViewById(R.id.btnMemoSave).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("메모 실패", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signatureIsSavedUploadedAndShownInTheDetails() throws Exception {
		ActivityController<DeliveryDetail> details = firstStopDetails();
		DeliveryDetail detail = details.get();
		detail.findViewById(R.id.btnSign).performClick();
		Sign sign = Robolectric.buildActivity(Sign.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		View pad = sign.findViewById(R.id.drawView);
		// A down at (10,10) and an up at (200,150) draw one stroke, enough for the pad to have
		// something to save.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 200, 150, 0));

		sign.findViewById(R.id.btnConfirm).performClick();
		assertEquals("사인을 저장하시겠습니까?", message());
		press(AlertDialog.BUTTON_POSITIVE);
		// The toast comes after the upload answer, off the main thread, so the test waits for it.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("사인이 등록되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("사인을 저장했습니다.", message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(sign.isFinishing());
		assertTrue(server.signs.get("1001").length > 0);

		// Pausing and resuming the details screen makes it show the signed state: the signed
		// layout in place of the delivered one.
		details.pause().resume();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llSignAfter).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.llBaeSong).getVisibility());
		detail.findViewById(R.id.llSignAfter).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("이미 사인이 완료되었습니다", ShadowToast.getTextOfLatestToast());
	}

	/** Draws on the signature pad of the first stop and saves it. */
	static Sign signAndSave(DeliveryDetail detail) {
		detail.findViewById(R.id.btnSign).performClick();
		Sign sign = Robolectric.buildActivity(Sign.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		View pad = sign.findViewById(R.id.drawView);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 200, 150, 0));
		sign.findViewById(R.id.btnConfirm).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		return sign;
	}

	@Test
	public void signatureThatIsNotWrittenOrNotUploadedSaysSo() throws Exception {
		DeliveryDetail detail = firstStopDetails().get();
		// A plain file named linkers is created before the first save; with it present the save
		// fails and no uploadSign request is sent.
		File linkers = new File(Environment.getExternalStorageDirectory(), "linkers");
		linkers.delete();
		assertTrue(linkers.createNewFile());
		signAndSave(detail);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("사인 등록 실패", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.stream().noneMatch(request -> request.startsWith("uploadSign")));

		linkers.delete();
		// Reset so that the next wait ends on a new toast and not on the first failure's.
		ShadowToast.reset();
		// The second save has no file in the way but no server, so it fails at the upload instead.
		server.stop();
		signAndSave(detail);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("사인 등록 실패", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callsAskBeforeDialling() throws Exception {
		Delivery2 list = open(Delivery2.class);
		// Row 1's call button passes the number to the Call screen in the "tell" extra.
		stop(list, 1).findViewById(R.id.btnTell).performClick();
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals("010-3000-0002", call.getStringExtra("tell"));

		Call screen = Robolectric.buildActivity(Call.class, call).setup().get();
		assertEquals("010-3000-0002\n전화 하시겠습니까?", text(screen, R.id.tvMessage));
		// Only after OK does the Call screen start ACTION_CALL with a tel: URI.
		screen.findViewById(R.id.btnOK).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:010-3000-0002", dial.getAction() + " " + dial.getData());
	}

	@Test
	public void sideMenusListOpensAndSaysWhenThereIsNothing() throws Exception {
		// The side menu's list also shows the current round's 4 stops; its first row shows the
		// stop's type.
		Delivery list = open(Delivery.class);
		assertEquals("4", text(list, R.id.tvCount));
		ListView rows = (ListView) list.findViewById(R.id.lv);
		shadowOf(rows).populateItems();
		assertEquals("일반", ((TextView) rows.getChildAt(0).findViewById(R.id.tvType)).getText().toString());

		// With every group done, the side menu's list shows its empty text and hides the map
		// button, as Delivery2 does.
		for (Map<String, String> group : server.groups)
			group.put("IsDoneBaeSong", "Y");
		list = open(Delivery.class);
		assertEquals("등록된 배송 정보가 없습니다.", text(list, android.R.id.empty));
		assertEquals(View.INVISIBLE, list.findViewById(R.id.btnMap).getVisibility());
		Delivery2 list2 = open(Delivery2.class);
		assertEquals(View.INVISIBLE, list2.findViewById(R.id.btnMap).getVisibility());
	}

	@Test
	public void directListsOnlyCollectOnTheSpotOrders() throws Exception {
		// Direct lists only 1 stop of the current round.
		Direct list = open(Direct.class);
		assertEquals("1", text(list, R.id.tvCount));
		ListView rows = (ListView) list.findViewById(R.id.lv);
		shadowOf(rows).populateItems();
		rows.getChildAt(0).findViewById(R.id.btnTell).performClick();
		assertEquals("02-123-4567", shadowOf(list).getNextStartedActivity().getStringExtra("tell"));

		start(list);
		press(AlertDialog.BUTTON_POSITIVE);
		rows.getChildAt(0).performClick();
		Intent details = shadowOf(list).getNextStartedActivity();
		// Details of a direct stop open with its seq and mode 1.
		assertEquals("1004 1", details.getStringExtra("seq") + " " + details.getIntExtra("mode", 0));

		list.findViewById(R.id.btnEnd).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		// Finishing loads the second round, which has no direct stops, so the empty text shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> second.get("BaeSongGroup_no").equals(JsonDelivery.BaeSongGroup_no));
		assertEquals("등록된 배송 정보가 없습니다.", text(list, android.R.id.empty));
	}
}
