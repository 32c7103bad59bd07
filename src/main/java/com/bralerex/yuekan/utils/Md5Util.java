/*
 * Hashes strings with MD5 over the low byte of each character and renders the digest as lowercase
 * hex, with salted variants built by appending a fixed constant. The verify method compares a
 * recomputed salted hash, and the printing method writes two salted hashes to standard output.
 */
package com.bralerex.yuekan.utils;

import java.security.MessageDigest;

public class Md5Util {

    private final static String BDY_SALT = "bdy_slt";

    private final static String JUHE_SALT = "juhe";

    public static String md5(String data) {
        return md5Hex(data);
    }

    public static String encryptWithJuhe(String data) {
        return md5Hex(data + JUHE_SALT);
    }

    /**
     * Ignores args and prints the salted hashes of two fixed strings, one per line.
     */
    public static void printTestHashes(String[] args) {
        System.out.println(encryptWithJuhe("demo_user"));
        System.out.println(encryptWithJuhe("admin"));
    }

    // 每个字符只取低8位参与MD5计算，返回小写十六进制串
    public static String md5Hex(String data) {
        MessageDigest md = null;
        try {
            // Every Java platform must provide MD5, so the wrapping RuntimeException is not
            // expected in practice.
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // A null input throws NullPointerException here; an empty string hashes zero bytes.
        char[] cs = data.toCharArray();
        byte[] bytes = new byte[cs.length];
        for (int i = 0; i < cs.length; i++)
            bytes[i] = (byte) cs[i];
        byte[] digest = md.digest(bytes);
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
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

    public static boolean verifyBdySalt(String data, String salt) {
        return encryptWithBdySalt(data).equals(salt);
    }
}
