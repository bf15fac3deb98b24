/**
 * Receives the result of a purchase. Result 0 is paid, 1 failed or cancelled, 2 refused by the phone.
 */
public interface PayListener {
	void chargeResult(int result, String info);

	void saveBuyInfo(String info);
}
