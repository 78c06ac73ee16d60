/*
 * Tests PacketService.invoke against StandInAdServer. The ConcurrentInvokeControl is shared with
 * the test, so each test can check or set the guard that stops two identical calls from running at
 * once.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.tnkfactory.framework.vo.ValueObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketServiceTest {
	private SessionInfo session = new SessionInfo();
	private ConcurrentInvokeControl cic = new ConcurrentInvokeControl();
	private PacketService packetService = null;

	@Before
	public void setUp() {
		// Started first so the service created below talks to it, using the server's APP_ID.
		StandInAdServer.startAsProxy();
		session.applicationId = StandInAdServer.APP_ID;
		session.deviceId = "device-1";
		packetService = new PacketService(session, cic);
	}

	@Test
	public void requestAndReplyGoOverHttpsThroughTheEncryptedCompressedStreams() {
		ValueObject info = (ValueObject) packetService.invoke(Constants.SERVICE_ADVERTISER,
				Constants.METHOD_GET_ACTION_INFO, new Object[] { 1001L });

		assertEquals("Dragon Tiles", info.getString(Constants.Columns.APP_NAME));
		assertEquals(300, info.getInt(Constants.Columns.INSTALL_AMOUNT));
	}

	@Test
	public void errorReplyBecomesPacketExceptionWithTheServerText() {
		try {
			packetService.invoke(Constants.SERVICE_ADVERTISER, "noSuchMethod", null);
			fail();
		} catch (PacketException e) {
			assertEquals(true, e.getMessage().contains("noSuchMethod"));
		}
		// the guard is cleared after a failed call
		assertEquals(false, cic.checkInvoke(Constants.SERVICE_ADVERTISER, "noSuchMethod"));
	}

	@Test
	public void secondIdenticalCallWhileOneRunsReturnsNull() {
		// Marks the call as running, as if another caller were inside it. invoke then returns null
		// with no reply, and the next check shows the mark is left in place.
		cic.markInvoke(Constants.SERVICE_ADVERTISER, Constants.METHOD_GET_ACTION_INFO);

		assertNull(packetService.invoke(Constants.SERVICE_ADVERTISER, Constants.METHOD_GET_ACTION_INFO,
				new Object[] { 1001L }));
		assertEquals(true, cic.checkInvoke(Constants.SERVICE_ADVERTISER, Constants.METHOD_GET_ACTION_INFO));
	}
}
