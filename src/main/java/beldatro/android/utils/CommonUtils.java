package beldatro.android.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP helpers for the map server. A 404 surfaces as java.io.FileNotFoundException.
 */
public class CommonUtils {
	/** Stands in the tile table for a tile the server does not have. */
	public Bitmap NULL_IMAGE_DUMMY = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);

	/** The whole body of a GET. */
	public static byte[] get(String url) throws IOException {
		HttpURLConnection conn = getInputStream(url);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/** The body stream of a GET. */
	public static InputStream getImageStream(String url) throws IOException {
		return getInputStream(url).getInputStream();
	}

	/** An open GET connection; the caller reads it and disconnects. */
	public static HttpURLConnection getInputStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}
}
