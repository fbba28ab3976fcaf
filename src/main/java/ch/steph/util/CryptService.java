package ch.steph.util;

/**
 * Encrypts and decrypts raw bytes (TransferService).
 */
public interface CryptService {
	byte[] encryptBytes(byte[] clear) throws Exception;

	byte[] decryptBytes(byte[] crypted) throws Exception;
}
