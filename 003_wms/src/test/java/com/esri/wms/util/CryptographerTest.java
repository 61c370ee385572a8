/*
 * Checks that encrypt gives text other than the password, that a fresh Cryptographer decrypts it
 * back with non-ASCII characters intact, and that decrypt throws SecurityException for plain text.
 */
package com.esri.wms.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CryptographerTest
{
    @Test
    void passwordRoundTripsAndPlainTextIsRefused() throws Exception
    {
        Cryptographer crypt = new Cryptographer();
        String stored = crypt.encrypt("s3cret äö");
        assertNotEquals("s3cret äö", stored);
        assertEquals("s3cret äö", new Cryptographer().decrypt(stored));
        // a password stored unencrypted is not taken as one
        assertThrows(SecurityException.class, () -> crypt.decrypt("admin"));
    }
}
