/*
 * Encrypts and decrypts strings for the cache layer with AES-256-CBC. Each output starts with a
 * random 16-byte IV, and the encrypted body holds an id tag and a digest of salt plus plaintext,
 * which decryptBlob checks before returning data. Per-id key material lives in a KeyBlob:
 * buildKeyBlob generates it and serializes it under the fixed built-in keys with random filler
 * between bytes, and every seal/open call rebuilds the KeyBlob from those bytes and the same id,
 * uses it once and zeroes it. Encryption and decryption failures come back as null, but a blob
 * that cannot be rebuilt throws.
 */
package com.garlevio.dsapi.v1.cache;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class DsApiCrypto {

    /**
     * Fixed keys kept as shorts and narrowed by shortsToBytes: the primary and secondary tables
     * are the AES key and digest salt for key blobs, and the tertiary and quaternary tables serve
     * sealString.
     */
    private static final short[] primaryKey = {
            0x66, 0x1d, 0x75, 0x7e, 0x55, 0x09, 0x4d, 0xb2, 0x46, 0x60, 0xce, 0x86, 0xce, 0x8a, 0x3e, 0x20,
            0x4d, 0xf1, 0xa7, 0x4b, 0xbd, 0x51, 0x65, 0xe3, 0xf5, 0x44, 0x4d, 0x41, 0x8e, 0x49, 0xbd, 0xaf
    };

    private static final short[] secondaryKey = {
            0xca, 0xc7, 0xb2, 0x04, 0x32, 0x05, 0x30, 0x9a, 0xeb, 0x3f, 0x0a, 0xf8, 0x56, 0x61, 0x9f, 0x8e,
            0xb9, 0xbd, 0x1b, 0x4a, 0x55, 0x6c, 0x1f, 0x78, 0xd2, 0x6f, 0x04, 0x31, 0x36, 0xf4, 0xa3, 0x6d
    };

    private static final short[] tertiaryKey = {
            0x71, 0xff, 0xaf, 0x1c, 0x56, 0x4c, 0x91, 0x8b, 0x48, 0x38, 0x1f, 0xeb, 0x60, 0x36, 0x49, 0x13,
            0x01, 0x1f, 0xa8, 0x0b, 0x3c, 0xe2, 0x38, 0xd1, 0xe7, 0xeb, 0xc5, 0xe6, 0x41, 0x90, 0xb6, 0xc8
    };

    private static final short[] quaternaryKey = {
            0xf1, 0x2d, 0xea, 0xd9, 0x0c, 0xbd, 0x13, 0xaa, 0x94, 0x44, 0xc6, 0xad, 0xbe, 0xf5, 0xc2, 0xe0,
            0xd6, 0xd1, 0xec, 0x71, 0x75, 0xd7, 0x81, 0x97, 0x4f, 0xcd, 0x49, 0xac, 0x62, 0x6a, 0x36, 0xcc
    };


    /**
     * Depends only on the fixed tertiary key and quaternary salt, with SHA-1, not on any key blob;
     * the fresh IV makes each call's output differ for the same input.
     */
    static String sealString(String str) {
        return encryptToBase64(utf8Bytes(str), shortsToBytes(tertiaryKey), shortsToBytes(quaternaryKey), "SHA-1", "");
    }

    /**
     * The returned bytes are the only copy of the new keys, since the in-memory blob is wiped; the
     * same id must be passed to every later call.
     */
    static byte[] buildKeyBlob(String id) {
        KeyBlob keyBlob = new KeyBlob();
        byte[] blobData = keyBlob.toBlob(id);
        keyBlob.wipe();
        return blobData;
    }

    /**
     * True only when the blob decrypts, its digest matches and its embedded id equals id, where
     * null or empty count as "Unknown"; the rebuilt keys are wiped at once.
     */
    static boolean isValidKeyBlob(byte[] blobData, String id) {
        try {
            new KeyBlob(blobData, id).wipe();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The blob is read before the try, so an unreadable blob throws instead of returning null;
     * openWithKey must use the same key and salt pair.
     */
    static String sealWithKey(String str, byte[] blobData, String id) {
        KeyBlob keyBlob = new KeyBlob(blobData, id);
        try {
            return encryptToBase64(utf8Bytes(str), keyBlob.aesKey, keyBlob.prefixSalt, "SHA-256", "");
        } finally {
            keyBlob.wipe();
        }
    }

    /**
     * Returns null when decoding, decryption or the tag and digest checks fail.
     */
    static String openWithKey(String str, byte[] blobData, String id) {
        KeyBlob keyBlob = new KeyBlob(blobData, id);
        try {
            return utf8String(decryptFromBase64(str, keyBlob.aesKey, keyBlob.prefixSalt, "SHA-256", ""));
        } finally {
            keyBlob.wipe();
        }
    }

    /**
     * Uses the second key and suffix salt plus the "DSSPE" tag inside the body, so text sealed by
     * this pair fails the padding, tag or digest check under the other pair.
     */
    static String sealWithSecondaryKey(String str, byte[] blobData, String id) {
        KeyBlob keyBlob = new KeyBlob(blobData, id);
        try {
            return encryptToBase64(utf8Bytes(str), keyBlob.secondAesKey, keyBlob.suffixSalt, "SHA-256", "DSSPE");
        } finally {
            keyBlob.wipe();
        }
    }

    static String openWithSecondaryKey(String str, byte[] blobData, String id) {
        KeyBlob keyBlob = new KeyBlob(blobData, id);
        try {
            return utf8String(decryptFromBase64(str, keyBlob.secondAesKey, keyBlob.suffixSalt, "SHA-256", "DSSPE"));
        } finally {
            keyBlob.wipe();
        }
    }

    /**
     * URL-safe Base64 without line breaks keeps the result on one line; any failure gives null.
     */
    private static String encryptToBase64(byte[] bytes, byte[] aesKey, byte[] prefixOrSuffix, String algName, String id) {
        String str = null;
        try {
            byte[] encrypted = encryptBlob(bytes, aesKey, prefixOrSuffix, algName, id);
            if (null != encrypted) {
                str = Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
            }
        } catch (Exception e) {
            Log.e("DsApiCrypto", "Could not encode", e);
        }
        return str;
    }

    /**
     * Output is IV(16) followed by AES-CBC of tag, digest of salt+plaintext, then plaintext. E.g.
     * SHA-256, tag "DSSPE" and a 10-byte plaintext make 47 bytes, padded to 48, 64 with the IV,
     * and 88 Base64 characters.
     */
    private static byte[] encryptBlob(byte[] bytes, byte[] aesKey, byte[] prefixOrSuffix, String algName, String id) {
        try {
            byte[] result = null;
            MessageDigest md = MessageDigest.getInstance(algName);
            byte[] hashable = concatBytes(prefixOrSuffix, bytes);
            byte[] dataHash = md.digest(hashable);
            Arrays.fill(hashable, (byte) 0);
            byte[] iv = new byte[16]; // AES blocksize is 16 bytes / 128 bits
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(iv);
            SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            // The tag, digest, data order must match the splitBytes call in decryptBlob.
            result = concatBytes(iv, cipher.doFinal(concatBytes(utf8Bytes(id), dataHash, bytes)));
            return result;
        } catch (Exception e) {
            Log.e("DsApiCrypto", "Could not encrypt", e);
            return null;
        }
    }

    private static byte[] decryptFromBase64(String str, byte[] aesKey, byte[] prefixOrSuffix, String algName, String id) {
        byte[] bytes = null;
        try {
            byte[] ciphertextWithIv = Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP);
            if (null != ciphertextWithIv) {
                bytes = decryptBlob(ciphertextWithIv, aesKey, prefixOrSuffix, algName, id);
            }
        } catch (Exception e) {
            Log.e("DsApiCrypto", "Could not decode", e);
        }
        return bytes;
    }

    /**
     * Undoes encryptBlob: it needs at least the IV plus one byte, and after decryption at least
     * tag plus digest plus one data byte. Each failed check throws inside the try and is logged
     * and returned as null.
     */
    private static byte[] decryptBlob(byte[] ciphertextWithIv, byte[] aesKey, byte[] prefixOrSuffix, String algName, String id) {
        try {
            byte[] result = null;
            if (ciphertextWithIv.length < 1 + 16)
                throw new RuntimeException("Decryption error: ciphertext length");
            byte[] iv = new byte[16];
            byte[] ciphertext = new byte[ciphertextWithIv.length - iv.length];
            splitBytes(ciphertextWithIv, iv, ciphertext);
            SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(ciphertext);
            // The digest length must be known to split the body, and only SHA-256 and SHA-1 are
            // supported.
            int hashLength = digestLength(algName);
            byte[] idData = utf8Bytes(id);
            if (decrypted.length < idData.length + hashLength + 1)
                throw new RuntimeException("Decryption error: decrypted data length");
            byte[] idActual = new byte[idData.length];
            byte[] hashActual = new byte[hashLength];
            byte[] actualData = new byte[decrypted.length - idData.length - hashLength];
            splitBytes(decrypted, idActual, hashActual, actualData);
            MessageDigest md = MessageDigest.getInstance(algName);
            byte[] expectedHashable = concatBytes(prefixOrSuffix, actualData);
            byte[] expectedHash = md.digest(expectedHashable);
            Arrays.fill(expectedHashable, (byte) 0);
            if (!Arrays.equals(idData, idActual))
                throw new RuntimeException("Decryption error: prefix");
            if (!Arrays.equals(expectedHash, hashActual))
                throw new RuntimeException("Decryption error: hash");
            result = actualData;
            return result;
        } catch (Exception e) {
            Log.e("DsApiCrypto", "Could not decrypt", e);
            return null;
        }
    }

    // converts key values stored as shorts to bytes
    private static byte[] shortsToBytes(short[] data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; ++i) {
            bytes[i] = (byte) data[i];
        }
        return bytes;
    }

    /**
     * ByteArrayOutputStream.write(byte[]) declares IOException, so the checked exception is
     * wrapped; a null part also ends up as a RuntimeException.
     */
    private static byte[] concatBytes(byte[]... parts) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] part : parts) {
                out.write(part);
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // copies consecutive slices of data into each part, in order
    private static void splitBytes(byte[] data, byte[]... parts) {
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(data, offset, part, 0, part.length);
            offset += part.length;
        }
    }

    /**
     * Null passes through as null.
     */
    private static byte[] utf8Bytes(String str) {
        if (str == null) return null;
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static String utf8String(byte[] data) {
        if (data == null) return null;
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lengths are in bytes.
     */
    private static int digestLength(String algName) {
        switch (algName) {
            case "SHA-256":
                return 32;
            case "SHA-1":
                return 20;
            default:
                throw new RuntimeException("Unknown hash algorithm");
        }
    }

    /**
     * Four 32-byte arrays; each instance serves one operation and is then wiped by its caller.
     */
    private static final class KeyBlob {
        private byte[] aesKey = new byte[32]; // 256 bits
        private byte[] prefixSalt = new byte[32];
        private byte[] secondAesKey = new byte[32];
        private byte[] suffixSalt = new byte[32];

        private KeyBlob() { // to build a fresh key blob
            generate();
        }

        private KeyBlob(byte[] blobData, String id) { // to read an existing key blob
            fromBlob(blobData, id);
        }

        /**
         * Zeroes contents in place; the arrays stay referenced and reusable.
         */
        private void wipe() {
            Arrays.fill(aesKey, (byte) 0);
            Arrays.fill(prefixSalt, (byte) 0);
            Arrays.fill(secondAesKey, (byte) 0);
            Arrays.fill(suffixSalt, (byte) 0);
        }

        private void generate() {
            wipe(); // clear old key data
            try {
                KeyGenerator kgen = KeyGenerator.getInstance("AES");
                kgen.init(256); // key size: 256 bits = 32 bytes
                // These assignments replace the arrays, while the salts are filled in place.
                aesKey = kgen.generateKey().getEncoded();
                secondAesKey = kgen.generateKey().getEncoded();
                SecureRandom secureRandom = new SecureRandom();
                secureRandom.nextBytes(prefixSalt);
                secureRandom.nextBytes(suffixSalt);
            } catch (Exception e) {
                Log.e("DsApiCrypto", "Could not generate key", e);
                wipe();
                throw new RuntimeException(e);
            }
        }

        // encrypted key bytes are scattered among random filler whose length derives from the running byte sum
        private byte[] toBlob(String id) {
            // The plaintext is prefixSalt, aesKey, suffixSalt, secondAesKey and the id bytes, 128
            // plus id length in all, encrypted under the primary key with the secondary salt. Gaps
            // hold at most nine filler bytes, so each encrypted byte uses at most 10 and the
            // 11-per-byte buffer suffices. E.g. a header whose absolute byte sum is 12345 puts 5
            // filler bytes before the first encrypted byte.
            id = (id == null || id.isEmpty()) ? "Unknown" : id;
            byte[] inData = concatBytes(prefixSalt, aesKey, suffixSalt, secondAesKey, utf8Bytes(id));
            byte[] encrypted = encryptBlob(inData, shortsToBytes(primaryKey), shortsToBytes(secondaryKey), "SHA-256", "");
            Arrays.fill(inData, (byte) 0);
            SecureRandom secureRandom = new SecureRandom();
            byte[] obfuscatedBlob = new byte[encrypted.length * 11 + 256 + 128];
            Arrays.fill(obfuscatedBlob, (byte) 0);
            int offset = 0;
            fillRandom(obfuscatedBlob, secureRandom, offset, 256);
            offset += 256;
            int total = sumAbs(obfuscatedBlob, 0, 256);
            for (byte value : encrypted) {
                int points = total % 10;
                fillRandom(obfuscatedBlob, secureRandom, offset, points);
                total += sumAbs(obfuscatedBlob, offset, points);
                offset += points;
                obfuscatedBlob[offset++] = value;
                total += Math.abs(value);
            }
            Arrays.fill(encrypted, (byte) 0);
            fillRandom(obfuscatedBlob, secureRandom, offset, 128);
            offset += 128;
            // Trimmed to the bytes actually written.
            return Arrays.copyOf(obfuscatedBlob, offset);
        }

        /**
         * Repeats toBlob's walk: the same header sum and the same gap rule, read until the
         * 128-byte trailer. Gap lengths come from bytes already read, so one changed byte shifts
         * every later position and decryption fails. 385 is header plus trailer plus one byte, and
         * the buffer is an upper bound later trimmed to out.
         */
        private void fromBlob(byte[] obfuscatedBlob, String id) {
            id = (id == null || id.isEmpty()) ? "Unknown" : id;
            wipe(); // clear old key data
            if (null == obfuscatedBlob || obfuscatedBlob.length < 385)
                throw new RuntimeException("Invalid key blob");
            byte[] encrypted = new byte[(obfuscatedBlob.length - 384)];
            Arrays.fill(encrypted, (byte) 0);
            int offset = 256;
            int total = sumAbs(obfuscatedBlob, 0, 256);
            int out = 0;
            while (offset < obfuscatedBlob.length - 128) {
                int points = total % 10;
                total += sumAbs(obfuscatedBlob, offset, points);
                offset += points;
                byte value = obfuscatedBlob[offset++];
                encrypted[out++] = value;
                total += Math.abs(value);
            }
            byte[] trimmed = Arrays.copyOf(encrypted, out);
            Arrays.fill(encrypted, (byte) 0);
            byte[] decrypted = decryptBlob(trimmed, shortsToBytes(primaryKey), shortsToBytes(secondaryKey), "SHA-256", "");
            Arrays.fill(trimmed, (byte) 0);
            if (null == decrypted) throw new RuntimeException("Decryption failed");
            byte[] idData = utf8Bytes(id);
            byte[] idActual = new byte[idData.length];
            Arrays.fill(idActual, (byte) 0);
            // The length must be exactly 128 plus the id's byte length, so a blob built for an id
            // of a different length fails here before the id comparison.
            if (decrypted.length != prefixSalt.length + aesKey.length + suffixSalt.length + secondAesKey.length + idActual.length)
                throw new RuntimeException("Invalid key blob");
            splitBytes(decrypted, prefixSalt, aesKey, suffixSalt, secondAesKey, idActual);
            if (!Arrays.equals(idData, idActual)) {
                wipe();
                throw new RuntimeException("Invalid key blob");
            }
        }

        /**
         * Absolute values of signed bytes, each 0 to 128.
         */
        private int sumAbs(byte[] collection, int from, int len) {
            int total = 0;
            for (int i = 0; i < len; ++i) {
                total += Math.abs(collection[from + i]);
            }
            return total;
        }

        /**
         * Writes len random bytes at offset; len 0 writes nothing, and the temporary buffer is
         * zeroed.
         */
        private void fillRandom(byte[] dst, SecureRandom secureRandom, int offset, int len) {
            byte[] randomBuffer = new byte[len];
            secureRandom.nextBytes(randomBuffer);
            System.arraycopy(randomBuffer, 0, dst, offset, len);
            Arrays.fill(randomBuffer, (byte) 0);
        }
    }

}
