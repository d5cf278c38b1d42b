/*
 * Checks that ProtocolRegister.register leaves http URLs on the already registered http Protocol.
 * An https URL instead installs a Protocol globally under the name https, using
 * MySecureProtocolSocketFactory, with the URL's port or else 443 as its default port.
 */
package com.tellevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.apache.commons.httpclient.protocol.Protocol;
import org.junit.Test;

public class ProtocolRegisterTest {

	@Test
	public void testRegister() {
		assertSame(Protocol.getProtocol("http"), ProtocolRegister.register("http://localhost:18034/GetResult"));

		Protocol https = ProtocolRegister.register("https://localhost:18443/GetResult");
		assertEquals("https", https.getScheme());
		assertEquals(18443, https.getDefaultPort());
		assertTrue(https.getSocketFactory() instanceof MySecureProtocolSocketFactory);
		assertSame(https, Protocol.getProtocol("https"));

		assertEquals(443, ProtocolRegister.register("https://localhost/GetResult").getDefaultPort());
		// The colon in the query string must not be read as a port separator, so the default stays
		// 443.
		assertEquals(443, ProtocolRegister.register("https://localhost/GetResult?at=12:00").getDefaultPort());
	}
}
