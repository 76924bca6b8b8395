/*
 * JUnit rule that, before each test, starts a JDK HttpServer on a free loopback port, points the
 * app's feed preference at its /feed.rss, and fills it with a standard feed and PNG images; after
 * the test the server stops. Tests may swap entries in files at any time, since every request
 * looks its path up there on each hit. waitFor and startGrid drive Robolectric's main looper while
 * the app's network threads reach the server.
 */
package com.weltevik.howtodrive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A test's photo feed and its images, served on 127.0.0.1, with the app's "rss_url" setting
 * pointed at it. Paths it was not given answer 404.
 */
final class FeedServer extends ExternalResource {

	/**
	 * Bodies keyed by exact request path; concurrent because the server thread reads it while the
	 * test thread edits it.
	 */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	private HttpServer server;

	@Override
	protected void before() throws IOException {
		// Port 0 lets the system choose a free port; url() reads the real one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			if (body == null) {
				// A length of -1 sends no body.
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		// Needs the started server's port, and must precede any activity that reads the setting.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(RSSActivityBase.PREF_RSS_URL, url("/feed.rss")).commit();
		serveStandardFeed();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Override
	protected void after() {
		server.stop(0);
	}

	void serveFeed(String... items) {
		StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
				+ "<title>Photos</title>");
		for (String item : items) {
			feed.append("<item>").append(item).append("</item>");
		}
		files.put("/feed.rss", feed.append("</channel></rss>").toString()
				.getBytes(StandardCharsets.UTF_8));
	}

	/** The four items that the feed tests use, with their images. */
	void serveStandardFeed() throws IOException {
		serveFeed("<title>Car</title><link>http://photos.test/car</link>"
				+ "<description>A red car</description><pubDate>Mon, 07 Dec 2026 10:00:00 GMT</pubDate>"
				+ "<media:content url=\"" + url("/photos/car.png") + "\"/>"
				+ "<media:thumbnail url=\"" + url("/thumbs/car.png") + "\"/>",
				"<title>Road</title><link>http://photos.test/road</link>"
				+ "<enclosure url=\"" + url("/photos/road.png") + "\" type=\"image/png\"/>",
				"<link>http://photos.test/untitled</link><media:content url=\"" + url("/") + "\"/>",
				"<title>Missing</title><link></link>"
				+ "<media:content url=\"" + url("/photos/missing.png") + "\"/>");
		files.put("/photos/car.png", png(40, 30));
		files.put("/thumbs/car.png", png(8, 6));
		files.put("/photos/road.png", png(20, 10));
		// Serves the untitled item's photo at "/", a photo address with no file name; missing.png
		// is never added, so fetching it answers 404.
		files.put("/", png(30, 30));
	}

	static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/**
	 * Runs the main looper, where Volley delivers (ImageLoader after a short delay), until the
	 * condition holds.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 10 ms looper time plus a 10 ms real sleep, about 5 s of wall time,
		// before failing; the real sleep gives background threads time to reach the server.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	RssPhotoGridActivity startGrid() throws InterruptedException {
		final RssPhotoGridActivity grid =
				Robolectric.buildActivity(RssPhotoGridActivity.class).setup().get();
		// Returns only once the activity's adapter exists and holds items.
		waitFor(() -> grid.mAdapter != null && grid.mAdapter.getCount() > 0);
		return grid;
	}
}
