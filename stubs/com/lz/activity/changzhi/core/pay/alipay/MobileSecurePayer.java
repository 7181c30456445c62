// Stand-in for the Alipay secure-pay client MobileSecurePayer: no payment happens. pay() returns true and, once the
// caller's current message is done (as the real payer answers after the user has been in its window), answers through
// the caller's handler (message what = the given code, obj = the result string) that the user left the payment:
//   resultStatus={6001};memo={操作已经取消。};result={}
// unless a test has called setPaidForTest(true); then it answers paid, unsigned:
//   resultStatus={9000};memo={};result={<order info without its sign>&success="true"}
package com.lz.activity.changzhi.core.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MobileSecurePayer {

	private static volatile boolean paid = false;

	/** For tests only: answer paid (true) or unpaid (false, the default). */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		String result;
		if (paid) {
			int sign = orderInfo.indexOf("&sign=");
			String order = sign >= 0 ? orderInfo.substring(0, sign) : orderInfo;
			result = "resultStatus={9000};memo={};result={" + order + "&success=\"true\"}";
		} else {
			result = "resultStatus={6001};memo={操作已经取消。};result={}";
		}
		final Message answer = Message.obtain(callback, what, result);
		Looper caller = Looper.myLooper();
		if (caller != null) {
			new Handler(caller).post(new Runnable() {
				public void run() {
					answer.sendToTarget();
				}
			});
		} else {
			answer.sendToTarget();
		}
		return true;
	}
}
