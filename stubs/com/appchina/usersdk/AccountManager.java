// Stand-in for the AppChina sign-in SDK (not served): its sign-in screen, account centre, splash timer
// and the login tickets it has issued.
package com.appchina.usersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountManager {

	/** Issued tickets and the account names they belong to; the SDK server stand-in asks it. */
	private static final Map<String, String> TICKETS = new ConcurrentHashMap<String, String>();
	private static String signedIn;
	static CallBackListener loginListener;
	static AccountCenterListener centerListener;

	public static void openYYHSplash(Activity activity, int orientation, int time,
			final SplashListener listener) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onAnimOver();
			}
		}, time);
	}

	public static void openYYHLoginActivity(Activity activity, int orientation,
			CallBackListener listener) {
		loginListener = listener;
		activity.startActivity(new Intent(activity, SignInActivity.class));
	}

	public static void openYYHAccountCenter(Activity activity, int orientation, boolean fullscreen,
			AccountCenterListener listener) {
		centerListener = listener;
		activity.startActivity(new Intent(activity, SignInActivity.class)
				.putExtra(SignInActivity.EXTRA_CENTER, true));
	}

	public static boolean isLogin(Activity activity) {
		return signedIn != null;
	}

	/** The account that the ticket was issued to, or null for an unknown ticket. */
	public static String accountOf(String ticket) {
		return ticket == null ? null : TICKETS.get(ticket);
	}

	static Account signIn(String userName) {
		Account account = new Account();
		account.userName = userName;
		account.ticket = UUID.randomUUID().toString();
		TICKETS.put(account.ticket, userName);
		signedIn = userName;
		return account;
	}

	static String signedIn() {
		return signedIn;
	}

	static void logout() {
		TICKETS.values().removeAll(Collections.singleton(signedIn));
		signedIn = null;
	}
}
