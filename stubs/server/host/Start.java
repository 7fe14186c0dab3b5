/*
 * Host stand-in: Robolectric plays the phone. Starts the server stand-ins on this machine, points
 * the app's server settings at them, launches the launcher activity (or the one named by
 * -Dactivity=...) and writes what the screen shows to target/start/: <Activity>.png and
 * <Activity>.txt, the visible texts, which are also printed.
 *     mvn -B -q test -Dtest=Start [-Dactivity=test.ui.DemoActivity]
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;
import mapserver.MapServer;
import searchserver.SearchServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		MapServer map = new MapServer();
		SearchServer search = new SearchServer();
		System.setProperty("beldatro.tile.host", map.url());
		System.setProperty("beldatro.auth.host", map.url());
		System.setProperty("kt.service.url", search.url());
		System.setProperty("pririvan.route.url", search.openApiUrl());
		AppServer backend = new AppServer();
		System.setProperty("pririvan.base.url", backend.url());

		Application app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name);
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// let delayed work and the first answers of the servers arrive
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}

		View screen = activity.getWindow().getDecorView();
		File dir = new File("target/start");
		dir.mkdirs();
		String base = activity.getClass().getSimpleName();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream(new File(dir, base + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		StringBuilder texts = new StringBuilder();
		collect(screen, texts);
		try (PrintWriter txt = new PrintWriter(new File(dir, base + ".txt"), "UTF-8")) {
			txt.print(texts);
		}
		System.out.println("Screen of " + activity.getClass().getName() + " (" + dir + "/" + base + ".png):\n" + texts);
		map.stop();
		search.stop();
		backend.stop();
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
