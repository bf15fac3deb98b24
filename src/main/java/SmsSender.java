import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 发送短信线程
 */
public final class SmsSender implements Runnable {
	private String cmd = null; // 指令
	private String tel_number = null; // 运营商号码

	private PayListener smsListener;// 短信回调

	private SmsSender() {

	}

	/**
	 * 发送短信功能
	 * 
	 * @param cmd
	 *            指令
	 * @param tel_number
	 *            号码
	 * @param listener
	 *            监听器，返回支付状态
	 */
	public static final void charge(String cmd, String tel_number,
			PayListener listener) {
		SmsSender send = new SmsSender();
		send.cmd = cmd;
		send.tel_number = tel_number;
		send.smsListener = listener;
		new Thread(send).start();
	}

	public void run() {
		try {
			Thread.sleep(1000);
			// With a null number nothing is sent and the listener is never called.
			if (tel_number != null) {
				System.out.println("发送" + cmd + "到" + tel_number);
				send(cmd, "sms://" + tel_number);
				smsListener.chargeResult(0, null);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			smsListener.chargeResult(2, null);
		} catch (Exception e) {
			e.printStackTrace();
			smsListener.chargeResult(1, null);
		}

	}

	/**
	 * 发送短信
	 * 
	 * @param cmd
	 *            指令
	 * @param address
	 *            目标号码
	 * @throws Exception
	 *             得不出结果
	 */
	private void send(final String cmd, final String address) throws Exception {
		MessageConnection conn = (MessageConnection) Connector.open(address);
		TextMessage msg = (TextMessage) conn.newMessage("text");
		msg.setPayloadText(cmd);
		// A message that needs no segments counts as a failure: the connection is closed before
		// throwing, so run reports code 1.
		if (conn.numberOfSegments(msg) > 0) {
			conn.send(msg);
		} else {
			conn.close();
			throw new Exception();
		}
		conn.close();
	}
}
