// Stand-in for the iapppay billing SDK (not served). No payment is made here: it answers unpaid,
// unless a test's own call to answer() sets another answer.
package com.iapppay.mpay.ifmgr;

import android.app.Activity;

import com.iapppay.mpay.tools.PayRequest;

public class SDKApi {

	public static final int PAID = 1001;
	public static final int UNPAID = -1;

	private static String appid;
	private static int answerCode = UNPAID;
	private static String answerKey;

	public static void init(Activity activity, int orientation, String appid) {
		SDKApi.appid = appid;
	}

	/** For tests: the next payments answer this code; PAID answers are signed with signKey. */
	public static void answer(int resultCode, String signKey) {
		answerCode = resultCode;
		answerKey = signKey;
	}

	public static void startPay(Activity activity, String paramUrl, IPayResultCallback callback) {
		if (answerCode != PAID) {
			callback.onPayResult(answerCode, null, "not paid, appid " + appid);
			return;
		}
		String transdata = PayRequest.unsigned(paramUrl) + "&result=0";
		callback.onPayResult(PAID, transdata + "&sign=" + PayRequest.sign(transdata, answerKey),
				"paid");
	}
}
