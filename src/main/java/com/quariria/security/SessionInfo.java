/*
 * Head, body, prefix and suffix bytes given to SecurityEngine.registerSessionInfo for one key.
 */
package com.quariria.security;

public class SessionInfo {
    public byte[] head;
    public byte[] body;
    public byte[] prefix;
    public byte[] suffix;
}
