// Stand-in for the carrier's SMS billing SDK (not available here): the listener that a payment answers through.
package cn.egame.terminal.smspay;

public interface EgamePayListener {
	void paySuccess(String alias);

	void payFailed(String alias, int errorCode);

	void payCancel(String alias);
}
