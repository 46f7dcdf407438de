/*
 * Native hooks the activity calls to report login and logout.
 */
package com.mideto.poem.yyh;

public class sdk {
	
	public static native boolean sendSessionId(String authoKey, String openId);
	
	public static native boolean resetLogin();
	
	public static native boolean logout();

}
