/*
 * Describes how a vehicle's BLE peripheral is found and addressed, and is built only through its
 * nested Builder, since the constructor is private. The Builder's setters each return the builder,
 * so calls chain, and build copies the builder's current values into a new object. The built
 * object has getters only and cannot be changed afterwards. Any value never set keeps Java's
 * default: null for the name prefix and 0 for the int fields.
 */
package com.quariria.key.config.ble;

/**
 * How the vehicle's BLE peripheral is found and addressed: its advertised name prefix and name
 * type, its location type, advertising type and MTU size.
 */
public class BlePeripheralProperty {

    private String bleNamePrefix;
    private int bleNameType;
    private int locationType;
    private int bleMtuSize;
    private int bleAdvertisingType;

    /**
     * Copies the values instead of keeping the builder, so setting more values on the builder
     * later does not affect a property already built. One builder can produce several properties.
     */
    private BlePeripheralProperty(Builder builder) {
        bleNamePrefix = builder.bleNamePrefix;
        bleNameType = builder.bleNameType;
        locationType = builder.locationType;
        bleMtuSize = builder.bleMtuSize;
        bleAdvertisingType = builder.bleAdvertisingType;
    }

    public String getBleNamePrefix() {
        return bleNamePrefix;
    }

    public int getBleNameType() {
        return bleNameType;
    }

    public int getLocationType() {
        return locationType;
    }

    /**
     * Returns the Builder's value, 23 unless it was changed there.
     */
    public int getBleMtuSize() {
        return bleMtuSize;
    }

    public int getBleAdvertisingType() {
        return bleAdvertisingType;
    }

    /**
     * Collects the values before build; only build creates the BlePeripheralProperty.
     */
    public static class Builder {

        private String bleNamePrefix;
        private int bleNameType;
        private int locationType;
        // The BLE default ATT MTU.
        private int bleMtuSize = 23;
        private int bleAdvertisingType;

        public Builder setBleNamePrefix(String bleNamePrefix) {
            this.bleNamePrefix = bleNamePrefix;
            return this;
        }

        public Builder setBleNameType(int bleNameType) {
            this.bleNameType = bleNameType;
            return this;
        }

        public Builder setLocationType(int locationType) {
            this.locationType = locationType;
            return this;
        }

        public Builder setBleAdvertisingType(int bleAdvertisingType) {
            this.bleAdvertisingType = bleAdvertisingType;
            return this;
        }

        /**
         * Each call returns a new instance holding the builder's values at that moment.
         */
        public BlePeripheralProperty build() {
            return new BlePeripheralProperty(this);
        }
    }
}
