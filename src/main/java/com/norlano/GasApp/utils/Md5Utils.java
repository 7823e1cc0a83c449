/*
 * Computes MD5 digests of text or file contents as lower-case hex. Both public methods get a fresh
 * digest from newDigest and format its 16-byte result with toHex into 32 characters.
 */
package com.norlano.GasApp.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex. */
public class Md5Utils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** MD5 of the UTF-8 bytes of the text; null gives null. */
    public static String getMD5String(String text) {
        if (text == null) {
            return null;
        }
        // A new MessageDigest for each call means no two calls share digest state.
        MessageDigest md = newDigest();
        return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** MD5 of the file's content; null when the file cannot be read. */
    public static String getFileMD5String(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest md = newDigest();
        byte[] buffer = new byte[8192];
        // try-with-resources closes the stream whether reading ends or fails, and a failed read
        // yields null, not a digest of part of the file.
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return toHex(md.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that >> copies in for negative bytes: 0xAB shifts to
            // 0xFA and masks to 0x0A, giving 'a', then the low nibble gives 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
