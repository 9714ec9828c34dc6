package com.quariria.security;

public final class CertKind {

    /** The certificate kinds the engine keeps; the code is the type number passed to the native engine. */
    public enum CertType {
        Root, SeRoot, VehicleOEM, DeviceOEM, Vehicle, Device, Unknow;

        public int getCode() {
            return ordinal();
        }
    }
}
