package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.input.pushinput.PushInputProcess;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ResourceSender;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.network.ShellPackageBuilder;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.network.authenticate.AuthenticateAPI;
import com.brilerix.sdk.network.tcp.SXinEngine;
import com.brilerix.sdk.network.udp.SXinUdpEngine;
import com.brilerix.sdk.protocol.PushEntity;
import com.brilerix.sdk.protocol.chatting.CreateGroupStep2Req;
import com.brilerix.sdk.protocol.chatting.EntryGroupChat;
import com.brilerix.sdk.protocol.common.CommonRespEntity;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.login.GetVerifyCodeReq;
import com.brilerix.sdk.protocol.login.LoginV2Req;
import com.brilerix.sdk.protocol.login.RegisterReq;
import com.brilerix.sdk.protocol.resource.ResourceDownloadReq;
import com.brilerix.sdk.protocol.resource.ResourceUploadReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.utils.network.HttpDownloader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A voice message that the app uploads into a group reaches the group's other member as a push
 * (58882) and downloads whole. The app is one member; the other is a plain protocol client built
 * from the app's framing and protocol classes.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerRelayTest {
	private StubServer mServer;
	private final LinkedBlockingQueue<EntityBase> mReplies = new LinkedBlockingQueue<EntityBase>();
	private final IPackageRespHandler mHandler = new IPackageRespHandler() {
		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) {
			mReplies.add(entity);
		}

		@Override
		public void onException(int cmd, int packageId, int code, String msg) {
		}
	};

	@Before
	public void setUp() throws Exception {
		System.setProperty("brilerix.server.host", "127.0.0.1");
		mServer = new StubServer();
		mServer.start();
		PushInputProcess.getInstance().init();
		NetworkManager.getInstance().init();
	}

	@After
	public void tearDown() {
		NetworkManager.getInstance().stop();
		mServer.stop();
	}

	@Test
	public void voiceMessageReachesOtherMemberAndDownloadsWhole() throws Exception {
		Member other = new Member("13800000002");
		other.udp(57348, createGroup());
		CommonResultResp group = new CommonResultResp();
		group.readFrom(new SafInputStream(other.push(57348).getMsgBody()));
		int groupNum = Integer.parseInt(group.mReason);

		// the app registers, logs in and enters the group
		StubServerLoginTest.waitFor(() -> SXinEngine.getInstance().isNetworkConnected()
				&& SXinUdpEngine.getInstance().isConnected());
		AuthenticateAPI.getValidationCode(StubServerLoginTest.PHONE, GetVerifyCodeReq.REGISTER, mHandler);
		String seq = new String(((CommonRespEntity) next()).getBody());
		AuthenticateAPI.register(StubServerLoginTest.PHONE, StubServerLoginTest.PASSWORD,
				mServer.mAccounts.sentCode(StubServerLoginTest.PHONE), seq, mHandler);
		next();
		AuthenticateAPI.login(StubServerLoginTest.PHONE, StubServerLoginTest.PASSWORD, mHandler);
		assertTrue(((CommonRespEntity) next()).getStatus());
		NetworkManager.getInstance().sendUdpEntity(57345, ShellPackageSender.getGlobalPackageId(),
				new EntryGroupChat(0, groupNum, ""), mHandler, true);
		assertTrue(((CommonResultResp) next()).mResult);

		byte[] voice = new byte[30 * 1024];
		new Random(3).nextBytes(voice);
		File file = File.createTempFile("voice", ".amr");
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(voice);
		fos.close();
		ResourceUploadReq upload = new ResourceUploadReq();
		upload.setResType((byte) 1);
		upload.setReceiverId(groupNum);
		ResourceSender attachment = new ResourceSender();
		attachment.setAttachment(file.getPath());
		FutureTask<PushEntity> relayed = new FutureTask<PushEntity>(() -> other.push(58882));
		new Thread(relayed).start();
		NetworkManager.getInstance().sendUdpEntity(58881, ShellPackageSender.getGlobalPackageId(), upload,
				attachment, mHandler, true);
		StubServerLoginTest.waitFor(relayed::isDone);

		ResourceDownloadReq message = new ResourceDownloadReq();
		message.readFrom(new SafInputStream(relayed.get().getMsgBody()));
		assertEquals(1, message.getResType());
		assertEquals(AccountInformation.getInstance().getUserId(), message.getSenderId());
		assertEquals(groupNum, message.getReceiverId());
		LinkedBlockingQueue<byte[]> downloads = new LinkedBlockingQueue<byte[]>();
		new HttpDownloader("", new HttpDownloader.DownloadListener() {
			@Override
			public void onDownloadFinished(String id, int status, byte[] data) {
				downloads.add(status == 1 ? data : new byte[0]);
			}
		}).get(ServerCacheManager.getResourceUrl2(message.getServerId(), message.getResId()));
		StubServerLoginTest.waitFor(() -> !downloads.isEmpty());
		assertArrayEquals(voice, downloads.poll());
		other.close();
	}

	private static CreateGroupStep2Req createGroup() {
		CreateGroupStep2Req req = new CreateGroupStep2Req();
		req.mName = "convoy";
		req.mCategorymName = "";
		req.mGroupType = 1;
		req.mPassword = "";
		req.mResId = "";
		req.mDescriptionInfo = "";
		return req;
	}

	private EntityBase next() throws InterruptedException {
		StubServerLoginTest.waitFor(() -> !mReplies.isEmpty());
		return mReplies.poll();
	}

	/**
	 * The other member: registers and logs in over TCP, sends requests by UDP and reads its pushes.
	 */
	private class Member {
		private final Socket mSocket = new Socket("127.0.0.1", StubServer.TCP_PORT);
		private final DataInputStream mIn = new DataInputStream(mSocket.getInputStream());
		private final DatagramSocket mUdp = new DatagramSocket();
		private int mUserId;
		private int mSecurityKey;
		private short mPackageId = 1;

		Member(String phone) throws Exception {
			mUdp.connect(new InetSocketAddress("127.0.0.1", StubServer.UDP_PORT));
			tcp(5, new GetVerifyCodeReq(phone, GetVerifyCodeReq.REGISTER));
			String seq = new String(resp(read()).getBody());
			RegisterReq register = new RegisterReq();
			register.setAccount(phone);
			register.setPassword("secret");
			register.setValidationCode(mServer.mAccounts.sentCode(phone));
			register.setCodeIndex(seq);
			tcp(257, register);
			read();
			LoginV2Req login = new LoginV2Req();
			login.mAccount = phone;
			login.mPassword = "secret";
			tcp(266, login);
			ShellPackage reply = read();
			assertTrue(resp(reply).getStatus());
			mUserId = reply.getUserId();
			mSecurityKey = reply.getSecurityKey();
		}

		private ShellPackage pack(int cmd, EntityBase entity) {
			ShellPackage sp = new ShellPackage();
			sp.setPackageHeader(ShellPackage.V2_X_HEADER);
			sp.setCmd(cmd);
			sp.setPackageId(mPackageId++);
			sp.setUserId(mUserId);
			sp.setSecurityKey(mSecurityKey);
			sp.setEntity(entity);
			return sp;
		}

		void tcp(int cmd, EntityBase entity) throws Exception {
			mSocket.getOutputStream().write(ShellPackageBuilder.packShellPackage(pack(cmd, entity)));
		}

		void udp(int cmd, EntityBase entity) throws Exception {
			byte[] data = ShellPackageBuilder.packShellPackage(pack(cmd, entity));
			mUdp.send(new DatagramPacket(data, data.length));
		}

		/** The next TCP package, read in the app's framing. */
		ShellPackage read() throws Exception {
			mSocket.setSoTimeout(15000);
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
			assertEquals(100, ShellPackageBuilder.unpackShellPackage(data, sp));
			return sp;
		}

		/** The next push carrying msgCmd; other packages are passed over. */
		PushEntity push(int msgCmd) throws Exception {
			while (true) {
				ShellPackage sp = read();
				if (sp.getCmd() == 253) {
					PushEntity push = new PushEntity();
					push.readFrom(new SafInputStream(sp.getBody()));
					if ((push.getMsgCmd() & 0xFFFF) == msgCmd) {
						return push;
					}
				}
			}
		}

		private CommonRespEntity resp(ShellPackage sp) {
			CommonRespEntity entity = new CommonRespEntity();
			entity.readFrom(new SafInputStream(sp.getBody()));
			return entity;
		}

		void close() throws Exception {
			mSocket.close();
			mUdp.close();
		}
	}
}
