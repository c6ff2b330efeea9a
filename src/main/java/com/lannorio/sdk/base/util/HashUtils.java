/*
 * Computes an MD5 hex digest of text and wraps any digest or encoding failure in an unchecked
 * exception.
 */
package com.lannorio.sdk.base.util;

import java.security.MessageDigest;

public class HashUtils {

    /**
     * MD5 of the text as 32 lower-case hex digits; null hashes like "".
     */
    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0..255, so -1 prints as ff and
                // every byte gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
