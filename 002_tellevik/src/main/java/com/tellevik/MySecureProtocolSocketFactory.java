/*
 * Supplies commons-httpclient with TLS sockets for HTTPS URLs. Every createSocket overload builds
 * a fresh SSLContext through getSocketFactory. Its trust manager's check methods return without
 * throwing, so the server's certificate chain, self-signed or not, is not rejected. The overload
 * with HttpConnectionParams binds and connects an unconnected socket itself so it can apply the
 * connection timeout, while the other overloads hand their arguments straight to the JSSE factory.
 */
package com.tellevik;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * HTTPS的Socket工厂，接受网关的自签名证书
 */
public class MySecureProtocolSocketFactory implements SecureProtocolSocketFactory {

	/**
	 * A missing TLS algorithm or failed init surfaces as GeneralSecurityException, wrapped here
	 * because the interface methods only declare IOException.
	 */
	private SSLSocketFactory getSocketFactory() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					// Null key managers in init mean no client certificate is offered.
					return new X509Certificate[0];
				}
			} }, null);
			return context.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public Socket createSocket(String host, int port) throws IOException {
		return getSocketFactory().createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress,
			int localPort) throws IOException {
		return getSocketFactory().createSocket(host, port, localAddress, localPort);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress,
			int localPort, HttpConnectionParams params) throws IOException {
		Socket socket = getSocketFactory().createSocket();
		// A null localAddress binds the wildcard address and a localPort of 0 picks an ephemeral
		// port.
		socket.bind(new InetSocketAddress(localAddress, localPort));
		// Without params the timeout is 0, which Socket.connect treats as waiting with no limit.
		socket.connect(new InetSocketAddress(host, port), params == null ? 0 : params.getConnectionTimeout());
		return socket;
	}

	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes the underlying one.
		return getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
