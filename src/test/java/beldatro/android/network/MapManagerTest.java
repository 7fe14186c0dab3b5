/*
 * Tests MapManager's tile caches under Robolectric with native graphics, so the PNG bytes built
 * here really decode. Tiles go in through setMap or setExtensionMap with a type and a resolution
 * value, and come back through getMap, existMap, getLocalData and getExtensionMap. After
 * setBoundsTile and memoryRecycle, some pruning lands only later, so the tests poll the file
 * system or getMap before asserting. One test connects a DownloadManager to a local MapServer
 * through the beldatro.tile.host property and checks the exact tile paths it requests.
 */
package beldatro.android.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import beldatro.android.map.Pixel;
import beldatro.android.network.xml.TileMapResourceInfo;
import beldatro.android.utils.CommonUtils;
import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapManagerTest {
	/**
	 * Tiles stored at level 10 with type 0 are expected under roadLevel10 as one file per tile,
	 * named "x_y".
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final CommonUtils commonUtils = new CommonUtils();
	private final File roadLevel10 = new File(app.getFilesDir(), "localdata/ROAD/normal/10");

	/**
	 * Compresses a blank 256x256 ARGB bitmap at quality 100, giving a valid PNG the manager can
	 * decode; each call returns a new array.
	 */
	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Polls at most 100 times, 50 ms apart, so about 5 seconds. On timeout it returns without
	 * failing, and the assertion that follows reports the error.
	 */
	private static void waitFor(File file, boolean exists) throws InterruptedException {
		for (int i = 0; i < 100 && file.exists() != exists; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void tilesAreKeptInMemoryAndOnDiskForTheCurrentTypeAndResolution() throws Exception {
		MapManager manager = new MapManager(app, commonUtils, 0, 10, false, true, 256);
		byte[] tile = png();
		// Going by these assertions, existMap gives -1 for a tile never stored, 0 for one held in
		// memory and 1 for one found only on disk after levelChange cleared memory.
		assertEquals(-1, manager.existMap(3, 4, false));

		manager.setMap(3, 4, tile, null, 0, 1000);
		assertEquals(0, manager.existMap(3, 4, false));
		assertNotNull(manager.getMap(3, 4));

		// a tile fetched for another type or resolution is dropped
		manager.setMap(5, 5, tile, null, 1, 1000);
		manager.setMap(6, 6, tile, null, 0, 1002);
		assertEquals(null, manager.getMap(5, 5));
		assertEquals(null, manager.getMap(6, 6));

		// a tile the server does not have is remembered as the dummy
		manager.setMap(7, 7, null, null, 0, 1000);
		// assertSame requires the shared NULL_IMAGE_DUMMY instance itself, not a copy or an equal
		// bitmap.
		assertSame(commonUtils.NULL_IMAGE_DUMMY, manager.getMap(7, 7));

		// a level change empties memory, and the file cache still has the tile
		manager.levelChange(10);
		assertEquals(1, manager.existMap(3, 4, false));
		assertArrayEquals(tile, manager.getLocalData(3, 4, 0));
	}

	@Test
	public void memoryKeepsOnlyTheBoundsAndDiskIsPrunedFromTheFarthestColumn() throws Exception {
		MapManager manager = new MapManager(app, commonUtils, 0, 10, false, true, 256);
		// Sets the disk limit that the percentages below are measured against.
		manager.setSavingSize(1);
		manager.setMap(112, 5, png(), null, 0, 1000);
		manager.setMap(20, 20, png(), null, 0, 1000);
		// six 150 KB tiles fill 86 % of 1 MB; undecodable bytes are still cached on disk
		byte[] big = new byte[150 * 1024];
		// Each "x_y" name gives the coordinates for setMap and is also the file name checked
		// later.
		for (String name : new String[] { "12_5", "12_6", "12_7", "112_6", "113_5", "113_6" }) {
			String[] xy = name.split("_");
			manager.setMap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), big, null, 0, 1000);
		}

		// The bounds cover columns 112 to 113 and rows 5 to 6, so (112, 5) stays in memory and
		// (20, 20) falls outside.
		manager.setBoundsTile(new Pixel(112, 5), new Pixel(113, 6));
		manager.memoryRecycle();

		// column 12 lies farthest from the bounds; removing it brings the cache under 60 %
		waitFor(new File(roadLevel10, "12_5"), false);
		assertFalse(new File(roadLevel10, "12_5").exists());
		assertFalse(new File(roadLevel10, "12_6").exists());
		assertTrue(new File(roadLevel10, "112_6").exists());
		assertTrue(new File(roadLevel10, "113_6").exists());
		// Memory eviction of the out-of-bounds tile is polled on its own, with the same 5-second
		// limit as waitFor.
		for (int i = 0; i < 100 && manager.getMap(20, 20) != null; i++) {
			Thread.sleep(50);
		}
		assertEquals(null, manager.getMap(20, 20));
		assertNotNull(manager.getMap(112, 5));
	}

	@Test
	public void diskPruningRemovesTheFarthestLevelAndKeepsTheOneShown() throws Exception {
		byte[] big = new byte[150 * 1024];
		// This manager writes three 150 KB tiles into the level-11 folder. No recycle is run on
		// it, so those files stay until the level-10 manager prunes.
		MapManager earlier = new MapManager(app, commonUtils, 0, 11, false, true, 256);
		for (int x = 1; x <= 3; x++) {
			earlier.setMap(x, 1, big, null, 0, 1000);
		}
		// a map at level 10, the first of the two level folders; six 150 KB tiles fill 86 % of 1 MB
		MapManager manager = new MapManager(app, commonUtils, 0, 10, false, true, 256);
		// With the level-11 files, the disk now holds six 150 KB tiles. Removing the whole
		// level-11 folder takes off 450 KB and leaves the level-10 tiles in place.
		manager.setSavingSize(1);
		for (int x = 1; x <= 3; x++) {
			manager.setMap(x, 1, big, null, 0, 1000);
		}

		manager.setBoundsTile(new Pixel(1, 1), new Pixel(3, 1));
		manager.memoryRecycle();

		File roadLevel11 = new File(app.getFilesDir(), "localdata/ROAD/normal/11");
		// The folder itself is awaited, so the test passes only if the directory is removed, not
		// just its files.
		waitFor(roadLevel11, false);
		assertFalse(roadLevel11.exists());
		assertTrue(new File(roadLevel10, "2_1").exists());
	}

	@Test
	public void theCadastralTypeSetAfterTheHybridOneFetchesNoHybridTiles() throws Exception {
		MapServer server = new MapServer();
		// The property points tile requests at the local server; the finally block stops the
		// server even when an assertion fails.
		System.setProperty("beldatro.tile.host", server.url());
		try {
			MapManager manager = new MapManager(app, commonUtils, 2, 10, false, false, 256);
			DownloadManager downloads = new DownloadManager(new Handler(Looper.getMainLooper()), app,
					new TileMapResourceInfo("/tiles/road", "png", "/tiles/road_hd", "png", false),
					new TileMapResourceInfo("/tiles/satellite", "jpg", "/tiles/satellite_hd", "jpg", false),
					new TileMapResourceInfo("/tiles/hybrid", "png", "/tiles/hybrid_hd", "png", false), manager);
			// The download side is first set to level 10 and type 2, then both sides switch to
			// type 5 before downloading starts. The single expected request shows that type 5
			// fetches only the satellite layer.
			downloads.levelChange(10);
			downloads.setMapType(2);
			manager.setMapType(5);
			downloads.setMapType(5);
			downloads.setBaseMapData(new Pixel[][] { { new Pixel(1, 1) } });
			downloads.downloadStart();

			// Polls until the downloaded tile reaches the manager, at most about 5 seconds.
			for (int i = 0; i < 100 && manager.getMap(1, 1) == null; i++) {
				Thread.sleep(50);
			}
			assertNotNull(manager.getMap(1, 1));
			// The one path holds level 10 and row and column 1, each padded to eight digits, with
			// the satellite jpg extension.
			assertEquals("[/tiles/satellite/L10/R00000001/C00000001.jpg]", server.requests.toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void anExtensionTileReadAfterItsLayerWasSwitchedIsNotKept() throws Exception {
		MapManager manager = new MapManager(app, commonUtils, 0, 10, false, false, 256);
		// Extension type 3 matches the type passed with the first stream, so that tile is kept.
		manager.setExtensionMapType(3);
		manager.setExtensionMap(1, 1, new ByteArrayInputStream(png()), 3, 1000);
		assertNotNull(manager.getExtensionMap(1, 1));

		// the body arrives after the switch to the cadastral layer
		manager.setExtensionMap(2, 2, new FilterInputStream(new ByteArrayInputStream(png())) {
			@Override
			public int read(byte[] buffer, int offset, int length) throws IOException {
				manager.setExtensionMapType(5);
				return super.read(buffer, offset, length);
			}
		}, 3, 1000);
		assertEquals(null, manager.getExtensionMap(2, 2));
	}
}
