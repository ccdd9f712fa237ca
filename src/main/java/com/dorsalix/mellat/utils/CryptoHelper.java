package com.dorsalix.mellat.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper
{
    Cipher cipher;
    byte[] key;
    byte[] iv;

    public CryptoHelper() throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        this.key = new byte[32];
        this.iv = new byte[16];
    }

    public static String generateRandomHex() throws NoSuchAlgorithmException
    {
        final SecureRandom instance = SecureRandom.getInstance("SHA1PRNG");
        instance.setSeed(instance.generateSeed(32));
        final byte[] bytes = new byte[32];
        instance.nextBytes(bytes);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            sb.append(Integer.toString((bytes[i] & 0xFF) + 256, 16).substring(1));
        }
        return sb.toString();
    }

    public static String sha256Hex(final String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest instance = MessageDigest.getInstance("SHA-256");
        instance.update(s.getBytes("UTF-8"));
        final byte[] digest = instance.digest();
        final StringBuffer sb = new StringBuffer();
        for (int length = digest.length, i = 0; i < length; ++i) {
            sb.append(String.format("%02x", digest[i]));
        }
        return sb.toString();
    }

    public static String sha256Truncated(final String s, final int n) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest instance = MessageDigest.getInstance("SHA-256");
        instance.update(s.getBytes("UTF-8"));
        final byte[] digest = instance.digest();
        final StringBuffer sb = new StringBuffer();
        for (int length = digest.length, i = 0; i < length; ++i) {
            sb.append(String.format("%02x", digest[i]));
        }
        if (n > sb.toString().length()) {
            return sb.toString();
        }
        return sb.toString().substring(0, n);
    }

    private String crypt(final String text, final String keyText, final CipherMode cipherMode, final String ivText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
    {
        String result = "";
        final int keyLength = keyText.getBytes("UTF-8").length;
        final int keyCopyLength = (keyLength > this.key.length) ? this.key.length : keyLength;
        final int ivLength = ivText.getBytes("UTF-8").length;
        final int ivCopyLength = (ivLength > this.iv.length) ? this.iv.length : ivLength;
        java.util.Arrays.fill(this.key, (byte) 0);
        java.util.Arrays.fill(this.iv, (byte) 0);
        System.arraycopy(keyText.getBytes("UTF-8"), 0, this.key, 0, keyCopyLength);
        System.arraycopy(ivText.getBytes("UTF-8"), 0, this.iv, 0, ivCopyLength);
        final SecretKeySpec secretKeySpec = new SecretKeySpec(this.key, "AES");
        final IvParameterSpec ivParameterSpec = new IvParameterSpec(this.iv);
        if (cipherMode.equals(CipherMode.ENCRYPT)) {
            this.cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            result = Base64.encodeToString(this.cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
        }
        if (cipherMode.equals(CipherMode.DECRYPT)) {
            this.cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            final byte[] decode = Base64.decode(text.getBytes(), Base64.DEFAULT);
            result = new String(this.cipher.doFinal(decode));
        }
        return result;
    }

    public static String sha256Salted(final String s, final byte[] array) {
        String string = null;
        try {
            final MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(array);
            final byte[] digest = instance.digest(s.getBytes());
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; ++i) {
                sb.append(Integer.toString((digest[i] & 0xFF) + 256, 16).substring(1));
            }
            string = sb.toString();
        }
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return string;
    }

    public static byte[] randomIv() throws NoSuchAlgorithmException
    {
        final SecureRandom instance = SecureRandom.getInstance("SHA1PRNG");
        final byte[] array = new byte[16];
        instance.nextBytes(array);
        return array;
    }

    public String decrypt(final String text, final String keyText, final String ivText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
    {
        return this.crypt(text, keyText, CipherMode.DECRYPT, ivText);
    }

    public String encrypt(final String text, final String keyText, final String ivText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
    {
        return this.crypt(text, keyText, CipherMode.ENCRYPT, ivText);
    }

    private enum CipherMode
    {
        ENCRYPT,
        DECRYPT;
    }
}
