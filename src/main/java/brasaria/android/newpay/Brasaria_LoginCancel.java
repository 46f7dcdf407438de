/*
 * Kept in Brasaria_Statics.mLoginCancel, which Brasaria_CallBack.SetLoginCancelCallBack sets.
 */
package brasaria.android.newpay;

/** The game's callbacks for a logout made in the channel's own screens. */
public interface Brasaria_LoginCancel {

	void Brasaria_LoginCancelSuccess();

	void Brasaria_LoginCancelFail();
}
