/*
 * The AES key, MAC key and IV of one session, held as raw bytes.
 */
package com.quariria.security;

public class SessionKeyInfo {
    public byte[] aesKey;
    public byte[] macKey;
    public byte[] iv;
}
