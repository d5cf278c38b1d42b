/*
 * Posts reconciliation queries to a payment gateway and parses the text reply into Account
 * records. GetResult builds a GBK URL-encoded form body and posts it to the configured URL. It
 * then leaves either the raw reply in lastResult or an error text in lastErrMsg, returning only a
 * flag. getResultList runs GetResult and splits the stored reply into records and fields.
 */
package com.CaldeRio.OpenVendorV34;

import com.CaldeRio.security.Crypt;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class NetTran extends Crypt
{
	public NetTran()
	{
		// Runs on each construction; adding an already installed provider leaves the provider list
		// unchanged.
		Security.addProvider(new BouncyCastleProvider());
	}
	//版本号
	private String CurrVer = "示例科技公司支付网关商户接口 版本号:3.4.0.1 最后编译日期:2007-05-22";
	
	/**
	 * 用于获取当前Api版本号
	 */
	public String getCurrVer()
	{
		return this.CurrVer;
	}
	
	/**
	 * URL-encodes a query value in the gateway's charset, GBK, with spaces as %20.
	 */
	protected static String encode(String value)
	{
		try
		{
			// A null argument is sent as the literal text null; URLEncoder writes spaces as +,
			// turned here into %20, while a real + was already encoded as %2B.
			return URLEncoder.encode(String.valueOf(value), "GBK").replace("+", "%20");
		}catch(UnsupportedEncodingException e)
		{
			return value;
		}
	}
	
	/**
	 * 获取账务信息.
	 * @param MerId	商户Id
	 * @param UserId	用户Id
	 * @param Pwd	密码
	 * @param PaySuc  要获取的交易的状态
	 * @param ShoppingTime 交易时间
	 * @param BeginTime 开始时间
	 * @param EndTime 截止时间
	 * @param OrderNo 订单号
	 */
	public boolean GetResult(String MerId, String UserId, String Pwd, String PaySuc, String ShoppingTime, String BeginTime, String EndTime, String OrderNo)
	{
		StringBuilder sb = new StringBuilder();
		String strUrl = this.getProperties("GetResultUrl", "OpenVendorV34");
		// An empty URL fails with -00008 before any network work.
		if (strUrl.length() < 1)
		{
			lastErrMsg = "Error Number:-00008, Error Description: GETRESULT_GETURL_NULL（获取目标服务器URL失败）";
			return false;
		}
		//构造请求参数
		String augs = sb.append("MerId=").append(encode(MerId))
		 								  .append("&UserId=").append(encode(UserId))
		                                  .append("&Pwd=").append(encode(Pwd))
		                                  .append("&PaySuc=").append(encode(PaySuc))
		                                  .append("&ShoppingTime=").append(encode(ShoppingTime))
		                                  .append("&BeginTime=").append(encode(BeginTime))
		                                  .append("&EndTime=").append(encode(EndTime))
		                                  .append("&OrderNo=").append(encode(OrderNo)).toString();
		//将空格替换为%20
		int start = 0;
		int end = 0;
		String temp = new String();
		// Copies the text between spaces into temp with %20 in between: a b gives a%20, then a%20b
		// on the final copy. With no spaces, start stays 0 and strUrl is kept as it is.
		while (start < strUrl.length())
		{
			end = strUrl.indexOf(" ", start);
			if (end != -1)
			{
				temp = temp.concat(strUrl.substring(start, end).concat("%20"));
				start = end + 1;
				if (start >= strUrl.length())
				{
					strUrl = temp;
					break;
				}
				continue;
			}
			if (end == -1)
			{
				if (start != 0)
				{
					if (start < strUrl.length())
					{
						temp = temp.concat(strUrl.substring(start, strUrl.length()));
					}
					strUrl = temp;
				}
				break;
			}
		}
		temp = "";
		end = 0;
		start = 0;
		// The same replacement is applied to the body, whose values are already URL-encoded.
		while (start < augs.length())
		{
			end = augs.indexOf(" ", start);
			if (end != -1)
			{
				temp = temp.concat(augs.substring(start, end).concat("%20"));
				start = end + 1;
				if (start >= augs.length())
				{
					augs = temp;
					break;
				}
				continue;
			}
			if (end == -1)
			{
				if (start != 0)
				{
					if (start < augs.length())
					{
						temp = temp.concat(augs.substring(start, augs.length()));
					}
					augs = temp;
				}
				break;
			}
		}
		int character = 0;
		String strBuf = new String();
		try
		{
			URL url = new URL(strUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			//通过PrintWriter写入请求参数
			PrintWriter pw = new PrintWriter(connection.getOutputStream());
			pw.println(augs);
			pw.close();
			//如果返回值不是200
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				lastErrMsg = "Error Number:-00006, Error Description: GET_RESULT_ERROR（获取结果失败:"+connection.getResponseMessage()+"）";
				connection.disconnect();
				return false;
			}
			// An unknown length is -1, so such replies also take the -00001 path.
			int ContentLen = connection.getContentLength();
			if (ContentLen > 0)
			{
				//读取返回流
				InputStream in = connection.getInputStream();
				while ((character = in.read()) != -1)
				{
					// Each byte becomes one char by its value, so multi-byte GBK text is not
					// decoded.
					strBuf += (char) character;
				}
			}else
			{
				lastErrMsg = "Error Number:-00001, Error Description: RETURN_BLANK（远程服务器返回空页面）";
				connection.disconnect();
				return false;
			}
			connection.disconnect();
			// A reply with a newline counts as data; any other body is kept as the error text.
			if (strBuf.indexOf("\n") != -1)
			{
				lastResult = strBuf;
			}else
			{
				lastErrMsg = strBuf;
				return false;
			}
		}catch(Exception e)
		{
			lastErrMsg = "Error Number:-00009, Error Description: NETWORK_ERROR（网络故障:"+e.getMessage()+"）";
			return false;
		}
		return true;
	}
	
	/**
	 * 获取结果集合
	 */
	public List getResultList(String MerId, String UserId, String Pwd, String PaySuc, String ShoppingTime, String BeginTime, String EndTime, String OrderNo)
	{
		// Failure gives null, not an empty list; the reason is in lastErrMsg.
		if(!GetResult(MerId, UserId, Pwd, PaySuc, ShoppingTime, BeginTime, EndTime, OrderNo))
			return null;
		String result = this.getLastResult();
		// Real newlines separate records; split drops trailing empty strings, so a final newline
		// adds no record.
		String[] records = result.split("\n");
		List accounts = new ArrayList();
		for (int i = 0; i < records.length; i++) //每条返回记录
		{
			// The regex matches a backslash followed by n as literal text, which separates fields:
			// 20070522\n100.00\nA1 in that form fills ShoppingDate, PayAmount and OrderNo.
			String[] elements = records[i].split("\\\\n");
			Account account = new Account();
			for (int j = 0; j < elements.length; j++) // 每个字段
			{
				// Fields map by position; missing ones stay null, any past the eighth are ignored,
				// and CurrCode is never set.
				switch (j)
				{
				case 0:
					account.setShoppingDate(elements[0]);
					break;
				case 1:
					account.setPayAmount(elements[1]);
					break;
				case 2:
					account.setOrderNo(elements[2]);
					break;
				case 3:
					account.setPayNo(elements[3]);
					break;
				case 4:
					account.setSystemSSN(elements[4]);
					break;
				case 5:
					account.setRespCode(elements[5]);
					break;
				case 6:
					account.setReserved01(elements[6]);
					break;
				case 7:
					account.setReserved02(elements[7]);
					break;
				}
			}
			accounts.add(account);
		}
		return accounts;		
	}
}
