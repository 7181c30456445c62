// Stand-in for the Alipay secure-pay demo helper MobileSecurePayHelper: the secure-pay plugin counts as installed.
package com.lz.activity.changzhi.core.pay.alipay;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
