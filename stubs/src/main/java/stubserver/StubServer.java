package stubserver;

import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.network.ShellPackageBuilder;
import com.brilerix.sdk.protocol.json.Upload;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.utils.FileUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's own server, which can't be had. On this machine (loopback) it serves the
 * TCP server on port 1276 (login, replies to TCP commands, heartbeats, pushes as cmd 253), the UDP
 * server on port 5318 (most requests; their replies go to the app as TCP 253 pushes carrying the
 * request's cmd and package id) and the HTTP resource server on port 6588 (upload POST /u/,
 * download GET /s/&lt;id&gt;). It speaks the app's framing (ShellPackageBuilder) and codec (saf),
 * keeps its state in memory and does the work of each command; accounts, groups and reports are
 * handled in Accounts, Groups and Reports. The app finds it when the system property
 * brilerix.server.host is 127.0.0.1. It starts the music service's stand-in, MusicServer, too.
 * Start: mvn exec:java -Dexec.mainClass=stubserver.StubServer
 */
public class StubServer {
	private static final String TAG = "StubServer";

	public static final int TCP_PORT = 1276;
	public static final int UDP_PORT = 5318;
	public static final int HTTP_PORT = 6588;
	/** Server id of the resource store, as the app's packages name it. */
	static final int RESOURCE_SERVER_ID = 1;
	private static final int MAX_BODY = 16 * 1024 * 1024;

	final Map<Integer, User> mUsers = new LinkedHashMap<Integer, User>();
	final Accounts mAccounts = new Accounts(this);
	final Groups mGroups = new Groups(this);
	final Reports mReports = new Reports(this);
	private final MusicServer mMusic = new MusicServer();

	private final Map<String, byte[]> mResources = new ConcurrentHashMap<String, byte[]>();
	private final AtomicInteger mNextResId = new AtomicInteger(1);
	private final AtomicLong mNextMsgId = new AtomicLong(System.currentTimeMillis());
	private final List<Session> mSessions = new ArrayList<Session>();
	private ServerSocket mTcpSocket;
	private DatagramSocket mUdpSocket;
	private HttpServer mHttpServer;
	private Thread mTcpThread;
	private Thread mUdpThread;

	public static void main(String[] args) throws IOException {
		new StubServer().start();
	}

	public void start() throws IOException {
		InetAddress host = InetAddress.getLoopbackAddress();
		mTcpSocket = new ServerSocket();
		mTcpSocket.setReuseAddress(true);
		mTcpSocket.bind(new InetSocketAddress(host, TCP_PORT));
		mUdpSocket = new DatagramSocket(UDP_PORT, host);
		mHttpServer = HttpServer.create(new InetSocketAddress(host, HTTP_PORT), 0);
		mHttpServer.createContext("/u/", mUploadHandler);
		mHttpServer.createContext("/s/", mDownloadHandler);
		mHttpServer.start();
		mMusic.start(host);
		mTcpThread = new Thread(TAG + "-tcp") {
			@Override
			public void run() {
				acceptConnections();
			}
		};
		mTcpThread.start();
		mUdpThread = new Thread(TAG + "-udp") {
			@Override
			public void run() {
				receiveDatagrams();
			}
		};
		mUdpThread.start();
		log("serving " + host.getHostAddress() + ": TCP " + TCP_PORT + ", UDP " + UDP_PORT + ", HTTP "
				+ HTTP_PORT + ", music service " + MusicServer.PORT);
	}

	public void stop() {
		mHttpServer.stop(0);
		mMusic.stop();
		mUdpSocket.close();
		try {
			mTcpSocket.close();
			// a socket closed while its thread waits in accept or receive lets go of its port when that thread leaves
			mTcpThread.join();
			mUdpThread.join();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (this) {
			for (Session s : mSessions) {
				s.close();
			}
		}
	}

	/** Offers a build to the update checks (58114) of clients of this type with a lower version code. */
	public synchronized void publishBuild(int clientType, int versionCode, String versionName, String url,
			String description) {
		mReports.publish(clientType, versionCode, versionName, url, description);
	}

	/** The service answers a problem report with text, as its staff would; false for an unknown report. */
	public synchronized boolean answerReport(String reportId, String text) {
		return mReports.answer(reportId, text);
	}

	/** The texts of the app's log reports (58369) received so far. */
	public synchronized List<String> logReports() {
		return new ArrayList<String>(mReports.mLogs);
	}

	/** The app's usage reports (58370) received so far, each "user id: type count length". */
	public synchronized List<String> usageReports() {
		return new ArrayList<String>(mReports.mUsage);
	}

	/** The user's last uploaded position (6) as {latitude, longitude}; null before the first. */
	public synchronized double[] position(int userId) {
		User u = mUsers.get(userId);
		return u == null || u.mLocatedTime == 0 ? null : new double[] { u.mLatitude, u.mLongitude };
	}

	/**
	 * Publishes a photo note for the app's captures (57858), as the service's staff do: desc lists
	 * its elements as JSON (PhotoNoteDescJson), shown from start to end (hhmm).
	 */
	public synchronized void publishPhotoNote(short startTime, short endTime, String desc) {
		mReports.publishPhotoNote(startTime, endTime, desc);
	}

	/** The user's navigation log: the app's reports (59905) and its answers to destinations sent (59906). */
	public synchronized List<String> navigationLog(int userId) {
		return new ArrayList<String>(mUsers.get(userId).mNavigationLog);
	}

	/**
	 * Sends the user's app a destination to navigate to (push 59906, NavigationReq: end longitude,
	 * latitude, address), as the server's service desk does; no request of a client leads to it, so
	 * this is how it is sent.
	 */
	public synchronized void requestNavigation(int userId, double latitude, double longitude, String address) {
		push(userId, 59906, new Fields().put(0, longitude).put(1, latitude).put(8, address));
	}

	static void log(String text) {
		System.out.println(TAG + ": " + text);
	}

	/**
	 * One TCP connection of the app, and the user logged in on it.
	 */
	static class Session {
		final Socket mSocket;
		User mUser;

		Session(Socket socket) {
			mSocket = socket;
		}

		synchronized void send(ShellPackage sp) {
			try {
				OutputStream os = mSocket.getOutputStream();
				os.write(ShellPackageBuilder.packShellPackage(sp));
				os.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			FileUtil.closeQuietly(mSocket);
		}
	}

	static ShellPackage pack(int cmd, int packageId, EntityBase entity) {
		ShellPackage sp = new ShellPackage();
		sp.setPackageHeader(ShellPackage.V2_X_HEADER);
		sp.setCmd(cmd);
		sp.setPackageId(packageId);
		sp.setEntity(entity);
		return sp;
	}

	/** The request's body for reading its tagged fields; reads of a package without one give defaults. */
	static SafInputStream in(ShellPackage sp) {
		return sp.getBody() == null ? new SafInputStream() : new SafInputStream(sp.getBody());
	}

	/**
	 * Replies to a UDP request the way the app reads it: a push carrying the request's cmd and
	 * package id, so that the handler waiting under that pair gets body.
	 */
	void reply(User u, ShellPackage request, EntityBase body) {
		if (u.mSession != null) {
			sendPush(u.mSession, request.getCmd(), request.getPackageId(), body.toByteArray(), 0);
		}
	}

	/**
	 * A server push to a user; while the user is offline it waits for the next login.
	 */
	void push(User u, int cmd, EntityBase body) {
		byte[] bytes = body.toByteArray();
		if (u.mSession != null) {
			sendPush(u.mSession, cmd, ShellPackage.SERVER_PUSH_ID, bytes, 0);
		} else {
			u.mPendingPushes.add(new Object[] { cmd, bytes });
		}
	}

	void push(int userId, int cmd, EntityBase body) {
		User u = mUsers.get(userId);
		if (u != null) {
			push(u, cmd, body);
		}
	}

	/**
	 * Asks the user's app to dial number (push 59649, CommonStringReq), as the server's service
	 * desk does; no request of a client leads to it, so this is how it is sent.
	 */
	public synchronized void requestCall(int userId, String number) {
		log("call request to user " + userId + ": " + number);
		push(userId, 59649, new Fields().put(0, number));
	}

	/** TCP 253 with a PushEntity as the app reads it (msgId, timestamp, msgCmd, offline, body). */
	void sendPush(Session s, int cmd, int packageId, byte[] body, int offline) {
		Fields push = new Fields().put(0, mNextMsgId.incrementAndGet()).put(1, System.currentTimeMillis())
				.put(2, (short) cmd).put(3, (byte) offline).put(4, body);
		s.send(pack(253, packageId, push));
	}

	boolean hasResource(String resId) {
		return resId != null && mResources.containsKey(resId);
	}

	private void acceptConnections() {
		while (!mTcpSocket.isClosed()) {
			try {
				final Session s = new Session(mTcpSocket.accept());
				synchronized (this) {
					mSessions.add(s);
				}
				new Thread(TAG + "-session") {
					@Override
					public void run() {
						serve(s);
					}
				}.start();
			} catch (IOException e) {
				// closed by stop
			}
		}
	}

	private void serve(Session s) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.mSocket.getInputStream()));
			ShellPackage sp;
			while ((sp = readPackage(in)) != null) {
				synchronized (this) {
					try {
						handleTcp(s, sp);
					} catch (RuntimeException e) {
						log("tcp cmd " + sp.getCmd() + " failed: " + e);
					}
				}
			}
		} catch (IOException e) {
			// connection lost
		}
		synchronized (this) {
			mSessions.remove(s);
			if (s.mUser != null && s.mUser.mSession == s) {
				s.mUser.mSession = null;
			}
		}
		s.close();
	}

	/**
	 * Reads one package in the app's framing: header(2) cmd(2) flag(1), then the userId(4),
	 * packageId(2), securityKey(4) and bodyLen(4)+body that the flag bits announce. Null at the end
	 * of the stream or on a foreign header.
	 */
	private static ShellPackage readPackage(DataInputStream in) throws IOException {
		byte[] head = new byte[5];
		try {
			in.readFully(head);
		} catch (EOFException e) {
			return null;
		}
		byte flag = head[4];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(head);
		byte[] fields = new byte[(ShellPackageBuilder.getUserIdFlag(flag) != 0 ? 4 : 0)
				+ (ShellPackageBuilder.getPackageIdFlag(flag) != 0 ? 2 : 0)
				+ (ShellPackageBuilder.getSecurityKeyFlag(flag) != 0 ? 4 : 0)];
		in.readFully(fields);
		out.write(fields);
		if (ShellPackageBuilder.getBodyFlag(flag) != 0) {
			int length = in.readInt();
			if (length < 0 || length > MAX_BODY) {
				throw new IOException("bad body length " + length);
			}
			byte[] body = new byte[length];
			in.readFully(body);
			out.writeInt(length);
			out.write(body);
		}
		return unpack(bytes.toByteArray());
	}

	/** Null for a package with a foreign header. The cmd is unsigned, as the app's Shell keeps it. */
	private static ShellPackage unpack(byte[] data) {
		ShellPackage sp = new ShellPackage();
		if (ShellPackageBuilder.unpackShellPackage(data, sp) != 100) {
			return null;
		}
		sp.setCmd(sp.getCmd() & 0xFFFF);
		return sp;
	}

	private void handleTcp(Session s, ShellPackage sp) {
		switch (sp.getCmd()) {
		case 1:
			// heartbeat
			s.send(pack(1, sp.getPackageId(), null));
			break;
		case 253:
			// the app's receipt of a push
			break;
		default:
			mAccounts.tcp(s, sp);
			break;
		}
	}

	private void receiveDatagrams() {
		byte[] buffer = new byte[65536];
		while (!mUdpSocket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				mUdpSocket.receive(packet);
			} catch (IOException e) {
				continue;
			}
			ShellPackage sp = unpack(Arrays.copyOf(buffer, packet.getLength()));
			if (sp == null) {
				continue;
			}
			synchronized (this) {
				User u = mUsers.get(sp.getUserId());
				if (u == null || u.mSession == null || u.mSecurityKey != sp.getSecurityKey()) {
					// not authenticated: the app logs in again
					sendDatagram(pack(254, sp.getPackageId(), null), packet.getSocketAddress());
					continue;
				}
				try {
					if (!mAccounts.udp(u, sp) && !mGroups.udp(u, sp) && !mReports.udp(u, sp)) {
						log("udp cmd " + sp.getCmd() + " not served");
					}
				} catch (RuntimeException e) {
					log("udp cmd " + sp.getCmd() + " failed: " + e);
				}
			}
		}
	}

	private void sendDatagram(ShellPackage sp, SocketAddress to) {
		byte[] data = ShellPackageBuilder.packShellPackage(sp);
		try {
			mUdpSocket.send(new DatagramPacket(data, data.length, to));
		} catch (IOException e) {
			log("udp send failed: " + e);
		}
	}

	/** POST /u/: the body is the file; the reply names its new resource id as protocol.json.Upload. */
	private final HttpHandler mUploadHandler = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			if (!"POST".equals(ex.getRequestMethod())) {
				answer(ex, 405, new byte[0]);
				return;
			}
			String resId = Integer.toString(mNextResId.getAndIncrement());
			mResources.put(resId, FileUtil.readAll(ex.getRequestBody()));
			Upload upload = new Upload();
			upload.upload = new Upload.Result();
			upload.upload.ret = true;
			upload.upload.msg = resId;
			answer(ex, 200, new Gson().toJson(upload).getBytes("UTF-8"));
		}
	};

	/** GET /s/&lt;id&gt;: the stored file. */
	private final HttpHandler mDownloadHandler = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			byte[] data = mResources.get(ex.getRequestURI().getPath().substring("/s/".length()));
			answer(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
		}
	};

	static void answer(HttpExchange ex, int status, byte[] data) throws IOException {
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}
}
