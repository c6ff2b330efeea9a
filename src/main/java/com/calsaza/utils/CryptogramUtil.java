package com.calsaza.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Signing of push requests: the push server recomputes the same sign from the received
 * parameters and its copy of the client key.
 */
public class CryptogramUtil {

    /**
     * "key=value" pairs in ascending key order joined with "&"; a null value counts as "". For
     * example {b=2, a=null} gives "a=&b=2".
     */
    public static String sortKey(Map<String, Object> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            Object value = map.get(key);
            sb.append(key).append("=").append(value == null ? "" : value.toString());
        }
        return sb.toString();
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String encryptMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
