/*
 * Stand-in for the payment gateway's reconciliation (GetResult) service, which can't be had here.
 * JDK only: serves /GetResult on localhost over HTTP and HTTPS (self-signed certificate in
 * gateway.p12), answering from the merchants and transactions in gateway.txt.
 */
package stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class Gateway implements HttpHandler
{
	private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

	private final List<String[]> merchants = new ArrayList<String[]>();

	private final List<String[]> transactions = new ArrayList<String[]>();

	private final HttpServer http;

	private final HttpsServer https;

	public Gateway(int httpPort, int httpsPort) throws Exception
	{
		BufferedReader data = new BufferedReader(new InputStreamReader(Gateway.class.getResourceAsStream("/gateway.txt"), "UTF-8"));
		for (String line; (line = data.readLine()) != null;)
		{
			String[] fields = line.split("\\|", -1);
			if (fields[0].equals("M"))
				merchants.add(fields);
			else if (fields[0].equals("T"))
				transactions.add(fields);
		}
		data.close();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(Gateway.class.getResourceAsStream("/gateway.p12"), KEYSTORE_PASSWORD);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, KEYSTORE_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		http = HttpServer.create(new InetSocketAddress("localhost", httpPort), 0);
		https = HttpsServer.create(new InetSocketAddress("localhost", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", this);
		https.createContext("/", this);
		http.start();
		https.start();
	}

	public void stop()
	{
		http.stop(0);
		https.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		if (!exchange.getRequestURI().getPath().equals("/GetResult"))
		{
			reply(exchange, 404, "");
			return;
		}
		// The fields come in the body of a POST, or in the query string of a GET.
		String rawQuery = exchange.getRequestMethod().equals("POST") ? null : exchange.getRequestURI().getRawQuery();
		StringBuilder fields = new StringBuilder(rawQuery == null ? "" : rawQuery);
		BufferedReader body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "GBK"));
		for (String line; (line = body.readLine()) != null;)
			fields.append('&').append(line);
		Map<String, String> query = new HashMap<String, String>();
		for (String field : fields.toString().split("&"))
		{
			int eq = field.indexOf('=');
			if (eq > 0)
				query.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), "GBK").trim());
		}
		String merId = get(query, "MerId");
		String[] merchant = null;
		for (String[] m : merchants)
			if (m[1].equals(merId))
				merchant = m;
		if (merchant == null || !merchant[2].equals(get(query, "UserId")) || !merchant[3].equals(get(query, "Pwd")))
		{
			reply(exchange, 200, "Error: merchant refused, unknown MerId or wrong UserId/Pwd");
			return;
		}
		String paySuc = get(query, "PaySuc");
		String shoppingTime = get(query, "ShoppingTime");
		String beginTime = get(query, "BeginTime");
		String endTime = get(query, "EndTime");
		String orderNo = get(query, "OrderNo");
		StringBuilder answer = new StringBuilder();
		for (String[] t : transactions)
		{
			String date = t[2];
			if (t[1].equals(merId)
					&& (paySuc.isEmpty() || paySuc.equals("1") == t[7].equals("00"))
					&& (shoppingTime.isEmpty() || shoppingTime.equals(date))
					&& (beginTime.isEmpty() || date.compareTo(beginTime) >= 0)
					&& (endTime.isEmpty() || date.compareTo(endTime) <= 0)
					&& (orderNo.isEmpty() || orderNo.equals(t[4])))
			{
				// Fields are joined by the two characters backslash and n; each record ends with a line break.
				for (int i = 2; i < t.length; i++)
					answer.append(i > 2 ? "\\n" : "").append(t[i]);
				answer.append('\n');
			}
		}
		reply(exchange, 200, answer.toString());
	}

	private static String get(Map<String, String> query, String name)
	{
		String value = query.get(name);
		return value == null ? "" : value;
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException
	{
		byte[] bytes = text.getBytes("GBK");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public static void main(String[] args) throws Exception
	{
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18034;
		int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 18443;
		new Gateway(httpPort, httpsPort);
		System.out.println("Gateway stub on http://localhost:" + httpPort + "/GetResult and https://localhost:" + httpsPort + "/GetResult");
	}
}
