// Stand-in for the AppChina sign-in SDK (not served): an error that its screens report.
package com.appchina.model;

public class ErrorMsg {

	public final String message;

	public ErrorMsg(String message) {
		this.message = message;
	}
}
