/*
 * Checks that the encryption helper gives the plaintext back only when decrypting with the mode it
 * encrypted with, and returns null for text that is not a cipher. It also checks that the HTTP
 * wrapper fills each handler's result code: success with parsed data for one action, and error
 * both for action 101 and for a port with nothing listening. Requests finish asynchronously and
 * report through the listener, so the test blocks until all three callbacks have arrived.
 */
package cn.syrerel.platform.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static testsupport.TestSupport.waitUntil;

import cn.syrerel.platform.Constants;
import cn.syrerel.platform.Platform;
import cn.syrerel.platform.util.EvpUtil;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class WebInterfaceTest {

	@Test
	public void encryptedTextComesBackOnlyWithItsMode() {
		// Obtained only for the side effect of creating the singleton; the returned instance is
		// discarded.
		Platform.getInstance();
		String secret = EvpUtil.encrypt(2, "密码 pass-1");
		assertEquals("密码 pass-1", EvpUtil.decrypt(2, secret));
		// assertNotEquals passes whether the wrong mode yields null or garbled text; it only
		// requires that the plaintext does not come back.
		assertNotEquals("密码 pass-1", EvpUtil.decrypt(3, secret));
		// Input that is not a cipher gives null rather than an exception.
		assertNull(EvpUtil.decrypt(2, "not a secret"));
		assertEquals("http://service.platform.example/action/5", EvpUtil.getHttpUrl(5));
	}

	@Test
	public void answersAreParsedAndFailuresGiveErrorCodes() throws Exception {
		TestSupport.server();
		Platform.getInstance();
		int closedPort;
		// Binding port 0 picks a free port, and closing the socket at once leaves that port with
		// no listener, so the third request must fail to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		final List<DataHandler> done = new ArrayList<DataHandler>();
		DataListener listener = done::add;
		DataHandler time = new DataHandler(1);
		DataHandler page = new DataHandler(2);
		DataHandler closed = new DataHandler(3, "POST");
		WebInterface.getInstance().excuteHttpRequest(EvpUtil.getHttpUrl(3), time, listener);
		WebInterface.getInstance().excuteHttpRequest(EvpUtil.getHttpUrl(101), page, listener);
		WebInterface.getInstance().excuteHttpRequest("http://127.0.0.1:" + closedPort + "/", closed, listener);
		// The listener is called for failed requests too; otherwise this wait would never reach
		// three.
		waitUntil(() -> done.size() == 3);

		assertEquals(Constants.SUCCESS, time.getResultCode());
		// The answer body is parsed into a JSON object whose "time" field must be non-zero.
		assertNotEquals(0, time.getDataObject().optLong("time"));
		assertEquals(Constants.ERROR, page.getResultCode());
		assertEquals(Constants.ERROR, closed.getResultCode());
	}
}
