/*
 * Exercises NetTran.getResultList and GetResult against the stub gateway started before each test.
 * The tests cover date, payment-state and order-number filtering, raw result text, encoding of a
 * password with special characters, a refused login, an empty answer and an unreachable gateway.
 */
package com.CaldeRio.OpenVendorV34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.Gateway;

public class NetTranTest
{
	private Gateway gateway;

	/**
	 * JUnit 4 builds a new test instance per test method, so lastResult and lastErrMsg never carry
	 * over from another test.
	 */
	private NetTran tran = new NetTran();

	@Before
	public void startGateway() throws Exception
	{
		// Ports 18034 (HTTP) and 18443 (HTTPS) are bound anew for every test and released in
		// stopGateway, so a test that stops the server early leaves the next one unaffected.
		gateway = new Gateway(18034, 18443);
	}

	@After
	public void stopGateway()
	{
		gateway.stop();
	}

	@Test
	public void testResultListInRange()
	{
		assertTrue(tran.getCurrVer().contains("3.4.0.1"));
		List accounts = tran.getResultList("100001", "alice", "alice123", "", "", "20120101", "20120131", "");
		assertEquals(2, accounts.size());
		// The raw answer joins a record's eight fields with the two characters backslash and n,
		// and ends each record with a real line break. The second record maps in order to date,
		// amount, order, pay number, SSN, response code and the two reserved fields.
		assertEquals("20120105\\n100.00\\nA0001\\nP0001\\nS0001\\n00\\nr01\\nr02\n"
				+ "20120118\\n25.50\\nA0002\\nP0002\\nS0002\\n05\\nr11\\nr12\n", tran.getLastResult());
		Account second = (Account) accounts.get(1);
		assertEquals("20120118", second.getShoppingDate());
		assertEquals("25.50", second.getPayAmount());
		assertEquals("A0002", second.getOrderNo());
		assertEquals("P0002", second.getPayNo());
		assertEquals("S0002", second.getSystemSSN());
		assertEquals("05", second.getRespCode());
		assertEquals("r11", second.getReserved01());
		assertEquals("r12", second.getReserved02());
	}

	@Test
	public void testPaySucAndOrderNoNarrow()
	{
		// PaySuc "1" keeps only paid records; of the two January records, only A0001, whose
		// response code is 00, remains.
		List paid = tran.getResultList("100001", "alice", "alice123", "1", "", "20120101", "20120131", "");
		assertEquals(1, paid.size());
		assertEquals("A0001", ((Account) paid.get(0)).getOrderNo());
		// Empty dates with an order number select that order alone, wherever it falls in time.
		List order = tran.getResultList("100001", "alice", "alice123", "", "", "", "", "A0002");
		assertEquals(1, order.size());
		assertEquals("20120118", ((Account) order.get(0)).getShoppingDate());
	}

	@Test
	public void testPwdWithAmpersandEqualsPercentIsEncoded()
	{
		// If the &, = or % were sent unencoded, the gateway would split the Pwd field and refuse
		// the login, so receiving B0001 shows the password arrived intact.
		List accounts = tran.getResultList("100002", "bob", "bob&4=5%6", "", "", "", "", "");
		assertEquals("B0001", ((Account) accounts.get(0)).getOrderNo());
	}

	@Test
	public void testWrongPwdGivesGatewayError()
	{
		// The refusal comes back as normal response text; getResultList turns it into null and
		// keeps the text verbatim as the error message.
		assertNull(tran.getResultList("100001", "alice", "wrong", "", "", "", "", ""));
		assertEquals("Error: merchant refused, unknown MerId or wrong UserId/Pwd", tran.getLastErrMsg());
	}

	@Test
	public void testNothingMatchedIsBlank()
	{
		// A shopping date that no record has yields an empty body, which GetResult reports as
		// false with error -00001.
		assertFalse(tran.GetResult("100001", "alice", "alice123", "", "20991231", "", "", ""));
		assertTrue(tran.getLastErrMsg().startsWith("Error Number:-00001"));
	}

	@Test
	public void testGatewayStoppedIsNetworkError()
	{
		// With nothing listening, the connection fails and the error is -00009 instead of a
		// gateway message.
		gateway.stop();
		assertNull(tran.getResultList("100001", "alice", "alice123", "", "", "", "", ""));
		assertTrue(tran.getLastErrMsg().startsWith("Error Number:-00009"));
	}
}
