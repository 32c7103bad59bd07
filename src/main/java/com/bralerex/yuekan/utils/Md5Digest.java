/*
 * Produces lowercase hex MD5 digests of strings, either plain or with one of two fixed salts
 * appended before hashing. The verify method recomputes the salted hash and compares it with the
 * string it is given.
 */
package com.bralerex.yuekan.utils;

import java.security.MessageDigest;

public class Md5Digest {
    private static final String JUHE_SALT = "juhe";

    private final static String BDY_SALT = "bdy_slt";

    public static String encryptWithJuhe(String data) {
        return md5Hex(data + JUHE_SALT);
    }

    public static String md5(String data) {
        return md5Hex(data);
    }

    // 每个字符只取低8位参与MD5计算，返回小写十六进制串
    public static String md5Hex(String data) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        char[] cs = data.toCharArray();
        byte[] bytes = new byte[cs.length];
        for (int i = 0; i < cs.length; i++)
            bytes[i] = (byte) cs[i];
        byte[] digest = md.digest(bytes);
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Masking turns the signed byte into 0 to 255, and values below 16 get a leading zero,
            // so 0x0a becomes "0a" and every digest is 32 characters.
            int b = digest[i] & 0xFF;
            if (b < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b));
        }
        return hex.toString();
    }

    public static String encryptWithBdySalt(String data) {
        return md5Hex(data + BDY_SALT);
    }

    /**
     * The comparison is case-sensitive against lowercase hex; a null data becomes the text "null"
     * through concatenation before hashing.
     */
    public static boolean verifyBdySalt(String data, String salt) {
        return encryptWithBdySalt(data).equals(salt);
    }

}
