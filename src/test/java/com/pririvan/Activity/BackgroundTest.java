/*
 * Checks what runs outside the screens while driver1 is logged in: MyService position reports and
 * its GPS-off warning, the batch sending of positions taken offline, GCMService push registration
 * and push messages, the developer push screen, and Home's version check with its daily alarm and
 * UpdateDialog. Before each test, setup logs in, stores the credentials and member type 2, and
 * builds Home, which asks for the services to start. started() finds the matching service intent
 * and runs the service under Robolectric. Time moves forward through ShadowLooper.idleMainLooper,
 * usually by UserPrefs.getGeoNextTime seconds, and the tests wait for server answers by polling
 * the server's recorded lists.
 */
package com.pririvan.Activity;

import static com.pririvan.Activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pririvan.GcmDialog;
import com.pririvan.GpsAlarmDialog;
import com.pririvan.R;
import com.pririvan.UpdateDialog;
import com.pririvan.GCM.GCMTestActivity;
import com.pririvan.Service.GCMService;
import com.pririvan.Service.MyService;
import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.UserPrefs;

import java.security.Permission;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import appserver.AppServer;

/** What runs beside the screens while a driver is logged in: positions, the GPS warning, pushes, the update check. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	AppServer server;
	Application app;
	LocationManager locations;
	ActivityController<Home> home;

	@Before
	public void logIn() throws Exception {
		server = new AppServer();
		System.setProperty("pririvan.base.url", server.url());
		app = RuntimeEnvironment.getApplication();
		NetworkUtils.login("driver1", "1234", app);
		UserPrefs.setUserId("driver1", app);
		UserPrefs.setUserPw("1234", app);
		UserPrefs.setMemberType(2, app);
		locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// this process had its first resume and its update check already
		Home._bFirst = false;
		UserPrefs.setUpdateDialog(false, app);
		// setup() runs create, start and resume. Under Robolectric the services Home starts are
		// only recorded as intents until started() builds one.
		home = Robolectric.buildActivity(Home.class).setup();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Creates the service that Home started for the logged-in member. */
	<T extends android.app.Service> ServiceController<T> started(Class<T> service) {
		Intent intent;
		while (!(intent = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(service.getName()))
			;
		return Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	void at(String provider, double lat, double lon) {
		// Each fix is stamped with the current time and handed through the shadow LocationManager
		// to whatever is listening for that provider.
		Location here = new Location(provider);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
	}

	/**
	 * Formats a recorded report as id, latitude, longitude and GPS flag, for example "driver1 37.5
	 * 127.0 Y".
	 */
	String position(int i) {
		Map<String, String> position = server.positions.get(i);
		return position.get("mb_id") + " " + position.get("lat") + " " + position.get("lon") + " " + position.get("gps_onoff");
	}

	/**
	 * Replaces the task list that ActivityManager reports, so the service sees the given class as
	 * the foreground activity.
	 */
	void topActivity(String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, className);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	@Test
	public void positionAndGpsStateAreReportedEveryIntervalUntilTheServiceStops() throws Exception {
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		at(LocationManager.GPS_PROVIDER, 37.5, 127.0);
		ServiceController<MyService> service = started(MyService.class);
		waitFor(() -> server.positions.size() == 1);
		assertEquals("driver1 37.5 127.0 Y", position(0));

		at(LocationManager.GPS_PROVIDER, 37.6, 127.1);
		// Moving the main looper forward by one report interval makes the service send the newer
		// fix as the second report.
		ShadowLooper.idleMainLooper(UserPrefs.getGeoNextTime(app), TimeUnit.SECONDS);
		waitFor(() -> server.positions.size() == 2);
		assertEquals("driver1 37.6 127.1 Y", position(1));

		service.destroy();
		// After destroy, another 60 s of looper time and 300 ms of real time must add no third
		// report.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		Thread.sleep(300);
		assertEquals(2, server.positions.size());
	}

	@Test
	public void theServiceKeepsAskingThePhoneForFixesWhileHomeResumesUntilItStops() {
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ServiceController<MyService> service = started(MyService.class);
		// Pausing and resuming Home leaves exactly one GPS request registered, and destroying the
		// service removes it.
		home.pause().resume();
		assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());
		service.destroy();
		assertEquals(0, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void gpsOffIsReportedAndWarnedOfOnlyOverThisApp() throws Exception {
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		at(LocationManager.NETWORK_PROVIDER, 37.5, 127.0);
		// The GPS warning depends on the foreground activity: with this app's Delivery2 on top the
		// warning starts, and with another package on top the report is sent but no activity is
		// started.
		topActivity(Delivery2.class.getName());
		started(MyService.class);
		waitFor(() -> server.positions.size() == 1);
		assertEquals("driver1 37.5 127.0 N", position(0));
		Intent warning = shadowOf(app).getNextStartedActivity();
		assertEquals(GpsAlarmDialog.class.getName(), warning.getComponent().getClassName());

		topActivity("com.example.other.Main");
		ShadowLooper.idleMainLooper(UserPrefs.getGeoNextTime(app), TimeUnit.SECONDS);
		waitFor(() -> server.positions.size() == 2);
		assertNull(shadowOf(app).getNextStartedActivity());

		GpsAlarmDialog dialog = Robolectric.buildActivity(GpsAlarmDialog.class, warning).setup().get();
		assertEquals("GPS 켜기", ((TextView) dialog.findViewById(R.id.btnOK)).getText().toString());
		dialog.findViewById(R.id.btnOK).performClick();
		// The dialog's OK button opens the location source settings and finishes the dialog.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(dialog).getNextStartedActivity().getAction());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void positionsTakenOfflineAreSentTogetherOnceTheNetworkIsBack() throws Exception {
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected network is saved so it can be restored. Setting the active network to null
		// makes the device look offline.
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		at(LocationManager.GPS_PROVIDER, 37.5, 127.0);
		started(MyService.class);
		at(LocationManager.GPS_PROVIDER, 37.6, 127.1);
		ShadowLooper.idleMainLooper(UserPrefs.getGeoNextTime(app), TimeUnit.SECONDS);
		Thread.sleep(300);
		// The fix taken at start and the one at the first interval are held back while offline.
		assertEquals(0, server.positions.size());

		shadowOf(network).setActiveNetworkInfo(connected);
		at(LocationManager.GPS_PROVIDER, 37.7, 127.2);
		ShadowLooper.idleMainLooper(UserPrefs.getGeoNextTime(app), TimeUnit.SECONDS);
		waitFor(() -> server.positions.size() == 3);
		assertEquals("driver1 37.5 127.0 Y", position(0));
		assertEquals("driver1 37.6 127.1 Y", position(1));
		assertEquals("driver1 37.7 127.2 Y", position(2));
		// Once the network is back, the next interval sends all three fixes in order in one
		// insertGpsJson request.
		assertEquals(1, server.requests.stream().filter(request -> request.startsWith("insertGpsJson")).count());
	}

	@Test
	public void pushServiceSendsThisDevicesIdAndEachNewOne() throws Exception {
		started(GCMService.class);
		waitFor(() -> server.pushIds.containsKey("driver1"));
		assertEquals(UserPrefs.getRegId(app), server.pushIds.get("driver1"));
		String first = UserPrefs.getRegId(app);

		// Registering again gives a new id, and the test waits until the server holds an id
		// different from the first one.
		com.google.android.gcm.GCMRegistrar.register(app, com.pririvan.GCM.CommonUtilities.SENDER_ID);
		waitFor(() -> !first.equals(server.pushIds.get("driver1")));
		assertEquals(UserPrefs.getRegId(app), server.pushIds.get("driver1"));
	}

	/** Delivers a push message to the running push service as the platform does, and returns the screen it opens. */
	Intent push(String type, String seq) throws InterruptedException {
		started(GCMService.class);
		// Drains earlier started activities, so the intent returned below is the one caused by
		// this message.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		// The RECEIVE action with the package as category is how the platform addresses a push to
		// this app; data_type and cmd_seq pick the screen and the stop.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		message.putExtra("data_title", "배차 변경").putExtra("data_msg", "주소가 바뀌었습니다").putExtra("data_type", type)
				.putExtra("data_datetime", "2026-12-16 09:00:00").putExtra("cmd_type", "1").putExtra("cmd_seq", seq);
		app.sendBroadcast(message);
		// Idling the main looper lets the broadcast reach the push service's receiver before the
		// started activity is read.
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	/** Opens the list the push started and returns the message dialog it shows once loaded. */
	GcmDialog messageOver(Intent list) throws InterruptedException {
		Delivery2 screen = Robolectric.buildActivity(Delivery2.class, list).setup().get();
		// peekNextStartedActivity does not consume the intent, so the following
		// getNextStartedActivity returns the same GcmDialog intent.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		GcmDialog dialog = Robolectric.buildActivity(GcmDialog.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("주소가 바뀌었습니다", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
		return dialog;
	}

	@Test
	public void aPushWakesTheScreenIsLoggedAndOpensItsStopFromTheList() throws Exception {
		Intent list = push("1", "1003");
		// The push service logs the message to the server with the member, title, time and
		// sequence, and holds a wake lock.
		waitFor(() -> server.echoLogs.size() == 1);
		Map<String, String> log = server.echoLogs.get(0);
		assertEquals("driver1 배차 변경 2026-12-16 09:00:00 1003", log.get("mb_id") + " " + log.get("data_title") + " " + log.get("data_datetime") + " " + log.get("cmd_seq"));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(Delivery2.class.getName(), list.getComponent().getClassName());
		// The list is started with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		GcmDialog dialog = messageOver(list);
		dialog.findViewById(R.id.btnOK).performClick();
		Intent details = shadowOf(dialog).getNextStartedActivity();
		assertEquals(DeliveryDetail.class.getName(), details.getComponent().getClassName());
		// OK opens the detail of the stop named by cmd_seq in mode 0, with the ex value the server
		// lists for that stop.
		assertEquals("1003 0", details.getStringExtra("seq") + " " + details.getIntExtra("mode", -1));
		assertEquals("961800", details.getStringExtra("ex"));
	}

	@Test
	public void aMessageNamingNoKnownStopOnlyShowsItsText() throws Exception {
		// For a sequence the list does not contain, OK is hidden and only Cancel remains, which
		// closes the dialog.
		GcmDialog dialog = messageOver(push("1", "9999"));
		assertEquals(View.GONE, dialog.findViewById(R.id.btnOK).getVisibility());
		dialog.findViewById(R.id.btnCancel).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void aCollectOnTheSpotPushOpensThatOrderInDirect() throws Exception {
		// Data type "9" opens Direct instead of Delivery2, and Direct opens the detail in mode 1.
		Intent list = push("9", "1004");
		assertEquals(Direct.class.getName(), list.getComponent().getClassName());
		Direct screen = Robolectric.buildActivity(Direct.class, list).setup().get();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(DeliveryDetail.class.getName(), details.getComponent().getClassName());
		assertEquals("1004 1", details.getStringExtra("seq") + " " + details.getIntExtra("mode", -1));
	}

	@Test
	public void developerScreenAsksTheBackendForATestPush() {
		GCMTestActivity screen = Robolectric.buildActivity(GCMTestActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.etTitle)).setText("시험");
		((EditText) screen.findViewById(R.id.etMessage)).setText("푸시 시험입니다");
		screen.findViewById(R.id.btnRequest).performClick();
		// The request is asserted straight after the click with no wait, so it has already reached
		// the server by the time performClick returns.
		assertEquals(1, server.pushes.size());
		Map<String, String> push = server.pushes.get(0);
		assertEquals("driver1 시험 푸시 시험입니다", push.get("mb_id") + " " + push.get("title") + " " + push.get("message"));
	}

	long versionChecks() {
		return server.requests.stream().filter(request -> request.startsWith("getAppVersion")).count();
	}

	/** Whether Home opened the update screen, once its last version check has been answered. */
	boolean updateShown(long checks) throws InterruptedException {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		waitFor(() -> versionChecks() == checks);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(checks, versionChecks());
		Intent next;
		while ((next = shadowOf(home.get()).getNextStartedActivity()) != null)
			if (next.getComponent() != null && next.getComponent().getClassName().equals(UpdateDialog.class.getName()))
				return true;
		return false;
	}

	@Test
	public void homeChecksTheVersionOnItsFirstResumeAndAgainAfterTheSixOClockAlarm() throws Exception {
		UserPrefs.setUpdateDialog(true, app);
		// Resuming with the update dialog enabled makes one check, and it opens no UpdateDialog.
		home.pause().resume();
		assertEquals(false, updateShown(1));

		server.versionCode = 2;
		home.pause().resume();
		// A newer server version alone changes nothing on this resume; the count stays at one
		// check.
		assertEquals(false, updateShown(1));

		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
		// The alarm is set for the next 6:00 in the future and repeats every
		// AlarmManager.INTERVAL_DAY.
		assertEquals("6:0 " + AlarmManager.INTERVAL_DAY, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + " " + alarm.interval);
		// Firing the alarm's PendingIntent and then resuming sends a second check, which now finds
		// the newer version and opens the update screen.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		home.pause().resume();
		assertEquals(true, updateShown(2));
	}

	@Test
	public void updateScreenOpensTheStorePageOrEndsTheApp() {
		UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class).setup().get();
		dialog.findViewById(R.id.btnUpdate).performClick();
		// The update button opens the store page for the app's package.
		assertEquals("market://details?id=com.pririvan", shadowOf(dialog).getNextStartedActivity().getDataString());

		final int[] exit = { -1 };
		SecurityManager before = System.getSecurityManager();
		// This manager allows every permission but turns System.exit into a SecurityException that
		// records the status, so the JVM keeps running. The previous manager is put back in
		// finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.findViewById(R.id.btnQuit).performClick();
			fail("the app goes on");
		} catch (SecurityException e) {
			assertEquals(0, exit[0]);
		} finally {
			System.setSecurityManager(before);
		}
		// Because exit threw, isFinishing being true shows that finish() ran before the exit call.
		assertTrue(dialog.isFinishing());
	}
}
