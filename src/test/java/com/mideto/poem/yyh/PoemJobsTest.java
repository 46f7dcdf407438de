/*
 * Checks MainActivity's jobs through poem's static entry points. These are channel init after the
 * splash, the loading dialog, the quit and kill paths, the web popup, URL and mail intents, device
 * and app info, and the wake lock. Each test launches through AppTest and idles the main looper,
 * so work that poem posts to the UI thread runs before the asserts.
 */
package com.mideto.poem.yyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.UUID;

import org.junit.Test;
import org.quarolix.WebViewPopWindow;
import org.quarolix.poem;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

import brasaria.android.newpay.Brasaria_Statics;

/** The jobs of the game's activity that the native side starts through poem's static calls. */
public class PoemJobsTest extends AppTest {

	@Test
	public void startInitialisesTheChannelOnceTheSplashIsOver() {
		// Built without idling, so delayed work has not run and mLoginCancel, cleared in AppTest,
		// is still null.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull("the AppChina splash is still on", Brasaria_Statics.mLoginCancel);
		// One second later init has finished, and the logout callback that InitSuccess sets is the
		// sign of it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull("InitSuccess sets the logout callback", Brasaria_Statics.mLoginCancel);
		// poem.app must point at the launched activity.
		assertSame(activity, poem.app);
	}

	@Test
	public void startWithoutTheAppKeyFailsInit() {
		Context app = RuntimeEnvironment.getApplication();
		// Removing the app key from the manifest before launch must keep init from succeeding,
		// which shows as no logout callback.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove("APPCHINA_ACCOUNT_APPKEY");
		launch();
		assertNull(Brasaria_Statics.mLoginCancel);
	}

	@Test
	public void loadingDialogShowsTheMessageHidesAndIsReused() {
		launch();
		poem.showLoading("加载中");
		idle();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("加载中", shadowOf(dialog).getMessage());
		poem.hideLoading();
		idle();
		assertFalse(dialog.isShowing());
		// Called without a message, it shows the same dialog object again rather than a new one.
		poem.showLoading();
		idle();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void quitConfirmCancelsOrFinishesAndKills() {
		launch();
		poem.quitConfirm();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button only closes the dialog. The positive one below finishes the activity
		// and kills the process.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		poem.quitConfirm();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void quitApplicationTellsAnalyticsThenFinishesAndKills() {
		launch();
		poem.quitApplication();
		// The analytics call happens within quitApplication itself, while finishing waits for the
		// main looper.
		assertTrue(logged("MobclickAgent", "onKillProcess"));
		assertFalse(activity.isFinishing());
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void webPopupLoadsDropsASecondRequestAndCloses() {
		launch();
		poem.openWebView("http://localhost/notice");
		idle();
		WebViewPopWindow popup = activity.webviewPop;
		assertTrue(popup.isShowing());
		assertEquals("http://localhost/notice", shadowOf(popup.wView).getLastLoadedUrl());
		// A second open while the popup is showing is ignored, so the loaded URL stays the first
		// one.
		poem.openWebView("http://localhost/other");
		idle();
		assertEquals("http://localhost/notice", shadowOf(popup.wView).getLastLoadedUrl());
		activity.closeWebView();
		idle();
		assertFalse(popup.isShowing());
		// The popup's dismissal is expected to be logged under info.
		assertTrue(logged("info", "dialog dismissed"));
	}

	@Test
	public void openUrlAndSendEmailStartTheirIntents() {
		launch();
		poem.openURL("http://localhost/news");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://localhost/news"), view.getData());
		poem.sendEmail("mailto:help@localhost");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:help@localhost"), mail.getData());
	}

	@Test
	public void deviceAndAppInfo() {
		// Set before launch, because the app reads the id through TelephonyManager.
		telephony().setDeviceId("356938035643809");
		launch();
		assertEquals("356938035643809", poem.getDeviceId_2());
		// The version code and the app key come from the test manifest's values.
		assertEquals(1, poem.getVersionCode());
		assertEquals("yya2x4g2m3z9s43n9", poem.getMetaData("APPCHINA_ACCOUNT_APPKEY"));
		// Meta-data keys that are absent give null.
		assertNull(poem.getMetaData("ABSENT"));
		assertTrue(poem.getResolution().matches("\\d+,\\d+"));
		assertEquals(Build.VERSION.RELEASE, poem.getOSVersion());
		// getUUID must be in canonical UUID form: parsing it and printing it back keeps the
		// length.
		assertEquals(poem.getUUID().length(), UUID.fromString(poem.getUUID()).toString().length());
		assertNotNull(poem.getLocalMacAddress());
	}

	@Test
	public void missingDeviceIdFallsBackToThePseudoId() {
		telephony().setDeviceId(null);
		launch();
		// With no device id the fallback is a 13-digit pseudo id, and genPseudoId must give the
		// same value again.
		assertTrue(poem.getDeviceId_2().matches("\\d{13}"));
		assertEquals(poem.genPseudoId(), poem.getDeviceId_2());
	}

	@Test
	public void wakeLockIsHeldAndReleased() {
		launch();
		assertTrue(poem.acquireWakeLock());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(poem.releaseWakeLock());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Releasing a lock that is no longer held still returns true.
		assertTrue(poem.releaseWakeLock());
	}

	private static org.robolectric.shadows.ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE));
	}
}
