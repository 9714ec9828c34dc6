/*
 * Holds 0 as the code that stands for a successful connection result.
 */
package com.quariria.key.components.implementation.connection;

public class ConnectionCodes {
    public static final int SUCCESS_CODE = 0;
}
