/*
 * Checks MyUtils helpers: stripping leading zeros, thousands grouping, hyphenating phone numbers,
 * today's and offset dates in a pattern, and a toast raised off the main thread. Each expected
 * value is written out or rebuilt with SimpleDateFormat, so the tests do not depend on each other.
 */
package com.pririvan.Utils;

import static org.junit.Assert.assertEquals;

import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyUtilsTest {

	@Test
	public void numbersLoseLeadingZerosAndGetThousandsSeparators() {
		assertEquals("5", MyUtils.getNumberEscZero("05"));
		assertEquals("10", MyUtils.getNumberEscZero("10"));
		assertEquals("0", MyUtils.getNumberEscZero("00"));
		// Groups start only past three digits: 999 stays as is, 3000 becomes "3,000" and 1234567
		// gets two separators.
		assertEquals("0", MyUtils.commaFormat(0));
		assertEquals("999", MyUtils.commaFormat(999));
		assertEquals("3,000", MyUtils.commaFormat(3000));
		assertEquals("1,234,567", MyUtils.commaFormat(1234567));
	}

	@Test
	public void phoneNumbersAreHyphenatedBySeoulOrThreeDigitPrefix() {
		// Eleven digits starting 010 split 3-4-4. An "02" prefix keeps two digits and splits the
		// rest 4-4 (10 digits) or 3-4 (9 digits). Other area codes take three. A five-digit string
		// is returned unchanged.
		assertEquals("010-1234-5678", MyUtils.makePhoneNumber("01012345678"));
		assertEquals("02-1234-5678", MyUtils.makePhoneNumber("0212345678"));
		assertEquals("02-123-4567", MyUtils.makePhoneNumber("021234567"));
		assertEquals("031-123-4567", MyUtils.makePhoneNumber("0311234567"));
		assertEquals("12345", MyUtils.makePhoneNumber("12345"));
	}

	@Test
	public void datesAreTodayOrOffsetInTheGivenPattern() {
		// One day in milliseconds, used to rebuild yesterday's date independently of
		// MyUtils.getDate.
		long day = 24L * 60 * 60 * 1000;
		String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
		assertEquals(today, MyUtils.getTime("yyyy.MM.dd"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), MyUtils.getToday());
		String yesterday = MyUtils.getDate(-1);
		// across midnight the two calls may see different days
		if (today.equals(MyUtils.getTime("yyyy.MM.dd"))) {
			assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() - day)), yesterday);
		}
	}

	@Test
	public void toastFromABackgroundThreadShowsOnTheMainThread() throws Exception {
		// The toast is requested from a plain thread that has no looper of its own.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				MyUtils.Toast(RuntimeEnvironment.getApplication(), "ID와 PASSWORD를 입력하세요", Toast.LENGTH_SHORT);
			}
		});
		thread.start();
		// After join the request has been made. Idling the main looper then runs whatever it
		// queued, so the latest shadow toast can be read.
		thread.join();
		ShadowLooper.idleMainLooper();
		assertEquals("ID와 PASSWORD를 입력하세요", ShadowToast.getTextOfLatestToast());
	}
}
