/*
 * Sends the channel's login ticket, the platform id, the game sign and PDID to the SDK server's
 * /login and reports the outcome to one listener. The constructor fixes the context, platform id
 * and listener. start runs the post on the caller's thread, then posts the decision to the main
 * looper, so the listener always runs there.
 */
package brasaria.android.https;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import brasaria.android.newpay.Brasaria_Statics;

/** Has the SDK server check the channel's login ticket and turn it into a token and the user's id. */
public class Brasaria_LoginAuth {

	public interface OnCompleteListener {

		void onComplete_Success(String brasaria_token, String message, String userinfo);

		void onComplete_Fail(String message);
	}

	private final Context mContext;
	private final String mUserPlatformId;
	private final OnCompleteListener mListener;
	private final Handler mMain = new Handler(Looper.getMainLooper());

	public Brasaria_LoginAuth(Context context, String userPlatformId, OnCompleteListener listener) {
		mContext = context;
		mUserPlatformId = userPlatformId;
		mListener = listener;
	}

	/**
	 * Posts the ticket in Brasaria_Statics.mHashMap_Login; it blocks, so call it off the main
	 * thread. The listener hears the answer on the main thread.
	 */
	public void start(String gamesign) {
		final JSONObject answer = Brasaria_Statics.Post(mContext, "/login",
				new String[] { "ticket", "platform", "gamesign", "pdid" },
				new String[] { Brasaria_Statics.mHashMap_Login.get("ticket"), mUserPlatformId,
						gamesign, Brasaria_Statics.PDID });
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (answer == null) {
					mListener.onComplete_Fail("no answer from the SDK server");
				} else if (answer.optInt("code", -1) != 0) {
					mListener.onComplete_Fail(answer.optString("msg"));
				} else {
					// String.valueOf turns a missing userinfo object into the text "null", so
					// success always passes a non-null string.
					mListener.onComplete_Success(answer.optString("token"), answer.optString("msg"),
							String.valueOf(answer.optJSONObject("userinfo")));
				}
			}
		});
	}
}
