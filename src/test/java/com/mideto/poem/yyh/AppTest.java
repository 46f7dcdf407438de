/*
 * Base for the Robolectric tests. Before each test it resets static state that would leak between
 * tests in the shared class loader, sets SDKApi's answer to UNPAID, and starts the SDK server on
 * the manifest's port; after each test it stops the server. Subclasses call launch, drive the main
 * looper with idle or await, and inspect the broadcasts and logs.
 */
package com.mideto.poem.yyh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.channels.Brasaria_AppChina_Charging;
import brasaria.android.newpay.Brasaria_Statics;
import brasaria.server.SdkServer;
import com.iapppay.mpay.ifmgr.SDKApi;

/** Starts the SDK server stand-in and launches MainActivity as the launcher does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdk.class)
public abstract class AppTest {

	protected SdkServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startServer() throws Exception {
		// One class loader serves all tests, where a real launch starts a fresh process.
		Brasaria_Statics.mLoginCancel = null;
		ShadowSdk.calls.clear();
		// The field is static (it is set with a null receiver) and private, so reflection clears
		// it; otherwise an earlier test's toolbar would remain.
		Field toolBar = Brasaria_AppChina_Charging.class.getDeclaredField("mYyhToolBar");
		toolBar.setAccessible(true);
		toolBar.set(null, null);
		SDKApi.answer(SDKApi.UNPAID, null);
		server = SdkServer.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Launches MainActivity and lets the AppChina splash run out. */
	protected MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Advancing the main looper by one second runs the delayed work posted during setup, which
		// is when channel init completes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while the SDK's worker threads answer. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to 10 s. Idling runs the results that worker threads post to
		// the main looper, which cannot run while this thread waits.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The "action" extras of the broadcasts sent as this intent action. */
	protected static List<Integer> sent(String intentAction) {
		List<Integer> actions = new ArrayList<Integer>();
		// Lists every broadcast since the test began, in the order sent, so tests can count
		// repeated actions.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (intentAction.equals(intent.getAction())) {
				actions.add(intent.getIntExtra("action", 0));
			}
		}
		return actions;
	}

	/**
	 * True when any line logged under the tag contains the text.
	 */
	protected static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
