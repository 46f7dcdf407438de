/*
 * Payment outcomes for the game, each with the server's SSID (null when the order was refused) and
 * the goods id.
 */
package brasaria.android.newpay;

/** The game's callbacks for a payment; pbid is the goods id that the game paid for. */
public interface Brasaria_ChargingResult {

	void Brasaria_ChargSuccess(String ssid, String pbid);

	void Brasaria_ChargFail(String ssid, String pbid);

	void Brasaria_OrderSuccess(String ssid, String pbid);
}
