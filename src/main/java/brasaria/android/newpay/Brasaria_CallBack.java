/*
 * Stores the game's logout callback in the shared Brasaria_Statics field, replacing any earlier
 * one.
 */
package brasaria.android.newpay;

/** Callbacks that the game sets after initialisation. */
public class Brasaria_CallBack {

	/** The channel plug-in reads it as Brasaria_Statics.mLoginCancel. */
	public static void SetLoginCancelCallBack(Brasaria_LoginCancel loginCancel) {
		Brasaria_Statics.mLoginCancel = loginCancel;
	}
}
