// Stand-in for the iapppay billing SDK (not served): how a payment answers.
package com.iapppay.mpay.ifmgr;

public interface IPayResultCallback {

	void onPayResult(int resultCode, String signvalue, String resultInfo);
}
