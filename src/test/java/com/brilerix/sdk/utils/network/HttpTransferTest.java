/*
 * Checks a round trip through HttpUploader and HttpDownloader against an in-process HttpServer on
 * loopback. startServer stores each uploaded body in a map under an id and serves it back by that
 * id. The test uploads 200 KiB of seeded random bytes from a temp file, reads the id from the JSON
 * reply, then downloads that id and compares the bytes. Download callbacks reach the test only
 * when it idles the Robolectric main looper, so it polls and idles in turn. A second download of
 * an unknown id checks the failure status.
 */
package com.brilerix.sdk.utils.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilerix.sdk.protocol.json.Upload;
import com.brilerix.sdk.utils.FileUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A file uploaded by HttpUploader comes back whole through HttpDownloader, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTransferTest {

	/** Resource server as the app expects it: POST /u/ stores the body, GET /s/<id> returns it. */
	private static HttpServer startServer() throws IOException {
		// Both handlers share this map and run on the server's threads, not on the test thread.
		final Map<String, byte[]> store = new ConcurrentHashMap<String, byte[]>();
		// Port 0 picks a free port, which getAddress reads back; a backlog of 0 takes the system
		// default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/u/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// Ids come from the store's size, so the first upload gets r0; the reply's msg
				// field carries it back to the uploader.
				String id = "r" + store.size();
				store.put(id, FileUtil.readAll(ex.getRequestBody()));
				reply(ex, 200, ("{\"upload\":{\"ret\":true,\"msg\":\"" + id + "\"}}").getBytes("UTF-8"));
			}
		});
		server.createContext("/s/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// substring(3) drops the "/s/" prefix, so /s/r0 looks up r0, while /s/none finds
				// nothing and gets a 404.
				byte[] data = store.get(ex.getRequestURI().getPath().substring(3));
				reply(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
			}
		});
		server.start();
		return server;
	}

	private static void reply(HttpExchange ex, int status, byte[] data) throws IOException {
		// A length of -1 tells HttpServer there is no body, so the 404 sends none; a length of 0
		// would mean chunked.
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	@Test
	public void uploadedFileDownloadsWhole() throws Exception {
		HttpServer server = startServer();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		byte[] content = new byte[200 * 1024];
		// Seeding with 7 gives the same content on every run.
		new Random(7).nextBytes(content);
		File file = File.createTempFile("upload", ".amr");
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(content);
		fos.close();

		final LinkedBlockingQueue<String[]> uploads = new LinkedBlockingQueue<String[]>();
		new HttpUploader("guid1", new HttpUploader.UploaderListener() {
			@Override
			public void onUploaderFinished(int statusCode, String id, String result) {
				uploads.add(new String[] { String.valueOf(statusCode), id, result });
			}
		}).post(base + "/u/", file.getPath());
		// poll waits up to 10 s and returns null on timeout, which then fails at up[0].
		String[] up = uploads.poll(10, TimeUnit.SECONDS);
		// The upload must report status 5, hand back the guid it was created with, and pass on the
		// server's JSON text.
		assertEquals("5", up[0]);
		assertEquals("guid1", up[1]);
		Upload upload = new Gson().fromJson(up[2], Upload.class);
		assertTrue(upload.upload.ret);

		// The callback fills this array with the id, status and data; the loop below waits for the
		// id.
		final Object[] down = new Object[3];
		new HttpDownloader("msg9", new HttpDownloader.DownloadListener() {
			@Override
			public void onDownloadFinished(String id, int status, byte[] data) {
				// The callback must arrive on the main looper, which runs only inside the idle
				// calls of the loop below.
				assertTrue(Looper.myLooper() == Looper.getMainLooper());
				down[0] = id;
				down[1] = status;
				down[2] = data;
			}
		}).get(base + "/s/" + upload.upload.msg);
		long end = System.currentTimeMillis() + 10000;
		// Each pass sleeps 20 ms, then idles the main looper so that any callback posted there
		// runs.
		while (down[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("msg9", down[0]);
		// A found resource reports status 1; the missing one below must report 0.
		assertEquals(1, down[1]);
		assertNotNull(down[2]);
		assertArrayEquals(content, (byte[]) down[2]);

		// a missing resource reports failure
		down[0] = null;
		new HttpDownloader("msg10", new HttpDownloader.DownloadListener() {
			@Override
			public void onDownloadFinished(String id, int status, byte[] data) {
				down[0] = id;
				down[1] = status;
			}
		}).get(base + "/s/none");
		end = System.currentTimeMillis() + 10000;
		while (down[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, down[1]);
		server.stop(0);
		file.delete();
	}
}
