/*
 * Sends a form-encoded string to a URL by GET (as the query string) or POST (as the request body)
 * through Commons HttpClient and returns the response text. Each call gets a Protocol from
 * ProtocolRegister, binds it to the host and executes the request. It then stores the status code
 * in httpStatus, which callers read with getHttpStatus right after the call. Exceptions are caught
 * and their message returned in place of a body, so the status is the only way to tell a reply
 * from an error text.
 */
package com.tellevik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class HttpsUtils {
	private final Logger log = Logger.getLogger(HttpsUtils.class);

	/**
	 * Holds -1 until a request runs, then the last status code; an IOException resets it to -1,
	 * while an HttpException is returned without touching it.
	 */
	private int httpStatus = -1;

	/**
	 * @return the httpStatus
	 */
	public int getHttpStatus() {
		return httpStatus;
	}

	/**
	 * @param httpStatus
	 *            the httpStatus to set
	 */
	public void setHttpStatus(int httpStatus) {
		this.httpStatus = httpStatus;
	}

	/**
	 * 日志中隐藏密码参数的值
	 */
	private static String maskPassword(String params) {
		if (params == null) {
			return null;
		}
		// Case-insensitive and keeps the matched prefix, so "UserId=a&Pwd=secret&x=1" logs as
		// "UserId=a&Pwd=***&x=1".
		return params.replaceAll("(?i)(pwd=)[^&]*", "$1***");
	}

	/**
	 * get方法向指定URL发送请求
	 * 
	 * @param postUrl
	 *            发送请求的URL
	 * @param params
	 *            请求参数
	 * @param charset
	 *            字符编码
	 * @return 返回响应文本内容
	 * @throws Exception
	 */
	public String doGet(String postUrl, String params, String charset)
			throws Exception {
		GetMethod method = new GetMethod(postUrl);
		try {
			log.info("【postUrl】" + postUrl);
			log.info("【params】" + maskPassword(params));
			log.info("【charset】" + charset);
			// For an https URL this also replaces the globally registered "https" protocol with
			// one bound to the URL's port.
			Protocol protocol = ProtocolRegister.register(postUrl);
			HttpClient client = new HttpClient();
			if (method.getPath() == null || StringUtils.isEmpty(method.getPath())) {
				// Thrown inside the try, so the catch below turns it into a returned message
				// rather than a thrown exception.
				throw new Exception("非法的URL, " + postUrl);
			}

			// A null or empty charset falls back to utf-8, and the same fallback is used when
			// decoding the response.
			method.getParams().setParameter(
					HttpMethodParams.HTTP_CONTENT_CHARSET,
					charset != null && StringUtils.isNotEmpty(charset) ? charset : "utf-8");
			// Setting the host with the chosen protocol makes the request use that protocol's port
			// and socket factory rather than the defaults.
			client.getHostConfiguration().setHost(method.getURI().getURI(),
					method.getURI().getPort(), protocol);

			// The string is sent as given, so the caller must already have encoded it.
			method.setQueryString(params);

			client.executeMethod(method);
			setHttpStatus(method.getStatusCode());
			// Only a 200 reply is read; any other code returns the fixed failure text, with the
			// code still available from getHttpStatus.
			if (method.getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = method.getResponseBodyAsStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is, charset != null && StringUtils.isNotEmpty(charset) ? charset : "utf-8"));

				StringBuffer s = new StringBuffer();
				int tmp;
				// 读取返回文本
				while ((tmp = reader.read()) != -1) {
					s.append((char) tmp);
				}
				return s.toString();
			} else {
				return "发送失败";
			}
		} catch (HttpException ex) {
			return ex.getMessage();
		} catch (IOException ex) {
			setHttpStatus(-1);
			return ex.getMessage();
		} catch (Exception e) {
			return e.getMessage();
		} finally {
			// Runs for every outcome, so the connection is returned even after a failure.
			method.releaseConnection();
		}
	}

	/**
	 * 通过Post方式把报文发送到指定的地址，并且返回响应内容
	 * 
	 * @param postUrl
	 * @param params
	 * @param charset
	 * @return
	 * @throws Exception
	 */
	public String doPost(String postUrl, String params, String charset)
			throws Exception {
		PostMethod method = new PostMethod(postUrl);
		HttpClient client = null;
		try {
			log.info("【postUrl】" + postUrl);
			log.info("【params】" + maskPassword(params));
			log.info("【charset】" + charset);
			Protocol protocol = ProtocolRegister.register(postUrl);
			client = new HttpClient();
			if (method.getPath() == null || StringUtils.isEmpty(method.getPath())) {
				throw new Exception("非法的URL, " + postUrl);
			}

			method.getParams().setParameter(
					HttpMethodParams.HTTP_CONTENT_CHARSET,
					charset != null && StringUtils.isNotEmpty(charset) ? charset: "utf-8");

			client.getHostConfiguration().setHost(method.getURI().getURI(),
					method.getURI().getPort(), protocol);

			// A null params becomes an empty body, encoded with the content charset set just
			// above.
			method.setRequestEntity(new StringRequestEntity(StringUtils.defaultString(params),
					"application/x-www-form-urlencoded", method.getParams().getContentCharset()));

			client.executeMethod(method);
			setHttpStatus(method.getStatusCode());
			if (method.getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = method.getResponseBodyAsStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is, charset != null && StringUtils.isNotEmpty(charset) ? charset : "utf-8"));

				StringBuffer s = new StringBuffer();
				int tmp;
				// 读取返回文本
				while ((tmp = reader.read()) != -1) {
					s.append((char) tmp);
				}
				return s.toString();
			} else {
				return "发送失败";
			}
		} catch (HttpException ex) {
			return ex.getMessage();
		} catch (IOException ex) {
			setHttpStatus(-1);
			return ex.getMessage();
		} catch (Exception e) {
			return e.getMessage();
		} finally {
			method.releaseConnection();
		}
	}
}
