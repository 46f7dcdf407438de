// Stand-in for the AppChina sign-in SDK (not served): told when the user logs out in the account centre.
package com.appchina.usersdk;

public interface AccountCenterListener {

	void onLogout();
}
