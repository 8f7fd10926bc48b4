/*
 * Checks that TcpNetwork rebuilds shell packages from a TCP stream that arrives in uneven pieces.
 * Three packages are packed by ShellPackageBuilder into one byte array. A writer thread serves
 * that array from a loopback ServerSocket in five flushed chunks, while TcpNetwork connects to the
 * same port and hands each framed package to a listener that queues it. The test then unpacks each
 * queued Shell and body and compares its fields with what was sent. It expects code 4 before any
 * package and code 0 once the writer closes the socket.
 */
package com.brilerix.sdk.network.tcpframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brilerix.sdk.network.Shell;
import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.network.ShellPackageBuilder;
import com.brilerix.sdk.protocol.account.GetUserInfoReq;
import com.brilerix.sdk.protocol.common.CommonLongDataReq;
import com.brilerix.sdk.saf.EntityBase;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A stream of shell packages, split across reads at awkward places, comes out as the same
 * Shell and body pairs.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpNetworkTest {

	/**
	 * Builds a V2_X_HEADER package; the second package sent passes a null entity, so it carries no
	 * body.
	 */
	private static ShellPackage pack(int cmd, int userId, int packageId, int key, EntityBase entity) {
		ShellPackage sp = new ShellPackage();
		sp.setPackageHeader(ShellPackage.V2_X_HEADER);
		sp.setCmd(cmd);
		sp.setUserId(userId);
		sp.setPackageId(packageId);
		sp.setSecurityKey(key);
		sp.setEntity(entity);
		return sp;
	}

	@Test
	public void cutsSplitStreamIntoShellPackages() throws Exception {
		// The 300 entries make a 2890-character remark, so the cut at byte 40 still falls inside
		// the first package.
		StringBuilder remark = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			remark.append("remark ").append(i);
		}
		ShellPackage[] sent = {
				pack(60161, 1001, 12, 777, new GetUserInfoReq(2002, remark.toString())),
				pack(1, 0, ShellPackage.NO_SESSION_PACKAGE_ID, 0, null),
				pack(253, 1001, ShellPackage.SERVER_PUSH_ID, 777, new CommonLongDataReq(99L)) };
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (ShellPackage sp : sent) {
			stream.write(ShellPackageBuilder.packShellPackage(sp));
		}
		final byte[] bytes = stream.toByteArray();
		// This is the length of the first package alone, so firstLen + 2 cuts two bytes into the
		// second package.
		final int firstLen = ShellPackageBuilder.packShellPackage(sent[0]).length;

		// Port 0 lets the system pick a free port, which getLocalPort reads back; a backlog of 1
		// is enough for the single connection.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread writer = new Thread() {
			@Override
			public void run() {
				try {
					Socket s = server.accept();
					// Turning off Nagle's algorithm, together with the flush and the 100 ms sleep
					// after each chunk, makes each chunk arrive on its own rather than merged with
					// the next.
					s.setTcpNoDelay(true);
					OutputStream os = s.getOutputStream();
					// cut inside the first header and body, the second header and the third package
					int[] cuts = { 3, 40, firstLen + 2, bytes.length - 9, bytes.length };
					int pos = 0;
					for (int cut : cuts) {
						os.write(bytes, pos, cut - pos);
						os.flush();
						pos = cut;
						Thread.sleep(100);
					}
					s.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		writer.start();

		// The listener is called from the network's own thread, and these blocking queues hand its
		// results to the test thread; poll returns null after 5 s, which fails the check that
		// follows.
		final LinkedBlockingQueue<Object[]> packs = new LinkedBlockingQueue<Object[]>();
		final LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<Integer>();
		TcpNetwork network = new TcpNetwork((byte) 0);
		network.setTcpNetworkListener(new TcpNetwork.ITcpNetworkListener() {
			@Override
			public void handleData(byte[] data) {
			}

			@Override
			public void handlePack(Shell shell, byte[] body) {
				packs.add(new Object[] { shell, body });
			}

			@Override
			public void handleCode(int code, Object obj) {
				codes.add(code);
			}
		});
		network.start(RuntimeEnvironment.getApplication(),
				new IpPlot(RuntimeEnvironment.getApplication(), "127.0.0.1", server.getLocalPort()));

		// Code 4 must come first, before any package is handed over.
		assertEquals(Integer.valueOf(4), codes.poll(5, TimeUnit.SECONDS));
		for (ShellPackage expected : sent) {
			Object[] got = packs.poll(5, TimeUnit.SECONDS);
			Shell shell = (Shell) got[0];
			ShellPackage sp = new ShellPackage();
			// unpackShellPackage must return 100 for each of the three Shell and body pairs.
			assertEquals(100, ShellPackageBuilder.unpackShellPackage(shell, (byte[]) got[1], sp));
			assertEquals(expected.getCmd(), sp.getCmd());
			assertEquals(expected.getUserId(), sp.getUserId());
			assertEquals(expected.getPackageId(), sp.getPackageId());
			// The body-less package is only checked for a null body; its security key is not
			// compared.
			if (expected.getEntity() == null) {
				assertNull(sp.getBody());
			} else {
				assertEquals(expected.getSecurityKey(), sp.getSecurityKey());
				byte[] body = expected.getEntity().toByteArray();
				assertEquals(body.length, sp.getBodyLen());
				assertArrayEquals(body, sp.getBody());
			}
		}
		assertTrue(TcpNetwork.haveReceivedData);
		// the server closed the stream
		assertEquals(Integer.valueOf(0), codes.poll(5, TimeUnit.SECONDS));
		network.stop();
		server.close();
	}
}
