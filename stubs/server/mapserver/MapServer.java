/*
 * Stand-in for the map server, for runs and tests on this machine. The real tile server is a
 * renderer: this one answers each tile of the grid with a plain image in a colour of its layer, and
 * 404 outside the grid (levels 0 to 13, 8 * 2^level tiles a side). The key check is a licence
 * server: this one refuses every key (Result code 2).
 * Point the SDK at it with the system properties beldatro.tile.host and beldatro.auth.host.
 */
package mapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class MapServer {
	private static final Pattern TILE = Pattern.compile("/tiles/(\\w+)/L(\\d\\d)/R(\\p{XDigit}{8})/C(\\p{XDigit}{8})\\.(png|jpg)");

	/** The paths asked for, with their queries, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public MapServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String query = exchange.getRequestURI().getRawQuery();
				requests.add(query == null ? path : path + "?" + query);
				if (path.startsWith("/TileResource/Auth")) {
					reply(exchange, 200, "<?xml version=\"1.0\" encoding=\"euc-kr\"?><Response><Result code=\"2\"/></Response>".getBytes("EUC-KR"));
					return;
				}
				Matcher m = TILE.matcher(path);
				if (!m.matches()) {
					reply(exchange, 404, new byte[0]);
					return;
				}
				// the HD cadastral set numbers its levels one below the grid's: the map asks it for level z - 1
				int level = Integer.parseInt(m.group(2)) + (m.group(1).equals("cadastral_hd") ? 1 : 0);
				long row = Long.parseLong(m.group(3), 16), column = Long.parseLong(m.group(4), 16);
				if (level > 13 || row >= (8L << level) || column >= (8L << level)) {
					reply(exchange, 404, new byte[0]);
					return;
				}
				reply(exchange, 200, tile(m.group(1), m.group(5)));
			}
		});
		server.start();
	}

	/** http://127.0.0.1:port */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The colour of a layer's tiles: hybrid, cadastral and traffic are see-through overlays. */
	public static Color colorOf(String layer) {
		if (layer.startsWith("satellite")) return new Color(58, 92, 52);
		if (layer.startsWith("hybrid")) return new Color(255, 220, 0, 96);
		if (layer.startsWith("cadastral")) return new Color(150, 60, 200, 96);
		if (layer.startsWith("traffic")) return new Color(230, 30, 30, 96);
		return new Color(242, 236, 222);
	}

	private static byte[] tile(String layer, String type) throws IOException {
		boolean jpg = type.equals("jpg");
		BufferedImage image = new BufferedImage(256, 256, jpg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		int argb = colorOf(layer).getRGB();
		for (int y = 0; y < 256; y++) {
			for (int x = 0; x < 256; x++) {
				image.setRGB(x, y, argb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, type, out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
