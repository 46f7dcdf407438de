/*
 * Drives the game through poem's static calls with the AppChina plug-in and checks the effects.
 * These are the calls recorded by ShadowSdk, broadcasts in both directions, toasts, the toolbar
 * view and the process kill flag. login goes through the real sign-in screen: it fills in the
 * name, confirms, and waits until a call is recorded. Payments wait on MainActivity's private
 * paying flag through payDone.
 */
package com.mideto.poem.yyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.quarolix.poem;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.https.Brasaria_LoginAuth;
import brasaria.android.newpay.Brasaria_StartPay;
import brasaria.android.newpay.Brasaria_Statics;
import brasaria.server.SdkServer;
import com.appchina.usersdk.SignInActivity;
import com.iapppay.mpay.ifmgr.SDKApi;

/** Login, pay, user centre, switch, exit, toolbar and teardown, through the SDK and the AppChina plug-in. */
public class ChannelJobsTest extends AppTest {

	private final Callable<Boolean> payDone = new Callable<Boolean>() {
		@Override
		public Boolean call() throws Exception {
			// Read by reflection; payDone holds once the flag is false, meaning no payment is
			// running.
			java.lang.reflect.Field paying = MainActivity.class.getDeclaredField("paying");
			paying.setAccessible(true);
			return !paying.getBoolean(activity);
		}
	};

	@Test
	public void loginHandsTheSessionToTheGameAndShowsTheToolbar() throws Exception {
		launch();
		SignInActivity screen = login("alice");
		assertTrue(screen.isFinishing());
		// Expects a 36-character token of hex digits and dashes and a six-digit user id from
		// 100000 to 100999; the failure message prints the actual call.
		assertTrue(ShadowSdk.calls.get(0), ShadowSdk.calls.get(0).matches("sendSessionId [-0-9a-f]{36} 100\\d{3}"));
		assertEquals(View.VISIBLE, toolBar().getVisibility());
	}

	@Test
	public void loginFailsOnAnEmptyNameARefusedTicketOrNoServer() throws Exception {
		launch();
		// A blank name must end in resetLogin alone, with no session sent.
		login(" ");
		assertEquals(Arrays.asList("resetLogin"), ShadowSdk.calls);

		final String[] failure = new String[1];
		// The server does not know this ticket, so /login answers code 1, and the listener's
		// failure message is the server's msg.
		Brasaria_Statics.mHashMap_Login.put("ticket", "forged");
		new Brasaria_LoginAuth(activity, "0183", new Brasaria_LoginAuth.OnCompleteListener() {
			@Override
			public void onComplete_Success(String token, String message, String userinfo) {
				failure[0] = "success";
			}

			@Override
			public void onComplete_Fail(String message) {
				failure[0] = message;
			}
		}).start("yyh");
		// start blocked on this thread, so a single idle delivers the posted result.
		idle();
		assertEquals("unknown ticket", failure[0]);

		// With the server down Post returns null and the login only resets. The server is then
		// restarted so that stopServer in @After has one to stop.
		server.stop();
		login("bob");
		assertEquals(Arrays.asList("resetLogin"), ShadowSdk.calls);
		server = SdkServer.start(activity);
	}

	@Test
	public void payOrdersAtTheServerAndPaysOnceAtATime() throws Exception {
		launch();
		login("alice");
		Brasaria_StartPay.SetLogs(true);
		// Payments now answer PAID with the same APPMODKEY that /order hands out.
		SDKApi.answer(SDKApi.PAID, SdkServer.APPMODKEY);
		poem.Pay("1001", "o1", "s1", "r1", "role", "10");
		// This second Pay comes while the first is in flight, and the count of 1004 broadcasts
		// below expects it to be dropped.
		poem.Pay("1001", "o2", "s1", "r1", "role", "10");
		await(payDone);
		assertEquals("支付成功！", lastResult());
		// Expects the game's success callback to log the accepted order's SSID and goods id 1001.
		assertTrue(logged("info", "Brasaria_ChargSuccess,ssid == " + Brasaria_Statics.SSID + ",pbid == 1001"));
		assertEquals(1, Collections.frequency(sent(Brasaria_Statics.ACTION_SEND_CHANNEL), 1004));

		poem.Pay("1002", "o3", "s1", "r1", "role", "10");
		await(payDone);
		// Exactly two orders were paid, so there must be exactly two action-17 result broadcasts.
		assertEquals(Arrays.asList(17, 17), sent(Brasaria_Statics.ACTION_CHANNEL_RESULT));
	}

	@Test
	public void payFailsForUnknownGoodsAndUnpaidCancelledOrIllegalPayments() throws Exception {
		launch();
		login("alice");
		Brasaria_StartPay.SetLogs(true);
		// 9999 is not in the server's goods table, so /order answers code 2 and Resolve fails.
		// ChargFail then gets a null SSID and action 1004 is never sent.
		poem.Pay("9999", "o1", "s1", "r1", "role", "10");
		await(payDone);
		assertTrue(logged("info", "Brasaria_ChargFail,ssid == null,pbid == 9999"));
		assertFalse(sent(Brasaria_Statics.ACTION_SEND_CHANNEL).contains(1004));

		// Each row gives the SDK answer, the signing key and the expected result msg. The first
		// two rows expect the same msg; the last, paid with a key other than APPMODKEY, expects
		// another.
		Object[][] answers = { { SDKApi.UNPAID, null, "支付取消！" }, { 1003, null, "支付取消！" },
				{ SDKApi.PAID, "not the key", "支付失败！" } };
		for (Object[] answer : answers) {
			SDKApi.answer((Integer) answer[0], (String) answer[1]);
			poem.Pay("1001", "o2", "s1", "r1", "role", "10");
			await(payDone);
			assertEquals(answer[2], lastResult());
		}
		// None of these payments may produce a success broadcast.
		assertFalse(sent(Brasaria_Statics.ACTION_CHANNEL_RESULT).contains(17));
	}

	@Test
	public void logoutInTheUserCentreReachesTheGameAndBlocksPay() throws Exception {
		launch();
		login("alice");
		ShadowSdk.calls.clear();
		poem.enterPlatform();
		idle();
		// Confirming in the screen that enterPlatform opened must show the toast and reach the
		// native side only as logout.
		opened().findViewById(android.R.id.button1).performClick();
		idle();
		assertEquals("注销账号成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("logout"), ShadowSdk.calls);

		// After the logout a payment must still finish, ending with the msg checked below.
		poem.Pay("1001", "o1", "s1", "r1", "role", "10");
		await(payDone);
		assertEquals("未登录", lastResult());
	}

	@Test
	public void switchAccountIsOnlyHandedToThePlugin() {
		launch();
		poem.accountSwitch();
		idle();
		// Switching only broadcasts 1006: no screen opens and nothing is recorded.
		assertTrue(sent(Brasaria_Statics.ACTION_SEND_CHANNEL).contains(1006));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowSdk.calls.isEmpty());
	}

	@Test
	public void logoutExitsThroughThePluginAndKills() {
		launch();
		poem.accountLogout();
		idle();
		// accountLogout must send action 1003 to the plug-in, record logout and kill the process.
		assertTrue(sent(Brasaria_Statics.ACTION_SEND_CHANNEL).contains(1003));
		assertEquals(Arrays.asList("logout"), ShadowSdk.calls);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void toolbarFollowsTheActivity() throws Exception {
		launch();
		login("alice");
		// Pausing must hide the toolbar, and resuming must show it again.
		controller.pause();
		idle();
		assertEquals(View.GONE, toolBar().getVisibility());
		controller.resume();
		idle();
		assertEquals(View.VISIBLE, toolBar().getVisibility());
	}

	@Test
	public void teardownUnregistersTheSdkAndThePlugin() throws Exception {
		launch();
		login("alice");
		controller.pause().stop().destroy();
		idle();
		// After destroy no receiver may listen for either action, and a fresh launch must register
		// everything again and show the toolbar.
		assertTrue(sent(Brasaria_Statics.ACTION_SEND_CHANNEL).contains(1005));
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication())
				.getRegisteredReceivers()) {
			assertFalse(wrapper.getIntentFilter().hasAction(Brasaria_Statics.ACTION_SEND_CHANNEL));
			assertFalse(wrapper.getIntentFilter().hasAction(Brasaria_Statics.ACTION_CHANNEL_RESULT));
		}
		launch();
		login("alice");
		assertEquals(View.VISIBLE, toolBar().getVisibility());
	}

	/** Logs in as a player does at the AppChina screen that the login opens, and waits for the game's answer. */
	private SignInActivity login(String name) throws Exception {
		// Clears the record first, so the await below waits for this login's own call.
		ShadowSdk.calls.clear();
		poem.accountLogin();
		idle();
		SignInActivity screen = opened();
		((EditText) screen.findViewById(android.R.id.edit)).setText(name);
		screen.findViewById(android.R.id.button1).performClick();
		// Ends at the first recorded call, whether a session or resetLogin.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ShadowSdk.calls.isEmpty();
			}
		});
		return screen;
	}

	private SignInActivity opened() {
		// The sign-in screen is only requested as an intent, so it is built from that intent here
		// to reach its views.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
	}

	private View toolBar() {
		// Looked up by its tag anywhere in the window's decor view; null when it is not attached.
		return activity.getWindow().getDecorView().findViewWithTag("YYHToolBar");
	}

	private static String lastResult() {
		// The msg extra of the last result broadcast, or null when none was sent.
		String msg = null;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (Brasaria_Statics.ACTION_CHANNEL_RESULT.equals(intent.getAction())) {
				msg = intent.getStringExtra("msg");
			}
		}
		return msg;
	}
}
