// Stand-in for the AppChina sign-in SDK (not served): told when the splash is over.
package com.appchina.usersdk;

public interface SplashListener {

	void onAnimOver();
}
