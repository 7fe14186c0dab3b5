package beldatro.android.utils;

import android.util.Base64;

public class Base64Encoder {

	/** Standard Base64 on one line. */
	public static String toEncode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
