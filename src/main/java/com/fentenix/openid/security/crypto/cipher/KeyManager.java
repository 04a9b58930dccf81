package com.fentenix.openid.security.crypto.cipher;

/**
 * Holds the key material sent before the encrypted key of each request. With NoOpEncryptor no
 * key is used, so it is empty.
 */
public final class KeyManager {

	private static final KeyManager INSTANCE = new KeyManager();

	private final String publicKey = "";

	private KeyManager() {
	}

	public static KeyManager getInstance() {
		return INSTANCE;
	}

	public String getPublicKey() {
		return publicKey;
	}
}
