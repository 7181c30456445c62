// Stand-in for the Alipay demo helper Rsa: signs with java.security (SHA1withRSA, key given as base64 PKCS#8) and
// verifies with a base64 X.509 public key (false when it is not a valid key). The app ships placeholders for the
// merchant key ("YOUR_RSA_PRIVATE_KEY"); for a private key that is not a valid key it signs with a throwaway key pair
// of its own, made once per run and known to nobody, so the order still reaches the payer stand-in (which answers
// unpaid) and nothing can verify the signature.
package com.lz.activity.changzhi.core.pay.alipay;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class Rsa {

	private static PrivateKey throwaway;

	private static synchronized PrivateKey key(String privateKey) throws Exception {
		try {
			return KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey)));
		} catch (Exception notAKey) {
			if (throwaway == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				throwaway = generator.generateKeyPair().getPrivate();
			}
			return throwaway;
		}
	}

	public static String sign(String content, String privateKey) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key(privateKey));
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
