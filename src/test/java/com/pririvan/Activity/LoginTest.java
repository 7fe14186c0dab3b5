/*
 * Exercises logging in, automatic re-login and logging out against a local AppServer started fresh
 * for each test, checking what the app keeps in UserPrefs and which requests reach the server.
 * Helpers fill and press the Login screen, seed a saved login whose session cookie the server does
 * not know, and read the result code of a delivery-list request made with whatever session is
 * saved. waitFor pumps the main looper while background requests finish. Two tests run requests
 * from a second thread to check that sessions and answers are not crossed.
 */
package com.pririvan.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pririvan.R;
import com.pririvan.JsonData.JsonDelivery;
import com.pririvan.Service.MyService;
import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.UserPrefs;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** Log in, automatic login and log out, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	AppServer server;
	Application app;

	@Before
	public void startServer() throws Exception {
		server = new AppServer();
		// Set before any screen is built, so the app's requests go to this test's server.
		System.setProperty("pririvan.base.url", server.url());
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls up to 100 times, each time running 50 ms of main-looper time and sleeping 50 ms of
	 * real time so background threads can answer, about five seconds at most. It returns without
	 * failing when the condition never holds, leaving the caller's assertions to report it; the
	 * final idle runs whatever the last answer posted.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Logs in on the Login screen and waits for its answer. */
	Login logIn(String id, String password) throws InterruptedException {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.etID)).setText(id);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		// The press ends either in a toast, for a refusal or empty fields, or in the start of the
		// next screen.
		waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
		return login;
	}

	/** The delivery list of the saved session. */
	String listCode() throws Exception {
		// With a valid saved session the server answers resultCode "1"; with the stale session
		// seeded below it answers "10".
		return new JSONObject(NetworkUtils.DeliveryList("1", "current", "200", "1", "", "", "", "", null, app)).getString("resultCode");
	}

	@Test
	public void logInKeepsTheMemberTypeAndASessionForTheOtherCalls() throws Exception {
		Login login = logIn("driver1", "1234");

		assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, UserPrefs.getMemberType(app));
		assertEquals("driver1", UserPrefs.getUserId(app));
		assertEquals("1", listCode());
	}

	@Test
	public void refusedLoginShowsTheServersMessageAndEmptyFieldsThePrompt() throws Exception {
		logIn("driver1", "4321");
		assertEquals("아이디 또는 비밀번호가 틀렸습니다.", ShadowToast.getTextOfLatestToast());
		// A refused login leaves the member type at 0.
		assertEquals(0, UserPrefs.getMemberType(app));

		ShadowToast.reset();
		// Clearing the request log lets the empty-field case prove that nothing was sent.
		server.requests.clear();
		logIn("", "");
		assertEquals("ID와 PASSWORD를 입력하세요", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
	}

	/** Saved credentials with a session the server no longer knows. */
	void savedLoginWithAStaleSession() {
		UserPrefs.setUserId("driver1", app);
		UserPrefs.setUserPw("1234", app);
		UserPrefs.setMemberType(2, app);
		// The session cookie is kept as four entries, name, value, path and domain; "value" is the
		// entry the tests watch to see a new session saved.
		UserPrefs.put("name", "PHPSESSID", app);
		UserPrefs.put("value", "stale", app);
		UserPrefs.put("path", "/", app);
		UserPrefs.put("domain", "127.0.0.1", app);
	}

	@Test
	public void homeLogsInAgainOnItsFirstResume() throws Exception {
		savedLoginWithAStaleSession();
		assertEquals("10", listCode());
		UserPrefs.setUpdateDialog(true, app);

		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Home's automatic login is done once the saved cookie value is no longer "stale".
		waitFor(() -> !"stale".equals(UserPrefs.get("value", app)));

		assertEquals("1", listCode());
		assertEquals(0, new JSONObject(Login.ConnectionLogin("driver1", "1234", home)).getInt("resultCode"));
	}

	/** Home's automatic login runs beside the update check; each request first makes a new shared client. */
	@Test
	public void aLoginKeepsItsSessionWhileOtherRequestsStart() throws Exception {
		// Ten rounds, since recreating the shared client only interferes when it lands in the
		// middle of a login.
		for (int i = 0; i < 10; i++) {
			UserPrefs.put("value", "stale", app);
			Thread other = new Thread(() -> {
				for (int k = 0; k < 200; k++)
					NetworkUtils.maybeCreateHttpClient();
			});
			other.start();
			NetworkUtils.login("driver1", "1234", app);
			other.join();
			assertNotEquals("stale", UserPrefs.get("value", app));
		}
	}

	/** Home's automatic login and update check run at the same time; each request reads its own answer. */
	@Test
	public void requestsAtTheSameTimeEachReadTheirOwnAnswer() throws Exception {
		NetworkUtils.login("driver1", "1234", app);
		// Each of the 1000 version answers is kept so the final loop can check none of them was a
		// delivery-list answer; an exception ends the other thread early and leaves unfilled
		// slots, which the final loop cannot pass.
		String[] versions = new String[1000];
		Thread other = new Thread(() -> {
			for (int k = 0; k < versions.length; k++)
				try {
					versions[k] = NetworkUtils.getAppVersion(app);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
		});
		other.start();
		for (int k = 0; k < versions.length; k++)
			assertEquals("1", listCode());
		other.join();
		for (String version : versions)
			assertEquals(1, new JSONObject(version).getInt("versionCode"));
	}

	@Test
	public void deliveryListLogsInAgainWhenTheServerAnswersNotLoggedIn() throws Exception {
		savedLoginWithAStaleSession();

		Delivery2 list = Robolectric.buildActivity(Delivery2.class).setup().get();
		// JsonDelivery.resultCode is static and becomes "1" once the list has loaded after the
		// re-login.
		waitFor(() -> "1".equals(JsonDelivery.resultCode));

		assertTrue(server.requests.stream().anyMatch(request -> request.startsWith("member_login")));
		ListView rows = (ListView) list.findViewById(R.id.dslv);
		// All four rows of the group reach the list once the session is renewed.
		assertEquals(4, rows.getAdapter().getCount());
	}

	@Test
	public void listsLogInAgainOffTheScreensThread() throws Exception {
		for (Class<? extends Activity> screen : List.of(Delivery.class, Delivery2.class, Direct.class)) {
			savedLoginWithAStaleSession();
			// The gate is waited on through reached and released through the open latch.
			DeliveryRoundTest.Gate login = new DeliveryRoundTest.Gate(server.url(), "member_login");
			try {
				// Reset because the static code still holds "1" from the previous screen.
				JsonDelivery.resultCode = "";
				// setup has to return while the login request is still held, which can only happen
				// when the re-login runs off the main thread; timedOut checks that it did.
				Robolectric.buildActivity(screen).setup();
				waitFor(() -> login.reached);
				login.open.countDown();
				waitFor(() -> "1".equals(JsonDelivery.resultCode));
				assertFalse(screen.getSimpleName(), login.timedOut);
			} finally {
				// Stopping the proxy in finally keeps a failed round from leaving it running for
				// the next screen.
				login.proxy.stop(0);
			}
		}
	}

	@Test
	public void logOutForgetsTheMemberAndStopsReporting() throws Exception {
		savedLoginWithAStaleSession();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// The saved login makes the screen show its logout panel instead of the form.
		assertEquals(View.VISIBLE, login.findViewById(R.id.llLogout).getVisibility());

		login.findViewById(R.id.btnLogout).performClick();

		assertEquals(0, UserPrefs.getMemberType(app));
		// Logging out removes the session value entirely, while the user id becomes an empty
		// string.
		assertNull(UserPrefs.get("value", app));
		assertEquals("", UserPrefs.getUserId(app));
		// Logging out also stops MyService and closes the screen.
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(MyService.class.getName(), stopped.getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
