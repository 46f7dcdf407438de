/*
 * Reads the product and channel codes from string resources when the activity is created. It
 * initializes the payment SDK with those codes and the version code, then relays each game request
 * (login, account switch, pay, user center, exit) to the matching SDK call. A successful login or
 * account switch stores the "id" parsed from the returned JSON in loginUin and passes the token
 * and id to native code through sdk. doPay does nothing until loginUin and the channel code are
 * both set. The paying flag blocks a second payment until a charging callback clears it.
 */
package com.mideto.poem.yyh;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.quarolix.poem;

import brasaria.android.newpay.Brasaria_CallBack;
import brasaria.android.newpay.Brasaria_ChargingResult;
import brasaria.android.newpay.Brasaria_ExitResult;
import brasaria.android.newpay.Brasaria_InitResult;
import brasaria.android.newpay.Brasaria_LoginCancel;
import brasaria.android.newpay.Brasaria_LoginResult;
import brasaria.android.newpay.Brasaria_StartPay;
import brasaria.android.newpay.Brasaria_UserCenterBackResult;

import tools.android.logs.Logs;

/**
 * Bridges the game's login and payment calls to the Brasaria SDK, and forwards activity lifecycle
 * events to it.
 */
public class MainActivity extends poem {

	/**
	 * Set in onCreate from the channel_id resource. It is null before that, and doPay refuses to
	 * pay while it is null.
	 */
	private String Brasaria_ChannelCode = null;
	private String Brasaria_PdId = null;
	/**
	 * Holds the user id from the "id" field of the login JSON. It stays null until the first
	 * successful login or switch, which keeps doPay blocked.
	 */
	private String loginUin = null;
	/**
	 * Set true when a payment goes to the SDK and cleared by any of the three charging callbacks,
	 * so doPay ignores repeat requests meanwhile.
	 */
	private boolean paying = false;
	private boolean isLogin = false;

	/**
	 * Account logout callback
	 */
	private Brasaria_LoginCancel mLoginCancel = new Brasaria_LoginCancel() {
		@Override
		public void Brasaria_LoginCancelSuccess() {
			// After the toast, native code is told of the logout. This listener is registered only
			// from InitSuccess, so a failed init leaves SDK logouts unhandled.
			Logs.i("info", "MainActivity, Brasaria_LoginCancelSuccess");
			Toast.makeText(MainActivity.this,"注销账号成功",Toast.LENGTH_LONG).show();  
			sdk.logout();
		}

		@Override
		public void Brasaria_LoginCancelFail() {
			Logs.i("info", "MainActivity, Brasaria_LoginCancelFail");
			Toast.makeText(MainActivity.this,"注销账号失败",Toast.LENGTH_LONG).show();  
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SDK_Brasaria_PdId
		Brasaria_PdId = (String) getResources().getText(R.string.product_id);
		// get the channelId from the string resources
		Brasaria_ChannelCode = (String) getResources().getText(
				R.string.channel_id);

		Logs.i("info", "open platform Brasaria_PdId: " + Brasaria_PdId);
		Logs.i("info", "open platform Brasaria_ChannelCode: "
				+ Brasaria_ChannelCode);

		// SDK : SetLogs
		Brasaria_StartPay.SetLogs(false);

		// SDK : 获取可支持的计费方式
		String str_enable = Brasaria_StartPay.GetEnableInterface(0x0f);
		// Only the result is logged, and it does not gate Init. The same mask value is passed to
		// Init below.
		Logs.i("info", "渠道可用状态 str_enable == " + str_enable);
		// SDK : Init_SDK
		Logs.i("info", "游戏版本号 == " + getVersionCode());

		// The activity is passed twice, and the version code goes in as a decimal string. Success,
		// failure and order success all clear paying, so any outcome reopens doPay.
		Brasaria_StartPay.Init(this, this, 0x0f, Brasaria_PdId, Integer
				.toString(getVersionCode()),
				new Brasaria_ChargingResult() {
					@Override
					public void Brasaria_ChargSuccess(String ssid, String pbid) {
						Logs.i("info", "Brasaria_ChargSuccess,ssid == " + ssid
								+ ",pbid == " + pbid);
						paying = false;
					}

					@Override
					public void Brasaria_ChargFail(String ssid, String pbid) {
						Logs.i("info", "Brasaria_ChargFail,ssid == " + ssid
								+ ",pbid == " + pbid);
						paying = false;
					}

					@Override
					public void Brasaria_OrderSuccess(String ssid, String pbid) {
						Logs.i("info", "Brasaria_OrderSuccess,ssid == " + ssid
								+ ",pbid == " + pbid);
						paying = false;
					}
				}, new Brasaria_InitResult() {
					@Override
					public void InitSuccess() {
						Logs.i("info", "Brasaria_Charging InitSuccess");
						Brasaria_CallBack.SetLoginCancelCallBack(mLoginCancel);
					}

					@Override
					public void InitFail() {
						Logs.i("info", "Brasaria_Charging InitFail");
					}
				});
	}

	@Override
	public void doPay(Bundle bundle) {
		Logs.i("info", "doPay  1");
		// A call made while a payment is outstanding returns at once.
		if (paying)
			return;
		Logs.i("info", "doPay  2");
		// loginUin comes from a successful login and the channel code from onCreate. If either is
		// missing, nothing happens and paying stays false.
		if (loginUin == null || Brasaria_ChannelCode == null) {
			return;
		}
		Logs.i("info", "doPay  3");
		// For example, loginUin "12345" gives "sdkAppChina_12345".
		String loginName = "sdkAppChina_" + loginUin;

		paying = true;
		// SDK: 支付
		Logs.i("info", "doPay  goodsID : " + bundle.getString("goodsID"));
		Logs.i("info", "doPay  orderID : " + bundle.getString("orderID"));
		Logs.i("info", "doPay  serverID : " + bundle.getString("serverID"));
		Logs.i("info", "doPay  loginName : " + loginName);
		Logs.i("info", "doPay  roleID : " + bundle.getString("roleID"));
		Logs.i("info", "doPay  roleName : " + bundle.getString("roleName"));
		Logs.i("info", "doPay  roleLevel : " + bundle.getString("roleLevel"));
		Logs.i("info", "doPay  loginUin : " + loginUin);
		Logs.i("info", "doPay  Brasaria_ChannelCode : " + Brasaria_ChannelCode);
		// The item name is fixed and the count is 1. loginUin is passed both as the sixth argument
		// and as the user id. Bundle keys that are absent arrive as null.
		Brasaria_StartPay.Pay(
				app,
				bundle.getString("goodsID"),
				"道具",
				bundle.getString("orderID"),
				1,
				loginUin,
				bundle.getString("serverID"), // serverid
				loginUin, // userid
				bundle.getString("roleID"), // roleID
				bundle.getString("roleName"), // roleName
				bundle.getString("roleLevel"), // roleLevel
				loginName, // loginName
				Brasaria_ChannelCode);
	}

	@Override
	public void doEnterPlatform() {
		// Both outcomes are only logged, and no state changes.
		Brasaria_StartPay.GoUserCenter(new Brasaria_UserCenterBackResult() {
			@Override
			public void UserCenterBackOk(String message) {
				Logs.i("info", "UserCenterBackOk, message == " + message);
			}

			@Override
			public void UserCenterBackFail(String message) {
				Logs.i("info", "UserCenterBackFail, message == " + message);
			}
		});
	}

	@Override
	public void doShowLogin() {
		Logs.i("info", "open platform login win");
		Logs.i("info", "open platform Brasaria_ChannelCode : "
				+ Brasaria_ChannelCode);
		Brasaria_StartPay.Login(Brasaria_ChannelCode, new Brasaria_LoginResult() {
			@Override
			public void Brasaria_LoginSuccess(String brasaria_token,
					String message, String userinfo) {
				try {
					// userinfo must be a JSON object with an "id" field. Otherwise getString
					// throws, the JSONException is logged, and loginUin keeps its previous value.
					JSONObject jsonInfo = new JSONObject(userinfo);
					String brasaria_uid = jsonInfo.getString("id");

					// loginUin is set before the token check, so a success with a null token still
					// enables doPay but sends nothing to native code.
					MainActivity.this.loginUin = brasaria_uid;

					// Only whether a token arrived is logged, never its value.
					Logs.i("info", "open platform brasaria_token received : "
							+ (brasaria_token != null));
					Logs.i("info", "open platform brasaria_uid : " + brasaria_uid);
					if (brasaria_token == null || brasaria_uid == null) {
						return;
					}

					sdk.sendSessionId(brasaria_token, brasaria_uid);
				} catch (JSONException e) {
					Logs.i("info", "invalid json " + userinfo);
				}
			}

			@Override
			public void Brasaria_LoginFail(String message) {
				Logs.i("info", "login fail message == " + message);
				// Native code is told to reset its login state. loginUin keeps any value from an
				// earlier login.
				sdk.resetLogin();
			}
		});
	}

	@Override
	public void doAccountSwitch() {

		// Success is parsed and handed off exactly as in doShowLogin. A failed switch is only
		// logged and does not call resetLogin.
		Brasaria_StartPay.SwitchAccount(Brasaria_ChannelCode,
				new Brasaria_LoginResult() {
					@Override
					public void Brasaria_LoginSuccess(String brasaria_token,
							String message, String userinfo) {
						Logs.i("info", "切换账号后登陆成功  message == " + message);

						try {
							JSONObject jsonInfo = new JSONObject(userinfo);
							String brasaria_uid = jsonInfo.getString("id");

							MainActivity.this.loginUin = brasaria_uid;

							Logs.i("info", "open platform brasaria_token received : "
									+ (brasaria_token != null));
							Logs.i("info", "open platform brasaria_uid : "
									+ brasaria_uid);
							if (brasaria_token == null || brasaria_uid == null) {
								return;
							}

							sdk.sendSessionId(brasaria_token, brasaria_uid);
						} catch (JSONException e) {
							Logs.i("info", "invalid json " + userinfo);
						}
					}

					@Override
					public void Brasaria_LoginFail(String message) {
						Logs.i("info", "切换账号后登陆失败 message == " + message);

					}
				});
	}

	@Override
	public void doLoginout() {
		Brasaria_StartPay.Exit(new Brasaria_ExitResult() {
			@Override
			public void Brasaria_Exit() {
				Logs.i("info", "MainActivity, Brasaria_Exit 1");
				// Native logout runs before the process is killed, because nothing after
				// killProcess executes, including the onDestroy SDK teardown.
				sdk.logout();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the superclass first, then to the SDK, so SDK-started screens can
		// report back.
		Brasaria_StartPay.onActivityResultBrasariaPay(requestCode, resultCode,
				data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each lifecycle hook below follows the same order, with the superclass call first and the
		// matching SDK hook after it.
		Brasaria_StartPay.DestroyedBrasariaPay();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Brasaria_StartPay.onPauseBrasariaPay();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Brasaria_StartPay.onRestartBrasariaPay();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Brasaria_StartPay.onResumeBrasariaPay();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Brasaria_StartPay.onStartBrasariaPay();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Brasaria_StartPay.onStopBrasariaPay();
	}
}
