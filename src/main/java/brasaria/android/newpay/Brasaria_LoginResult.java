/*
 * Brasaria_StartPay.Login and SwitchAccount store it in Brasaria_Statics.mLoginResult, and each
 * call replaces the earlier one.
 */
package brasaria.android.newpay;

/** The game's callbacks for a login or an account switch; userinfo is JSON text with "id". */
public interface Brasaria_LoginResult {

	void Brasaria_LoginSuccess(String brasaria_token, String message, String userinfo);

	void Brasaria_LoginFail(String message);
}
