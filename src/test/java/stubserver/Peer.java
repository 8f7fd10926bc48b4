package stubserver;

import static org.junit.Assert.assertTrue;

import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.network.ShellPackageBuilder;
import com.brilerix.sdk.protocol.PushEntity;
import com.brilerix.sdk.protocol.common.CommonRespEntity;
import com.brilerix.sdk.protocol.json.Upload;
import com.brilerix.sdk.protocol.login.LoginV2Req;
import com.brilerix.sdk.protocol.resource.ResourceDownloadReq;
import com.brilerix.sdk.protocol.resource.ResourceUploadReq;
import com.brilerix.sdk.protocol.setting.EditNickNameReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.utils.AlgorithmHelper;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Another user of the stand-in server beside the app, for tests of jobs that two users share. It
 * is registered in the stand-in's state (or registers itself over TCP), then acts only as the app's own client does: signs in over
 * TCP (LoginV2Req), sends requests by UDP in the app's framing, reads its pushes (cmd 253, the
 * replies to its requests among them) and up- and downloads files on the HTTP resource server.
 */
public class Peer {
	public int mUserId;
	private final StubServer mServer;
	private final Socket mSocket = new Socket("127.0.0.1", StubServer.TCP_PORT);
	private final DataInputStream mIn = new DataInputStream(mSocket.getInputStream());
	private final DatagramSocket mUdp = new DatagramSocket();
	private int mSecurityKey;
	private short mPackageId = 1;

	/** Connects to the stand-in without signing in. */
	public Peer(StubServer server) throws Exception {
		mServer = server;
		mSocket.setSoTimeout(15000);
		mUdp.connect(new InetSocketAddress("127.0.0.1", StubServer.UDP_PORT));
	}

	/** Registers phone on run's stand-in, signs in and takes nickName. */
	public Peer(AppRun run, String phone, String nickName) throws Exception {
		this(run.mServer);
		run.register(phone, "secret");
		logIn(phone, AlgorithmHelper.md5("secret"));
		udp(60167, new EditNickNameReq(nickName));
		push(60167);
	}

	/** Signs in over TCP (LoginV2Req) with the password as it is sent; fails if refused. */
	public void logIn(String phone, String password) throws Exception {
		LoginV2Req login = new LoginV2Req();
		login.mAccount = phone;
		login.mPassword = password;
		send(266, login);
		ShellPackage reply;
		while ((reply = read()).getCmd() != 266) {
		}
		assertTrue(resp(reply).getStatus());
		mUserId = reply.getUserId();
		mSecurityKey = reply.getSecurityKey();
	}

	/** Sends a request by UDP; its reply comes as a push carrying the request's cmd. */
	public void udp(int cmd, EntityBase entity) throws Exception {
		byte[] data = ShellPackageBuilder.packShellPackage(pack(cmd, entity));
		mUdp.send(new DatagramPacket(data, data.length));
	}

	/** The body of the next push carrying msgCmd; other packages are passed over. */
	public SafInputStream push(int msgCmd) throws Exception {
		while (true) {
			ShellPackage sp = read();
			if (sp.getCmd() == 253) {
				PushEntity push = new PushEntity();
				push.readFrom(new SafInputStream(sp.getBody()));
				if ((push.getMsgCmd() & 0xFFFF) == msgCmd) {
					return new SafInputStream(push.getMsgBody());
				}
			}
		}
	}

	/** The next message (push 58882) this user gets, read while run's app runs. */
	public ResourceDownloadReq message(AppRun run) throws Exception {
		ResourceDownloadReq req = new ResourceDownloadReq();
		req.readFrom(run.meanwhile(() -> push(58882)));
		return req;
	}

	/** Uploads data to the resource server and announces it with 58881 (resType, receiver); returns its resource id. */
	public String sendFile(byte resType, int receiverId, byte[] data) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.HTTP_PORT + "/u/").openConnection();
		conn.setDoOutput(true);
		OutputStream os = conn.getOutputStream();
		os.write(data);
		os.close();
		Upload upload = new Gson().fromJson(new InputStreamReader(conn.getInputStream(), "UTF-8"), Upload.class);
		ResourceUploadReq req = new ResourceUploadReq();
		req.setServerId(StubServer.RESOURCE_SERVER_ID);
		req.setResId(upload.upload.msg);
		req.setResType(resType);
		req.setReceiverId(receiverId);
		req.setRemarks("");
		udp(58881, req);
		push(58881);
		return upload.upload.msg;
	}

	/** Makes this user and userId friends in the stand-in's state. */
	public void befriend(int userId) {
		synchronized (mServer) {
			mServer.mUsers.get(mUserId).mFriends.add(userId);
			mServer.mUsers.get(userId).mFriends.add(mUserId);
		}
	}

	/** True while the stand-in keeps this user and userId as friends. */
	public boolean isFriendOf(int userId) {
		synchronized (mServer) {
			return mServer.mUsers.get(mUserId).mFriends.contains(userId);
		}
	}

	/** The file stored under resId on the resource server. */
	public static byte[] download(String resId) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + StubServer.HTTP_PORT + "/s/" + resId).openStream()) {
			return in.readAllBytes();
		}
	}

	public void close() throws Exception {
		mSocket.close();
		mUdp.close();
	}

	/** Sends a request over TCP. */
	void send(int cmd, EntityBase entity) throws Exception {
		mSocket.getOutputStream().write(ShellPackageBuilder.packShellPackage(pack(cmd, entity)));
	}

	private ShellPackage pack(int cmd, EntityBase entity) {
		ShellPackage sp = StubServer.pack(cmd, mPackageId++, entity);
		sp.setUserId(mUserId);
		sp.setSecurityKey(mSecurityKey);
		return sp;
	}

	/** The next TCP package, read in the app's framing. */
	ShellPackage read() throws Exception {
		byte[] head = new byte[5];
		mIn.readFully(head);
		int flag = head[4];
		int fields = ((flag & 0x10) != 0 ? 4 : 0) + ((flag & 0x20) != 0 ? 2 : 0) + ((flag & 0x40) != 0 ? 4 : 0);
		byte[] rest = new byte[fields + ((flag & 0x80) != 0 ? 4 : 0)];
		mIn.readFully(rest);
		int bodyLength = (flag & 0x80) != 0 ? ByteBuffer.wrap(rest, fields, 4).getInt() : 0;
		byte[] data = new byte[5 + rest.length + bodyLength];
		System.arraycopy(head, 0, data, 0, 5);
		System.arraycopy(rest, 0, data, 5, rest.length);
		mIn.readFully(data, 5 + rest.length, bodyLength);
		ShellPackage sp = new ShellPackage();
		assertTrue(ShellPackageBuilder.unpackShellPackage(data, sp) == 100);
		return sp;
	}

	/** The body of a reply package as the common reply. */
	static CommonRespEntity resp(ShellPackage sp) {
		CommonRespEntity entity = new CommonRespEntity();
		entity.readFrom(new SafInputStream(sp.getBody()));
		return entity;
	}
}
