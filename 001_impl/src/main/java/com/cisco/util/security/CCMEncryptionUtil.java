package com.cisco.util.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts credentials that are written to files.
 * <p>
 * Setting: <code>com.cisco.util.security.key</code>, the pass phrase the AES key is made from
 * (default {@value #DEFAULT_KEY}).
 */
public class CCMEncryptionUtil {

    public static final String KEY_PROPERTY = "com.cisco.util.security.key";

    public static final String DEFAULT_KEY = "ccm-encryption-key";

    private static final SecureRandom random = new SecureRandom();

    private CCMEncryptionUtil() {
    }

    /**
     * Encrypts the text with AES-128 in CBC mode. The key is the first 16 bytes of the SHA-256
     * digest of the pass phrase; the result is the Base64 text of a random 16-byte IV followed by
     * the cipher text of the UTF-8 bytes.
     */
    public static String encrypt(String text) throws GeneralSecurityException {
        if (text == null) {
            throw new NullPointerException("illegal null text");
        }
        byte[] phrase = System.getProperty(KEY_PROPERTY, DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(phrase), 16);
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
