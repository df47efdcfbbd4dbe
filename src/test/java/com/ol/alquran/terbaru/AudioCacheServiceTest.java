/*
 * Drives AudioCacheService through AppHost against a local HttpServer that counts requests. The
 * server answers paths starting with /page as text/html and all others as audio/mpeg, and for
 * /slow it stalls mid-body until released. setUp loads first.cache and drops setup broadcasts.
 * Each test then checks the cache's broadcasts, files and status.
 */
package com.ol.alquran.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ol.alquran.terbaru.CacheItem.CacheStatus;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The audio cache as a screen uses it: AudioCacheService started and bound, its downloads against
 * an HTTP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
	/**
	 * Prefix of every extra key. broadcasts() and download() append names such as STATUS, FILE and
	 * FROM_URI.
	 */
	private static final String EXTRA = "com.ol.alquran.terbaru.extra.";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Lets a test prove that a repeated download was answered from the cache without a second
	 * request.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Counted down once /slow has flushed its first bytes. slowRelease then holds the rest of the
	 * body back until the test or tearDown frees it.
	 */
	private final CountDownLatch slowStarted = new CountDownLatch(1);
	private final CountDownLatch slowRelease = new CountDownLatch(1);
	private HttpServer server;
	private AudioCacheService cache;

	@Before
	public void setUp() throws Exception {
		// Port 0 takes any free port, which uri() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			String path = exchange.getRequestURI().getPath();
			exchange.getResponseHeaders().set("Content-Type", path.startsWith("/page") ? "text/html" : "audio/mpeg");
			// Length 0 sends a chunked body of unknown length.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(("audio of " + path).getBytes(StandardCharsets.UTF_8));
				if (path.startsWith("/slow")) {
					body.flush();
					slowStarted.countDown();
					// Gives up after 10 s, so a handler whose test never released it still ends.
					slowRelease.await(10, TimeUnit.SECONDS);
					body.write(new byte[100000]);
				}
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		server.start();

		// The service map in AppHost is static, so it must be cleared before getting this test's
		// instance.
		AppHost.reset();
		cache = AppHost.service(AudioCacheService.class);
		cache.setPendingFile("first.cache");
		AppHost.run();
		// Discards setup's broadcasts, so each test starts from an empty list.
		broadcasts();
	}

	@After
	public void tearDown() {
		// Frees any /slow handler still waiting before the server stops.
		slowRelease.countDown();
		server.stop(0);
	}

	private String uri(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	/** The cache service's own broadcasts since the last call, as "ACTION extra". */
	private List<String> broadcasts() {
		List<String> sent = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().startsWith("com.ol.alquran.terbaru.AudioCache.broadcast.")) {
				String action = intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
				// STATUS_CHANGE becomes its STATUS extra, such as QUEUED. ERROR becomes "ERROR "
				// plus its FILE extra. Any other action gets its TO_PATH extra when present,
				// otherwise FILENAME, for example "DOWNLOADED /…/a file".
				sent.add(action.equals("STATUS_CHANGE") ? intent.getStringExtra(EXTRA + "STATUS")
						: action + " " + intent.getStringExtra(EXTRA + (action.equals("ERROR") ? "FILE" : intent.hasExtra(EXTRA + "TO_PATH") ? "TO_PATH" : "FILENAME")));
			}
		}
		// Clearing means the next call sees only newer broadcasts.
		shadowOf(app).clearBroadcastIntents();
		return sent;
	}

	private void download(String uri) throws Exception {
		cache.onStartCommand(new Intent("com.ol.alquran.terbaru.AudioCache.action.DOWNLOAD").putExtra(EXTRA + "FROM_URI", uri).putExtra(EXTRA + "AUTOPLAY", true), 0, 1);
		AppHost.run();
	}

	@Test
	public void downloadStoresTheFileOnceAndThenServesItFromTheCache() throws Exception {
		download(uri("a.mp3"));
		String path = cache.getPath(uri("a.mp3"));
		assertEquals(List.of("QUEUED", "DOWNLOADING", "DOWNLOADING " + path, "DOWNLOADED", "DOWNLOADED " + path), broadcasts());
		assertEquals("audio of /a.mp3", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

		download(uri("a.mp3"));
		// The second download reports READY and ALREADY_IN_CACHE, and the request count staying at
		// 1 shows that no fetch happened.
		assertEquals(List.of("READY", "ALREADY_IN_CACHE " + path), broadcasts());
		assertEquals(1, requests.get());
	}

	@Test
	public void aWebPageInPlaceOfAudioIsAnErrorAndLeavesNoFile() throws Exception {
		// The server labels /page paths text/html, which the cache treats as an error and leaves
		// no file for.
		download(uri("page.mp3"));
		assertEquals(List.of("QUEUED", "ERROR", "ERROR " + uri("page.mp3")), broadcasts());
		assertFalse(new File(cache.getPath(uri("page.mp3"))).exists());
		assertFalse(cache.isCached(uri("page.mp3")));
	}

	@Test
	public void cancellingARunningDownloadEndsInCancelled() throws Exception {
		// The download is run on its own thread, because handling /slow blocks until slowRelease,
		// and the test must cancel meanwhile.
		cache.download(uri("slow.mp3"), false, false);
		Intent start = shadowOf(app).getNextStartedService();
		FileDownloader downloader = AppHost.service(FileDownloader.class);
		Thread worker = new Thread(() -> {
			try {
				AppHost.handle(downloader, start);
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		worker.start();
		assertTrue(slowStarted.await(10, TimeUnit.SECONDS));
		// Idles the main looper until the status change from the worker has been delivered.
		while (cache.getStatus(uri("slow.mp3")) != CacheStatus.DOWNLOADING) {
			shadowOf(Looper.getMainLooper()).idle();
		}

		cache.cancelDownload(uri("slow.mp3"));
		AppHost.run();
		// Released only after the cancel, so the download resumes and then meets it.
		slowRelease.countDown();
		worker.join(10000);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(CacheStatus.CANCELLED, cache.getStatus(uri("slow.mp3")));
		assertFalse(new File(cache.getPath(uri("slow.mp3"))).exists());
	}

	@Test
	public void deletingRemovesTheFileAndAGoneFileIsNoLongerCached() throws Exception {
		download(uri("a.mp3"));
		download(uri("b.mp3"));
		String path = cache.getPath(uri("a.mp3"));
		broadcasts();

		assertTrue(cache.deleteCachedFile(uri("a.mp3")));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(path).exists());
		assertEquals(List.of("READY", "DELETED " + path), broadcasts());
		assertFalse(cache.isCached(uri("a.mp3")));

		// The file is removed behind the cache's back, yet deleteCachedFile still returns true and
		// drops the entry.
		new File(cache.getPath(uri("b.mp3"))).delete();
		assertTrue(cache.deleteCachedFile(uri("b.mp3")));
		assertFalse(cache.isCached(uri("b.mp3")));
	}

	@Test
	public void eachCacheFileKeepsItsOwnMap() throws Exception {
		download(uri("a.mp3"));
		assertTrue(cache.isCached(uri("a.mp3")));
		broadcasts();

		// Switching file saves first.cache and loads second.cache, whose map lacks a.mp3.
		cache.setPendingFile("second.cache");
		AppHost.run();
		assertFalse(cache.contains(uri("a.mp3")));
		assertEquals(List.of("SAVED first.cache", "LOADED second.cache"), broadcasts());

		// Switching back loads the saved map again, with a.mp3 still cached.
		cache.setPendingFile("first.cache");
		AppHost.run();
		assertTrue(cache.isCached(uri("a.mp3")));
	}
}
