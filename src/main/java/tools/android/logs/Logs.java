/*
 * Both methods check the static Enabled flag on each call, so switching it takes effect at once
 * for every caller; it starts true.
 */
package tools.android.logs;

import android.util.Log;

/**
 * Log lines of the payment SDK and its channel plug-in, written through android.util.Log while
 * Enabled; Brasaria_StartPay.SetLogs switches them.
 */
public class Logs {

	public static boolean Enabled = true;

	public static void i(String tag, String msg) {
		if (Enabled) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (Enabled) {
			Log.e(tag, msg);
		}
	}
}
