// Stand-in for the AppChina sign-in SDK (not served): a sign-in that failed.
package com.appchina.model;

public class LoginErrorMsg extends ErrorMsg {

	public LoginErrorMsg(String message) {
		super(message);
	}
}
