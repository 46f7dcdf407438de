// Stand-in for the AppChina sign-in SDK (not served): a signed-in account and its login ticket.
package com.appchina.usersdk;

public class Account {

	public String userName;
	public String ticket;

	@Override
	public String toString() {
		return "Account{userName=" + userName + "}";
	}
}
