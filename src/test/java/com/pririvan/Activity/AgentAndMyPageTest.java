/*
 * Drives the agent's statistics screen Inquiry, the agent's read-only view of a driver's Delivery2
 * list, the driver's MyPage and the side menu, against a fresh AppServer whose URL goes into
 * pririvan.base.url before each test. Each test logs in through NetworkUtils and stores the member
 * type in UserPrefs: type 1 for agent1 and type 2 for driver1. Answers arrive off the main thread.
 * So before each request the helpers reset a static result field or a list adapter, then poll with
 * LoginTest.waitFor until it changes. Some tests clear server.groups or server.notices to shape
 * the answers, and some read server.requests to check what was sent.
 */
package com.pririvan.Activity;

import static com.pririvan.Activity.DeliveryRoundTest.load;
import static com.pririvan.Activity.DeliveryRoundTest.message;
import static com.pririvan.Activity.DeliveryRoundTest.stop;
import static com.pririvan.Activity.DeliveryRoundTest.text;
import static com.pririvan.Activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririvan.R;
import com.pririvan.JsonData.JsonDelivery;
import com.pririvan.JsonData.JsonJusunsaChart;
import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.UserPrefs;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;

/** The agent's statistics and view of a driver, the driver's my page and the side menu, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AgentAndMyPageTest {
	/**
	 * A new server is created for each test, so lists that one test clears do not carry into the
	 * next.
	 */
	AppServer server;
	Application app;

	@Before
	public void startServer() throws Exception {
		server = new AppServer();
		System.setProperty("pririvan.base.url", server.url());
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The password is always "1234". The member type is stored only in UserPrefs, apart from the
	 * login call.
	 */
	void logIn(String id, int type) throws Exception {
		NetworkUtils.login(id, "1234", app);
		UserPrefs.setMemberType(type, app);
	}

	/** Opens the statistics and waits for the answer. */
	Inquiry inquiry(Intent intent) throws InterruptedException {
		// The result field is static, so it keeps the previous test's answer. Resetting it to ""
		// stops the wait below from passing before this screen's own answer arrives.
		JsonJusunsaChart.result = "";
		Inquiry inquiry = Robolectric.buildActivity(Inquiry.class, intent).setup().get();
		waitFor(() -> !JsonJusunsaChart.result.isEmpty());
		return inquiry;
	}

	/** Each row as "name rate (delivered / all)", with " map" when its map button shows. */
	static String rows(Inquiry inquiry) {
		// populateItems lays out the list's rows under Robolectric; without it getChildCount would
		// not reflect the adapter.
		ListView list = (ListView) inquiry.findViewById(R.id.lv);
		shadowOf(list).populateItems();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// tvTotalPer and tvCount are joined with no separator because tvCount already starts
			// with a space. For example, "20.0" and " (1 / 5)" give "20.0 (1 / 5)".
			rows.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.tvType)).getText()).append(" ")
					.append(((TextView) row.findViewById(R.id.tvTotalPer)).getText()).append(((TextView) row.findViewById(R.id.tvCount)).getText())
					.append(row.findViewById(R.id.btnMap).getVisibility() == View.VISIBLE ? " map" : "");
		}
		return rows.toString();
	}

	@Test
	public void statisticsCountTheOrdersPerCustomerAndPerVehicle() throws Exception {
		logIn("agent1", 1);
		Inquiry inquiry = inquiry(new Intent(app, Inquiry.class));

		// 1 delivered of 10 orders gives 10.0. The customer rows below add up to 5 + 2 + 1 + 2 =
		// 10 orders, and the only delivery is in the first row: 1 of 5, or 20.0.
		assertEquals("10.0", text(inquiry, R.id.tvTotalPer));
		assertEquals(" (1 / 10)", text(inquiry, R.id.tvTotalCount));
		assertEquals("가나상사 20.0 (1 / 5), 다라마트 0.0 (0 / 2), 바로상회 0.0 (0 / 1), 마바상사 0.0 (0 / 2)", rows(inquiry));

		((Spinner) inquiry.findViewById(R.id.spKind)).setSelection(2);
		ShadowLooper.idleMainLooper();
		JsonJusunsaChart.result = "";
		inquiry.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> !JsonJusunsaChart.result.isEmpty());
		// Per vehicle, the first driver has 1 of 8 orders delivered, or 12.5, and every vehicle
		// row shows a map button.
		assertEquals("김배송 12.5 (1 / 8) map, 이배송 0.0 (0 / 2) map", rows(inquiry));
		ListView list = (ListView) inquiry.findViewById(R.id.lv);
		list.getChildAt(0).findViewById(R.id.btnMap).performClick();
		assertEquals(DriverLocation.class.getName(), shadowOf(inquiry).getNextStartedActivity().getComponent().getClassName());
		// Tapping the second vehicle row opens that driver's list, identified by id, with
		// adminView set, which is the read-only mode tested below.
		list.getChildAt(1).performClick();
		Intent driver = shadowOf(inquiry).getNextStartedActivity();
		assertEquals(Delivery2.class.getName(), driver.getComponent().getClassName());
		assertEquals("driver2", driver.getStringExtra("ChaJu_mb_id"));
		assertTrue(driver.getBooleanExtra("adminView", false));
	}

	@Test
	public void statisticsWithoutOrdersSayThereAreNone() throws Exception {
		logIn("agent1", 1);
		// With no groups on the server, the answer is empty and the list's android.R.id.empty view
		// shows the no-deliveries text.
		server.groups.clear();
		Inquiry inquiry = inquiry(new Intent(app, Inquiry.class));

		assertEquals("등록된 배송 정보가 없습니다.", text(inquiry, android.R.id.empty));
		assertEquals(View.VISIBLE, inquiry.findViewById(android.R.id.empty).getVisibility());
	}

	@Test
	public void theAgentSeesTheDriversListReadOnlyAndReturnsToTheVehicles() throws Exception {
		logIn("agent1", 1);
		Intent intent = new Intent(app, Delivery2.class).putExtra("adminView", true).putExtra("ChaJu_mb_id", "driver1");
		// The same static-reset pattern as in inquiry(), here for the delivery list's result code.
		JsonDelivery.resultCode = "";
		Delivery2 list = Robolectric.buildActivity(Delivery2.class, intent).setup().get();
		waitFor(() -> !JsonDelivery.resultCode.isEmpty());
		// The title shows the group number of server.groups entry 1, and the count shows four
		// stops.
		assertEquals(server.groups.get(1).get("BaeSongGroup_num"), text(list, R.id.tvTitle));
		assertEquals("4", text(list, R.id.tvCount));

		// Clearing the dialog record means the null check covers only these two clicks. In the
		// read-only view, neither click opens a dialog or sends a setChaJu request.
		ShadowAlertDialog.reset();
		list.findViewById(R.id.btnSangChaOK).performClick();
		list.findViewById(R.id.btnEnd).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(server.requests.stream().noneMatch(request -> request.startsWith("setChaJu")));

		// load and stop are the DeliveryRoundTest helpers: the first moves to the next group and
		// waits for its data, the second gives a stop row to click.
		load(list, R.id.btnGroupNext, server.groups.get(2));
		stop(list, 0).performClick();
		// The detail screen is built from the intent the list started, so it carries the list's
		// read-only extras.
		DeliveryDetail detail = Robolectric.buildActivity(DeliveryDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.btnItemizedAccount).performClick();
		// The itemized account opens, but the signing area, the delivery button and the memo save
		// button all stay hidden for the agent.
		assertFalse(detail.findViewById(R.id.llSignBefore).isShown());
		assertEquals(View.GONE, detail.findViewById(R.id.btnBaeSong).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btnMemoSave).getVisibility());

		// Back records two started intents in order. The first must carry adminView, and the
		// second is the Inquiry, which reopens on the per-vehicle grouping with the same rows as
		// before.
		detail.onBackPressed();
		assertTrue(shadowOf(detail).getNextStartedActivity().getBooleanExtra("adminView", false));
		Inquiry vehicles = inquiry(shadowOf(detail).getNextStartedActivity());
		assertEquals("차량별", ((Spinner) vehicles.findViewById(R.id.spKind)).getSelectedItem());
		assertEquals("김배송 12.5 (1 / 8) map, 이배송 0.0 (0 / 2) map", rows(vehicles));
	}

	@Test
	public void myPageShowsTheNoticesWithTheirDates() throws Exception {
		logIn("driver1", 2);
		MyPage page = Robolectric.buildActivity(MyPage.class).setup().get();
		ExpandableListView notices = (ExpandableListView) page.findViewById(R.id.exLv);
		page.findViewById(R.id.btnNotice).performClick();
		// Notices load only when the button is pressed; the adapter stays null until the answer
		// arrives.
		waitFor(() -> notices.getExpandableListAdapter() != null);

		ExpandableListAdapter adapter = notices.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		View title = adapter.getGroupView(0, false, null, notices);
		// The group view joins the subject and the date with a space, and the child view hides its
		// own subject row.
		assertEquals("연말 배송 안내 2026/12/10", ((TextView) title.findViewById(R.id.tvSubject)).getText().toString());
		View body = adapter.getChildView(0, 0, true, null, notices);
		assertEquals("12월 31일은 오전 배송만 합니다.", ((TextView) body.findViewById(R.id.tvDescription)).getText().toString());
		assertEquals(View.GONE, body.findViewById(R.id.llSubject).getVisibility());

		server.notices.clear();
		page.findViewById(R.id.btnNotice).performClick();
		// A second load installs a new adapter rather than updating the old one, so the wait
		// compares instances. With the notices cleared, it has no groups.
		waitFor(() -> notices.getExpandableListAdapter() != adapter);
		assertEquals(0, notices.getExpandableListAdapter().getGroupCount());
	}

	/** Picks a date in the dialog that the field opens. */
	static void pick(Activity page, int field, Calendar date) {
		page.findViewById(field).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Searches and waits for the list's new answer. */
	static void search(MyPage page, int button, int list) throws InterruptedException {
		ListView rows = (ListView) page.findViewById(list);
		rows.setAdapter(null);
		page.findViewById(button).performClick();
		waitFor(() -> rows.getAdapter() != null);
	}

	@Test
	public void historyAndSettlementListTheLoadsBetweenTheChosenDays() throws Exception {
		logIn("driver1", 2);
		MyPage page = Robolectric.buildActivity(MyPage.class).setup().get();
		page.findViewById(R.id.btnList).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.llHistory).getVisibility());

		search(page, R.id.btnSearch, R.id.lv);
		assertEquals("8", text(page, R.id.tvItemTotal));
		assertEquals("11,500", text(page, R.id.tvMoneyTotal));
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		// The default search sends today in yyyy-MM-dd as edate, while the field shows dates as
		// yyyy.MM.dd.
		assertTrue(server.requests.stream().anyMatch(request -> request.startsWith("getChaJuBaeSongList") && request.contains("edate=" + today)));
		pick(page, R.id.etStartDate, Calendar.getInstance());
		assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd").format(Calendar.getInstance().getTime()), text(page, R.id.etStartDate));
		search(page, R.id.btnSearch, R.id.lv);
		// Starting from today drops the totals from 8 to 7 loads and from 11,500 to 10,500, so one
		// load worth 1,000 lies before today.
		assertEquals("7", text(page, R.id.tvItemTotal));
		assertEquals("10,500", text(page, R.id.tvMoneyTotal));
		View row = ((ListView) page.findViewById(R.id.lv)).getAdapter().getView(0, null, null);
		assertEquals("3", ((TextView) row.findViewById(R.id.tvItemCount)).getText().toString());

		page.findViewById(R.id.btnCalculate).performClick();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// A settlement range starting tomorrow has no loads, so the empty view shows and both
		// totals read "0".
		pick(page, R.id.etStartDate2, tomorrow);
		search(page, R.id.btnSearch2, R.id.lv2);
		assertEquals(View.VISIBLE, page.findViewById(R.id.tvEmpty2).getVisibility());
		assertEquals("0", text(page, R.id.tvItemTotal2));
		assertEquals("0", text(page, R.id.tvMoneyTotal2));
		// Switching back to history keeps its 7 rows; the settlement search did not replace them.
		page.findViewById(R.id.btnList).performClick();
		assertEquals(7, ((ListView) page.findViewById(R.id.lv)).getAdapter().getCount());
		page.findViewById(R.id.btnCalculate).performClick();

		((TextView) page.findViewById(R.id.etEndDate2)).setText("");
		page.findViewById(R.id.btnSearch2).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("날짜를 선택하세요.", message());
	}

	@Test
	public void sideMenuOpensEachScreenOverHomeAndKeepsTheSetting() throws Exception {
		logIn("agent1", 1);
		MyPage page = Robolectric.buildActivity(MyPage.class).setup().get();
		// The side menu's views are looked up from the decor view, and llInquiry is not shown
		// until btnMenu opens the menu and the looper is idled.
		View window = page.getWindow().getDecorView();
		assertFalse(window.findViewById(R.id.llInquiry).isShown());
		page.findViewById(R.id.btnMenu).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(window.findViewById(R.id.llInquiry).isShown());

		int[] entries = { R.id.llDelivery, R.id.llDirect, R.id.llInquiry, R.id.llMyPage };
		Class<?>[] screens = { Delivery.class, Direct.class, Inquiry.class, MyPage.class };
		for (int i = 0; i < entries.length; i++) {
			// Each entry records two started intents: first its own screen, then Home with
			// FLAG_ACTIVITY_CLEAR_TOP, so the screen opens above Home.
			window.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
			Intent home = shadowOf(page).getNextStartedActivity();
			assertEquals(Home.class.getName(), home.getComponent().getClassName());
			assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}

		window.findViewById(R.id.llSetting).performClick();
		assertTrue(window.findViewById(R.id.rbLoc).isShown());
		// The two radio buttons store "Location" or "address" as the setting right away, with no
		// confirm step.
		window.findViewById(R.id.rbLoc).performClick();
		assertEquals("Location", UserPrefs.getSetting(app));
		window.findViewById(R.id.rbAddr).performClick();
		assertEquals("address", UserPrefs.getSetting(app));

		page.findViewById(R.id.btnHome).performClick();
		assertEquals(Home.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
