package com.xiaomi.channel.commonutils.string;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the push SDK's hashing of identifiers: two independent digests of the string, so
 * the raw value is never sent.
 */
public class HashUtils {

    /** SHA-1 of the string, lower-case hex. */
    public static String primaryHash(String s) {
        return hex("SHA-1", s);
    }

    /** MD5 of the string, lower-case hex. */
    public static String secondaryHash(String s) {
        return hex("MD5", s);
    }

    private static String hex(String algorithm, String s) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
