/*
 * Connects a broadcast-driven channel protocol to the AppChina account SDK and the iapppay payment
 * SDK. RegisterBroadcast stores the context and activity in static fields and listens for
 * ACTION_SEND_CHANNEL. Each broadcast carries an integer action code that selects init, login,
 * pay, user center, toolbar show/hide or teardown. Init reads manifest meta-data and screen
 * orientation into static fields that later calls reuse, so it must run before Login or Pay.
 * Results go back through listener objects held on Brasaria_Statics or through
 * Brasaria_Statics.SendIntent.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;
import com.appchina.usersdk.Account;
import com.appchina.usersdk.AccountCenterListener;
import com.appchina.usersdk.AccountManager;
import com.appchina.usersdk.CallBackListener;
import com.appchina.usersdk.Res;
import com.appchina.usersdk.SplashListener;
import com.appchina.usersdk.YYHToolBar;
import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;

import java.util.HashMap;

import brasaria.android.https.Brasaria_LoginAuth;
import brasaria.android.newpay.Brasaria_Resolve_Protocol;
import brasaria.android.newpay.Brasaria_Statics;

import tools.android.logs.Logs;

/**
 * AppChina 计费接口类
 */
public class Brasaria_AppChina_Charging
{
	public final static String TAG = Brasaria_AppChina_Charging.class
			.getSimpleName();
	/**
	 * Set by RegisterBroadcast and cleared by Destroyed. Every SDK call below reads these, so an
	 * action handled after teardown has no context or activity to work with.
	 */
	private static Context mContext;
	private static Activity mActivity;

	private static String APPID;
	private static String APPKEY;
	private static boolean ISFULLSCREEN;
	/**
	 * Created lazily on the first verified login. While it is null, toolBarShow and toolBarHide do
	 * nothing.
	 */
	private static YYHToolBar mYyhToolBar = null;
	/**
	 * Delay in milliseconds for the splash. readAppId overwrites it and restores 3000 only when
	 * the meta-data value is negative.
	 */
	private static int SPLASH_TIME = 3000;
	private static boolean is_Splash = false;
	/**
	 * Saved by Login so the background verification thread can pass it to mLoginAuth.start once
	 * the SDK login screen reports success.
	 */
	private static String GameSign = null;
	/**
	 * 0 for landscape and 1 for portrait, per readOrientation. It is passed to every AppChina and
	 * iapppay screen.
	 */
	private static int ORIENTATION;

	private static Brasaria_LoginAuth mLoginAuth;
	private static final String userPlatformId = "0183";

	/** 注册广播方法 */
	public static void RegisterBroadcast(Context context , Activity act)
	{
		mContext = context;
		mActivity = act;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Brasaria_Statics.ACTION_SEND_CHANNEL);
		mContext.registerReceiver(mBroadcastReceiver_other, filter);
		Logs.i(TAG, " RegisterBroadcast is ok");
	}

	/** 注销广播方法 */
	public static void UnRegisterBroadcast(Context context)
	{
		context.unregisterReceiver(mBroadcastReceiver_other);
		Logs.i("info", "AppChina UnRegisterBroadcast is ok");
	}

	/** 广播接收接口 */
	private static BroadcastReceiver mBroadcastReceiver_other = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(Brasaria_Statics.ACTION_SEND_CHANNEL))
			{
				// A missing action extra defaults to 0, which matches no case and is ignored.
				// gamesign is used only by the login case.
				int action = intent.getIntExtra("action", 0);
				String gamesign = intent.getStringExtra("gamesign");
				switch (action)
				{
					case 1004:// 计费
						Logs.i("info", "Brasaria_StartPay.Action_Charging==AppChina");
						Pay();
						break;
					case 1007:// 显示用户中心
						Logs.i("info", "Brasaria_StartPay.Action_UserCenter==AppChina");
						go_UserCenter();
						break;
					case 1006:// 切换账号
						Logs.i("info",
								"Brasaria_StartPay.Action_SwitchAccount==AppChina");
						// The switch-account and exit actions only log here.
						break;
					case 1000:// 初始化
						Logs.i("info",
								"Brasaria_StartPay.Action_InitSDK==AppChina");
						Init();
						break;
					case 1003:// 退出
						Logs.i("info", "Brasaria_StartPay.Action_Exit==AppChina");
						break;
					case 1001:// 登录
						Logs.i("info", "Brasaria_StartPay.Action_Login==AppChina");
						Login(gamesign);
						break;
					case 1005:// 销毁
						Logs.i("info",
								"Brasaria_StartPay.Action_Destroyed==AppChina");
						// Destroyed clears mContext, so unregistering must use the context handed
						// to onReceive, not the static field.
						Destroyed();
						UnRegisterBroadcast(context);
						break;
					case 1014:// 显示悬浮窗
						Logs.i("info", "Brasaria_StartPay.Action_ShowFloatFrame==AppChina");
						toolBarShow();
						break;
					case 1015:// 隐藏悬浮窗
						Logs.i("info", "Brasaria_StartPay.Action_ShowFloatFrame==AppChina");
						toolBarHide();
						break;
				}
			}
		}
	};
	/**
	 * Runs on a worker thread started from onLoginSuccess. It assumes Init succeeded, because
	 * mLoginAuth is created only there.
	 */
	private static Runnable run_AppChina = new Runnable()
	{
		@Override
		public void run()
		{
			mLoginAuth.start(GameSign);
		}
	};

	private static void Init()
	{
		readAppId();
		readOrientation();
		// Missing credentials report init failure and leave mLoginAuth unset.
		if (TextUtils.isEmpty(APPID) || TextUtils.isEmpty(APPKEY))
		{
			Brasaria_Statics.mInitResult.InitFail();
		} else
		{
			try
			{
				Res.setPkgName(mContext.getPackageName());
				mLoginAuth = new Brasaria_LoginAuth(mContext,
						userPlatformId,
						new Brasaria_LoginAuth.OnCompleteListener()
						{
							@Override
							public void onComplete_Success(
									String brasaria_token, String message,
									String userinfo)
							{
								Logs.i("info",
										"AppChina onComplete_Success:  message = " + message
												+ ", userinfo = " + userinfo);
								Brasaria_Statics.StopProgress();
								Brasaria_Statics.mLoginResult
										.Brasaria_LoginSuccess(brasaria_token,
												message, userinfo);
								// The toolbar is built once, on the first verified login, and
								// later logins reuse it.
								if(mYyhToolBar == null)
								{
									Logs.i("info" , "create ToolBar!");
									toolBarCreate();
								}
								if(mYyhToolBar!=null)
								{
									toolBarShow();
								}
							}

							@Override
							public void onComplete_Fail(String message)
							{
								Logs.i("info", "AppChina onComplete_Fail:  message = "
										+ message);
								Brasaria_Statics.StopProgress();
								Brasaria_Statics.mLoginResult
										.Brasaria_LoginFail(message);
							}
						});
				// With the splash enabled, success is reported from onAnimOver instead of
				// immediately.
				if (is_Splash)
				{
					AccountManager.openYYHSplash(mActivity, ORIENTATION,
							SPLASH_TIME, new SplashListener()
							{
								@Override
								public void onAnimOver()
								{
									Brasaria_Statics.mInitResult.InitSuccess();
								}
							});
				} else
				{
					Brasaria_Statics.mInitResult.InitSuccess();
				}
			} catch (Exception e)
			{
				// Any exception thrown while building the login verifier or opening the splash
				// becomes an init failure.
				Brasaria_Statics.mInitResult.InitFail();
			}
		}
	}

	private static void Login(String gamesign)
	{
		GameSign = gamesign;
		// Activity activity, int orientation, CallBackListener loginCallBack
		AccountManager.openYYHLoginActivity(mActivity, ORIENTATION,
				new CallBackListener()
				{
					@Override
					public void onLoginSuccess(Activity activity,
							Account account)
					{
						try
						{
							Logs.i("info", "account.toString()="
									+ account.toString());
							Logs.i("info",
									" account.ticket received: " + (account.ticket != null));
							activity.finish();
							// The ticket is handed over through the shared static map. Creating a
							// fresh map per login drops any earlier ticket.
							Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
							Brasaria_Statics.mHashMap_Login.put("ticket",
									account.ticket);
							Brasaria_Statics.StartProgress(mContext, "",
									"登陆验证中...", true);
							// Verification runs off the UI thread. Its outcome arrives at the
							// OnCompleteListener built in Init, which stops this progress dialog.
							new Thread(run_AppChina).start();
						} catch (Exception e)
						{
							Brasaria_Statics.mLoginResult
									.Brasaria_LoginFail("登录失败");
						}
					}

					@Override
					public void onLoginError(Activity activity, LoginErrorMsg m)
					{
						activity.finish();
						Brasaria_Statics.mLoginResult.Brasaria_LoginFail("登录失败");
					}

					@Override
					public void onError(Activity activity, ErrorMsg m)
					{
						activity.finish();
						Brasaria_Statics.mLoginResult.Brasaria_LoginFail("登录失败");
					}
				});
	}

	private static String appModKey;

	private static void Pay()
	{
		try
		{
			boolean isLogin = AccountManager.isLogin(mActivity);
			// When the user is not logged in, code 18 is sent with a message and no payment is
			// started.
			if (!isLogin)
			{
				Brasaria_Statics.SendIntent(mContext,
						18, new String[]
						{ "msg" }, new String[]
						{ "未登录" });
			} else
			{

				// All order values come from Brasaria_Resolve_Protocol.mAppChina_Item. appModKey
				// is kept in a field because the asynchronous result callback needs it to check
				// the returned signature.
				String price = Brasaria_Resolve_Protocol.mAppChina_Item
						.getAPP_CHINA_PRICE_OTHER();
				String appid = Brasaria_Resolve_Protocol.mAppChina_Item
						.getAPP_CHINA_APPKEY();
				String waresid = Brasaria_Resolve_Protocol.mAppChina_Item
						.getAPP_CHINA_WARESID();
				String notifyurl = Brasaria_Resolve_Protocol.mAppChina_Item
						.getAPP_CHINA_NOTIFY_URL();
				appModKey = Brasaria_Resolve_Protocol.mAppChina_Item
						.getAPP_CHINA_APPMODKEY();

				// 初始化接口
				SDKApi.init(mActivity, ORIENTATION, appid);
				// 拼接下单的信息
				PayRequest payRequest = new PayRequest();
				payRequest.addParam("notifyurl", notifyurl);
				payRequest.addParam("appid", appid);
				payRequest.addParam("waresid", waresid);
				payRequest.addParam("quantity", 1);
				payRequest.addParam("exorderno",
						Brasaria_Statics.SSID);
				// The cast truncates a decimal price, so "6.9" becomes 6. A non-numeric price
				// throws, and the outer catch then sends code 18 with "支付失败！".
				payRequest.addParam("price",
						(int) Float.parseFloat(price));
				// Brasaria_Statics.SSID is used as both the external order number and the private
				// info echoed back with the order.
				payRequest.addParam("cpprivateinfo", Brasaria_Statics.SSID);
				// The parameters are signed with appModKey before being handed to startPay.
				String paramUrl = payRequest.genSignedUrlParamString(appModKey);

				SDKApi.startPay(mActivity, paramUrl, new IPayResultCallback()
				{
					@Override
					public void onPayResult(int resultCode, String signvalue,
							String resultInfo)
					{
						// Only result 1001 with a signature that verifies against appModKey sends
						// code 17. Every other outcome sends code 18.
						switch (resultCode)
						{
							case 1001:// 支付成功
								Log.e("xx", "signValue = " + signvalue);
								// A success result without a signature is reported as a
								// cancellation, and the verification step is skipped.
								if (signvalue == null)
								{
									Logs.e("xx", "signValue is null ");
									Brasaria_Statics.SendIntent(
											mContext,
											18,
											new String[]
											{ "msg" }, new String[]
											{ "支付取消！" });
									break;
								}
								if (PayRequest.isLegalSign(signvalue, appModKey))
								{
									Logs.e("payexample", "islegalsign: true");
									Brasaria_Statics.SendIntent(
											mContext,
											17,
											new String[]
											{ "msg" }, new String[]
											{ "支付成功！" });
								} else
								{
									// 非法的验签
									Brasaria_Statics.SendIntent(
											mContext,
											18,
											new String[]
											{ "msg" }, new String[]
											{ "支付失败！" });
								}
								break;
							case 1003:// 支付取消
								Logs.e("fang", "return cancel");
								Brasaria_Statics.SendIntent(
										mContext,
										18,
										new String[]
										{ "msg" }, new String[]
										{ "支付取消！" });
								break;
							// Any unrecognised result code gets the same cancellation message as
							// 1003.
							default:
								Logs.e("fang", "return Error");
								Brasaria_Statics.SendIntent(
										mContext,
										18,
										new String[]
										{ "msg" }, new String[]
										{ "支付取消！" });
								break;
						}
					}
				});
			}
		} catch (Exception e)
		{
			Brasaria_Statics.SendIntent(mContext,
					18, new String[]
					{ "msg" }, new String[]
					{ "支付失败！" });
		}
	}

	private static void go_UserCenter()
	{
		try
		{
			AccountManager.openYYHAccountCenter(mActivity, ORIENTATION,
					ISFULLSCREEN, new AccountCenterListener()
					{

						@Override
						public void onLogout()
						{
							// The cancel listener is optional, so a logout without one registered
							// is silently ignored.
							if (Brasaria_Statics.mLoginCancel != null)
							{
								Brasaria_Statics.mLoginCancel
										.Brasaria_LoginCancelSuccess();
							}
						}
					});
		} catch (Exception e)
		{

		}

	}

	private static void readAppId()
	{
		try
		{
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 for a missing key, so a missing id becomes "0" and still
			// passes the emptiness check in Init. Only a missing key string makes Init fail.
			APPID = String.valueOf(appInfo.metaData
					.getInt("APPCHINA_ACCOUNT_APPID"));
			APPKEY = appInfo.metaData.getString("APPCHINA_ACCOUNT_APPKEY");
			ISFULLSCREEN = appInfo.metaData.getBoolean("APPCHINA_IS_FULLSCREEN");
			SPLASH_TIME = appInfo.metaData.getInt("APPCHINA_SPLASH_TIME");
			// Like the other reads, a missing boolean yields false, which turns the splash off.
			is_Splash = appInfo.metaData.getBoolean("APPCHINA_IS_SPLASH");
			if (SPLASH_TIME < 0)
				SPLASH_TIME = 3000;
			Logs.e("info", "APPID=" + APPID
					+ " SPLASH_TIME= " + SPLASH_TIME + " is_Splash=" + is_Splash);
		} catch (Exception e)
		{
			// A failure here, including null metaData when the manifest declares none, empties the
			// id and key so that Init reports failure.
			e.printStackTrace();
			APPID = "";
			APPKEY = "";
			ISFULLSCREEN = false;
			is_Splash = false;
		}
	}

	/** 横屏时 ORIENTATION 为 0，竖屏时为 1 */
	private static void readOrientation()
	{
		Configuration cf = mContext.getResources().getConfiguration();
		// Orientations other than landscape or portrait leave ORIENTATION at its previous value,
		// which is 0 before any read.
		if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Logs.e("info", "IsLANDSCAPE is true");
			ORIENTATION = 0;
		} else if (cf.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			Logs.e("info", "IsLANDSCAPE is false");
			ORIENTATION = 1;
		}
	}
	
	private static void toolBarCreate()
	{
		// Its logout listener forwards to mLoginCancel exactly as go_UserCenter's does.
		mYyhToolBar = new YYHToolBar( mActivity,
				2
				, 0 
				, 1 ,
				false  , 
				new AccountCenterListener()
				{					
					@Override
					public void onLogout()
					{
						if (Brasaria_Statics.mLoginCancel != null)
						{
							Brasaria_Statics.mLoginCancel
									.Brasaria_LoginCancelSuccess();
						}						
					}
				});
	}

	private static void toolBarShow()
	{
		if(mYyhToolBar!=null)
		{
			mYyhToolBar.show();			
		}
	}

	private static void toolBarHide()
	{
		if(mYyhToolBar!=null)
		{
			mYyhToolBar.hide();			
		}
	}
	
	private static void toolBarDestroy()
	{
		if(mYyhToolBar!=null)
		{
			// The toolbar is hidden before the reference is dropped. Show and hide then do nothing
			// until the next verified login creates a new toolbar.
			mYyhToolBar.hide();			
			mYyhToolBar = null;
		}
	}
	
	private static void Destroyed()
	{
		toolBarDestroy();
		// Clearing these releases the activity. Action 1005 unregisters the receiver right after
		// this, so no later broadcast reaches the cleared fields.
		mContext = null;
		mActivity = null;
		mLoginAuth = null;
	}	

}
