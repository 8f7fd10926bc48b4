/*
 * Runs two members of one group against the local StubServer. A Peer registers over TCP, creates
 * the group by UDP and learns its number. The app registers, logs in, enters that group and
 * uploads a voice file to it. While the upload runs, the Peer waits on its own thread for the
 * 58882 push. The push's resource id is then downloaded through the app's HttpDownloader and must
 * match the uploaded bytes.
 */
package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.input.pushinput.PushInputProcess;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ResourceSender;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.network.authenticate.AuthenticateAPI;
import com.brilerix.sdk.network.tcp.SXinEngine;
import com.brilerix.sdk.network.udp.SXinUdpEngine;
import com.brilerix.sdk.protocol.chatting.CreateGroupStep2Req;
import com.brilerix.sdk.protocol.chatting.EntryGroupChat;
import com.brilerix.sdk.protocol.common.CommonRespEntity;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.login.GetVerifyCodeReq;
import com.brilerix.sdk.protocol.login.RegisterReq;
import com.brilerix.sdk.protocol.resource.ResourceDownloadReq;
import com.brilerix.sdk.protocol.resource.ResourceUploadReq;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.utils.network.HttpDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Rule;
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
	@Rule
	public final AppRun.Network mNet = new AppRun.Network();

	@Before
	public void setUp() {
		PushInputProcess.getInstance().init();
		NetworkManager.getInstance().init();
	}

	@Test
	public void voiceMessageReachesOtherMemberAndDownloadsWhole() throws Exception {
		// The other member must exist and be signed in before it creates the group, since its
		// requests carry its user id and key.
		Peer other = member("13800000002");
		other.udp(57348, createGroup());
		CommonResultResp group = new CommonResultResp();
		group.readFrom(other.push(57348));
		// The group number comes back as the text of mReason; anything that is not a number fails
		// the test here.
		int groupNum = Integer.parseInt(group.mReason);

		// the app registers, logs in and enters the group
		AppRun.Network.waitFor(() -> SXinEngine.getInstance().isNetworkConnected()
				&& SXinUdpEngine.getInstance().isConnected());
		AuthenticateAPI.getValidationCode(StubServerLoginTest.PHONE, GetVerifyCodeReq.REGISTER, mNet);
		String seq = new String(((CommonRespEntity) mNet.next()).getBody());
		AuthenticateAPI.register(StubServerLoginTest.PHONE, StubServerLoginTest.PASSWORD,
				mNet.mServer.mAccounts.sentCode(StubServerLoginTest.PHONE), seq, mNet);
		// The register reply is only taken off the queue, so that the login reply comes next.
		mNet.next();
		AuthenticateAPI.login(StubServerLoginTest.PHONE, StubServerLoginTest.PASSWORD, mNet);
		assertTrue(((CommonRespEntity) mNet.next()).getStatus());
		// The reply to entering the group arrives as a CommonResultResp, not the common reply read
		// above.
		NetworkManager.getInstance().sendUdpEntity(57345, ShellPackageSender.getGlobalPackageId(),
				new EntryGroupChat(0, groupNum, ""), mNet, true);
		assertTrue(((CommonResultResp) mNet.next()).mResult);

		// The fixed seed gives the same 30 KiB on every run.
		byte[] voice = new byte[30 * 1024];
		new Random(3).nextBytes(voice);
		// ResourceSender takes a file path, so the bytes go to a temporary file first.
		File file = File.createTempFile("voice", ".amr");
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(voice);
		fos.close();
		ResourceUploadReq upload = new ResourceUploadReq();
		upload.setResType((byte) 1);
		upload.setReceiverId(groupNum);
		ResourceSender attachment = new ResourceSender();
		attachment.setAttachment(file.getPath());
		// The push read starts before the upload, on its own thread, because the main thread
		// blocks in sendUdpEntity's path while the relay may already be on its way; Peer's socket
		// timeout of 15 s bounds the wait.
		FutureTask<SafInputStream> relayed = new FutureTask<SafInputStream>(() -> other.push(58882));
		new Thread(relayed).start();
		NetworkManager.getInstance().sendUdpEntity(58881, ShellPackageSender.getGlobalPackageId(), upload,
				attachment, mNet, true);
		AppRun.Network.waitFor(relayed::isDone);

		ResourceDownloadReq message = new ResourceDownloadReq();
		// get() rethrows a failed push read, such as a timeout, wrapped in an ExecutionException.
		message.readFrom(relayed.get());
		assertEquals(1, message.getResType());
		assertEquals(AccountInformation.getInstance().getUserId(), message.getSenderId());
		assertEquals(groupNum, message.getReceiverId());
		LinkedBlockingQueue<byte[]> downloads = new LinkedBlockingQueue<byte[]>();
		new HttpDownloader("", new HttpDownloader.DownloadListener() {
			@Override
			public void onDownloadFinished(String id, int status, byte[] data) {
				// Status 1 counts as a finished download; any other status queues an empty array,
				// so the wait ends and the comparison fails.
				downloads.add(status == 1 ? data : new byte[0]);
			}
		}).get(ServerCacheManager.getResourceUrl2(message.getServerId(), message.getResId()));
		AppRun.Network.waitFor(() -> !downloads.isEmpty());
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

	/** The other member: registers over TCP with the code the stand-in sent, then logs in. */
	private Peer member(String phone) throws Exception {
		Peer member = new Peer(mNet.mServer);
		// Command 5 asks for a registration code over TCP, and the next package read is taken as
		// its reply.
		member.send(5, new GetVerifyCodeReq(phone, GetVerifyCodeReq.REGISTER));
		String seq = new String(Peer.resp(member.read()).getBody());
		RegisterReq register = new RegisterReq();
		register.setAccount(phone);
		register.setPassword("secret");
		register.setValidationCode(mNet.mServer.mAccounts.sentCode(phone));
		register.setCodeIndex(seq);
		member.send(257, register);
		// The register reply is read only to clear it before the login.
		member.read();
		// The password goes out exactly as registered above, so it matches without hashing.
		member.logIn(phone, "secret");
		return member;
	}
}
