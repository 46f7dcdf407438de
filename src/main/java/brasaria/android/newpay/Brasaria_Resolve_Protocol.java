/*
 * Turns the server's JSON answer to /order into shared state. On code 0 it stores the ssid in
 * Brasaria_Statics.SSID and wraps the whole answer for the plug-in to read. On any other code, or
 * with no answer, it logs and leaves both untouched. Brasaria_StartPay.Pay calls it on the main
 * thread before broadcasting action 1004.
 */
package brasaria.android.newpay;

import org.json.JSONObject;

import tools.android.logs.Logs;

/** Reads the SDK server's answer to an order into SSID and the AppChina channel's pay data. */
public class Brasaria_Resolve_Protocol {

	/**
	 * Holds the last accepted order; a refused order leaves the previous one here.
	 */
	public static AppChina_Item mAppChina_Item;

	/** Returns whether the server made the order ("code" 0); only then are SSID and the item set. */
	public static boolean Resolve(JSONObject answer) {
		if (answer == null || answer.optInt("code", -1) != 0) {
			Logs.e("info", "order refused: " + (answer == null ? "no answer" : answer.optString("msg")));
			return false;
		}
		Brasaria_Statics.SSID = answer.optString("ssid");
		mAppChina_Item = new AppChina_Item(answer);
		return true;
	}

	/** What AppChina's billing needs to pay one order. */
	public static class AppChina_Item {

		/**
		 * The getters read this answer by key with optString, so a missing key yields an empty
		 * string rather than null.
		 */
		private final JSONObject order;

		AppChina_Item(JSONObject order) {
			this.order = order;
		}

		public String getAPP_CHINA_PRICE_OTHER() {
			return order.optString("APP_CHINA_PRICE_OTHER");
		}

		public String getAPP_CHINA_APPKEY() {
			return order.optString("APP_CHINA_APPKEY");
		}

		public String getAPP_CHINA_WARESID() {
			return order.optString("APP_CHINA_WARESID");
		}

		public String getAPP_CHINA_NOTIFY_URL() {
			return order.optString("APP_CHINA_NOTIFY_URL");
		}

		public String getAPP_CHINA_APPMODKEY() {
			return order.optString("APP_CHINA_APPMODKEY");
		}
	}
}
