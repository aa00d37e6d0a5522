package com.bytedance.services.apm.api;

/** Encrypts an upload payload. */
public interface Encryptor {
    byte[] encrypt(byte[] data);
}
