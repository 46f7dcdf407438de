/*
 * Brasaria_StartPay.Init calls InitFail itself when the mask lacks the channel bit.
 */
package brasaria.android.newpay;

/** The game's callbacks for the channel's initialisation. */
public interface Brasaria_InitResult {

	void InitSuccess();

	void InitFail();
}
