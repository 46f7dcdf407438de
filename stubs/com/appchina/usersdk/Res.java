// Stand-in for the AppChina sign-in SDK (not served): keeps the package whose resources its screens use.
package com.appchina.usersdk;

public class Res {

	static String pkgName;

	public static void setPkgName(String name) {
		pkgName = name;
	}
}
