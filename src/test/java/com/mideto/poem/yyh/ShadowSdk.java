/*
 * Replaces sdk's three static methods under Robolectric, appending each call and its arguments to
 * the shared calls list, which AppTest clears before each test. Each method returns true because
 * ArrayList.add does.
 */
package com.mideto.poem.yyh;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records what reaches the game's native library. */
@Implements(sdk.class)
public class ShadowSdk {

	static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static boolean sendSessionId(String authoKey, String openId) {
		return calls.add("sendSessionId " + authoKey + " " + openId);
	}

	@Implementation
	protected static boolean resetLogin() {
		return calls.add("resetLogin");
	}

	@Implementation
	protected static boolean logout() {
		return calls.add("logout");
	}
}
