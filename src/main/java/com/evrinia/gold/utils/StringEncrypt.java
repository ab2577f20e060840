package com.evrinia.gold.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringEncrypt {
    private static final String DEFAULT_ALGORITHM = "SHA-256";

    /**
     * Digest of src's UTF-8 bytes as lower-case hex. algorithm is a MessageDigest name such as
     * "MD5"; null or empty means SHA-256. Returns null when the algorithm is unknown.
     */
    public static String Encrypt(String src, String algorithm) {
        if (algorithm == null || algorithm.length() == 0) {
            algorithm = DEFAULT_ALGORITHM;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] digest = md.digest(src.getBytes(Charset.forName("UTF-8")));
            return bytesToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            String h = Integer.toHexString(b & 0xff);
            if (h.length() == 1) {
                hex.append('0');
            }
            hex.append(h);
        }
        return hex.toString();
    }
}
