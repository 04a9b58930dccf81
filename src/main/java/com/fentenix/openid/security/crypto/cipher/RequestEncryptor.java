package com.fentenix.openid.security.crypto.cipher;

import java.util.Map;

/**
 * Encrypts one request payload. The result holds the encrypted payload under AES_DATA and the
 * encrypted key under RSA_DATA.
 */
public interface RequestEncryptor {

	String AES_DATA = "AES_DATA";
	String RSA_DATA = "RSA_DATA";

	Map<String, String> encrypt(String data);
}
