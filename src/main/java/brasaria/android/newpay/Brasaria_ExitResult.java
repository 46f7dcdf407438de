/*
 * One callback, which Brasaria_StartPay.Exit runs right after broadcasting action 1003.
 */
package brasaria.android.newpay;

/** The game's callback once the channel has been told that the game exits. */
public interface Brasaria_ExitResult {

	void Brasaria_Exit();
}
