package ch.steph.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of the server requests and replies. The key comes from the password
 * (PBKDF2WithHmacSHA256, fixed salt); each message is AES/GCM with a random 12-byte IV put before
 * the cipher text. As text it is URL-safe Base64 without padding or line breaks, so it stands as
 * it is in a raw "data=" form body. Text is UTF-8. Decrypting with another password or a changed
 * message throws a GeneralSecurityException.
 */
public class CryptBase64Android implements CryptService {
	private static final byte[] SALT = "ch.steph.jrep.transfer".getBytes(StandardCharsets.US_ASCII);
	private static final int ITERATIONS = 10000;
	private static final int KEY_BITS = 256;
	private static final int IV_BYTES = 12;
	private static final int TAG_BITS = 128;
	private static final String CIPHER = "AES/GCM/NoPadding";

	/** One instance per password: deriving the key is the slow part. */
	private static final Map<String, CryptBase64Android> instances = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();

	private final SecretKeySpec key;

	private CryptBase64Android(SecretKeySpec key) {
		this.key = key;
	}

	public static synchronized CryptBase64Android getInstance(String password) throws GeneralSecurityException {
		CryptBase64Android crypt = instances.get(password);
		if (crypt == null) {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), SALT, ITERATIONS, KEY_BITS);
			byte[] raw = factory.generateSecret(spec).getEncoded();
			spec.clearPassword();
			crypt = new CryptBase64Android(new SecretKeySpec(raw, "AES"));
			instances.put(password, crypt);
		}
		return crypt;
	}

	/**
	 * @return IV followed by cipher text and tag
	 */
	@Override
	public byte[] encryptBytes(byte[] clear) throws GeneralSecurityException {
		byte[] iv = new byte[IV_BYTES];
		synchronized (random) {
			random.nextBytes(iv);
		}
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
		byte[] crypted = cipher.doFinal(clear);
		byte[] out = new byte[IV_BYTES + crypted.length];
		System.arraycopy(iv, 0, out, 0, IV_BYTES);
		System.arraycopy(crypted, 0, out, IV_BYTES, crypted.length);
		return out;
	}

	@Override
	public byte[] decryptBytes(byte[] crypted) throws GeneralSecurityException {
		if (crypted == null || crypted.length < IV_BYTES + TAG_BITS / 8) {
			throw new GeneralSecurityException("crypted message too short");
		}
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, crypted, 0, IV_BYTES));
		return cipher.doFinal(crypted, IV_BYTES, crypted.length - IV_BYTES);
	}

	public String encryptAsString(String text) throws GeneralSecurityException {
		byte[] crypted = encryptBytes(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getUrlEncoder().withoutPadding().encodeToString(crypted);
	}

	public String decryptFromString(String text) throws GeneralSecurityException {
		return new String(decryptFromStringAsByte(text), StandardCharsets.UTF_8);
	}

	/**
	 * @param text as made by encryptAsString; white space around it (a line end) and '=' padding
	 *          are accepted
	 */
	public byte[] decryptFromStringAsByte(String text) throws GeneralSecurityException {
		byte[] crypted;
		try {
			crypted = Base64.getUrlDecoder().decode(text.trim());
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("not a crypted message", e);
		}
		return decryptBytes(crypted);
	}
}
