/*
 * Encrypts a text into a TransferObject with encriptTransferFile and decrypts it with
 * decriptTransferObject using the same CryptService. The token given to encriptTransferFile must
 * come back unchanged from getToken.
 */
package ch.steph.util.transfer;

import static org.junit.Assert.assertEquals;

import ch.steph.util.CryptBase64Android;
import ch.steph.util.CryptService;

import org.junit.Test;

public class TransferServiceTest {

    @Test
    public void anEncryptedObjectCarriesItsTokenAndDecryptsBack() throws Exception {
        CryptService crypt = CryptBase64Android.getInstance("a test password");
        TransferService service = new TransferService();
        TransferObject sent = service.encriptTransferFile(crypt, "session-17", "case text");
        assertEquals("session-17", sent.getToken());
        assertEquals("case text", service.decriptTransferObject(crypt, sent));
    }
}
