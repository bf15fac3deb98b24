// Stand-in for the carrier's SMS billing SDK (not available here). No payment can be made on this
// machine, so every purchase answers unpaid.
package cn.egame.terminal.smspay;

public class EgamePay {
	public static void pay(Object activity, String alias, int gameId, EgamePayListener listener) {
		listener.payFailed(alias, -1);
	}
}
