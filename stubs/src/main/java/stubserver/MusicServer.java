package stubserver;

import com.brilerix.sdk.bizmodule.music.framework.Channel;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.utils.FileUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the online music service of the radio screens (bizmodule/meile: Api, MeiLe), which
 * can't be had. It serves the service's API on its own port on this machine: POST /api/ with a form
 * of api_key, terminal, method, the method's parameters and api_sig, the md5 of the sorted keys each
 * followed by its value, then the key's secret. A request whose key and signature check is answered
 * from a small catalogue in memory: radio.channels lists the channels, radio.playlist the songs of
 * channel c, each with an mp3 URL that GET /mp3/&lt;song id&gt; serves (a short silent MP3). Anything
 * else gets an error code: 403 for a bad key or signature, 404 for an unknown method or channel.
 * StubServer starts it; the app finds it when Api.BASEURL is http://127.0.0.1:6590/api/.
 */
public class MusicServer {
	public static final int PORT = 6590;
	/** The secret of each API key issued; the app's key is "key". */
	private static final Map<String, String> SECRETS = Collections.singletonMap("key", "secret");
	/** Channels: id, name, description. */
	private static final Object[][] CHANNELS = {
		{ 101L, "Highway Pop", "Songs for the open road" },
		{ 102L, "City Jazz", "Slow jazz for the traffic" },
		{ 103L, "Piano Calm", "Quiet piano for night drives" },
	};
	/** Songs: channel id, song id, name, artist, album, seconds. */
	private static final Object[][] SONGS = {
		{ 101L, 10101L, "Morning Lane", "The Wipers", "Dashboard", 3 },
		{ 101L, 10102L, "Green Light", "The Wipers", "Dashboard", 2 },
		{ 101L, 10103L, "Exit Ninety", "Mira Tan", "Milestones", 4 },
		{ 102L, 10201L, "Rush Hour Blue", "Lou Park Trio", "Gridlock", 3 },
		{ 102L, 10202L, "Red Tail Lights", "Lou Park Trio", "Gridlock", 2 },
		{ 103L, 10301L, "Rest Area", "Hana Cho", "Night Keys", 3 },
		{ 103L, 10302L, "Low Beam", "Hana Cho", "Night Keys", 4 },
	};

	private final List<Channel> mChannels = new ArrayList<Channel>();
	private final Map<String, List<Song>> mPlaylists = new HashMap<String, List<Song>>();
	private final Map<String, byte[]> mAudio = new HashMap<String, byte[]>();
	private HttpServer mHttpServer;

	public void start(InetAddress host) throws IOException {
		String base = "http://" + host.getHostAddress() + ":" + PORT;
		for (Object[] row : CHANNELS) {
			Channel c = new Channel();
			c.id = (Long) row[0];
			c.name = (String) row[1];
			c.desc = (String) row[2];
			c.category = "music";
			c.bigFigure = c.generalFigure = c.hundredFigure = c.smallFigure = "";
			mChannels.add(c);
			mPlaylists.put(c.id.toString(), new ArrayList<Song>());
		}
		for (Object[] row : SONGS) {
			Song s = new Song();
			s.id = (Long) row[1];
			s.name = (String) row[2];
			s.artistName = (String) row[3];
			s.albumName = (String) row[4];
			s.duration = (Integer) row[5];
			s.kind = 1;
			s.mp3 = base + "/mp3/" + s.id;
			s.bigCover = s.normalCover = "";
			mPlaylists.get(row[0].toString()).add(s);
			mAudio.put(Long.toString(s.id), silence(s.duration));
		}
		mHttpServer = HttpServer.create(new InetSocketAddress(host, PORT), 0);
		mHttpServer.createContext("/api/", ex -> StubServer.answer(ex, 200, reply(form(ex)).getBytes("UTF-8")));
		mHttpServer.createContext("/mp3/", ex -> {
			byte[] data = mAudio.get(ex.getRequestURI().getPath().substring("/mp3/".length()));
			StubServer.answer(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
		});
		mHttpServer.start();
	}

	public void stop() {
		mHttpServer.stop(0);
	}

	/** The JSON reply to a request's parameters. */
	private String reply(Map<String, String> params) {
		String secret = SECRETS.get(params.get("api_key"));
		String sig = params.remove("api_sig");
		if (secret == null || !sign(params, secret).equals(sig)) {
			return error(403, "invalid api_key or api_sig");
		}
		String method = params.get("method");
		if ("radio.channels".equals(method)) {
			Map<String, Object> groups = Map.of("1", List.of(Map.of("channels", mChannels)), "2", List.of());
			return new Gson().toJson(Map.of("code", 0, "values", groups));
		}
		List<Song> songs = mPlaylists.get(params.get("c"));
		if ("radio.playlist".equals(method) && songs != null) {
			return new Gson().toJson(Map.of("code", 0, "values", Map.of("song", songs)));
		}
		return error(404, "radio.playlist".equals(method) ? "no channel " + params.get("c") : "no method " + method);
	}

	private static String error(int code, String message) {
		return new Gson().toJson(Map.of("code", code, "values", message));
	}

	/** md5 of the sorted keys each followed by its value, then the secret, in lower-case hex. */
	private static String sign(Map<String, String> params, String secret) {
		StringBuilder s = new StringBuilder();
		for (String key : new TreeSet<String>(params.keySet())) {
			s.append(key).append(params.get(key));
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.append(secret).toString().getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The form-encoded parameters of the request's body. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : new String(FileUtil.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** An MP3 of this many seconds of silence: MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz, mono, with empty granules. */
	private static byte[] silence(int seconds) {
		int frameSize = 417;
		byte[] mp3 = new byte[seconds * 38 * frameSize];
		for (int i = 0; i < mp3.length; i += frameSize) {
			mp3[i] = (byte) 0xFF;
			mp3[i + 1] = (byte) 0xFB;
			mp3[i + 2] = (byte) 0x90;
			mp3[i + 3] = (byte) 0xC4;
		}
		return mp3;
	}
}
