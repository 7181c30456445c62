// Stand-in for the Alipay secure-pay client MobileSecurePayer: no payment happens. pay() returns true and, once the
// caller's current message is done (as the real payer answers after the user has been in its window), answers through
// the caller's handler (message what = the given code, obj = the result string) that the user left the payment:
//   resultStatus={6001};memo={操作已经取消。};result={}
// unless a test has called setPaidForTest(true); then it first does what the payment service does for a paid order,
// posting the finished trade (out_trade_no, subject, total_fee, trade_status=TRADE_FINISHED) to the order's notify_url,
// and answers paid, unsigned:
//   resultStatus={9000};memo={};result={<order info without its sign>&success="true"}
package com.lz.activity.changzhi.core.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lz.activity.changzhi.core.util.PostUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
			notifyPaid(order);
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

	/** Posts the finished trade of this order (key="value"&...) to its notify_url, as the payment service does, through the app's own form post. */
	private static void notifyPaid(String order) {
		Map<String, String> fields = new HashMap<String, String>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(order);
		while (m.find()) {
			fields.put(m.group(1), m.group(2));
		}
		if (fields.get("notify_url") == null) {
			return;
		}
		Map<String, String> trade = new HashMap<String, String>();
		trade.put("trade_status", "TRADE_FINISHED");
		for (String name : new String[] { "out_trade_no", "subject", "total_fee" }) {
			trade.put(name, String.valueOf(fields.get(name)));
		}
		PostUtil.sendPaymentInfo(trade, fields.get("notify_url").trim(), null);
	}
}
