/*
 * Holds trip booking settings: an on/off switch status, an air type string, and a list of
 * BookingTripItemBean entries that each give a status, a time and an optional cycle. The full
 * constructor keeps the passed list reference without copying it. The no-argument constructor
 * leaves everything null.
 */
package com.garnorio.chery.bean;

import java.util.List;

public class RTBookingTripBean {
    /**
     * Matches the RTType.SwitchState strings, so compare with SwitchState.ON.equals(...) rather
     * than ==.
     */
    public String tripSwitchStatus;//0:off;1:on
    public String airType;
    public List<BookingTripItemBean> bookingTripItemBeans;

    /**
     * Every field starts null, including the list, until it is set.
     */
    public RTBookingTripBean() {
    }

    public String getAirType() {
        return airType;
    }

    public List<BookingTripItemBean> getBookingTripItemBeans() {
        return bookingTripItemBeans;
    }

    public String getTripSwitchStatus() {
        return tripSwitchStatus;
    }

    public void setAirType(String airType) {
        this.airType = airType;
    }

    public void setBookingTripItemBeans(List<BookingTripItemBean> bookingTripItemBeans) {
        this.bookingTripItemBeans = bookingTripItemBeans;
    }

    public void setTripSwitchStatus(String tripSwitchStatus) {
        this.tripSwitchStatus = tripSwitchStatus;
    }

    public RTBookingTripBean(String tripSwitchStatus, String airType, List<BookingTripItemBean> bookingTripItemBeans) {
        this.tripSwitchStatus = tripSwitchStatus;
        this.airType = airType;
        this.bookingTripItemBeans = bookingTripItemBeans;
    }

    /**
     * One booked trip time; status, time and cycle are unvalidated strings.
     */
    public static class BookingTripItemBean {
        public String status;
        public String time;
        public String cycle;

        public BookingTripItemBean() {
        }

        /**
         * Two-argument form leaves cycle null.
         */
        public BookingTripItemBean(String status, String time) {
            this.status = status;
            this.time = time;
        }

        public BookingTripItemBean(String status, String time, String cycle) {
            this.status = status;
            this.time = time;
            this.cycle = cycle;
        }

        public String getCycle() {
            return cycle;
        }
        public String getStatus() {
            return status;
        }
        public String getTime() {
            return time;
        }
        public void setCycle(String cycle) {
            this.cycle = cycle;
        }
        public void setStatus(String status) {
            this.status = status;
        }
        public void setTime(String time) {
            this.time = time;
        }
    }
}
