/*
 * Hosts the game's Android activity and gives static entry points that game code calls to reach
 * platform features. Most entry points pack a request code, plus a string or a Bundle of named
 * strings, into a Message for the static handler built in onCreate, whose switch runs the matching
 * do* method on that handler's thread. Other helpers answer at once from shared static state:
 * version code, device id, metadata, screen size, wake-lock flag. onCreate must run first, since
 * it fills ctx, app, handler, the dialogs and the wake lock that the other methods read.
 */
package org.quarolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class poem extends Cocos2dxActivity implements DialogInterface.OnDismissListener{

	/**
	 * Request codes put in Message.what; each is matched by one case in the handler switch, so a
	 * new code needs both a sender and a case, and codes must stay distinct.
	 */
	private static final int SHOW_LOADING = 1;
	private static final int HIDE_LOADING = 2;
	private static final int QUIT_CONFIRM = 3;
	private static final int FINISH = 4;
	private static final int SHOW_LOGIN = 5;
	private static final int ENTER_PLATFORM = 6;
	protected static final int PAY = 7;
	protected static final int LOGIN_OUT = 8;
	protected static final int ACCOUNT_SWITH = 9;
	protected static final int LOGIN_EX = 10;
	protected static final int REGISTER = 11;
	protected static final int ON_ROLE_LOGIN = 12;
	protected static final int GOOGLEPAY = 13;
	protected static final int OPEN_WEBVIEW = 14;


	/**
	 * Shared by acquireWakeLock and releaseWakeLock to track whether the single wake lock is
	 * currently held.
	 */
	private static boolean lockAcquired = false;
	private static PowerManager powerManager;
	private static PowerManager.WakeLock wakeLock;
	private ProgressDialog loadingDialog;
	/**
	 * Stays 0 when the package lookup in onCreate fails.
	 */
	private static int versionCode = 0;

	/**
	 * Built in onCreate with the no-argument constructor, so it runs messages on the thread that
	 * called onCreate; static senders only enqueue and return.
	 */
	protected static Handler handler;
	public static Activity app;
	public static Context ctx = null;
	private static String deviceId;
	
	public WebViewPopWindow webviewPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so static helpers that reach the activity through ctx or app
		// work from here on.
		poem.ctx = this;
		poem.app = this;

		String packageName = getApplication().getPackageName();
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0); 
			poem.versionCode = packageInfo.versionCode; 
		} catch (PackageManager.NameNotFoundException e) {
		}


		// One spinner dialog is built here and reused by every show and hide; it cannot be
		// cancelled by the user, so only a HIDE_LOADING request closes it.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setCancelable(false);
		
		webviewPop = new WebViewPopWindow(this);
		// Dismissal of the web view popup is reported to onDismiss below.
		webviewPop.setOnDismissListener(this);

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Only created here, not acquired; acquireWakeLock and releaseWakeLock manage it later.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "poem");

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		// When the telephony id is null or empty, the build-derived id from genPseudoId is used
		// instead.
		if (deviceId == null || deviceId.isEmpty()) {
			deviceId = genPseudoId();
		}
		if (deviceId == null) {
			deviceId = "";
		}

		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_LOADING:
					doShowLoading((String)msg.obj);
					break;
				case HIDE_LOADING:
					doHideLoading();
					break;
				case SHOW_LOGIN:
					doShowLogin();
					break;
				case QUIT_CONFIRM:
					doQuitConfirm();
					break;
				case FINISH:
					doFinish();
					break;
				case ENTER_PLATFORM:
					doEnterPlatform();
					break;
				case PAY:
					doPay(msg.getData());
					break;
				case LOGIN_OUT:
					doLoginout();
					break;
				case LOGIN_EX:
					doLoginEx(msg.getData());
					break;
				case ACCOUNT_SWITH:
					doAccountSwitch();
					break;
				case REGISTER:
					doRegister(msg.getData());
					break;
				case GOOGLEPAY:
					doGooglePay(msg.getData());
					break;
				case ON_ROLE_LOGIN:
					{
						Bundle b = msg.getData();
						// Reads the same five keys that apiOnRoleLogin writes; a key mismatch
						// would pass null to onRoleLogin.
						onRoleLogin(b.getString("roleid"), b.getString("rolename"), b.getString("rolelv"), b.getString("zoneid"), b.getString("zonename"));
					}
					break;
				case OPEN_WEBVIEW:
					{
						doOpenWebView((String)msg.obj);
					}
					break;
				}
			}
		};
		
		//for umeng
		MobclickAgent.setDebugMode(false); 
		MobclickAgent.updateOnlineConfig(this);
		
		// Crash reporting starts at the end of onCreate, after all fields above are set.
		Crashlytics.start(this);
	}

	protected void onPause() {
		super.onPause();

		//for umeng
		MobclickAgent.onPause(this);
		
		Log.v("poem", "paused");
	}

	@Override
	protected void onResume() {
		super.onResume();

		//for umeng
		MobclickAgent.onResume(this);
		
		Log.v("poem", "resumed");
	}

	/**
	 * The confirmation dialog is built later on the handler thread, not on the calling thread.
	 */
	public static void quitConfirm() {
		Message msg = new Message();
		msg.what = QUIT_CONFIRM;
		handler.sendMessage(msg);		
	}

	public static void quitApplication() {
		if (poem.handler != null) {
			Message msg = new Message();
			msg.what = FINISH;
			handler.sendMessage(msg);		

			//for umeng
			MobclickAgent.onKillProcess(poem.ctx);
		}
	}

	public static int getVersionCode() {
		return poem.versionCode;
	}

	/**
	 * Unlike the handler-based requests, the view intent is started directly on the calling
	 * thread; nothing happens before onCreate has set app.
	 */
	public static void openURL(String url) {
		if (poem.app != null) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			poem.app.startActivity(i);
		}
	}
	
	public static void openWebView(String url) {
		if (poem.handler != null) {
			Message msg = new Message();
			msg.what = OPEN_WEBVIEW;
			msg.obj = url;
			handler.sendMessage(msg);		
		}
	}

	public static void sendEmail(String sUrl) {
		if (poem.app != null) {
			Uri uri = Uri.parse(sUrl);
			Intent i = new Intent(Intent.ACTION_SENDTO, uri);  
			poem.app.startActivity(i);
		}
	}

	/**
	 * Returns the id chosen in onCreate: the telephony id or the build-derived fallback.
	 */
	public static String getDeviceId_2() {
		return poem.deviceId;
	}

	/**
	 * Because the expression starts with an empty string, each term is appended as one digit
	 * instead of summed, giving a 13-digit string. For example, a BRAND of "google" (length 6)
	 * adds digit 6 and a MODEL of length 12 adds digit 2.
	 */
	public static String genPseudoId() {
		return "" + 
				Build.BOARD.length() % 10 +
				Build.BRAND.length() % 10 +
				Build.CPU_ABI.length() % 10 +
				Build.DEVICE.length() % 10 +
				Build.DISPLAY.length() % 10 +
				Build.HOST.length() % 10 +
				Build.ID.length() % 10 +
				Build.MANUFACTURER.length() % 10 +
				Build.MODEL.length() % 10 +
				Build.PRODUCT.length() % 10 +
				Build.TAGS.length() % 10 +
				Build.TYPE.length() % 10 +
				Build.USER.length() % 10;
	}

	/**
	 * lockAcquired stops a second acquire, and a release of a lock that is not held.
	 * Returns false only when no wake lock was created.
	 */
	public static boolean acquireWakeLock() {
		if (!lockAcquired) {
			if (wakeLock != null) {
				try {
					poem.wakeLock.acquire();
					lockAcquired = true;
				} catch (SecurityException e) {
					// When acquire throws, lockAcquired stays false, yet the method still falls
					// through and returns true.
					Log.e("cocos2d", "can't acquire wake lock:"+e.toString());
				}
			}
			else {
				return false;
			}
		}
		return true;
	}

	public static boolean releaseWakeLock() {
		if (wakeLock != null) {
			try {
				if (lockAcquired) {
					poem.wakeLock.release();
				}
				// Cleared even when the lock was not held, so repeated releases are harmless and a
				// later acquire can proceed.
				lockAcquired = false;
			} catch (SecurityException e) {
				Log.e("cocos2d", "can't release wake lock:"+e.toString());
			}
		}
		else {
			return false;
		}
		return true;
	}
	public static void showLoading() {
		// A null message leaves the spinner without text.
		showLoading(null);
	}

	public static void showLoading(String sMsg) {
		Message msg = new Message();
		msg.what = SHOW_LOADING;
		msg.obj = sMsg;
		handler.sendMessage(msg);
	}

	/**
	 * Runs on the handler thread, where the dialog created in onCreate is shown with the given
	 * text.
	 */
	public void doShowLoading(String sMsg) {
		this.loadingDialog.setMessage(sMsg);
		this.loadingDialog.show();
	}

	public static void hideLoading() {
		Message msg = new Message();
		msg.what = HIDE_LOADING;
		handler.sendMessage(msg);		
	}

	public void doHideLoading() {
		// Hides rather than dismisses, so the same dialog can be shown again by the next
		// SHOW_LOADING.
		this.loadingDialog.hide();
	}


	public void doQuitConfirm() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("退出")
		.setMessage("您确定退出吗？")
		.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				// Finishing the activity and then killing the process ends the app at once instead
				// of leaving it in the background.
				poem.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}

		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The negative button only closes the dialog and keeps the game running.
				dialog.cancel();
			}
		}).create();//创建对话框
		dialog.show();//显示对话框
	}

	public void doFinish() {
		finish();
		// Same shutdown as the dialog's positive button, without asking.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void accountLogin() {
		if (poem.handler != null) {
			Message msg = new Message();
			msg.what = SHOW_LOGIN;
			handler.sendMessage(msg);		
		}
	}

	public static void accountSwitch() {
		if (poem.handler != null) {
			Message msg = new Message();
			msg.what = ACCOUNT_SWITH;
			handler.sendMessage(msg);		
		}
	}

	public static void accountLogout() {
		if (poem.handler != null) {
			Message msg = new Message();
			msg.what = LOGIN_OUT;
			handler.sendMessage(msg);
		}
	}

	/**
	 * This hook and the other empty do* methods are where the handler delivers their requests;
	 * they do nothing here.
	 */
	public void doLoginout() {
	}
	
	public void doAccountSwitch() {
	}

	public void doShowLogin() {
	}

	public static void enterPlatform() {
		if (poem.handler != null) {
			Message msg = new Message();
			msg.what = ENTER_PLATFORM;
			handler.sendMessage(msg);		
		}
	}

	public void doEnterPlatform() {
	}

	public void doPay(Bundle b) {
	}
	
	public static String getMetaData(String name) {
		// Stays empty only when the package lookup fails; a key missing from the metadata yields
		// whatever getString returns for it.
		String s = "";
		try {
		      ApplicationInfo ai = poem.ctx.getPackageManager().getApplicationInfo(poem.ctx.getPackageName(), PackageManager.GET_META_DATA);
		      s = ai.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return s;
	}

	/**
	 * Logs each argument, then queues a PAY request whose Bundle uses keys goodsID, orderID,
	 * serverID, roleID, roleName and roleLevel for doPay.
	 */
	public static void Pay(String goodsID, String orderID, String serverID, String roleID, String roleName, String roleLevel) {
		Log.i("info", "Brasaria_StartPay is do pay goodsID :"+goodsID);
        Log.i("info", "Brasaria_StartPay is do pay orderID :"+orderID);
        Log.i("info", "Brasaria_StartPay is do pay serverID :"+serverID);
        Log.i("info", "Brasaria_StartPay is do pay roleID :"+roleID);
        Log.i("info", "Brasaria_StartPay is do pay roleName :"+roleName);
        Log.i("info", "Brasaria_StartPay is do pay roleLevel :"+roleLevel);

        Message msg = new Message();
		msg.what = PAY;

		// getData creates the message's Bundle when it has none, so values written here travel
		// with the message.
		Bundle b = msg.getData();
		b.putString("goodsID", goodsID);
		b.putString("orderID", orderID);
		b.putString("serverID", serverID);
		b.putString("roleID", roleID);
		b.putString("roleName", roleName);
		b.putString("roleLevel", roleLevel);

		handler.sendMessage(msg);
	}
	
	public void doGooglePay(Bundle b) {
    }
	
	/**
	 * Queues a GOOGLEPAY request with keys goodsID, serverID and roleName, which doGooglePay
	 * receives.
	 */
	public static void GooglePay(String goodsID, String serverID, String roleName) {
		Log.i("info", "GooglePlayBilling is do pay goodsID :"+goodsID);
        Log.i("info", "GooglePlayBilling is do pay serverID :"+serverID);
        Log.i("info", "GooglePlayBilling is do pay roleName :"+roleName);
        
        Message msg = new Message();
		msg.what = GOOGLEPAY;

		Bundle b = msg.getData();
		b.putString("goodsID", goodsID);
		b.putString("serverID", serverID);
		b.putString("roleName", roleName);

		handler.sendMessage(msg);
	}

	/**
	 * The name and password go into the Bundle under keys name and pwd; accountLoginEx uses the
	 * same keys.
	 */
	public static void register(String userName, String userPwd) {
		Message msg = new Message();
		msg.what = REGISTER;

		Bundle b = msg.getData();
		b.putString("name", userName);
		b.putString("pwd", userPwd);

		handler.sendMessage(msg);
	}

	public void doRegister(Bundle b) {
	}

	public static void accountLoginEx(String userName, String userPwd) {
		Message msg = new Message();
		msg.what = LOGIN_EX;

		Bundle b = msg.getData();
		b.putString("name", userName);
		b.putString("pwd", userPwd);

		handler.sendMessage(msg);
	}

	public void doLoginEx(Bundle b) {
	}

	public static String getLocalMacAddress() {
		// Reads the address from the current Wi-Fi connection info through the application
		// context.
		WifiManager wifi = (WifiManager) poem.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
        }
	
	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Returns an empty string before onCreate has set app.
	 */
	public static String getResolution() {
		if (poem.app == null) {
			return "";
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)poem.app.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displayMetrics);

		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;

		// Width first, then height, comma-separated, for example 1080,1920 on a 1080-by-1920
		// portrait display.
		return screenWidth + "," + screenHeight;
	}

	public static String getUUID() {
		// A new random value on every call; nothing is stored, unlike getDeviceId_2.
		return UUID.randomUUID().toString();
	}

	public void onRoleLogin(String roleid, String rolename, String rolelv, String zoneid, String zonename) {
	}
	
	/**
	 * Packs the role and zone values into the Bundle so the ON_ROLE_LOGIN case can read them back
	 * and call onRoleLogin on the handler thread.
	 */
	public static void apiOnRoleLogin(String roleid, String rolename, String rolelv, String zoneid, String zonename) {
		Message msg = new Message();
		msg.what = ON_ROLE_LOGIN;
	
		Bundle b = msg.getData();
		b.putString("roleid", roleid);
		b.putString("rolename", rolename);
		b.putString("rolelv", rolelv);
		b.putString("zoneid", zoneid);
		b.putString("zonename", zonename);
	
		handler.sendMessage(msg);
	}

    @Override
	public void onDismiss(DialogInterface dialog) {
        Log.i("info", "dialog dismissed");    	
    }

    public void doOpenWebView(String url) {
    	Log.i("info", "open web view: "+url);
    	// A second open request while the popup is visible is dropped, not queued, so the page
    	// already shown stays.
    	if (webviewPop.isShowing()) {
    		Log.i("info", "webview already showing, cancel");
    	} else {
    		// The page is loaded into the popup's view before the popup is shown.
    		webviewPop.wView.loadUrl(url);
    		webviewPop.show();
    	}
    }
    
    public void closeWebView() {
    	// Unlike openWebView, this dismisses directly on the calling thread rather than through
    	// the handler.
    	webviewPop.dismiss();
    }

}
