package com.quariria.security;

/** The result of an engine call: a code (0 is success), its data and a message on failure. */
public class EngineResult {
    public int code;
    public byte[] data;
    public String message;
}
