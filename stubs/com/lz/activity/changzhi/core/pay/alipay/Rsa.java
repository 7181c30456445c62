// Stand-in for the Alipay demo helper Rsa: signs with java.security (SHA1withRSA, key given as base64 PKCS#8) and
// verifies with a base64 X.509 public key. null / false when the key is not a valid key.
package com.lz.activity.changzhi.core.pay.alipay;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class Rsa {

	public static String sign(String content, String privateKey) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey))));
			signature.update(content.getBytes("UTF-8"));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey))));
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.getMimeDecoder().decode(sign));
		} catch (Exception e) {
			return false;
		}
	}
}
