package com.tellevik;

import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.lang.StringUtils;

public class ProtocolRegister {

	private static final String HTTPS_HEAD = "HTTPS://";

	public static Protocol register(String serverUrl) {

		String port = getHttpsPort(serverUrl);
		Protocol protocol = null;
		if (port == null || port.trim().length() == 0) {
			protocol = Protocol.getProtocol("http");
		} else {
			Protocol myhttps = new Protocol("https",
					new MySecureProtocolSocketFactory(), Integer.valueOf(port));
			Protocol.registerProtocol("https", myhttps);
			protocol = myhttps;
		}
		return protocol;
	}

	/**
	 * 获取HTTPS协议对应的端口号,若没有指定端口号,则默认为443
	 * 
	 * @param url
	 */
	private static String getHttpsPort(String url) {
		String port = "";
		try {
			if (url.toUpperCase().startsWith(HTTPS_HEAD)) {
				String substr = url.substring(HTTPS_HEAD.length(), url.length());
				// 端口号只在主机部分中查找
				int pos = StringUtils.indexOfAny(substr, "/?#");
				if (pos != -1) {
					substr = substr.substring(0, pos);
				}
				if (substr.indexOf(":") != -1) {
					port = substr.substring(substr.indexOf(":") + 1, substr
							.length());
					if (port == null || port.trim().length() == 0) {
						port = "443";
					}
				} else {
					port = "443";
				}
			}
		} catch (Exception e) {
		}
		// Any exception above leaves the port empty, so register falls back to plain http.
		return port;
	}

}
