/*
 * Drives the channel plug-in only through broadcasts. Init stores the game's data in
 * Brasaria_Statics, registers the AppChina plug-in and the result receiver, then sends action
 * 1000. Each later call broadcasts one action code with an optional gamesign extra. Init must run
 * first, because send and the receiver use the context and charging callback it stores. Results
 * come back as ACTION_CHANNEL_RESULT broadcasts, and actions 17 and 18 become the game's success
 * and failure callbacks.
 */
package brasaria.android.newpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_AppChina_Charging;

import tools.android.logs.Logs;

/**
 * The game's entry to the payment SDK. It registers the channel plug-in, sends it the actions by
 * broadcasts of Brasaria_Statics.ACTION_SEND_CHANNEL, and hands the plug-in's results to the
 * game's callbacks.
 */
public class Brasaria_StartPay {

	/** The bit of an interface mask that stands for the AppChina channel, the one this build holds. */
	private static final int INTERFACE_APPCHINA = 0x01;

	private static Context mContext;
	private static Brasaria_ChargingResult mChargingResult;
	/** The goods id of the payment in flight. */
	private static String mPbid;

	/** The plug-in's payment outcomes, sent by Brasaria_Statics.SendIntent. */
	private static BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int action = intent.getIntExtra("action", 0);
			Logs.i("info", "Brasaria_StartPay result " + action + ": " + intent.getStringExtra("msg"));
			// Any other action code is only logged.
			if (action == 17) {
				mChargingResult.Brasaria_ChargSuccess(Brasaria_Statics.SSID, mPbid);
			} else if (action == 18) {
				mChargingResult.Brasaria_ChargFail(Brasaria_Statics.SSID, mPbid);
			}
		}
	};

	public static void SetLogs(boolean enabled) {
		Logs.Enabled = enabled;
	}

	/** The names of the interfaces in the mask that this build holds. */
	public static String GetEnableInterface(int mask) {
		// For example, mask 3 has bit 0x01 set and gives "AppChina", while mask 2 gives no name.
		return (mask & INTERFACE_APPCHINA) != 0 ? "AppChina" : "";
	}

	public static void Init(Context context, Activity activity, int mask, String pdid,
			String version, Brasaria_ChargingResult chargingResult, Brasaria_InitResult initResult) {
		mContext = context;
		mChargingResult = chargingResult;
		Brasaria_Statics.PDID = pdid;
		Brasaria_Statics.VERSION = version;
		Brasaria_Statics.mInitResult = initResult;
		// Without the channel bit the game hears InitFail at once; nothing is registered and
		// action 1000 is never sent.
		if ((mask & INTERFACE_APPCHINA) == 0) {
			initResult.InitFail();
			return;
		}
		Brasaria_AppChina_Charging.RegisterBroadcast(context, activity);
		// Registered before send(1000), so the outcomes of every later action are heard.
		// DestroyedBrasariaPay unregisters it.
		context.registerReceiver(mResultReceiver,
				new IntentFilter(Brasaria_Statics.ACTION_CHANNEL_RESULT));
		send(1000, null);
	}

	public static void Login(String gamesign, Brasaria_LoginResult loginResult) {
		// Login and SwitchAccount differ only in the action code; the result object is stored
		// where the plug-in reads it.
		Brasaria_Statics.mLoginResult = loginResult;
		send(1001, gamesign);
	}

	public static void SwitchAccount(String gamesign, Brasaria_LoginResult loginResult) {
		Brasaria_Statics.mLoginResult = loginResult;
		send(1006, gamesign);
	}

	/** The plug-in answers nothing for its user centre: handing the request on is the result. */
	public static void GoUserCenter(Brasaria_UserCenterBackResult result) {
		send(1007, null);
		// This method never calls UserCenterBackFail.
		result.UserCenterBackOk("AppChina");
	}

	/** The plug-in has no exit screen, so the game's exit runs once the plug-in is told. */
	public static void Exit(Brasaria_ExitResult result) {
		send(1003, null);
		// sendBroadcast only queues the intent, so the game's exit may run before the plug-in's
		// receiver does.
		result.Brasaria_Exit();
	}

	/**
	 * Asks the SDK server for an order on a worker thread; once made, the plug-in pays it (1004).
	 * A refused order reaches Brasaria_ChargFail.
	 */
	public static void Pay(final Activity activity, final String pbid, String name, String orderId,
			int count, String uin, String serverId, String userId, String roleId, String roleName,
			String roleLevel, String loginName, final String channelCode) {
		// Set before the worker starts, so both the result receiver and a refused order report
		// this goods id.
		mPbid = pbid;
		final String[] keys = { "pdid", "version", "pbid", "name", "orderid", "count", "uin",
				"serverid", "userid", "roleid", "rolename", "rolelevel", "loginname", "channel" };
		// Values pair with keys by index, and Post sends nulls as empty strings. count becomes
		// decimal text, so 3 goes as "3".
		final String[] values = { Brasaria_Statics.PDID, Brasaria_Statics.VERSION, pbid, name,
				orderId, Integer.toString(count), uin, serverId, userId, roleId, roleName,
				roleLevel, loginName, channelCode };
		// The answer is handled on the main looper, so Resolve, the 1004 broadcast and ChargFail
		// all run there, whatever thread called Pay.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Post can block about 5 s to connect plus 5 s per read, which is why it runs on
				// this thread.
				final JSONObject answer = Brasaria_Statics.Post(activity, "/order", keys, values);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (Brasaria_Resolve_Protocol.Resolve(answer)) {
							// channelCode travels as the gamesign extra of action 1004.
							send(1004, channelCode);
						} else {
							// The SSID is passed as null here rather than the value left by an
							// earlier order.
							mChargingResult.Brasaria_ChargFail(null, pbid);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Resume and pause go to the plug-in as actions 1014 and 1015; the start, stop, restart and
	 * activity-result hooks below only log.
	 */
	public static void onResumeBrasariaPay() {
		send(1014, null);
	}

	public static void onPauseBrasariaPay() {
		send(1015, null);
	}

	public static void DestroyedBrasariaPay() {
		// Action 1005 goes out before the receiver is removed. After this, plug-in results are no
		// longer heard until Init registers it again.
		send(1005, null);
		mContext.unregisterReceiver(mResultReceiver);
	}

	public static void onStartBrasariaPay() {
		Logs.i("info", "onStartBrasariaPay");
	}

	public static void onStopBrasariaPay() {
		Logs.i("info", "onStopBrasariaPay");
	}

	public static void onRestartBrasariaPay() {
		Logs.i("info", "onRestartBrasariaPay");
	}

	public static void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		Logs.i("info", "onActivityResultBrasariaPay " + requestCode + " " + resultCode);
	}

	/**
	 * Needs the context that Init stored; before Init, mContext is null and this throws
	 * NullPointerException. A null gamesign is put as a null string extra.
	 */
	private static void send(int action, String gamesign) {
		Intent intent = new Intent(Brasaria_Statics.ACTION_SEND_CHANNEL);
		intent.putExtra("action", action);
		intent.putExtra("gamesign", gamesign);
		mContext.sendBroadcast(intent);
	}
}
