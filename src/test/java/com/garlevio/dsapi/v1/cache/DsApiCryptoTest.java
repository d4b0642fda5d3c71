/*
 * Tests DsApiCrypto's key blobs. A blob is built for a device id, validated against that id, and
 * used to seal and open strings with either of its two keys. Opening must return null when the
 * blob is different, the key is the other one, or the sealed text has been altered.
 */
package com.garlevio.dsapi.v1.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DsApiCryptoTest {

    @Test
    public void sealedValuesOpenOnlyWithTheirOwnKeyAndDevice() {
        byte[] blob = DsApiCrypto.buildKeyBlob("device-1");
        assertTrue(DsApiCrypto.isValidKeyBlob(blob, "device-1"));
        assertFalse(DsApiCrypto.isValidKeyBlob(blob, "device-2"));

        String sealed = DsApiCrypto.sealWithKey("{\"token\":\"abc\"}", blob, "device-1");
        // The sealed text differs from the input, so the value is not stored as plain text.
        assertNotEquals("{\"token\":\"abc\"}", sealed);
        assertEquals("{\"token\":\"abc\"}", DsApiCrypto.openWithKey(sealed, blob, "device-1"));

        String second = DsApiCrypto.sealWithSecondaryKey("refresh", blob, "device-1");
        assertEquals("refresh", DsApiCrypto.openWithSecondaryKey(second, blob, "device-1"));
        // The two keys of one blob are not interchangeable.
        assertNull(DsApiCrypto.openWithKey(second, blob, "device-1"));
    }

    @Test
    public void tamperedOrForeignDataDoesNotOpen() {
        byte[] blob = DsApiCrypto.buildKeyBlob("device-1");
        // A second blob for the same device holds different keys, so it cannot open what the first
        // one sealed.
        byte[] otherBlob = DsApiCrypto.buildKeyBlob("device-1");
        String sealed = DsApiCrypto.sealWithKey("secret", blob, "device-1");

        assertNull(DsApiCrypto.openWithKey(sealed, otherBlob, "device-1"));
        // Replaces the second-to-last character with 'A', or with 'B' if it already was 'A', so
        // the text always changes; the last character is kept.
        char last = sealed.charAt(sealed.length() - 2);
        String tampered = sealed.substring(0, sealed.length() - 2) + (last == 'A' ? 'B' : 'A')
                + sealed.charAt(sealed.length() - 1);
        assertNull(DsApiCrypto.openWithKey(tampered, blob, "device-1"));
        assertFalse(DsApiCrypto.isValidKeyBlob(new byte[400], "device-1"));
    }
}
