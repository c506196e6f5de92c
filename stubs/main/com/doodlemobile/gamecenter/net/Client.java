package com.doodlemobile.gamecenter.net;

import android.content.Context;
import android.util.Log;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.ConnectAPI;
import com.doodlemobile.gamecenter.api.DResponse;
import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONValue;

/**
 * Stand-in for the Doodle Mobile SDK's HTTP client (its servers are not rebuilt). The client's
 * part is real: it posts the API's prepared request to the API's URL and hands the JSON reply to
 * the API. The servers' hosts do not resolve here, so a call ends as NETWORK_UNREACHABLE, as it
 * would offline.
 * The platform's own org.apache.http.conn.ssl classes take the place of httpclient's at run time
 * (under Robolectric too), so httpclient's default https setup fails to load: https goes through
 * TLS below, the platform's default SSL socket factory with its certificate and host checks.
 */
public class Client {

	private static final String TAG = "com.doodlemobile.gamecenter.net.Client";

	private static final LayeredConnectionSocketFactory TLS = new LayeredConnectionSocketFactory() {
		public Socket createSocket(HttpContext context) throws IOException {
			return PlainConnectionSocketFactory.getSocketFactory().createSocket(context);
		}

		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			Socket plain = PlainConnectionSocketFactory.getSocketFactory().connectSocket(timeout, socket, host,
					remote, local, context);
			return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
		}

		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
					target, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			ssl.startHandshake();
			return ssl;
		}
	};

	/**
	 * Blocking; call it off the UI thread. The reply has been processed by the API when it returns.
	 */
	public static int connect(Context context, ConnectAPI api) {
		if (!FeatureGamesFactory.isNetworkAvailable(context)) {
			return APICode.NETWORK_UNREACHABLE;
		}

		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", TLS).build();
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(registry)).build();
		try {
			HttpPost post = api.prepareRequest();
			post.setURI(URI.create(api.getUrl()));

			HttpResponse response = client.execute(post);
			String body = EntityUtils.toString(response.getEntity(), "utf-8");

			DResponse resp = new DResponse((Map) JSONValue.parse(body));
			return api.processResponse(resp) ? APICode.SUCCESS : APICode.ERROR;
		} catch (UnknownHostException e) {
			Log.w(TAG, "host unreachable: " + e.getMessage());
			return APICode.NETWORK_UNREACHABLE;
		} catch (Exception e) {
			Log.w(TAG, "connect failed: " + e);
			return APICode.ERROR;
		} finally {
			try {
				client.close();
			} catch (Exception e) {
			}
		}
	}

}
