// Stand-in for the Alipay demo helper ResultChecker, reading a secure-pay result string
// resultStatus={..};memo={..};result={k="v"&..}. checkSign: 0 when the result carries no sign="..." (nothing to check),
// 1 when the sign does not verify against PartnerConfig.RSA_ALIPAY_PUBLIC, 2 when it does. isPayOk: status 9000 with
// success="true".
package com.lz.activity.changzhi.core.pay.alipay;

public class ResultChecker {

	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	/** The text inside name={...}; the result part runs to the last brace. */
	private String part(String name) {
		int start = content.indexOf(name + "={");
		if (start < 0) {
			return "";
		}
		start += name.length() + 2;
		int end = name.equals("result") ? content.lastIndexOf('}') : content.indexOf('}', start);
		return end < start ? "" : content.substring(start, end);
	}

	public int checkSign() {
		String result = part("result");
		int signAt = result.indexOf("&sign=\"");
		if (signAt < 0) {
			return RESULT_INVALID_PARAM;
		}
		int typeAt = result.indexOf("&sign_type=");
		String signed = result.substring(0, typeAt >= 0 && typeAt < signAt ? typeAt : signAt);
		int signEnd = result.indexOf('"', signAt + 7);
		if (signEnd < 0) {
			return RESULT_CHECK_SIGN_FAILED;
		}
		String sign = result.substring(signAt + 7, signEnd);
		return Rsa.doCheck(signed, sign, PartnerConfig.RSA_ALIPAY_PUBLIC) ? RESULT_CHECK_SIGN_SUCCEED
				: RESULT_CHECK_SIGN_FAILED;
	}

	public boolean isPayOk() {
		return "9000".equals(part("resultStatus")) && part("result").contains("success=\"true\"");
	}
}
