/*
 * Hashes the UTF-8 bytes of text with MD5 into lowercase hex. Zero-padding to 32 digits keeps
 * leading zero bytes; for example, a digest starting with 0x0a still yields "0a…".
 */
package com.renvozo.library.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The sign argument of 1 makes the digest read as positive, so no minus sign can
            // appear.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
