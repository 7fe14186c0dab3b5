/*
 * Drives the Home screen under Robolectric to check its six menu buttons and which screen each one
 * opens for each stored member type. The click helper writes the member type into UserPrefs,
 * presses a button and reports either the short class name of the started screen or the message of
 * the alert shown instead. Because each press consumes its own started intent or alert, one
 * activity serves a whole sequence of presses.
 */
package com.pririvan.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.pririvan.R;
import com.pririvan.Utils.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void opensWithItsSixMenuButtons() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();

		int[] ids = { R.id.btnDelivery, R.id.btnDirect, R.id.btnInquiry, R.id.btnMyPage, R.id.btnHwamulInquiry, R.id.btnLogin };
		String[] labels = { "배송", "바로수금", "조회", "마이페이지", "화물조회", "로그인 / 로그아웃" };
		for (int i = 0; i < ids.length; i++) {
			Button button = (Button) home.findViewById(ids[i]);
			assertTrue(labels[i], button.isShown() && button.hasOnClickListeners());
			assertEquals(labels[i], button.getText().toString());
		}
	}

	/** Clicks a menu button as a member of the type and returns the screen it opened, or the alert's message. */
	static String click(Home home, int type, int button) {
		UserPrefs.setMemberType(type, home);
		home.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so each press in a sequence only
		// sees the screen it started itself.
		Intent started = shadowOf(home).getNextStartedActivity();
		if (started != null)
			return started.getComponent().getShortClassName();
		// No screen was started, so the press raised an alert instead; it is dismissed before the
		// next press.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.dismiss();
		return shadowOf(alert).getMessage().toString();
	}

	@Test
	public void menuOpensOnlyTheScreensOfTheMemberType() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();

		// With type 0 the delivery menu asks for a login, while the cargo lookup and the login
		// screen still open.
		assertEquals("로그인을 하셔야 이용가능합니다", click(home, 0, R.id.btnDelivery));
		assertEquals(".Activity.HwamulInquiry", click(home, 0, R.id.btnHwamulInquiry));
		assertEquals(".Activity.Login", click(home, 0, R.id.btnLogin));
		// Type 3 is refused the delivery menu and type 2 the inquiry menu, each with its own
		// message; type 2's delivery button opens Delivery2.
		assertEquals("화주는 이용할 수 없습니다.", click(home, 3, R.id.btnDelivery));
		assertEquals(".Activity.Inquiry", click(home, 3, R.id.btnInquiry));
		assertEquals("차주는 이용할 수 없습니다.", click(home, 2, R.id.btnInquiry));
		assertEquals(".Activity.Delivery2", click(home, 2, R.id.btnDelivery));
		assertEquals(".Activity.Direct", click(home, 2, R.id.btnDirect));
		// Type 1 reaches both Inquiry and MyPage.
		assertEquals(".Activity.Inquiry", click(home, 1, R.id.btnInquiry));
		assertEquals(".Activity.MyPage", click(home, 1, R.id.btnMyPage));
	}

	@Test
	public void withoutANetworkTheMenuOnlyAlerts() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Clearing the active network info makes the device look offline, so the cargo lookup,
		// which opened even for type 0, now only alerts.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		assertEquals("네트워크 상태를 확인하시고 다시 선택해주세요", click(home, 2, R.id.btnHwamulInquiry));
	}
}
