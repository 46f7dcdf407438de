// Stand-in for the payment SDK's server (not to be had here). On loopback, at the port of the manifest's
// BRASARIA_SERVER_URL, it checks AppChina login tickets and answers a fresh token and the user's id,
// and makes orders for the goods of its own table.
package brasaria.server;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.appchina.usersdk.AccountManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkServer implements HttpHandler {

	/** The AppChina billing keys that orders carry: the app id and the key that signs payments. */
	public static final String APPID = "3002108";
	public static final String APPMODKEY = "9f2c61d04b8e4a7a";
	/** Goods id -> price in fen, wares id. */
	private static final Map<String, String[]> GOODS = new HashMap<String, String[]>();
	static {
		GOODS.put("1001", new String[] { "600", "1" });
		GOODS.put("1002", new String[] { "3000", "2" });
	}

	private final HttpServer server;
	private final String notifyUrl;
	private final Map<String, String> userIds = new HashMap<String, String>();

	/** Starts the server at the port of the app's BRASARIA_SERVER_URL. */
	public static SdkServer start(Context context) throws Exception {
		String url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("BRASARIA_SERVER_URL");
		return new SdkServer(URI.create(url).getPort());
	}

	public SdkServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
		notifyUrl = "http://127.0.0.1:" + port + "/notify";
		Log.i("SdkServer", "listening on 127.0.0.1:" + port);
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		try {
			body = (path.equals("/login") ? login(form) : path.equals("/order") ? order(form)
					: answer(404, "no such call " + path)).toString().getBytes("UTF-8");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		Log.i("SdkServer", path + " " + new String(body, "UTF-8"));
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject login(Map<String, String> form) throws JSONException {
		String account = AccountManager.accountOf(form.get("ticket"));
		if (account == null) {
			return answer(1, "unknown ticket");
		}
		String id = userIds.get(account);
		if (id == null) {
			id = Integer.toString(100001 + userIds.size());
			userIds.put(account, id);
		}
		return answer(0, "ok").put("token", UUID.randomUUID().toString())
				.put("userinfo", new JSONObject().put("id", id).put("name", account));
	}

	private JSONObject order(Map<String, String> form) throws JSONException {
		String[] goods = GOODS.get(form.get("pbid"));
		if (goods == null) {
			return answer(2, "unknown goods " + form.get("pbid"));
		}
		return answer(0, "ok").put("ssid", UUID.randomUUID().toString().replace("-", ""))
				.put("APP_CHINA_PRICE_OTHER", goods[0]).put("APP_CHINA_WARESID", goods[1])
				.put("APP_CHINA_APPKEY", APPID).put("APP_CHINA_APPMODKEY", APPMODKEY)
				.put("APP_CHINA_NOTIFY_URL", notifyUrl);
	}

	private static JSONObject answer(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}
}
