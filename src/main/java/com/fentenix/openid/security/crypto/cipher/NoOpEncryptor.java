package com.fentenix.openid.security.crypto.cipher;

import java.util.HashMap;
import java.util.Map;

/**
 * Leaves the payload as it is: AES_DATA is the plain text and RSA_DATA is empty, as no key is
 * used.
 */
public class NoOpEncryptor implements RequestEncryptor {

	@Override
	public Map<String, String> encrypt(String data) {
		Map<String, String> result = new HashMap<String, String>();
		result.put(AES_DATA, data);
		result.put(RSA_DATA, "");
		return result;
	}
}
