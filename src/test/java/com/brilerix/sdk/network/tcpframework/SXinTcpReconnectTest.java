/*
 * Runs a loopback server socket and drives the SXinTcpNetwork singleton against it, collecting the
 * codes and packages its listener receives in blocking queues. A peer thread accepts three links
 * in turn: the first stays silent, the second gets one cmd-1 package and is closed after 4
 * seconds, the third gets another. The test polls the queues in the order the network must report:
 * 4 on connecting, 5 with a package after the forced reconnect, 0 when the server closes the link,
 * then 5 with a package again.
 */
package com.brilerix.sdk.network.tcpframework;

import static org.junit.Assert.assertEquals;

import com.brilerix.sdk.network.Shell;
import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.network.ShellPackageBuilder;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SXinTcpNetwork's reconnect job: a link silent since HeartPacemaker cleared haveReceivedData is
 * replaced on tryReConnect, and a link the server closes is connected again by the retry; both
 * report code 5, and packages reach the caller's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SXinTcpReconnectTest {

	@Test
	public void replacesSilentAndClosedLinks() throws Exception {
		// Port 0 picks a free port, read back for start; backlog 1 suffices as links are accepted
		// one at a time.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		ShellPackage heartbeat = new ShellPackage();
		heartbeat.setPackageHeader(ShellPackage.V2_X_HEADER);
		heartbeat.setCmd(1);
		heartbeat.setPackageId(ShellPackage.NO_SESSION_PACKAGE_ID);
		// Packed once and written to each new link, which the listener must hand back as a package
		// with cmd 1.
		final byte[] bytes = ShellPackageBuilder.packShellPackage(heartbeat);
		Thread peer = new Thread() {
			@Override
			public void run() {
				try {
					Socket silent = server.accept();
					Socket closed = server.accept();
					closed.getOutputStream().write(bytes);
					// close after the retry round has seen the link up and ended
					Thread.sleep(4000);
					closed.close();
					Socket third = server.accept();
					third.getOutputStream().write(bytes);
					silent.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		peer.start();

		final LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<Integer>();
		final LinkedBlockingQueue<Shell> shells = new LinkedBlockingQueue<Shell>();
		SXinTcpNetwork network = SXinTcpNetwork.getInstance();
		network.setTcpNetworkListener(new TcpNetwork.ITcpNetworkListener() {
			@Override
			public void handleData(byte[] data) {
			}

			@Override
			public void handlePack(Shell shell, byte[] body) {
				shells.add(shell);
			}

			@Override
			public void handleCode(int code, Object obj) {
				codes.add(code);
			}
		});
		network.start("127.0.0.1", server.getLocalPort());

		assertEquals(Integer.valueOf(4), codes.poll(5, TimeUnit.SECONDS));
		// Clearing the static flag makes the link look silent, so tryReConnect drops it for a new
		// one.
		TcpNetwork.haveReceivedData = false;
		network.tryReConnect();
		assertEquals(Integer.valueOf(5), codes.poll(10, TimeUnit.SECONDS));
		assertEquals(1, shells.poll(5, TimeUnit.SECONDS).getCmd());
		// Code 0 comes when the peer closes the second link; the retry then opens the third.
		assertEquals(Integer.valueOf(0), codes.poll(8, TimeUnit.SECONDS));
		assertEquals(Integer.valueOf(5), codes.poll(10, TimeUnit.SECONDS));
		assertEquals(1, shells.poll(5, TimeUnit.SECONDS).getCmd());
		network.stop();
		server.close();
	}
}
