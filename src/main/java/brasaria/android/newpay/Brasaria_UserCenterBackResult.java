/*
 * Brasaria_StartPay.GoUserCenter calls only UserCenterBackOk, passing the channel name.
 */
package brasaria.android.newpay;

/** The game's callbacks for a request to open the channel's user centre. */
public interface Brasaria_UserCenterBackResult {

	void UserCenterBackOk(String message);

	void UserCenterBackFail(String message);
}
