// Stand-in for the iapppay billing SDK (not served): url params signed with MD5 over the params and a key.
package com.iapppay.mpay.tools;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class PayRequest {

	private static final String SIGN = "&sign=";

	private final StringBuilder params = new StringBuilder();

	public void addParam(String name, Object value) {
		try {
			params.append(params.length() == 0 ? "" : "&").append(name).append('=')
					.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String genSignedUrlParamString(String key) {
		return params + SIGN + sign(params.toString(), key);
	}

	/** Whether signvalue ends in a sign made over the rest of it with this key. */
	public static boolean isLegalSign(String signvalue, String key) {
		int at = signvalue.lastIndexOf(SIGN);
		return at >= 0 && signvalue.substring(at + SIGN.length()).equals(sign(signvalue.substring(0, at), key));
	}

	public static String unsigned(String signed) {
		int at = signed.lastIndexOf(SIGN);
		return at < 0 ? signed : signed.substring(0, at);
	}

	public static String sign(String data, String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((data + "&key=" + key).getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
