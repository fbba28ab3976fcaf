/*
 * Turns any serializable object into a TransferObject by Java serialization followed by
 * CryptService encryption, and reverses both steps on the way back; every failure is logged and
 * returned as null.
 */
package ch.steph.util.transfer;

import ch.steph.util.CryptService;
import ch.steph.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TransferService {
	protected TransferService(){}

	/**
	 * Serializes and encrypts the given object.
	 * @return encrypted TransferObject, or null on failure
	 */
	public TransferObject encriptTransferFile(CryptService crypt,String token, Object obj){
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oout = new ObjectOutputStream(bos);
			oout.writeObject(obj);
			// Closing flushes the object stream's buffer into bos, so toByteArray below holds the
			// complete stream.
			oout.close();
			byte[] cryptmsg = crypt.encryptBytes(bos.toByteArray());
			return new TransferObject(cryptmsg, token);

		} catch (Exception e) {
			Log.write(Log.SEV_ERROR,"TransferService", "encrypt object ", e);
		}
		return null;
	}
	
	public Object decriptTransferObject(CryptService crypt,TransferObject tf){
		try {
			// The token plays no part here; bytes that fail to decrypt or deserialize land in the
			// catch and yield null.
			byte[] clearmsg = crypt.decryptBytes(tf.getTransfer());
			ByteArrayInputStream bis = new ByteArrayInputStream(clearmsg);
			ObjectInputStream oin = new ObjectInputStream(bis);
			Object obj = oin.readObject();
			oin.close();
			return obj;
		} catch (Exception e) {
			Log.write(Log.SEV_ERROR,"TransferService", "decrypt object ", e);
		}
		return null;
		
	}

}
