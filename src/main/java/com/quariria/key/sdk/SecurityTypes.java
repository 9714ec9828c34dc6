/*
 * Lists the two algorithm choices as a nested enum.
 */
package com.quariria.key.sdk;

public final class SecurityTypes {
    public enum Algorithm {
        QuariRiaTA_AES, QuariRiaTA_PKI,
    }
}
