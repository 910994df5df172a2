/*
 * Binding to port 0 lets the system pick a free port, which url reads back. Each request takes the
 * next queued body, so answers must be queued in the order the code sends its requests. A request
 * beyond the queue makes remove throw inside the handler, before anything is recorded.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/** Local HTTP server on 127.0.0.1 that answers the queued bodies in order and records each request. */
public class TestServer implements AutoCloseable {
	/**
	 * Each entry reads "URI body". A copy-on-write list is used because handler threads add to it
	 * while the test thread reads.
	 */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final Queue<String> answers;
	private final HttpServer server;

	public TestServer(String... bodies) throws IOException {
		answers = new ConcurrentLinkedQueue<>(List.of(bodies));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = answers.remove().getBytes(StandardCharsets.UTF_8);
			requests.add(exchange.getRequestURI() + " " + body);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@Override
	public void close() {
		// Stops at once; later requests to this port fail to connect.
		server.stop(0);
	}

	/** A URL on this machine where nothing listens. */
	public static String downUrl() throws IOException {
		// Closing the server frees its port again, so a request there right afterwards finds no
		// listener.
		try (TestServer down = new TestServer()) {
			return down.url();
		}
	}

	/** Runs the main looper until every HttpLoader request, and each one its answers start, is answered. */
	public static void awaitAnswers() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		// Loops because a callback can start another request, such as a pay answer that leads to a
		// query, so one idle pass is not enough; it fails after 10 seconds.
		do {
			Thread.sleep(10);
			main.idle();
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no answer");
		} while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("HttpLoader"))
				|| !main.isIdle());
	}
}
