package com.pririvan.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pririvan.UpdateDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Helpers shared by the screens: toasts from any thread, the update check, dates, numbers and
 * phone numbers.
 */
public class MyUtils {

	/** Shows a toast on the main thread, so background threads may call it too. */
	public static void Toast(final Context ctx, final String msg, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, msg, duration).show();
			}
		});
	}

	/**
	 * Asks the server for the latest version off the UI thread, and opens UpdateDialog when the
	 * installed versionCode is older. No answer leaves the app as it is.
	 */
	public static void UpdateCheck(final Context ctx, final Activity act) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(NetworkUtils.getAppVersion(ctx));
					int installed = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
					if (installed < json.getInt("versionCode")) {
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								act.startActivity(new Intent(act, UpdateDialog.class));
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static String getTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	// 오늘로부터 dayOffset일 뒤(음수면 전)의 날짜
	public static String getDate(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
		return new SimpleDateFormat("yyyy.MM.dd").format(calendar.getTime());
	}

	public static String getToday() {
		return getTime("yyyy-MM-dd");
	}

	// "05" -> "5", "00" -> "0"
	public static String getNumberEscZero(String number) {
		return number.replaceFirst("^0+(?=.)", "");
	}

	// 3000 -> "3,000"
	public static String commaFormat(int number) {
		return new DecimalFormat("#,##0").format(number);
	}

	// 01012345678 -> 010-1234-5678, 0212345678 -> 02-1234-5678; other numbers stay as they are
	public static String makePhoneNumber(String phoneNumber) {
		return phoneNumber.replaceFirst("^(02|0\\d\\d)(\\d{3,4})(\\d{4})$", "$1-$2-$3");
	}
}
