package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.authenticate.AuthenticateAPI;
import com.brilerix.sdk.network.tcp.SXinEngine;
import com.brilerix.sdk.protocol.common.CommonRespEntity;
import com.brilerix.sdk.protocol.login.GetVerifyCodeReq;
import com.brilerix.sdk.saf.EntityBase;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in through the app's own network code against the stand-in server on 127.0.0.1: an account
 * registered with the code the server issued logs in, and a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerLoginTest {
	static final String PHONE = "13800000001";
	static final String PASSWORD = "e10adc3949ba59abbe56e057f20f883e";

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
		NetworkManager.getInstance().init();
	}

	@After
	public void tearDown() {
		NetworkManager.getInstance().stop();
		mServer.stop();
	}

	@Test
	public void registeredAccountLogsInAndWrongPasswordIsRefused() throws Exception {
		waitFor(() -> SXinEngine.getInstance().isNetworkConnected());
		AuthenticateAPI.getValidationCode(PHONE, GetVerifyCodeReq.REGISTER, mHandler);
		String seq = new String(next().getBody());
		AuthenticateAPI.register(PHONE, PASSWORD, mServer.mAccounts.sentCode(PHONE), seq, mHandler);
		assertTrue(next().getStatus());

		AuthenticateAPI.login(PHONE, "0123456789abcdef0123456789abcdef", mHandler);
		assertFalse(next().getStatus());
		AuthenticateAPI.login(PHONE, PASSWORD, mHandler);
		assertTrue(next().getStatus());
		assertEquals(PHONE, mServer.mUsers.get(AccountInformation.getInstance().getUserId()).mAccount);
	}

	interface Condition {
		boolean met();
	}

	/** Runs the main looper, where the app hands replies to its handlers, until the condition holds. */
	static void waitFor(Condition condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.met(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.met());
	}

	private CommonRespEntity next() throws InterruptedException {
		waitFor(() -> !mReplies.isEmpty());
		CommonRespEntity reply = (CommonRespEntity) mReplies.poll(1, TimeUnit.SECONDS);
		assertNotNull(reply);
		return reply;
	}
}
