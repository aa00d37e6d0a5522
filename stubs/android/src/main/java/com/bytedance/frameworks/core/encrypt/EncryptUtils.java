package com.bytedance.frameworks.core.encrypt;

/**
 * Stand-in for the native payload encryption library: a reversible XOR with a fixed key (the same
 * call decrypts).
 */
public final class EncryptUtils {
    private static final byte[] KEY = "apm-payload".getBytes(java.nio.charset.StandardCharsets.US_ASCII);

    private EncryptUtils() {
    }

    /** The first length bytes of data, encrypted into a new array. */
    public static byte[] encrypt(byte[] data, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
