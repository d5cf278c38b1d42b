/*
 * Runs one reconciliation query with the eight command-line arguments passed in order to
 * NetTran.getResultList. It prints the library version, then either the last error message or one
 * line per Account with its eight fields separated by spaces.
 */
import com.CaldeRio.OpenVendorV34.Account;
import com.CaldeRio.OpenVendorV34.NetTran;

import java.util.List;

/**
 * 示例：获取对账结果并逐条打印
 * 参数：MerId UserId Pwd PaySuc ShoppingTime BeginTime EndTime OrderNo
 */
public class ResultList
{
	public static void main(String[] args)
	{
		NetTran tran = new NetTran();
		System.out.println(tran.getCurrVer());
		// Fewer than eight arguments throws ArrayIndexOutOfBoundsException before any request is
		// sent; the tests pass empty strings for filters they leave unset.
		List accounts = tran.getResultList(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7]);
		// A null list means the query failed, and the reason is only available from getLastErrMsg.
		if (accounts == null)
		{
			System.out.println(tran.getLastErrMsg());
			return;
		}
		for (int i = 0; i < accounts.size(); i++)
		{
			Account account = (Account) accounts.get(i);
			System.out.println(account.getShoppingDate() + " " + account.getPayAmount() + " " + account.getOrderNo() + " "
					+ account.getPayNo() + " " + account.getSystemSSN() + " " + account.getRespCode() + " "
					+ account.getReserved01() + " " + account.getReserved02());
		}
	}
}
