// Stand-in for Crashlytics crash reporting (not served): logs that reporting started.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	/**
	 * Only logs, unlike Crashlytics, which starts catching and reporting crashes.
	 */
	public static void start(Context context) {
		Log.i("Crashlytics", "crash reporting started for " + context.getPackageName());
	}
}
