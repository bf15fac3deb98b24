/*
 * Posts an EgamePay SMS payment to MeteoroidActivity's handler, so the call may be made from any
 * thread. The outcome goes to PayListener.chargeResult: 0 on success, and 1 on failure or cancel,
 * each with an empty message.
 */
import cn.egame.terminal.smspay.EgamePay;
import cn.egame.terminal.smspay.EgamePayListener;

import org.meteoroid.core.MeteoroidActivity;

public class DianXinPay {
	
	/**
	 * 电信短信支付
	 */
	public static void payDianXin_EgamePay(final String name,final PayListener listener){
		try {
			MeteoroidActivity.self.getHandler().post(new Runnable() {			
				@Override
				public void run() {
					EgamePay.pay(MeteoroidActivity.self, name, 80011046, new EgamePayListener(){
						@Override
						public void paySuccess(String orderID) {
			                System.out.println("发送成功，计费道具别名="+orderID);
			                listener.chargeResult(0, "");
			            }
			
			            @Override
			            public void payFailed(String orderID, int ret) {
			            	System.out.println("发送失败，计费道具别名="+orderID+",错误代码="+ret);
			            	System.out.println("发送失败，listener="+listener);
			            	listener.chargeResult(1, "");
			            }
			
			            @Override
			            public void payCancel(String orderID) {
			            	System.out.println("发送取消，计费道具别名="+orderID);
			            	listener.chargeResult(1, "");
			            }
					});
				}
			});
		} catch (Exception e) {
			// Only errors raised while posting are caught here; the payment result arrives later
			// through the listener.
			e.printStackTrace();
		}
	}
}
