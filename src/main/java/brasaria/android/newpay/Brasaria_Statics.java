/*
 * Holds the static state that the SDK facade, the login check and the channel plug-in share, and
 * the helpers they all use. These are one reusable progress dialog, SendIntent for reporting a
 * channel action's outcome by broadcast, and Post for a blocking form post to the SDK server. Init
 * sets PDID and VERSION, the channel login fills mHashMap_Login, and an accepted order sets SSID.
 */
package brasaria.android.newpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import tools.android.logs.Logs;

/**
 * State that the SDK shares with its channel plug-in, and the plug-in's ways to answer: the game's
 * result objects, the login ticket, the order's SSID, a progress dialog and SendIntent.
 */
public class Brasaria_Statics {

	/** Broadcasts from the SDK to the channel plug-in: int extra "action", string extra "gamesign". */
	public static final String ACTION_SEND_CHANNEL = "brasaria.android.newpay.ACTION_SEND_CHANNEL";
	/** Broadcasts from the channel plug-in back to the SDK, made by SendIntent. */
	public static final String ACTION_CHANNEL_RESULT = "brasaria.android.newpay.ACTION_CHANNEL_RESULT";

	public static Brasaria_InitResult mInitResult;
	public static Brasaria_LoginResult mLoginResult;
	public static Brasaria_LoginCancel mLoginCancel;
	/** The channel's login answer; "ticket" is what the SDK server checks. */
	public static HashMap<String, String> mHashMap_Login;
	/** The SDK server's id of the order being paid. */
	public static String SSID;
	/** The product id and game version that Brasaria_StartPay.Init was given. */
	public static String PDID;
	public static String VERSION;

	private static ProgressDialog mProgress;

	public static void StartProgress(Context context, String title, String message,
			boolean indeterminate) {
		// At most one dialog is up, because showing a new one first dismisses the old.
		StopProgress();
		mProgress = ProgressDialog.show(context, title, message, indeterminate);
	}

	public static void StopProgress() {
		// Does nothing when no dialog is up, so it may be called more than once.
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	/** Tells the SDK the outcome of a channel action: 17 payment succeeded, 18 it failed. */
	public static void SendIntent(Context context, int action, String[] keys, String[] values) {
		Intent intent = new Intent(ACTION_CHANNEL_RESULT);
		intent.putExtra("action", action);
		// keys and values pair by index, and values must be at least as long as keys. For example,
		// action 17 with keys {"msg"} and values {"ok"} sends a broadcast that Brasaria_StartPay's
		// receiver logs with "ok" before calling ChargSuccess.
		for (int i = 0; i < keys.length; i++) {
			intent.putExtra(keys[i], values[i]);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * Posts the form to the SDK server, whose address is the manifest meta-data
	 * BRASARIA_SERVER_URL, and returns its JSON answer, or null when none came. It blocks: call it
	 * off the main thread.
	 */
	public static JSONObject Post(Context context, String path, String[] keys, String[] values) {
		try {
			// The address is read from the manifest on every call. A missing meta-data bundle or
			// key ends in the catch with a null return, either from the missing bundle or from a
			// malformed "null" URL.
			String server = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("BRASARIA_SERVER_URL");
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < keys.length; i++) {
				// Joins key=value pairs with &, URL-encoding each value in UTF-8 and sending null
				// as empty. For example, keys {a, b} with values {"x y", null} give a=x+y&b=.
				form.append(i == 0 ? "" : "&").append(keys[i]).append('=')
						.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
			// With both timeouts at 5 s, an unreachable server costs the caller about 5 s before
			// Post returns null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Enabling output makes HttpURLConnection send the request as POST instead of GET.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
			// getInputStream throws on HTTP error statuses, so those also end as null, as does a
			// body that is not a JSON object.
			try (InputStream in = conn.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			}
		} catch (Exception e) {
			// Every failure, from the meta-data lookup to parsing, is logged with the path;
			// callers treat null as no answer.
			Logs.e("info", "SDK server " + path + " gave no answer: " + e);
			return null;
		}
	}
}
