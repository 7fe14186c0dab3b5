package com.pririvan.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.pririvan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
