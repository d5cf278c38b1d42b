/*
 * Runs NetTranV201201 and HttpsUtils against the stub gateway, restarted for each test on ports
 * 18034 and 18443. The result-list tests expect the same field mapping and filtering as NetTran.
 * The HttpsUtils tests check that doPost over HTTPS and doGet over HTTP return the body unchanged
 * and record the HTTP status.
 */
package com.tellevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.CaldeRio.OpenVendorV34.Account;

import stub.Gateway;

public class NetTranV201201Test {

	/**
	 * Expected raw body for merchant 100001 in January 2012: two records, fields joined by
	 * backslash and n, each record ending in a real line break.
	 */
	private static final String RECORDS = "20120105\\n100.00\\nA0001\\nP0001\\nS0001\\n00\\nr01\\nr02\n"
			+ "20120118\\n25.50\\nA0002\\nP0002\\nS0002\\n05\\nr11\\nr12\n";

	private Gateway gateway;

	@Before
	public void startGateway() throws Exception {
		gateway = new Gateway(18034, 18443);
	}

	@After
	public void stopGateway() {
		gateway.stop();
	}

	@Test
	public void testResultListInRange() {
		// Checks that the first record's eight fields land in the Account getters in order, and
		// that the records keep the gateway's order.
		List accounts = new NetTranV201201().getResultList("100001", "alice", "alice123", "", "", "20120101", "20120131", "");
		assertEquals(2, accounts.size());
		Account first = (Account) accounts.get(0);
		assertEquals("20120105", first.getShoppingDate());
		assertEquals("100.00", first.getPayAmount());
		assertEquals("A0001", first.getOrderNo());
		assertEquals("P0001", first.getPayNo());
		assertEquals("S0001", first.getSystemSSN());
		assertEquals("00", first.getRespCode());
		assertEquals("r01", first.getReserved01());
		assertEquals("r02", first.getReserved02());
		assertEquals("A0002", ((Account) accounts.get(1)).getOrderNo());
	}

	@Test
	public void testPwdWithAmpersandEqualsPercentIsEncoded() {
		// A password holding &, = and % must reach the gateway whole; getting B0001 back proves it
		// was encoded.
		List accounts = new NetTranV201201().getResultList("100002", "bob", "bob&4=5%6", "", "", "", "", "");
		assertEquals("B0001", ((Account) accounts.get(0)).getOrderNo());
	}

	@Test
	public void testNothingMatchedIsBlank() {
		NetTranV201201 tran = new NetTranV201201();
		// No record matches the shopping date 20991231, so the empty answer makes GetResult return
		// false with error -00001.
		assertFalse(tran.GetResult("100001", "alice", "alice123", "", "20991231", "", "", ""));
		assertTrue(tran.getLastErrMsg().startsWith("Error Number:-00001"));
	}

	@Test
	public void testDoPostOverHttps() throws Exception {
		HttpsUtils https = new HttpsUtils();
		// The stub serves a self-signed certificate, so this call only succeeds if HttpsUtils
		// accepts it; the body is decoded as GBK.
		assertEquals(RECORDS, https.doPost("https://localhost:18443/GetResult",
				"MerId=100001&UserId=alice&Pwd=alice123&BeginTime=20120101&EndTime=20120131", "GBK"));
		assertEquals(200, https.getHttpStatus());
	}

	@Test
	public void testDoGet() throws Exception {
		HttpsUtils https = new HttpsUtils();
		assertEquals(RECORDS, https.doGet("http://localhost:18034/GetResult",
				"MerId=100001&UserId=alice&Pwd=alice123&BeginTime=20120101&EndTime=20120131", "GBK"));
		// On the unknown path the stub answers 404 with no body; doGet then returns its fixed
		// failure text instead of a body, while getHttpStatus still reports 404.
		assertEquals("发送失败", https.doGet("http://localhost:18034/Unknown", "", "GBK"));
		assertEquals(404, https.getHttpStatus());
	}
}
