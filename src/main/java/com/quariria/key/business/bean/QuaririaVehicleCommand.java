/*
 * Immutable command made through its nested Builder, which collects the VIN, the frame bytes and
 * the timeout and hands them over when create is called.
 */
package com.quariria.key.business.bean;

/** A raw command frame for one vehicle, with the seconds to wait for its execution. */
public class QuaririaVehicleCommand {

    private final String vin;
    private final byte[] data;
    private final int timeout;

    /**
     * Fields left unset on the builder arrive as null or 0. The data array is stored by reference,
     * so changes to it after create show through getData.
     */
    private QuaririaVehicleCommand(Builder builder) {
        vin = builder.vin;
        data = builder.data;
        timeout = builder.timeout;
    }

    public String getVin() {
        return vin;
    }

    public byte[] getData() {
        return data;
    }

    public int getTimeout() {
        return timeout;
    }

    public static class Builder {

        private String vin;
        private byte[] data;
        private int timeout;

        public Builder initWithData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setVin(String vin) {
            this.vin = vin;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public QuaririaVehicleCommand create() {
            return new QuaririaVehicleCommand(this);
        }
    }
}
