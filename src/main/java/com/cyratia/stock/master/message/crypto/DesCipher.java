/*
 * Encrypts text to Base64 DES ciphertext and back. Both sides build the key from a string in the
 * same way, so decrypt only recovers text that was encrypted with the same key string and charset.
 */
package com.cyratia.stock.master.message.crypto;

import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher
{
    public static String encrypt(String data, String sKey) throws Exception
    {
        // Text and key both use the platform default charset. DESKeySpec takes the first 8 key
        // bytes and throws for a key shorter than 8 bytes. Base64.DEFAULT output includes line
        // breaks.
        return new String(Base64.encode(encryptBytes(data.getBytes(),
                sKey.getBytes()),Base64.DEFAULT));
    }

    private static byte[] encryptBytes(byte[] data, byte[] sKey) throws Exception
    {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(sKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        // Only the algorithm is named, so mode and padding are the provider's defaults.
        // decryptBytes asks for the same string, so the two settings match.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        return (cipher.doFinal(data));
    }

    public static String decrypt(String cryptData, String sKey) throws IOException,
            Exception
    {
        // A null input returns null rather than failing.
        if (cryptData == null)
        {
            return null;
        }
        return new String(decryptBytes(Base64.decode(cryptData,Base64.DEFAULT), sKey.getBytes()));
    }

    private static byte[] decryptBytes(byte[] data, byte[] skey) throws Exception
    {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(skey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key, sr);
        return (cipher.doFinal(data));
    }
}
