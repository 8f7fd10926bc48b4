/*
 * Drives the app's AuthenticateAPI against the local StubServer. It asks for a registration code,
 * registers with the code the server recorded for the phone, then logs in with a wrong and then
 * the right password. Each reply reaches the test through the mNet rule, which every call takes as
 * its callback, and next() reads the replies in order.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.authenticate.AuthenticateAPI;
import com.brilerix.sdk.network.tcp.SXinEngine;
import com.brilerix.sdk.protocol.common.CommonRespEntity;
import com.brilerix.sdk.protocol.login.GetVerifyCodeReq;

import org.junit.Before;
import org.junit.Rule;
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
	static final String PASSWORD = "e14fcd72fc01736928c70c08a0328de5";

	@Rule
	public final AppRun.Network mNet = new AppRun.Network();

	@Before
	public void setUp() {
		NetworkManager.getInstance().init();
	}

	@Test
	public void registeredAccountLogsInAndWrongPasswordIsRefused() throws Exception {
		// Requests go out only once the app's TCP engine reports a connection.
		AppRun.Network.waitFor(() -> SXinEngine.getInstance().isNetworkConnected());
		AuthenticateAPI.getValidationCode(PHONE, GetVerifyCodeReq.REGISTER, mNet);
		// The body of the code reply is the sequence that register must send back along with the
		// code.
		String seq = new String(next().getBody());
		AuthenticateAPI.register(PHONE, PASSWORD, mNet.mServer.mAccounts.sentCode(PHONE), seq, mNet);
		assertTrue(next().getStatus());

		AuthenticateAPI.login(PHONE, "0123456789abcdef0123456789abcdef", mNet);
		assertFalse(next().getStatus());
		AuthenticateAPI.login(PHONE, PASSWORD, mNet);
		assertTrue(next().getStatus());
		// The user id the app kept from the login must name this phone's account in the server's
		// users.
		assertEquals(PHONE, mNet.mServer.mUsers.get(AccountInformation.getInstance().getUserId()).mAccount);
	}

	private CommonRespEntity next() throws InterruptedException {
		return (CommonRespEntity) mNet.next();
	}
}
