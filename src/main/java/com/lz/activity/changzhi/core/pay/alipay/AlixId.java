/*
 * Request-code constants offset from BASE_ID, so RQF_PAY is 6 and RQF_INSTALL_CHECK is 7.
 */
package com.lz.activity.changzhi.core.pay.alipay;

public final class AlixId {
    public static final int BASE_ID = 5;

    public static final int RQF_PAY = BASE_ID + 1;

    public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
