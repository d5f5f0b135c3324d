/*
 * Symmetric string encryption helpers. encrypt and decrypt wrap AES/CBC/PKCS5Padding and convert
 * to and from text through Codec. The key is derived from a caller string: it is salted with fixed
 * prefix and suffix strings, hashed with SHA-1, cut to 32 hex characters and XORed with xorKey, so
 * the same key string always yields the same 32-byte AES key. Both directions build their IV the
 * same way, so aesDecrypt reverses aesEncrypt when it is given the same key string.
 */
package com.lc.lib.helper;

import crypto.Codec;

import util.Charsets;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static final Charset utf8 = Charset.forName("UTF-8");
    /**
     * Decoded from a Base64 literal once at class load. P2pDeviceLoginHelper uses it both as the
     * key for stored P2P data and as the first segment of the ak path.
     */
    public static String defaultKey = new String(Base64.decode("TGVDaGFuZ2U=", Base64.DEFAULT), Charsets.UTF_8);
    private static byte[] xorKey = "FECOI()*&<MNCXZPKL".getBytes(utf8);// 内部约定的异或key

    public static byte[] aesDecrypt(byte[] data, String key) throws Exception {
        byte[] keyValue = deriveKey(key);
        SecretKeySpec skeyspec = new SecretKeySpec(keyValue, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A zero-filled array of the cipher block size, 16 bytes for AES, built the same way as in
        // aesEncrypt. A different IV would turn the first decrypted block into wrong bytes.
        byte[] iv = new byte[cipher.getBlockSize()];
        IvParameterSpec IV = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, skeyspec, IV);
        return cipher.doFinal(data);
    }

    public static byte[] aesEncrypt(byte[] data, String key) throws Exception {
        byte[] keyValue = deriveKey(key);
        SecretKeySpec skeySpec = new SecretKeySpec(keyValue, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[cipher.getBlockSize()];
        IvParameterSpec IV = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IV);
        return cipher.doFinal(data);
    }

    private static byte[] deriveKey(String key) {
        String key32 = "M223AACCWFFjswn@" + key + "KwSWFccdsss991w#";
        // SHA-1 hex output is 40 characters, so setLength keeps the first 32. The padding loop
        // matters only if this is null, which append writes as "null" and then pads with zeros.
        String temp = sha1Hex(key32);
        StringBuffer sb = new StringBuffer(32);
        sb.append(temp);
        while (sb.length() < 32) {
            sb.append("0");
        }
        if (sb.length() > 32) {
            sb.setLength(32);
        }
        // Hex digits are ASCII, so UTF-8 gives exactly 32 bytes, the length of an AES-256 key.
        return xorWithKey(sb.toString());
    }

    public static String toHex(byte[] buf) {
        StringBuilder builder = new StringBuilder();
        for (byte b : buf) {
            // Masking with 0xff maps a negative byte into 0 to 255. For example, -1 becomes ff and
            // 10 becomes a, which is padded here to 0a.
            String s = Integer.toHexString(b & 0xff);
            if (s.length() == 1) {
                builder.append("0");
            }
            builder.append(s);
        }
        return builder.toString();
    }

    public static String sha1Hex(String data) {
        byte[] bytes = data.getBytes(utf8);
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(bytes);
            return toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException ignore) {
        }
        // Reached only when SHA-1 is unavailable.
        return null;
    }

    public static byte[] xorWithKey(String key) {
        byte[] bytes = key.getBytes(utf8);
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with every byte of xorKey in turn, so all positions get the same
            // combined mask.
            for (byte b : xorKey) {
                bytes[i] ^= b;
            }
        }
        return bytes;
    }

    // 内部简单加解密
    public static String encrypt(String in, String key) {
        // Null or empty input is returned unchanged; any failure is printed and reported as null.
        if (TextUtils.isEmpty(in)) {
            return in;
        }
        try {
            return Codec.encode(aesEncrypt(in.getBytes(utf8), key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 内部简单加解密
    public static String decrypt(String in, String key) {
        if (TextUtils.isEmpty(in)) {
            return in;
        }
        try {
            return new String(aesDecrypt(Codec.decode(in), key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
