// Stand-in for Umeng's analytics (the served artifact lacks updateOnlineConfig): logs each event it is told.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "debug mode " + debug);
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "online config of " + context.getPackageName());
	}

	/**
	 * No session is timed or uploaded here, unlike Umeng's onResume and onPause pair.
	 */
	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onKillProcess(Context context) {
		Log.i(TAG, "onKillProcess " + context.getPackageName());
	}
}
